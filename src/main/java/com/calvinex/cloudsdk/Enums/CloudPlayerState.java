package com.calvinex.cloudsdk.Enums;

// In the order of the renderer's states.
public enum CloudPlayerState {
	CLOSED,
	STARTED,
	PAUSED
}
