/*
 * Sends error messages to Android's log under a fixed tag, only when the level is above zero.
 */
package com.calvinex.cloudsdk.Helpers;

import android.util.Log;

public class MLog {
	String mTag;
	int mLevel;

	public MLog(String tag, int level) {
		mTag = tag;
		mLevel = level;
	}

	// Level 0 keeps the log silent.
	public void e(String msg) {
		if(mLevel > 0) Log.e(mTag, msg);
	}
}
