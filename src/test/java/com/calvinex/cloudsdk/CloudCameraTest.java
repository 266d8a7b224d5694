/*
 * Runs CloudPlayerSDK against the server and helpers from CloudTestBase, checking the codes and
 * data the camera calls return. Each test builds a fresh player and opens a camera from a token.
 * The asserts pin the server's records, events and error codes, so changing the data it serves
 * means changing the expected numbers here.
 */
package com.calvinex.cloudsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvinex.cloudsdk.Enums.CloudCameraRecordingMode;
import com.calvinex.cloudsdk.Enums.CloudCameraStatus;
import com.calvinex.cloudsdk.Enums.CloudPlayerEvent;
import com.calvinex.cloudsdk.Objects.CloudEvent;
import com.calvinex.cloudsdk.Objects.CloudTimeline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Test;

public class CloudCameraTest extends CloudTestBase {

	@Test
	public void tokenRules() {
		CloudPlayerSDK p = player();
		// Sources that don't parse as a token are rejected with -22 rather than opened.
		assertEquals(-22, p.setSource("%%%"));
		assertEquals(-22, p.setSourceSync(token("{\"api\":\"127.0.0.1\"}")));
		assertEquals(-22, p.setSourceSync(token(1, ""), "%%%"));
		// An empty second argument is accepted where "%%%" was not.
		assertEquals(0, p.setSourceSync(token(1, ""), ""));
		assertEquals(1, p.getID());
		// api_sp asks for https, which the plain server does not answer.
		assertEquals(0, p.setSourceForAPIOnly(token(1, ",\"api_sp\":" + server.getPort())));
		assertEquals(-1, (int) p.storageRecordFirst().first);
		// A camera id the server lacks still opens with 0; the failure arrives as an ERROR event.
		assertEquals(0, p.setSourceSync(token(99, "")));
		assertTrue(events.contains(CloudPlayerEvent.ERROR));
	}

	@Test
	public void propertiesSavedAndRead() {
		CloudPlayerSDK p = player();
		p.setSourceForAPIOnly(token(2, ""));
		assertEquals(0, p.refreshSync());
		assertEquals("Garage", p.getName());
		assertEquals(CloudCameraStatus.OFFLINE, p.getStatus());
		assertEquals(CloudCameraRecordingMode.BY_EVENT, p.getRecordingMode());
		p.setName("Back yard");
		p.setRecordingMode(CloudCameraRecordingMode.CONTINUOUS);
		p.setLatLngBounds(1.5, 2.5);
		// Setters touched only the working copy, so the server's last answer still holds the old
		// name.
		assertEquals("Garage", p._origJson().optString("name"));
		assertEquals(0, p.saveSync());

		// A second player reads the saved values back from the server.
		CloudPlayerSDK q = player();
		assertEquals(0, q.setSourceSync(token(2, "")));
		assertEquals("Back yard", q.getName());
		assertEquals(CloudCameraRecordingMode.CONTINUOUS, q.getRecordingMode());
		assertEquals(2.5, q.getLng(), 0);
		assertFalse(q.isOwner());
	}

	@Test
	public void archiveData() throws Exception {
		CloudPlayerSDK p = player();
		p.setSourceSync(token(1, ""));
		CloudTimeline t = p.getTimelineSync(0, Long.MAX_VALUE);
		// Overlapping records merge, leaving two periods over the whole archive.
		assertEquals(2, t.periods.size());
		assertEquals(1764584400000L, t.periods.get(0).end);
		// Segments aren't merged, so this counts the records the server returns for the window.
		assertEquals(1, p.getTimelineSegmentsSync(1764583900000L, 1764584000000L).size());
		// Berlin days: the late record falls on the next day there.
		assertEquals(Arrays.asList(1764630000000L, 1764543600000L), p.getTimelineDaysSync(true));
		assertEquals(1, p.getTimelineThumbnailsSync(1764583700000L, 1764584000000L).size());
		assertEquals(1764583200000L, p.storageRecordFirst().second.start);

		AtomicReference<Object> res = new AtomicReference<>();
		// The async call returns 0 at once; the list arrives later on the callback's thread.
		assertEquals(0, p.getEvents(0, Long.MAX_VALUE, new ArrayList<>(Arrays.asList("motion")), (obj, code) -> {
			res.set(obj);
			return 0;
		}));
		// Polls until the callback has stored a result.
		waitFor(() -> null != res.get());
		ArrayList<CloudEvent> ev = (ArrayList<CloudEvent>) res.get();
		// Only "motion" events pass the client-side filter.
		assertEquals(2, ev.size());
		assertEquals(1764632100000L, ev.get(1).time);
	}

	@Test
	public void ptzPreviewAndPush() throws Exception {
		CloudPlayerSDK p = player();
		p.setSourceSync(token(1, ""));
		assertEquals(0, p.setPTZExecuteSync(CloudPlayerSDK.PTZ_ACTION_LEFT));
		// Reads back through the raw API what the server recorded for the PTZ post.
		JSONArray cmds = (JSONArray) p.getCamera()._getCloudConnection()._getAPI().request("GET", "ptz/1/commands", null).second;
		assertEquals("left", cmds.getJSONObject(0).getString("action"));
		assertEquals("http://media.invalid/preview/1.jpg", p.getPreviewURLSync());

		assertTrue(p.enablePushNotificationsSync("remote", "local", "{}", "motion").contains("remote"));
		assertEquals(0, p.disablePushNotificationsSync("local"));
		// The second delete of the same token finds nothing and gives -404, which hasError then
		// reports.
		assertEquals(-404, p.disablePushNotificationsSync("local"));
		assertTrue(p.hasError());
	}

	@Test
	public void errors() {
		CloudPlayerSDK p = player();
		// With no source set, calls return -5051 instead of reaching the server.
		assertEquals(-5051, p.getTimeline(0, 1, null));
		assertEquals(-5051, p.setPTZExecuteSync(CloudPlayerSDK.PTZ_ACTION_STOP));
		assertEquals(-5051, p.refreshSync());
		assertNull(p.getName());

		p.setSourceSync(token(2, ""));
		assertFalse(p.hasError());
		p.getPTZConfigSync();
		assertEquals(-404, p.getErrorInt());
		// getResultStr renders the code as "error -404".
		assertTrue(p.getResultStr().contains("404"));
	}

	@Test
	public void manipulable() {
		CloudPlayerSDK p = player();
		p.setSourceSync(token(1, ""));
		AtomicReference<Boolean> heard = new AtomicReference<>();
		// The observer hears the same answer the call returns.
		assertTrue(p.isCameraManipulable(heard::set));
		assertTrue(heard.get());
	}
}
