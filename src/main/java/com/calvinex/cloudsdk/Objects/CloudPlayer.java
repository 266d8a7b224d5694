/*
 * Plays a source through a renderer: play resolves a URL from the local source or the camera,
 * opens it, and reports each step to the registered callbacks through Notify. Position and range
 * are plain fields; setPosition clamps archive positions into the range and reopens a player that
 * isn't closed. play blocks on the API while finding the URL. The second renderer plays the live
 * camera only when a live view was given and setSourceLive was called.
 */
package com.calvinex.cloudsdk.Objects;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import com.calvinex.cloud.core.CloudCommon.CloudStorageRecord;
import com.calvinex.cloudsdk.Enums.CloudPlayerEvent;
import com.calvinex.cloudsdk.Enums.CloudPlayerState;
import com.calvinex.cloudsdk.Interfaces.ICloudObject;
import com.calvinex.cloudsdk.Interfaces.ICloudPlayerCallback;

import java.util.concurrent.CopyOnWriteArrayList;

import veg.mediaplayer.sdk.MediaPlayer;
import veg.mediaplayer.sdk.MediaPlayerConfig;

/**
 * Drives the renderer on the main view, and a second one on the live view when that is given.
 * A position of -1 is live; any other is an archive position.
 */
public class CloudPlayer implements ICloudObject {
	View mView;
	CloudPlayerConfig mConfig;
	MediaPlayer mMP = new MediaPlayer();
	MediaPlayer mMPLive;
	/**
	 * Notify iterates a snapshot, so a callback may add or remove callbacks while being notified.
	 */
	CopyOnWriteArrayList<ICloudPlayerCallback> mCallbacks = new CopyOnWriteArrayList<>();
	CloudCamera mCamera;
	CloudCamera mCameraLive;
	LocalSource mLocal;
	long mPosition = -1;
	/**
	 * -1 leaves that bound open; inRange skips it.
	 */
	long mRangeStart = -1;
	long mRangeStop = -1;
	int mPreferredMode;
	int mResult;

	public CloudPlayer(View view, SurfaceView viewLive, SurfaceView viewSymid, CloudPlayerConfig config, ICloudPlayerCallback callback) {
		this(view, config, callback);
		// viewLive only decides whether the live renderer exists.
		if(null != viewLive) mMPLive = new MediaPlayer();
	}

	public CloudPlayer(View view, CloudPlayerConfig config, ICloudPlayerCallback callback) {
		mView = view;
		// A null config becomes the defaults, so getUrl can read m_liveUrlType.
		mConfig = (null != config) ? config : new CloudPlayerConfig();
		addCallback(callback);
	}

	public void setSource(CloudCamera camera) {
		mCamera = camera;
		Notify(CloudPlayerEvent.SOURCE_CHANGED);
	}

	public void setSource(LocalSource source) {
		mLocal = source;
		Notify(CloudPlayerEvent.SOURCE_CHANGED);
	}

	public void setSourceLive(CloudCamera camera) {
		mCameraLive = camera;
	}

	public void addCallback(ICloudPlayerCallback cb) {
		if(null != cb) mCallbacks.addIfAbsent(cb);
	}

	public void removeCallback(ICloudPlayerCallback cb) {
		mCallbacks.remove(cb);
	}

	public void Notify(CloudPlayerEvent event) {
		for(ICloudPlayerCallback cb : mCallbacks) cb.onStatus(event);
	}

	String getUrl() {
		// A local source wins over any camera, live or not.
		if(null != mLocal) return mLocal.getUrl();
		if(null == mCamera) return null;
		if(isLive()) return mCamera.getLiveUrl(mConfig.m_liveUrlType);
		// Archive: asks for records spanning the single instant mPosition and plays the first
		// one's URL; none gives null.
		for(CloudStorageRecord r : mCamera.getRecords(mPosition, mPosition)) return r.url;
		return null;
	}

	public void play() {
		String url = getUrl();
		// A missing URL sets -1 and reports ERROR without touching either renderer.
		mResult = (null == url) ? -1 : 0;
		if(null == url) {
			Notify(CloudPlayerEvent.ERROR);
			return;
		}
		mMP.Open(url);
		if(null != mMPLive && null != mCameraLive) mMPLive.Open(mCameraLive.getLiveUrl(mConfig.m_liveUrlType));
		Notify(CloudPlayerEvent.STARTED);
	}

	public void pause() {
		mMP.Pause();
		Notify(CloudPlayerEvent.PAUSED);
	}

	public void close() {
		mMP.Close();
		if(null != mMPLive) mMPLive.Close();
		Notify(CloudPlayerEvent.CLOSED);
	}

	public CloudPlayerState getState() {
		// Indexes the enum by the renderer's state number: 0 is CLOSED, 1 STARTED, 2 PAUSED.
		return CloudPlayerState.values()[mMP.getState()];
	}

	public boolean isLive() {
		return mPosition == -1;
	}

	/**
	 * With range 1000 to 2000, 500 becomes 1000 and 2500 becomes 2000.
	 */
	long inRange(long pos) {
		if(mRangeStart != -1) pos = Math.max(pos, mRangeStart);
		if(mRangeStop != -1) pos = Math.min(pos, mRangeStop);
		return pos;
	}

	// An open player goes on playing from the new position.
	public void setPosition(long millis) {
		// -1 bypasses clamping so live stays live; state 0 is CLOSED, so only a player that isn't
		// closed plays again, re-resolving the URL.
		mPosition = (millis == -1) ? -1 : inRange(millis);
		if(mMP.getState() != 0) play();
	}

	public long getPosition() {
		// Live reports the wall clock, so a live position moves with now.
		return isLive() ? System.currentTimeMillis() : mPosition;
	}

	public void setRange(long start, long stop) {
		mRangeStart = start;
		mRangeStop = stop;
		// Live is left alone; an archive position outside the new range moves to its nearest
		// bound.
		if(!isLive()) mPosition = inRange(mPosition);
	}

	public void resetRange() {
		setRange(-1, -1);
	}

	public long getRangeStart() {
		return mRangeStart;
	}

	public long getRangeStop() {
		return mRangeStop;
	}

	public void setPreferredMode(int mode) {
		mPreferredMode = mode;
	}

	public int getPreferredMode() {
		return mPreferredMode;
	}

	public void mute(boolean val) {
		mMP.getConfig().mute = val;
	}

	public boolean isMute() {
		return mMP.getConfig().mute;
	}

	public void setVolume(int volume) {
		mMP.getConfig().volume = volume;
	}

	public int getVolume() {
		return mMP.getConfig().volume;
	}

	public void setFFRate(int rate) {
		mMP.getConfig().ffRate = rate;
	}

	public int setConfig(CloudPlayerConfig config) {
		mConfig = config;
		return 0;
	}

	public CloudPlayerConfig getCloneConfig() {
		// CloudPlayerConfig holds only primitives and strings, so the shallow clone doesn't share
		// state with the player's config.
		return mConfig.clone();
	}

	public MediaPlayerConfig getConfigInternal() {
		return mMP.getConfig();
	}

	public void setConfigInternal(MediaPlayerConfig mpc) {
		mMP.setConfig(mpc);
	}

	public void setSurface(Surface surface) {
		mMP.setSurface(surface);
	}

	public Bitmap getVideoShot(int w, int h) {
		return mMP.getVideoShot(w, h);
	}

	public String getBackwardAudioUrl() {
		// Makes an API request on each call.
		return (null == mCamera) ? null : mCamera.getLiveUrl("backward_audio");
	}

	@Override
	public int getResultInt() {
		return mResult;
	}
}
