/*
 * Runs the SDK end to end against a local stub server under Robolectric. It prints what it sees:
 * the camera's name and status, the URL handed to the renderer, the renderer's state, the recorded
 * segments and the events.
 */
package com.calvinex.cloudsdk;

import android.util.Base64;
import android.view.View;

import com.calvinex.cloudsdk.Objects.CloudEvent;
import com.calvinex.cloudsdk.Objects.CloudTimelineSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloudserver.CloudServer;

// The example: mvn -B test -Dtest=CloudPlayerExample
@RunWith(RobolectricTestRunner.class)
public class CloudPlayerExample {

	@Test
	public void run() throws Exception {
		// Port 0 is passed, and the real port is read back from the server.
		CloudServer server = new CloudServer(0, "stubs/cloudserver/sample.json");
		// The token is Base64 of JSON naming API host, port and camera; NO_WRAP keeps the encoding
		// on one line.
		String token = Base64.encodeToString(("{\"token\":\"demo\",\"api\":\"127.0.0.1\",\"api_p\":" + server.getPort()
				+ ",\"camid\":1}").getBytes(), Base64.NO_WRAP);

		CloudPlayerSDK player = new CloudPlayerSDK(new View(RuntimeEnvironment.getApplication()), null,
				event -> System.out.println("event: " + event));
		player.setSourceSync(token);
		player.play();
		System.out.println("camera: " + player.getName() + ", " + player.getStatus());
		System.out.println("playing: " + player.getConfigInternal().connectionUrl + ", " + player.getState());
		for(CloudTimelineSegment s : player.getTimelineSegmentsSync(0, Long.MAX_VALUE))
			System.out.println("segment: " + s.start + " - " + s.end);
		for(CloudEvent e : player.getEventsSync(0, Long.MAX_VALUE, null))
			System.out.println("event at " + e.time + ": " + e.type);
		player.close();
		server.stop();
	}
}
