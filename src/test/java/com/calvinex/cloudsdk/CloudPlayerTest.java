/*
 * Drives CloudPlayerSDK against the local JSON server started by CloudTestBase, with one camera
 * token per test, and checks the player state, the URL given to the media player, positions and
 * events. Many player calls answer later, so tests poll with waitFor or sleep. Some tests hold a
 * server's monitor, which CloudServer.handle is synchronized on, to hold back its answers until a
 * chosen moment.
 */
package com.calvinex.cloudsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.calvinex.cloudsdk.Enums.CloudCameraRecordingMode;
import com.calvinex.cloudsdk.Enums.CloudPlayerEvent;
import com.calvinex.cloudsdk.Enums.CloudPlayerState;
import com.calvinex.cloudsdk.Objects.CloudPlayerConfig;
import com.calvinex.ui.TimeLineSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cloudserver.CloudServer;

public class CloudPlayerTest extends CloudTestBase {

	@Test
	public void queuedPlayRunsWhenCameraArrives() throws Exception {
		CloudPlayerSDK p = player();
		// setSource returns 0 before the camera data has arrived, so the play() below is issued
		// while the player has no camera yet.
		assertEquals(0, p.setSource(token(1, "")));
		p.play();
		// Here PTZ_IS_SUPPORTED marks that camera 1 has loaded and the queued play has run.
		waitFor(() -> events.contains(CloudPlayerEvent.PTZ_IS_SUPPORTED));
		assertEquals(CloudPlayerState.STARTED, p.getState());
		assertEquals("rtmp://media.invalid/live/1", p.getConfigInternal().connectionUrl);
		assertTrue(p.isLive());
	}

	@Test
	public void closeDropsQueuedPlay() throws Exception {
		CloudPlayerSDK p = player();
		p.setSource(token(2, ""));
		p.play();
		p.close();
		waitFor(() -> events.contains(CloudPlayerEvent.CLOSED));
		// Camera 2 has no PTZ: its probe sends nothing.
		Thread.sleep(300);
		assertFalse(events.contains(CloudPlayerEvent.PTZ_IS_SUPPORTED));
		assertEquals(CloudPlayerState.CLOSED, p.getState());
		// A null URL shows the queued play never opened the media player.
		assertNull(p.getConfigInternal().connectionUrl);
	}

	@Test
	public void sourceChangeWhileCameraLoads() throws Exception {
		CloudPlayerSDK p = player();
		p.setSourceSync(token(1, ""));
		// A play sent while setSourceSync waits for the camera runs once the camera is set.
		Thread t = new Thread(() -> p.setSourceSync(token(2, "")));
		// While this block holds the server's monitor, no request is answered, so the thread
		// running setSourceSync for camera 2 stays blocked.
		synchronized(server) {
			t.start();
			// misSourceSet drops to false once the second setSourceSync has begun, so play() lands
			// while the camera is loading.
			waitFor(() -> !p.misSourceSet);
			p.play();
		}
		// Leaving the block lets the server answer; join waits until camera 2 is set and the
		// queued play has run.
		t.join();
		assertEquals(CloudPlayerState.STARTED, p.getState());
		assertEquals("rtmp://media.invalid/live/2", p.getConfigInternal().connectionUrl);

		// The answer for a replaced source comes last and changes nothing.
		CloudServer other = new CloudServer(0, "stubs/cloudserver/sample.json");
		// Holding other's monitor keeps the answer for the first setSource pending while camera 2
		// is requested from the main server and loads.
		synchronized(other) {
			p.setSource(token("{\"token\":\"t\",\"api\":\"127.0.0.1\",\"api_p\":" + other.getPort() + ",\"camid\":1}"));
			p.setSource(token(2, ""));
			waitFor(() -> p.misSourceSet);
		}
		// After the block ends, other answers for camera 1; the sleep gives that stale answer time
		// to arrive before the ID is checked.
		Thread.sleep(500);
		other.stop();
		assertEquals(2, p.getID());
	}

	@Test
	public void archivePositionAndRange() throws Exception {
		CloudPlayerSDK p = player();
		p.setSource(token(1, ""));
		p.setRange(1764583900000L, 1764584000000L);
		// The position lies 900000 ms before the range start, and the test expects getPosition to
		// report the range start, 1764583900000.
		p.setPosition(1764583000000L);
		p.play();
		waitFor(() -> p.getState() == CloudPlayerState.STARTED);
		assertEquals(1764583900000L, p.getPosition());
		assertFalse(p.isLive());
		// Inside the range, the player is expected to play the archived record 1b over HTTP rather
		// than live.
		assertEquals("http://media.invalid/rec/1b.mp4", p.getConfigInternal().connectionUrl);

		p.resetRange();
		assertEquals(-1, p.getRangeStop());
		// With the range reset, a position after the old stop is allowed and is expected to select
		// record 1c.
		p.setPosition(1764631900000L);
		assertEquals("http://media.invalid/rec/1c.mp4", p.getConfigInternal().connectionUrl);
		// No record holds this position.
		p.setPosition(1764600000000L);
		// ERROR is checked without waiting, so it must be raised before setPosition returns.
		assertTrue(events.contains(CloudPlayerEvent.ERROR));
	}

	@Test
	public void settingsAndOutput() {
		CloudPlayerSDK p = player();
		p.setSourceSync(token(1, ""));
		p.setFFRate(4000);
		// The clone is a separate config: setting its ffRate to 1 leaves the player's value at
		// 4000.
		p.getCloneConfig().setFFRate(1);
		assertEquals(4000, p.getFFRate());
		assertEquals(4000, p.getConfigInternal().ffRate);
		// Before play() no frame is expected; after it, the shot has the requested size, 4 by 3.
		assertNull(p.getVideoShot(4, 3));
		p.play();
		assertEquals(3, p.getVideoShot(4, 3).getHeight());
		assertEquals("rtmp://media.invalid/audio/1", p.getBackwardAudioUrl());
	}

	@Test
	public void tokenWithPathPlaysForcedUrlType() {
		CloudPlayerSDK p = player();
		// The path field names the v1 copy of the data that startServer adds; with it, play() is
		// expected to open the HLS URL instead of the live RTMP one.
		assertEquals(0, p.setSourceSync(token(1, ",\"path\":\"v1\"")));
		p.play();
		assertEquals("http://media.invalid/hls/1.m3u8", p.getConfigInternal().connectionUrl);
	}

	@Test
	public void localMediaPlayer() {
		View view = new View(RuntimeEnvironment.getApplication());
		view.layout(0, 0, 100, 50);
		CloudPlayerConfig config = new CloudPlayerConfig();
		// media_player 1 makes a local player that takes a plain URL as its source and needs no
		// server.
		config.media_player = 1;
		CloudPlayerSDK p = new CloudPlayerSDK(view, config, null);
		assertFalse(p.isCloudPlayer());
		p.setSource("rtsp://media.invalid/local");
		p.play();
		assertEquals("rtsp://media.invalid/local", p.getConfigInternal().connectionUrl);
		assertFalse(p.hasError());

		// On a local player, PTZ actions move the view: in the 100 px wide view, zoom in doubles
		// the scale and left shifts it by -10 px.
		p.setPTZExecuteSync(CloudPlayerSDK.PTZ_ACTION_ZOOM_IN);
		p.setPTZExecuteSync(CloudPlayerSDK.PTZ_ACTION_LEFT);
		assertEquals(2, view.getScaleX(), 0);
		assertEquals(-10, view.getTranslationX(), 0);
		// Two zoom-outs from scale 2 are expected to leave the scale at 1.
		p.setPTZExecuteSync(CloudPlayerSDK.PTZ_ACTION_ZOOM_OUT);
		p.setPTZExecuteSync(CloudPlayerSDK.PTZ_ACTION_ZOOM_OUT);
		assertEquals(1, view.getScaleX(), 0);
		p.setRecordingMode(CloudCameraRecordingMode.BY_EVENT);
		assertEquals(CloudCameraRecordingMode.BY_EVENT, p.getRecordingMode());
	}

	@Test
	public void timeLineTapSeeks() {
		CloudPlayerSDK p = player();
		p.setSourceSync(token(1, ""));
		TimeLineSet set = new TimeLineSet(RuntimeEnvironment.getApplication());
		p.setTimeLine(set);
		// Measure and layout give the timeline a width of 1000 px, so x = 750 is three quarters of
		// the way across.
		set.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
		set.layout(0, 0, 1000, 40);
		long now = System.currentTimeMillis();
		set.getTimeLine().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 750, 10, 0));
		set.getTimeLine().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 750, 10, 0));
		// The tap is expected to seek to six hours before now; the 1000 ms delta covers the time
		// between reading now and the tap.
		assertEquals(now - 6 * 3600 * 1000L, p.getPosition(), 1000);
		p.hideTimeline();
		assertEquals(View.INVISIBLE, set.getVisibility());
		p.showTimeline();
		assertEquals(View.VISIBLE, set.getVisibility());
	}
}
