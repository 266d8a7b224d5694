/*
 * Wraps one video player and one cloud camera behind a single object, relaying playback, PTZ,
 * timeline, event and push-notification calls to them. The constructor picks the player: a
 * LocalPlayer when config.media_player is 1, otherwise a CloudPlayer. A source string is Base64
 * text holding a JSON token. It is decoded into a CloudShareConnection, and the camera it names is
 * fetched, either blocking or through a callback. Until that camera reaches the player, play,
 * pause, close, seek and range calls are queued in cmd_queue and replayed in order afterwards.
 * Camera-facing methods return -5051, null, false, -1 or 0.0 while no camera is set.
 */
package com.calvinex.cloudsdk;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import com.calvinex.cloud.core.CloudCommon.CloudStorageRecord;
import com.calvinex.cloudsdk.Enums.CloudCameraRecordingMode;
import com.calvinex.cloudsdk.Enums.CloudCameraStatus;
import com.calvinex.cloudsdk.Enums.CloudPlayerEvent;
import com.calvinex.cloudsdk.Enums.CloudPlayerState;
import com.calvinex.cloudsdk.Helpers.MLog;
import com.calvinex.cloudsdk.Helpers.Msg;
import com.calvinex.cloudsdk.Interfaces.ICloudObject;
import com.calvinex.cloudsdk.Interfaces.ICloudPlayerCallback;
import com.calvinex.cloudsdk.Interfaces.ICloudUpdate;
import com.calvinex.cloudsdk.Interfaces.ICompletionCallback;
import com.calvinex.cloudsdk.Objects.CloudCamera;
import com.calvinex.cloudsdk.Objects.CloudCameraList;
import com.calvinex.cloudsdk.Objects.CloudEvent;
import com.calvinex.cloudsdk.Objects.CloudPlayer;
import com.calvinex.cloudsdk.Objects.CloudPlayerConfig;
import com.calvinex.cloudsdk.Objects.CloudShareConnection;
import com.calvinex.cloudsdk.Objects.CloudTimeline;
import com.calvinex.cloudsdk.Objects.CloudTimelineSegment;
import com.calvinex.cloudsdk.Objects.CloudTimelineThumbnail;
import com.calvinex.cloudsdk.Objects.LocalPlayer;
import com.calvinex.cloudsdk.Objects.LocalSource;
import com.calvinex.ui.CloudManipulatorObserver;
import com.calvinex.ui.TimeLineSet;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import veg.mediaplayer.sdk.MediaPlayerConfig;

public class CloudPlayerSDK implements ICloudObject, ICloudUpdate
	{
		final static private String TAG = "CloudPlayerSDK";

		public final static int LOG_LEVEL = 2;
		static  MLog Log = new MLog(TAG, LOG_LEVEL);
		
		/**
		 * Stays null until a source resolves, a sync fetch succeeds, or setSourceForAPIOnly or
		 * setmCamera sets it; it is replaced on each successful source change.
		 */
		CloudCamera mCamera;
		
		public CloudCamera getCamera() {
			return mCamera;
		}
		
		public void setmCamera(CloudCamera mCamera) {
			this.mCamera = mCamera;
		}
		
		///////////////////////////////////////////////////////////////////////////
		// Public data types
		///////////////////////////////////////////////////////////////////////////
		public static final String PTZ_ACTION_STOP = "stop";
		public static final String PTZ_ACTION_LEFT = "left";
		public static final String PTZ_ACTION_RIGHT = "right";
		public static final String PTZ_ACTION_TOP = "top";
		public static final String PTZ_ACTION_BOTTOM = "bottom";
		public static final String PTZ_ACTION_ZOOM_IN = "zoom_in";
		public static final String PTZ_ACTION_ZOOM_OUT = "zoom_out";

		///////////////////////////////////////////////////////////////////////////
		// Internal properties and members
		///////////////////////////////////////////////////////////////////////////
		TimeLineSet	mTimeLineSet;
		/**
		 * Also serves as the lock for misSourceSet, mChannel and mChannelLive, so a source change
		 * and a queued command cannot interleave.
		 */
		private LinkedList<Msg>  cmd_queue = new LinkedList<Msg>();
		
		/**
		 * Values stored in Msg.func_id and dispatched by call_cmd. Id 5 has no case there, so a
		 * message carrying it would be dropped silently.
		 */
		final int CMD_Play 			= 1;
		final int CMD_Pause 		= 2;
		final int CMD_Close 		= 3;
		final int CMD_SetPosition   = 4;
		final int CMD_UpdateSegments   = 5;
		final int CMD_SetRange   = 6;

		/**
		 * False from the start of a source change until the fetched camera has been handed to the
		 * player; while false, the playback methods queue a Msg instead of calling the player.
		 */
		boolean misSourceSet = false;	    
		String mChannel = ""; // full channel
		String mChannelLive = ""; // full channel
		
		/**
		 * Written by _getShareConnection from the token's camid field, or -1 when that field is
		 * absent or not a number.
		 */
		long camId = -1;
		
		/**
		 * True when config.media_player was 1, which routes every setSource call to
		 * internalSetLocalSource.
		 */
		boolean mMediaPlayer = false;
		
		///////////////////////////////////////////////////////////////////////////
		// Internal API
		///////////////////////////////////////////////////////////////////////////
		public CloudPlayerSDK(View textureView, SurfaceView textureViewLive, SurfaceView textureViewSymid, CloudPlayerConfig config, ICloudPlayerCallback callback) {
	    	
			// LocalPlayer can be stored in the CloudPlayer field, so it is a subclass of
			// CloudPlayer. A null config falls through to a CloudPlayer.
			if(null != config && config.media_player == 1) {
				mMediaPlayer = true;
				mPlayer = new LocalPlayer(textureView, config, callback);
			}else{
				mMediaPlayer = false;
		        // Only the cloud player receives the live and extra surface views; a LocalPlayer
		        // gets textureView alone.
		        mPlayer = new CloudPlayer(textureView, textureViewLive, textureViewSymid, config, callback);
			}
	    }

		public CloudPlayerSDK(View textureView, CloudPlayerConfig config, ICloudPlayerCallback callback) {
			
	        if(null != config && config.media_player == 1) {
	        	mMediaPlayer = true;
	        	mPlayer = new LocalPlayer(textureView, config, callback);
			}else{
				mMediaPlayer = false;
				// Same choice as the three-view constructor, but the CloudPlayer is built without
				// the live and extra surfaces.
				mPlayer = new CloudPlayer(textureView, config, callback);
			}
	    }
	    
	    public boolean isCloudPlayer() {
	    	// A LocalPlayer is also a CloudPlayer, so this tests the concrete type rather than
	    	// using instanceof CloudPlayer.
	    	return !(mPlayer instanceof LocalPlayer);
	    }
	    
	    public void setTimeLine(TimeLineSet timeline) {
	    	mTimeLineSet = timeline;
	    	// The timeline is dereferenced at once, so it must not be null; it then calls back
	    	// into this object as its player.
	    	mTimeLineSet.getTimeLine().setPlayer(this);
	    }
	    
	    public boolean isCameraManipulable(CloudManipulatorObserver observer) {
	    	// A camera must already be set, because getCamera() is dereferenced without a null
	    	// check.
	    	return getCamera().isCameraManipulable(observer);
	    }

		public void cancelCloudCameraManipulatorRequest() {
	    	return;
		}
	    
	    public void setSurface(Surface surface) {
	    	mPlayer.setSurface(surface);
	    }
	    
	    public String getSource() {
	    	return mChannel;
	    }

		public String getSourceLive() {
	    	return mChannelLive;
	    }
	    
		/**
		 * Asynchronous: the return value only says whether the camera request could start, and
		 * playback commands stay queued until the callback applies the camera.
		 */
		public int setSource(final String channel){
			return internalSetSource(channel, null, false);
		}

		public int setSource(final String channel, final String channelLive){
			return internalSetSource(channel, channelLive, false);
		}

		/**
		 * Blocks the calling thread while the camera is fetched, so it should not run on the UI
		 * thread.
		 */
		public int setSourceSync(final String channel){
			return internalSetSource(channel, null, true);
		}

		public int setSourceSync(final String channel, final String channelLive){
			return internalSetSource(channel, channelLive, true);
		}



		/**
		 *
		 * Sets the channel for API access only, without starting the player.
		 * Use CloudPlayerSDK.getCamera() to access the camera.
		 * */
		public int setSourceForAPIOnly(final String channel) {

			// The queue is cleared and misSourceSet stays false, so later play or seek calls are
			// only queued and this method never replays them.
			synchronized (cmd_queue) {
				cmd_queue.clear();
				misSourceSet = false;
				mChannel = channel;
				mChannelLive = null;
			}

			CloudShareConnection sc = _getShareConnection(channel);
			if(null == sc) return -22;

			// The camera is built straight from the share connection with id -1, without a server
			// fetch, unlike internalSetSource.
			mCamera = new CloudCamera(sc, -1);
			mCamera.setRwToken(this.mChannel);

			return 0;
		}

		/**
		 * Set by _getShareConnection when the token carries a non-empty path. Because
		 * internalSetSource parses the live channel second, a parseable live token overwrites the
		 * value left by the main one.
		 */
		private Boolean isTokenPathExist;
	    CloudShareConnection _getShareConnection(String channel) {
	    	// A null or empty channel yields null, which callers turn into -22 or, for the live
	    	// channel, treat as having no live source.
	    	if(channel!=null&&channel.length()>=1) {
	    		CloudShareConnection sc = new CloudShareConnection();
	    		String tokenJson = null;
	    		
	    		byte[] decodedBytes;
	    		try {
	    			// Invalid Base64 throws IllegalArgumentException and makes the method return
	    			// null; the decoded bytes use the platform default charset.
	    			decodedBytes = Base64.decode(channel, Base64.DEFAULT);
	    			tokenJson = new String(decodedBytes);
				} catch (IllegalArgumentException e) {
					return null;
	    		}

	    		try {
	    			JSONObject Obj = new JSONObject(tokenJson);

	    			// A token without a string "token" field throws JSONException, caught below,
	    			// so the whole channel is rejected.
	    			String token = Obj.getString("token");
	    			
	    			long camid = -1;
	    			try {
	    				camid = Obj.getLong("camid");
	    			} catch (JSONException e) {}
	    			
	    			camId = camid;
	
	    			// Defaults used when the token has no api field: plain HTTP on port 80. A null
	    			// api value also keeps the default.
	    			String api = "api.vendor.example";
		    		if(Obj.has("api") && !Obj.isNull("api")) {
		    			api = Obj.getString("api");
		    		}
		    		
		    		boolean use_ssl = false;
		    		int api_p = 80;
		    		if(Obj.has("api_sp")) {
		    			use_ssl = true;
		    			api_p = Obj.getInt("api_sp");	
		    		}else
		    		if(Obj.has("api_p")) {
		    			api_p = Obj.getInt("api_p");	
		    		}
		    		
		    		String path = "";
			    	isTokenPathExist = false;
		    		if(Obj.has("path")) {
		    			path = Obj.getString("path");
		    			if(null!=path && !path.isEmpty()) {
		    				path = "/" + path;
		    				isTokenPathExist = true;
		    			}
		    		}
	
		    		String APIStr = ((use_ssl)?"https://":"http://") + api +
		    		              ":" + api_p + path;
		    		
		    		String cam = "cam.vendor.example";
		    		int cam_p = 8888;
		    		if(Obj.has("cam") && !Obj.isNull("cam")) {
		    			cam = Obj.getString("cam");
		        		if(Obj.has("cam_p")) {
		        			cam_p = Obj.getInt("cam_p");	
		        		}
		    		}else 
		    		if(Obj.has("svcp") && !Obj.isNull("svcp")) {
		    			String url_parse = Obj.getString("svcp");
		    			URI uri = null;
		    			try {
		    				uri = new URI(url_parse);
		    			} catch (URISyntaxException e) {
		    				// A malformed svcp is only logged and the default camera host is kept.
		    				e.printStackTrace();
		    			}
		    			if(null != uri) {
		    				cam = uri.getHost();
		    			}
		    		}
		    		
		    		String CameraStr = "ws://" + cam + ":" + cam_p;
		    		
		    		// Opens the connection synchronously, so this method blocks on the network in
		    		// every setSource path, including the asynchronous ones.
		    		sc.openSync(token, APIStr, CameraStr, camid);

	    			// Stores the whole encoded channel as the API token, the same string later
	    			// given to setRwToken.
	    			sc._getAPI().getToken().setToken(channel);
	    		} catch (JSONException e) {
	    			e.printStackTrace();
	    			return null;
	    		}
	    		
	    		return sc;
	    	}
	    	return null;
	    }
	    
	    int internalSetLocalSource(final String channel, final String channelLive, boolean sync) {
	    	
	    	// Same reset as internalSetSource: pending commands for the previous source are
	    	// dropped before the new one is applied.
	    	synchronized (cmd_queue) {
	    		cmd_queue.clear();
	    		misSourceSet = false;
	    		mChannel = channel;
	    		mChannelLive = channelLive;
	    	}
	    	
			// The channel string is handed to LocalSource as it is, without token decoding.
			LocalSource source = new LocalSource(channel);
			mPlayer.setSource(source);
			
			// Set without replaying the queue. Commands queued before this call were cleared at
			// its start.
			misSourceSet = true;
			return 0;
	    }

	    int internalSetSource(final String channel, final String channelLive, boolean sync) {

			// The local path is given a null live channel, so a channelLive argument is discarded
			// here and mChannelLive becomes null.
			if(mMediaPlayer) {
				return internalSetLocalSource(channel, null, false);
			}
			
	    	synchronized (cmd_queue) {
	    		// Commands queued for an earlier source are discarded, so a play issued before a
	    		// source change does not carry over.
	    		cmd_queue.clear();
	    		misSourceSet = false;
	    		mChannel = channel;
	    		mChannelLive = channelLive;
	    	}
	    	
			CloudShareConnection sc = _getShareConnection(channel);
			// Parsed even when the live channel is null; _getShareConnection then returns null and
			// scLive stays null.
			CloudShareConnection scLive = _getShareConnection(mChannelLive);
			if(null == sc) return -22;
			// Fails only when a non-empty live channel was given but could not be parsed; a null
			// or empty one is allowed.
			if(null != mChannelLive && mChannelLive.length() > 0 && null == scLive) return -22;
			
			CloudCameraList clist = new CloudCameraList(sc);
			// Built even with a null scLive; it is used only in the branches guarded by null !=
			// scLive.
			CloudCameraList clistLive = new CloudCameraList(scLive);
			int res;
			
			if(sync) {
				mCamera = clist.getCameraSync(sc.getCamId());
				// A missing camera is reported to player listeners as an ERROR event, and the
				// method returns 0, not an error code.
				if(null == mCamera) {
					mPlayer.Notify(CloudPlayerEvent.ERROR);
					return 0;
				}
				mCamera.setRwToken(this.mChannel);
				// Read after the fetch, so a non-zero list result returns before the player gets
				// any source and misSourceSet stays false.
				res = clist.getResultInt();
				if(res != 0) {
					return res;
				}
				// A token with a path switches the live URL type on a cloned config, then writes
				// the config back to the player.
				if(isTokenPathExist) {
					CloudPlayerConfig	cpc = mPlayer.getCloneConfig();
					cpc.setLiveUrlType(cpc.m_workaroundForceLiveUrlTypeForTokenWithPath);
					mPlayer.setConfig(cpc);
				}
				mPlayer.setSourceLive((null != scLive) 
						? clistLive.getCameraSync(scLive.getCamId()) : null);
				// The live source is set before the main source, in both the sync and async
				// branches.
				mPlayer.setSource(mCamera);
				//run commands received from other threads while the camera was fetched
				synchronized (cmd_queue) {
					Msg msg = null;
					while((msg = cmd_queue.poll()) != null) {
						call_cmd(msg);
					}
					misSourceSet = true;
				}
			}else{
				res = clist.getCamera(sc.getCamId(), new ICompletionCallback() {
					@Override
					public int onComplete(Object obj, int code) {
						// A later source change replaced this request, so its answer is dropped.
						if(!channel.equals(mChannel)) return 0;
						// A null camera ends the callback after an ERROR event, leaving
						// misSourceSet false and the queue unplayed.
						if(null == obj) {
							mPlayer.Notify(CloudPlayerEvent.ERROR);
							return 0;
						}
						mCamera = (CloudCamera) obj;
						mCamera.setRwToken(mChannel);
						if(isTokenPathExist) {
							CloudPlayerConfig	cpc = mPlayer.getCloneConfig();
							cpc.setLiveUrlType(cpc.m_workaroundForceLiveUrlTypeForTokenWithPath);
							mPlayer.setConfig(cpc);
						}
						mPlayer.setSourceLive((null != scLive) 
								? clistLive.getCameraSync(scLive.getCamId()) : null);
						mPlayer.setSource(mCamera);

						//run commands received while the source was not set yet (Play/Pause/Close etc.)
						synchronized (cmd_queue) {
							// Checked again under the lock, because a setSource on another thread
							// may have changed mChannel since the first check.
							if(!channel.equals(mChannel)) return 0;
							Msg msg = null;
							while((msg = cmd_queue.poll()) != null) {
								call_cmd(msg);
							}
							misSourceSet = true;			
						}
						
						// Requested only after playback has been released; a zero result code
						// raises PTZ_IS_SUPPORTED, and any other code is ignored.
						mCamera.getPTZConfig(new ICompletionCallback() {
							@Override
							public int onComplete(Object obj, int code) {
								if(code == 0) {
									mPlayer.Notify(CloudPlayerEvent.PTZ_IS_SUPPORTED);
								}
								return 0;
							}							
						});
						return 0;
					}
				});
			}

			// In the async branch this is the code from starting the camera request, not the
			// result of the fetch.
			return res;
		}

		private void call_cmd(Msg msg) {
			switch (msg.func_id) {
			case CMD_Play:
				call_play();
				break;
			case CMD_Pause:
				call_pause();
				break;
			case CMD_Close:
				call_close();
				break;
			case CMD_SetPosition:
				// Arguments are boxed Long values put in by the public methods; the cast would
				// fail for any other boxed type.
				long pos = (Long) msg.args.get(0);
				call_setPosition(pos);
				break;
			case CMD_SetRange:
				long start = (Long) msg.args.get(0);
				long stop = (Long) msg.args.get(1);
				// resetRange queues a range of -1, -1. A queued setRange(-1, -1) is therefore
				// replayed as a reset as well.
				if(start == -1 && stop == -1)
					call_resetRange();
				else
					call_setRange(start, stop);
				break;

			default:
				break;
			}
		}
	    
	    private void call_play() {
			mPlayer.play();	    	
	    }
	    
	    private void call_pause() {
			mPlayer.pause();	    	
	    }

	    private void call_close() {
			mPlayer.close();	    	
	    }

	    private void call_setPosition(long pos) {
			mPlayer.setPosition(pos);	    	
	    }
	    
	    private void call_setRange(long start, long stop) {
	    	mPlayer.setRange(start, stop);
	    }
	    
	    private void call_resetRange() {
			mPlayer.resetRange();
	    }
	    
		public void addCallback(ICloudPlayerCallback cb) {
			mPlayer.addCallback(cb);
		}
		
		public void removeCallback(ICloudPlayerCallback cb) {
			mPlayer.removeCallback(cb);
		}
		
		public int setConfig(CloudPlayerConfig config) {
			return mPlayer.setConfig(config);
		}
		
		public CloudPlayerConfig getCloneConfig() {
			return mPlayer.getCloneConfig();
		}
		
		/**
		 * All queued methods share this pattern: they call the player at once when the source is
		 * set, otherwise they append a Msg that is replayed in order once the camera arrives.
		 */
		public void play() {
			synchronized (cmd_queue) 
			{
				if(misSourceSet) {
					call_play();
				}else {
					Msg msg = new Msg();								
					msg.func_id  = CMD_Play;
					msg.args = new ArrayList<Object>();
					msg.func_complete = null;
					cmd_queue.add(msg);
				}					
			}
		}
		
		public void pause() {
			synchronized (cmd_queue) 
			{
				if(misSourceSet) {
					call_pause();
				}else {
					Msg msg = new Msg();								
					msg.func_id  = CMD_Pause;
					msg.args = new ArrayList<Object>();
					msg.func_complete = null;
					cmd_queue.add(msg);
				}					
			}
		}
	    
	    public void close() {
	    	synchronized(cmd_queue) {
	    		if(misSourceSet) {
	    			call_close();
	    		}else {
	    			// A pending close replaces every earlier queued command, so only the close
	    			// runs once the source is set.
	    			cmd_queue.clear();
	    			Msg msg = new Msg();								
					msg.func_id  = CMD_Close;
					msg.args = new ArrayList<Object>();
					msg.func_complete = null;
					cmd_queue.add(msg);
				}
	    	}
	    }
	    
	    public CloudPlayerState getState() {
	    	return mPlayer.getState();
	    }
	    
		public void setPosition(long millis) {
			synchronized(cmd_queue) {
				if(misSourceSet) {
					call_setPosition(millis);
				}else {
					Msg msg = new Msg();								
					msg.func_id  = CMD_SetPosition;
					msg.args = new ArrayList<Object>();
					// millis is autoboxed to Long, matching the cast in call_cmd.
					msg.args.add(millis);
					msg.func_complete = null;
					cmd_queue.add(msg);
				}					
			}
		}    
		
	    public long getPosition() {
	    	return mPlayer.getPosition();
	    }
	    
		public void setRange(long start, long stop) {
			synchronized(cmd_queue) {
				if(misSourceSet) {
					call_setRange(start, stop);
				}else {
					Msg msg = new Msg();								
					msg.func_id  = CMD_SetRange;
					msg.args = new ArrayList<Object>();
					msg.args.add(start);
					msg.args.add(stop);
					msg.func_complete = null;					
					cmd_queue.add(msg);
				}					
			}
		}
		
		public void resetRange() {
			synchronized(cmd_queue) {
				if(misSourceSet) {
					call_resetRange();
				}else {
					Msg msg = new Msg();								
					msg.func_id  = CMD_SetRange;
					msg.args = new ArrayList<Object>();
					msg.args.add(-1L);
					msg.args.add(-1L);
					msg.func_complete = null;					
					cmd_queue.add(msg);
				}					
			}
		}
		
	    public long getRangeStart() {	    	
	    	// These two getters check mPlayer for null, unlike the other player delegates here.
	    	if(null != mPlayer) {
	    		return mPlayer.getRangeStart();
	    	}else{
	    		return -1;
	    	}
	    }

	    public long getRangeStop() {	    	
	    	if(null != mPlayer) {
	    		return mPlayer.getRangeStop();
	    	}else{
	    		return -1;
	    	}
	    }
	    
	    public void setPreferredMode(int mode) {
	    	mPlayer.setPreferredMode(mode);
	    }

		public int getPreferredMode() {
			return mPlayer.getPreferredMode();
		}
		
		public boolean isLive() {
			return mPlayer.isLive();
		}
				
		public Bitmap getVideoShot(int w, int h) {
	        return mPlayer.getVideoShot(w, h);
		}
		
		public void mute(boolean val) {
			mPlayer.mute(val);
		}
		
		public boolean isMute() {
			return mPlayer.isMute();
		}
	
		public void setVolume(int volume) {
			mPlayer.setVolume(volume);
		}
		
		public int getVolume() {
			return mPlayer.getVolume();
		}

		public void setFFRate(int rate) {
			// The rate is stored in the player's configuration through a clone and is also applied
			// to the player directly, so getFFRate reads it back from the config.
			CloudPlayerConfig config = getCloneConfig();
			config.setFFRate(rate);
			setConfig(config);
			
			mPlayer.setFFRate(rate);
		}
		
		public int getFFRate() {
			return getCloneConfig().m_FFRate;
		}
		
		public String getBackwardAudioUrl() {
			return mPlayer.getBackwardAudioUrl();
		}
		
		public void showTimeline() {
	    	if(null == mTimeLineSet) return;
	    	mTimeLineSet.setVisibility(View.VISIBLE);
	    }
	    
		public void hideTimeline() {
	    	if(null == mTimeLineSet) return;
	    	mTimeLineSet.setVisibility(View.INVISIBLE);
	    }

		public long getID() {
	    	if(null == mCamera)
				return -1;
	    	else
	    		return mCamera.getID();
	    }
		
		/**
		 * Sync method for setting PTZ command 
		 * @param cmd PTZ action string
		 * @return error code</br>
		 *        0 - command passed to the camera or the local player</br>
		 *        -5051 - no camera</br>
		 *        -1 - otherwise
		 */
		public int setPTZExecuteSync(final String cmd){
			
			// A local player runs the command itself and always reports 0; a cloud player needs a
			// camera or gets -5051.
			if(mPlayer instanceof LocalPlayer) {
				if(null != mPlayer) {
					((LocalPlayer)mPlayer).setPTZExecute(cmd);
				}
				return 0;
			}else
			if(mPlayer instanceof CloudPlayer) {
				if(null == mCamera) return -5051;

				mCamera.setPTZExecuteSync(cmd);
				return 0;
			}
			return -1;
		}
		
		
		/**
		 * async method for setting PTZ command 
		 * @param cmd PTZ action string
		 * @return error code</br>
		 *        result of the camera call, -5051 if there is no camera, -1 otherwise.<br/>
		 */
		public int setPTZExecute(final String cmd, ICompletionCallback cb){
			
			// The local branch runs the command but then falls through to return -1; only the
			// cloud branch returns the camera's own code.
			if(mPlayer instanceof LocalPlayer) {
				if(null != mPlayer) {
					((LocalPlayer)mPlayer).setPTZExecute(cmd);
				}
			}else
			if(mPlayer instanceof CloudPlayer) {
				if(null == mCamera) return -5051;
				
				return mCamera.setPTZExecute(cb, cmd);
			}

			return -1;
		}
		
		public int getPTZConfigSync(){
			// Returns -1 for a LocalPlayer or a null player, so PTZ configuration is queried only
			// through a cloud camera.
			if(mPlayer instanceof LocalPlayer || 
	    	   !(mPlayer instanceof CloudPlayer))
	    	{
				return -1;
	    	}
			
			if(null == mCamera) return -5051;
			
			// The camera's own result is not passed on; 0 only means the request was made.
			mCamera.getPTZConfigSync();
			return 0;
		}

		public int getPTZConfig(ICompletionCallback cb){
    		if(mPlayer instanceof LocalPlayer || 
	    	   !(mPlayer instanceof CloudPlayer))
	    	{
				return -1;
	    	}
				    	
			if(null == mCamera) return -5051;
			return mCamera.getPTZConfig(cb);
		}
	    
	    public String getPreviewURLSync() {
	    	if(null == mCamera) return null;
	    	return mCamera.getPreviewURLSync();
	    }
	    
	    public int getPreviewURL(ICompletionCallback cb) {
	    	if(null == mCamera) return -5051;
	    	return mCamera.getPreviewURL(cb);
	    }
	    
		///////////////////////////////////////////////////////////////////////////
		// Cloud Update properties
		///////////////////////////////////////////////////////////////////////////
	    public long getTimeLive() {
	    	// The -1 here is the no-camera sentinel, not a timestamp.
	    	if(null == mCamera) return -1;
	    	return mCamera.getTimeLive();
	    }
		
	    public void setTimeLive(long millis) {
	    	if(null == mCamera) return;
	    	mCamera.setTimeLive(millis);
	    }
			
	    public void setTimezone(String timezone) {
			if (null == mCamera) return;
			mCamera.setTimezone(timezone);
		}
		
	    public String getTimezone() {
	    	if(null == mCamera) return null;
	    	return mCamera.getTimezone();
	    }
		
	    public void setName(String name) {
			if (null == mCamera) return;
			mCamera.setName(name);
		}
		
	    public String getName() {
	    	if(null == mCamera) return null;
	    	return mCamera.getName();
	    }
	    
	    public CloudCameraStatus getStatus() {
	    	if(null == mCamera) return null;
	    	return mCamera.getStatus();
	    }
		
	    public void setPublic(boolean val) {
			if (null == mCamera) return;
			mCamera.setPublic(val);
		}
		
	    public boolean isPublic() {
	    	if(null == mCamera) return false;
	    	return mCamera.isPublic();
	    }

	    public boolean isOwner() {
	    	if(null == mCamera) return false;
	    	return mCamera.isOwner();
	    }
	    
		public void setRecordingMode(CloudCameraRecordingMode mode) {
			if(mPlayer instanceof LocalPlayer) {
				// A LocalPlayer keeps its own recording mode; a cloud player forwards the mode to
				// the camera, and the call does nothing when no camera is set.
				if(null != mPlayer) {
					((LocalPlayer)mPlayer).setRecordingMode(mode);
				}
			}else
			if(mPlayer instanceof CloudPlayer) {
				if (null == mCamera) return;
				mCamera.setRecordingMode(mode);
			}
		}
		
	    public CloudCameraRecordingMode getRecordingMode() {
	    	if(mPlayer instanceof LocalPlayer) {
	    		if(null != mPlayer) {
	    			return ((LocalPlayer)mPlayer).getRecordingMode();
				}else{
					return null;
				}
			}else{
				// Any player that is not a LocalPlayer reads the mode from the camera, or null
				// when there is none.
				if(null == mCamera) return null;
				return mCamera.getRecordingMode();
			}
	    }
		
	    public boolean isRecording() {
	    	if(null == mCamera) return false;
	    	return mCamera.isRecording();
	    }
		
	    public CloudTimeline getTimelineSync(long start_time, long end_time) {
	    	if(null == mCamera) return null;
	    	return mCamera.getTimelineSync(start_time, end_time);
	    }
	    
		public int getTimeline(long start_time, long end_time, ICompletionCallback cb) {
	    	if(null == mCamera) return -5051;
	    	return mCamera.getTimeline(start_time, end_time, cb);
	    }
	    
		public ArrayList<Long> getTimelineDaysSync(boolean order_desc) {
	    	if(null == mCamera) return null;
	    	return mCamera.getTimelineDaysSync(order_desc);
	    }
	    
		public int getTimelineDays(boolean order_desc, ICompletionCallback cb) {
	    	if(null == mCamera) return -5051;
	    	return mCamera.getTimelineDays(order_desc, cb);
	    }
		
	    public ArrayList<CloudTimelineSegment> getTimelineSegmentsSync(long start_time, long end_time) {
	    	if(null == mCamera) return null;
	    	return mCamera.getTimelineSegmentsSync(start_time, end_time);
	    }
	    
		public int getTimelineSegments(long start_time, long end_time, ICompletionCallback cb) {
	    	if(null == mCamera) return -5051;
	    	return mCamera.getTimelineSegments(start_time, end_time, cb);
	    }
	    
		public ArrayList<CloudTimelineThumbnail> getTimelineThumbnailsSync(long start_time, long end_time) {
	    	if(null == mCamera) return null;
	    	return mCamera.getTimelineThumbnailsSync(start_time, end_time);
	    }
	    
		public int getTimelineThumbnails(long start_time, long end_time, ICompletionCallback cb) {
	    	if(null == mCamera) return -5051;
	    	return mCamera.getTimelineThumbnails(start_time, end_time, cb);
	    }
	    
	    public ArrayList<CloudEvent> getEventsSync(long start_time, long end_time, ArrayList<String> types) {
	    	if(null == mCamera) return null;
	    	return mCamera.getEventsSync(start_time, end_time, types);
	    }
	    
		public int getEvents(long start_time, long end_time, ArrayList<String> types, ICompletionCallback cb) {
	    	if(null == mCamera) return -5051;
	    	return mCamera.getEvents(start_time, end_time, types, cb);
	    }
		
	    public void setLatLngBounds(double lat, double lng) {
	    	if(null == mCamera) return;
	    	mCamera.setLatLngBounds(lat, lng);
	    }
	    
	    public double getLat() {
	    	// 0.0 is a valid coordinate, so callers cannot tell a missing camera from a camera at
	    	// latitude or longitude zero.
	    	if(null == mCamera) return 0.0;
	    	return mCamera.getLat();
	    }

	    public double getLng() {
	    	if(null == mCamera) return 0.0;
	    	return mCamera.getLng();
	    }
		
	    public JSONObject _origJson()
	    {
	    	if(null == mCamera) return null;
	    	return mCamera._origJson();
	    }
	    
	    public  Pair<Integer, CloudStorageRecord> storageRecordFirst() {
	    	// Each link of the chain is checked, so a camera without a connection or API yields
	    	// null instead of throwing.
	    	if(null == mCamera || null == mCamera._getCloudConnection() ||
	    			null == mCamera._getCloudConnection()._getAPI()) return null;
	    	
	    	return mCamera._getCloudConnection()._getAPI().storageRecordFirst(mCamera.getID());
	    }
	    
		public MediaPlayerConfig getConfigInternal() {
			return mPlayer.getConfigInternal();
		}
		
		public void setConfigInternal(MediaPlayerConfig mpc) {
			mPlayer.setConfigInternal(mpc);
		}

	    ///////////////////////////////////////////////////////////////////////////
	    // Push Notifications
	    ///////////////////////////////////////////////////////////////////////////
		/**
		 * Enables push notifications for the current camera.
		 * @return - the camera call's return code, or -5051 if there is no camera.
		 */
		public int enablePushNotifications(String pushTokenRemote,
										   String pushTokenLocal,
										   String customParams,
										   String pushEvents,
										   ICompletionCallback callback) {
			if(null == mCamera) return -5051;
			
			return mCamera.enablePushNotifications(pushTokenRemote, pushTokenLocal, customParams, pushEvents, callback);
		}

		public String enablePushNotificationsSync(String pushTokenRemote,
												  String pushTokenLocal,
												  String customParams,
												  String pushEvents) {
			if(null == mCamera) return null;
			
			return mCamera.enablePushNotificationsSync(pushTokenRemote, pushTokenLocal, customParams, pushEvents);
		}

		/**
		 * Disables push notifications for the current camera.
		 * @return - the camera call's return code, or -5051 if there is no camera.
		 */
		public int disablePushNotifications(String pushTokenLocal, ICompletionCallback callback){
			if(null == mCamera) return -5051;
			
			return mCamera.disablePushNotifications(pushTokenLocal, callback);
		}

		public int disablePushNotificationsSync(String pushTokenLocal){
			if(null == mCamera) return -5051;
			
			return mCamera.disablePushNotificationsSync(pushTokenLocal);
		}
	    
		///////////////////////////////////////////////////////////////////////////
		// ICloudObject Interface implementation
		///////////////////////////////////////////////////////////////////////////
	    @Override
	    public boolean hasError() {
	    	// A set camera decides alone; otherwise the cloud player's flag is used, or, for a
	    	// local player, a non-zero internal error code.
	    	if(null != mCamera) {
	    		return mCamera.hasError();
	    	}
            if(isCloudPlayer())
                return mPlayer.hasError();
            else
                return (((LocalPlayer)mPlayer).getErrorInternalInt() != 0);
	    }
	    
	    public int getErrorInt() {
	    	// For a cloud player this defers to getResultInt, which prefers the camera's code over
	    	// the player's.
	    	if(isCloudPlayer()) {
	    		return getResultInt();
	    	}else
            {
                if(mPlayer instanceof LocalPlayer) {
                    return ((LocalPlayer)mPlayer).getErrorInternalInt();
                }
                else return 0;
            }
	    }

		///////////////////////////////////////////////////////////////////////////
		// Internal methods and event processing
		///////////////////////////////////////////////////////////////////////////
	    CloudPlayer mPlayer;

		@Override
		public int getResultInt() {
	    	// The camera's result takes priority once a camera exists, so player errors are hidden
	    	// while a camera is set.
	    	if(null != mCamera) 
	    		return mCamera.getResultInt();
	    	else
	    		return mPlayer.getResultInt();
		}

		@Override
		public String getResultStr() {
	    	if(null != mCamera) 
	    		return mCamera.getResultStr();
	    	else
	    		return mPlayer.getResultStr();
		}

		@Override
		public int refresh(ICompletionCallback cb) {
	    	// -5051 is the same no-camera code returned by the other camera calls in this class.
	    	if(null == mCamera) return -5051;
	    	return mCamera.refresh(cb);
		}

		@Override
		public int save(ICompletionCallback cb) {
	    	if(null == mCamera) return -5051;
	    	return mCamera.save(cb);
		}

		@Override
		public int refreshSync() {
	    	if(null == mCamera) return -5051;
	    	return mCamera.refreshSync();
		}

		@Override
		public int saveSync() {
	    	if(null == mCamera) return -5051;
	    	return mCamera.saveSync();
		}
}
