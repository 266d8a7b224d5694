/*
 * Fetches camera JSON and wraps it in a CloudCamera with both copies set, blocking or on a new
 * thread; mResult keeps the fetch's code.
 */
package com.calvinex.cloudsdk.Objects;

import android.util.Pair;

import com.calvinex.cloudsdk.Interfaces.ICompletionCallback;

import org.json.JSONObject;

public class CloudCameraList {
	CloudShareConnection mConnection;
	int mResult;

	public CloudCameraList(CloudShareConnection sc) {
		mConnection = sc;
	}

	/**
	 * Returns the camera, the first one for id -1, or null when there is none.
	 */
	public CloudCamera getCameraSync(long id) {
		Pair<Integer, Object> r = mConnection._getAPI().request("GET", (id == -1) ? "cameras" : "cameras/" + id, null);
		mResult = r.first;
		JSONObject o = (JSONObject) r.second;
		if(null != o && id == -1) {
			// For -1 the answer holds cameras by key; the value under the first key yielded
			// becomes the camera, and an empty object gives null.
			o = o.keys().hasNext() ? o.optJSONObject(o.keys().next()) : null;
		}
		if(null == o) return null;
		// The id comes from the camera JSON, 0 when absent.
		CloudCamera cam = new CloudCamera(mConnection, o.optLong("id"));
		cam.setJson(o);
		return cam;
	}

	public int getCamera(final long id, final ICompletionCallback cb) {
		new Thread(() -> {
			CloudCamera cam = getCameraSync(id);
			// cb must not be null; it gets null as the camera when the fetch failed.
			cb.onComplete(cam, mResult);
		}).start();
		return 0;
	}

	public int getResultInt() {
		return mResult;
	}
}
