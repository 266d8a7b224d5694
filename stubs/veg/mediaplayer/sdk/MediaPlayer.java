// Stand-in for the third-party renderer: it keeps the URL that it was opened with, its state and
// its settings, and renders nothing. A video shot is a blank bitmap while it plays.
package veg.mediaplayer.sdk;

import android.graphics.Bitmap;
import android.view.Surface;

public class MediaPlayer {
	// States: 0 closed, 1 started, 2 paused.
	int mState;
	int mError;
	Surface mSurface;
	MediaPlayerConfig mConfig = new MediaPlayerConfig();

	public void Open(String url) {
		mConfig.connectionUrl = url;
		mError = (null == url || url.isEmpty()) ? -1 : 0;
		mState = (mError == 0) ? 1 : 0;
	}

	public void Pause() {
		if(mState == 1) mState = 2;
	}

	public void Close() {
		mState = 0;
	}

	public int getState() {
		return mState;
	}

	public int getError() {
		return mError;
	}

	public MediaPlayerConfig getConfig() {
		return mConfig;
	}

	public void setConfig(MediaPlayerConfig config) {
		mConfig = config;
	}

	public void setSurface(Surface surface) {
		mSurface = surface;
	}

	public Bitmap getVideoShot(int w, int h) {
		return (mState == 1) ? Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888) : null;
	}
}
