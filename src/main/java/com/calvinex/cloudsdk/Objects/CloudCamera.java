/*
 * Wraps one cloud camera, holding its JSON twice: the server's last answer and an edited working
 * copy. It reaches the API through the connection's CloudAPI. Every network method goes through
 * call, which builds path/{id}tail and stores the result code in mResult. hasError and
 * getResultStr from ICloudObject read that code, and the list-building methods return null when it
 * is non-zero. Each Sync method blocks on HTTP, and its async twin runs it on a new thread. The
 * connection must be opened before any request, since call asks it for the API each time.
 */
package com.calvinex.cloudsdk.Objects;

import com.calvinex.cloud.core.CloudCommon.CloudStorageRecord;
import com.calvinex.cloudsdk.Enums.CloudCameraRecordingMode;
import com.calvinex.cloudsdk.Enums.CloudCameraStatus;
import com.calvinex.cloudsdk.Interfaces.ICloudObject;
import com.calvinex.cloudsdk.Interfaces.ICloudUpdate;
import com.calvinex.cloudsdk.Interfaces.ICompletionCallback;
import com.calvinex.ui.CloudManipulatorObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cloud camera. Setters change the local copy and save sends it. Each async call runs its sync
 * call on a thread and hands the result and the code to the callback.
 */
public class CloudCamera implements ICloudObject, ICloudUpdate {
	CloudShareConnection mConnection;
	long mId;
	/**
	 * The server's last answer, kept untouched so _origJson shows what was last loaded or saved.
	 */
	JSONObject mOrig = new JSONObject();
	/**
	 * The working copy that getters read and setters write; saveSync sends it as the body.
	 */
	JSONObject mData = new JSONObject();
	String mRwToken;
	/**
	 * Every request overwrites this, so getResultInt and hasError describe only the latest one.
	 */
	int mResult;

	// Id -1 takes the connection's camera.
	public CloudCamera(CloudShareConnection sc, long id) {
		mConnection = sc;
		mId = (id == -1) ? sc.getCamId() : id;
	}

	void setJson(JSONObject o) {
		mOrig = o;
		try {
			// Round-trips through text to get a deep copy, so edits to mData don't reach mOrig.
			mData = new JSONObject(o.toString());
		} catch (JSONException e) {}
	}

	void set(String key, Object val) {
		try {
			// When org.json rejects the value, the key keeps its old value and nothing is
			// reported.
			mData.put(key, val);
		} catch (JSONException e) {}
	}

	static JSONObject json(String... kv) {
		JSONObject o = new JSONObject();
		try {
			// Reads arguments as key, value pairs: json("action", "left") gives {"action":"left"};
			// a null value leaves its key out.
			for(int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
		} catch (JSONException e) {}
		return o;
	}

	<T extends Enum<T>> T getEnum(Class<T> c, String key) {
		try {
			// Upper-cases with the root locale so "by_event" maps to BY_EVENT under any device
			// locale; a missing key or unknown name returns null.
			return Enum.valueOf(c, mData.getString(key).toUpperCase(Locale.ROOT));
		} catch (Exception e) {
			return null;
		}
	}

	// Requests path/{id}tail and keeps the result code.
	Object call(String method, String path, String tail, JSONObject body) {
		// For example path "ptz", id 1 and tail "/commands" request ptz/1/commands.
		android.util.Pair<Integer, Object> r = mConnection._getAPI().request(method, path + "/" + mId + tail, body);
		mResult = r.first;
		return r.second;
	}

	JSONArray list(String path, long start, long end) {
		Object a = call("GET", path, "?start=" + start + "&end=" + end, null);
		// Anything but an array, including a failed request's null, becomes empty, so loops run
		// zero times and hasError tells failure from no data.
		return (a instanceof JSONArray) ? (JSONArray) a : new JSONArray();
	}

	ArrayList<CloudStorageRecord> getRecords(long start, long end) {
		ArrayList<CloudStorageRecord> res = new ArrayList<>();
		JSONArray a = list("records", start, end);
		for(int i = 0; i < a.length(); i++) res.add(new CloudStorageRecord(a.optJSONObject(i)));
		return res;
	}

	// type is a key of live_urls: "rtmp", "hls" or "backward_audio".
	String getLiveUrl(String type) {
		Object o = call("GET", "live_urls", "", null);
		// Each call makes a fresh request; a non-object answer or a missing key gives null.
		return (o instanceof JSONObject) ? ((JSONObject) o).optString(type, null) : null;
	}

	int async(final ICompletionCallback cb, final Supplier<Object> job) {
		// The callback runs on this new thread with mResult as it stands after the job; 0 is
		// returned before the job starts.
		new Thread(() -> {
			Object res = job.get();
			if(null != cb) cb.onComplete(res, mResult);
		}).start();
		return 0;
	}

	public long getID() {
		return mId;
	}

	public CloudShareConnection _getCloudConnection() {
		return mConnection;
	}

	public JSONObject _origJson() {
		return mOrig;
	}

	public void setRwToken(String token) {
		mRwToken = token;
	}

	// The camera can be changed when a read-write token is set.
	public boolean isCameraManipulable(CloudManipulatorObserver observer) {
		// Decided from the stored token alone, with no request.
		boolean res = null != mRwToken && !mRwToken.isEmpty();
		if(null != observer) observer.onManipulable(res);
		return res;
	}

	/**
	 * Getters read the working copy, so they show edits not yet saved.
	 */
	public String getName() {
		return mData.optString("name", null);
	}

	public void setName(String name) {
		set("name", name);
	}

	public String getTimezone() {
		return mData.optString("timezone", null);
	}

	public void setTimezone(String timezone) {
		set("timezone", timezone);
	}

	public long getTimeLive() {
		// -1 when the key is absent or not a number.
		return mData.optLong("time_live", -1);
	}

	public void setTimeLive(long millis) {
		set("time_live", millis);
	}

	public CloudCameraStatus getStatus() {
		return getEnum(CloudCameraStatus.class, "status");
	}

	public boolean isPublic() {
		return mData.optBoolean("public");
	}

	public void setPublic(boolean val) {
		set("public", val);
	}

	public boolean isOwner() {
		return mData.optBoolean("owner");
	}

	public CloudCameraRecordingMode getRecordingMode() {
		return getEnum(CloudCameraRecordingMode.class, "recording_mode");
	}

	/**
	 * Stored lower-case, CONTINUOUS as "continuous", which getRecordingMode's upper-casing maps
	 * back.
	 */
	public void setRecordingMode(CloudCameraRecordingMode mode) {
		set("recording_mode", mode.name().toLowerCase(Locale.ROOT));
	}

	public boolean isRecording() {
		return mData.optBoolean("recording");
	}

	public double getLat() {
		return mData.optDouble("lat", 0.0);
	}

	public double getLng() {
		return mData.optDouble("lng", 0.0);
	}

	public void setLatLngBounds(double lat, double lng) {
		set("lat", lat);
		set("lng", lng);
	}

	@Override
	public int refreshSync() {
		// Only a JSON object replaces the copies, so a failed refresh keeps local edits.
		Object o = call("GET", "cameras", "", null);
		if(o instanceof JSONObject) setJson((JSONObject) o);
		return mResult;
	}

	@Override
	public int saveSync() {
		// An object answer replaces both copies, so after a successful save mOrig matches the
		// server.
		Object o = call("PUT", "cameras", "", mData);
		if(o instanceof JSONObject) setJson((JSONObject) o);
		return mResult;
	}

	@Override
	public int refresh(ICompletionCallback cb) {
		return async(cb, () -> refreshSync());
	}

	@Override
	public int save(ICompletionCallback cb) {
		return async(cb, () -> saveSync());
	}

	public CloudTimeline getTimelineSync(long start_time, long end_time) {
		CloudTimeline res = new CloudTimeline();
		CloudTimelineSegment last = null;
		for(CloudStorageRecord r : getRecords(start_time, end_time)) {
			// Only the previous segment is checked, so records join only when listed in start
			// order: [100,200], [150,300], [400,500] give [100,300] and [400,500]; max keeps a
			// contained record from shrinking the segment.
			if(null != last && r.start <= last.end) {
				last.end = Math.max(last.end, r.end);
			}else{
				last = new CloudTimelineSegment(r.start, r.end);
				res.periods.add(last);
			}
		}
		return hasError() ? null : res;
	}

	public int getTimeline(long start_time, long end_time, ICompletionCallback cb) {
		return async(cb, () -> getTimelineSync(start_time, end_time));
	}

	// The start of each day with records, in the camera's timezone.
	public ArrayList<Long> getTimelineDaysSync(boolean order_desc) {
		ArrayList<Long> res = new ArrayList<>();
		// A missing timezone falls back to UTC; an ID Java doesn't know yields GMT.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(mData.optString("timezone", "UTC")));
		for(CloudStorageRecord r : getRecords(0, Long.MAX_VALUE)) {
			c.setTimeInMillis(r.start);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// A record from 23:00 to 01:00 next day adds the first midnight, steps to the next
			// one, still not past the end, adds it, then stops; an end exactly at midnight counts
			// that day.
			for(; c.getTimeInMillis() <= r.end; c.add(Calendar.DATE, 1)) {
				// The contains check keeps a day touched by several records once.
				if(!res.contains(c.getTimeInMillis())) res.add(c.getTimeInMillis());
			}
		}
		Collections.sort(res);
		if(order_desc) Collections.reverse(res);
		return hasError() ? null : res;
	}

	public int getTimelineDays(boolean order_desc, ICompletionCallback cb) {
		return async(cb, () -> getTimelineDaysSync(order_desc));
	}

	public ArrayList<CloudTimelineSegment> getTimelineSegmentsSync(long start_time, long end_time) {
		ArrayList<CloudTimelineSegment> res = new ArrayList<>();
		// Records stay separate here, one segment each.
		for(CloudStorageRecord r : getRecords(start_time, end_time)) res.add(new CloudTimelineSegment(r.start, r.end));
		return hasError() ? null : res;
	}

	public int getTimelineSegments(long start_time, long end_time, ICompletionCallback cb) {
		return async(cb, () -> getTimelineSegmentsSync(start_time, end_time));
	}

	public ArrayList<CloudTimelineThumbnail> getTimelineThumbnailsSync(long start_time, long end_time) {
		ArrayList<CloudTimelineThumbnail> res = new ArrayList<>();
		JSONArray a = list("thumbnails", start_time, end_time);
		for(int i = 0; i < a.length(); i++) res.add(new CloudTimelineThumbnail(a.optJSONObject(i)));
		return hasError() ? null : res;
	}

	public int getTimelineThumbnails(long start_time, long end_time, ICompletionCallback cb) {
		return async(cb, () -> getTimelineThumbnailsSync(start_time, end_time));
	}

	// All events when types is null or empty.
	public ArrayList<CloudEvent> getEventsSync(long start_time, long end_time, ArrayList<String> types) {
		ArrayList<CloudEvent> res = new ArrayList<>();
		JSONArray a = list("events", start_time, end_time);
		for(int i = 0; i < a.length(); i++) {
			CloudEvent ev = new CloudEvent(a.optJSONObject(i));
			// Matched client side against each event's exact type string.
			if(null == types || types.isEmpty() || types.contains(ev.type)) res.add(ev);
		}
		return hasError() ? null : res;
	}

	public int getEvents(long start_time, long end_time, ArrayList<String> types, ICompletionCallback cb) {
		return async(cb, () -> getEventsSync(start_time, end_time, types));
	}

	// null, with -404, when the camera has no PTZ.
	public JSONObject getPTZConfigSync() {
		return (JSONObject) call("GET", "ptz", "", null);
	}

	public int getPTZConfig(ICompletionCallback cb) {
		return async(cb, () -> getPTZConfigSync());
	}

	public int setPTZExecuteSync(String cmd) {
		// The code is the only result.
		call("POST", "ptz", "/commands", json("action", cmd));
		return mResult;
	}

	public int setPTZExecute(ICompletionCallback cb, String cmd) {
		return async(cb, () -> setPTZExecuteSync(cmd));
	}

	public String getPreviewURLSync() {
		// A separate camera request; its answer is not stored into either copy.
		Object o = call("GET", "cameras", "", null);
		return (o instanceof JSONObject) ? ((JSONObject) o).optString("preview_url", null) : null;
	}

	public int getPreviewURL(ICompletionCallback cb) {
		return async(cb, () -> getPreviewURLSync());
	}

	// Returns the server's answer, or null on failure.
	public String enablePushNotificationsSync(String pushTokenRemote, String pushTokenLocal, String customParams, String pushEvents) {
		Object o = call("PUT", "push", "/" + pushTokenLocal,
				json("remote", pushTokenRemote, "custom", customParams, "events", pushEvents));
		// JSON text for an object or array, the value itself otherwise; an empty answer also gives
		// null.
		return (null == o) ? null : o.toString();
	}

	public int enablePushNotifications(String pushTokenRemote, String pushTokenLocal, String customParams, String pushEvents, ICompletionCallback cb) {
		return async(cb, () -> enablePushNotificationsSync(pushTokenRemote, pushTokenLocal, customParams, pushEvents));
	}

	public int disablePushNotificationsSync(String pushTokenLocal) {
		call("DELETE", "push", "/" + pushTokenLocal, null);
		return mResult;
	}

	public int disablePushNotifications(String pushTokenLocal, ICompletionCallback cb) {
		return async(cb, () -> disablePushNotificationsSync(pushTokenLocal));
	}

	@Override
	public int getResultInt() {
		return mResult;
	}
}
