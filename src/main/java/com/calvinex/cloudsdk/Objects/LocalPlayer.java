/*
 * Adds to CloudPlayer a digital PTZ that zooms and pans the player's own view, and a recording
 * mode kept as an index in the renderer's config.
 */
package com.calvinex.cloudsdk.Objects;

import android.view.View;

import com.calvinex.cloudsdk.CloudPlayerSDK;
import com.calvinex.cloudsdk.Enums.CloudCameraRecordingMode;
import com.calvinex.cloudsdk.Interfaces.ICloudPlayerCallback;

// Plays the channel as a URL; PTZ is digital, on its view.
public class LocalPlayer extends CloudPlayer {

	public LocalPlayer(View view, CloudPlayerConfig config, ICloudPlayerCallback callback) {
		super(view, config, callback);
	}

	// Zoom scales the view, never below 1; a move shifts it by a tenth of its size.
	public void setPTZExecute(String cmd) {
		// Scale starts from the X scale and is written to both axes, so any command also sets Y to
		// match X.
		float scale = mView.getScaleX();
		switch(cmd) {
		case CloudPlayerSDK.PTZ_ACTION_ZOOM_IN:
			scale *= 2;
			break;
		case CloudPlayerSDK.PTZ_ACTION_ZOOM_OUT:
			// Halving from 2 gives 1; halving from 1 is held at 1.
			scale = Math.max(1, scale / 2);
			break;
		case CloudPlayerSDK.PTZ_ACTION_LEFT:
			// A 1000 px wide view moves 100 px per step; before layout the width is 0 and moves do
			// nothing.
			mView.setTranslationX(mView.getTranslationX() - mView.getWidth() / 10f);
			break;
		case CloudPlayerSDK.PTZ_ACTION_RIGHT:
			mView.setTranslationX(mView.getTranslationX() + mView.getWidth() / 10f);
			break;
		case CloudPlayerSDK.PTZ_ACTION_TOP:
			mView.setTranslationY(mView.getTranslationY() - mView.getHeight() / 10f);
			break;
		case CloudPlayerSDK.PTZ_ACTION_BOTTOM:
			mView.setTranslationY(mView.getTranslationY() + mView.getHeight() / 10f);
			break;
		default:
			break;
		}
		mView.setScaleX(scale);
		mView.setScaleY(scale);
	}

	public void setRecordingMode(CloudCameraRecordingMode mode) {
		// Stored as the ordinal: NO_RECORDING 0, CONTINUOUS 1, BY_EVENT 2, which getRecordingMode
		// indexes back.
		mMP.getConfig().record = mode.ordinal();
	}

	public CloudCameraRecordingMode getRecordingMode() {
		return CloudCameraRecordingMode.values()[mMP.getConfig().record];
	}

	public int getErrorInternalInt() {
		return mMP.getError();
	}
}
