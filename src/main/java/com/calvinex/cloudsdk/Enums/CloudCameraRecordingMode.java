package com.calvinex.cloudsdk.Enums;

// The camera JSON's "recording_mode" in upper case.
public enum CloudCameraRecordingMode {
	NO_RECORDING,
	CONTINUOUS,
	BY_EVENT
}
