package com.calvinex.ui;

// Told whether the camera can be changed through this connection.
public interface CloudManipulatorObserver {
	void onManipulable(boolean manipulable);
}
