/*
 * Events a player reports to each of its registered callbacks.
 */
package com.calvinex.cloudsdk.Enums;

public enum CloudPlayerEvent {
	ERROR,
	PTZ_IS_SUPPORTED,
	SOURCE_CHANGED,
	STARTED,
	PAUSED,
	CLOSED
}
