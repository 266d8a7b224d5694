package com.calvinex.cloudsdk.Enums;

// The camera JSON's "status" in upper case.
public enum CloudCameraStatus {
	ACTIVE,
	INACTIVE,
	OFFLINE
}
