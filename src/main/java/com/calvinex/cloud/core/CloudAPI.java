/*
 * Sends authorized HTTP requests to the base URL and turns each outcome into a Pair of result code
 * and parsed JSON, returning instead of throwing. storageRecordFirst builds on request.
 */
package com.calvinex.cloud.core;

import android.util.Pair;

import com.calvinex.cloud.core.CloudCommon.CloudStorageRecord;
import com.calvinex.cloud.core.CloudCommon.CloudToken;
import com.calvinex.cloudsdk.CloudPlayerSDK;
import com.calvinex.cloudsdk.Helpers.MLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

// The cloud API client: HTTP and JSON on paths relative to the base URL.
public class CloudAPI {
	static MLog Log = new MLog("CloudAPI", CloudPlayerSDK.LOG_LEVEL);

	String mUrl;
	CloudToken mToken = new CloudToken();

	public CloudAPI(String url, String token) {
		mUrl = url;
		mToken.setToken(token);
	}

	public CloudToken getToken() {
		return mToken;
	}

	/**
	 * Returns the code (0, minus the HTTP status, or -1 with no answer) and the JSON answer.
	 */
	public Pair<Integer, Object> request(String method, String path, JSONObject body) {
		try {
			// Joins with one slash: path "records/7?limit=1" is appended as /records/7?limit=1.
			HttpURLConnection c = (HttpURLConnection) new URL(mUrl + "/" + path).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			c.setRequestMethod(method);
			// The token is sent as stored, with no scheme prefix.
			c.setRequestProperty("Authorization", mToken.getToken());
			if(null != body) {
				// Output must be enabled before the body is written.
				c.setDoOutput(true);
				c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			int status = c.getResponseCode();
			// Any status from 300 up returns before the body is read: 404 gives (-404, null).
			if(status >= 300) return new Pair<>(-status, null);
			String s = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			// An empty body gives null; otherwise the first JSON value: object, array, string or
			// number.
			return new Pair<>(0, s.isEmpty() ? null : new JSONTokener(s).nextValue());
		} catch (Exception e) {
			// Timeouts, failed connections and unparsable JSON all end here as -1.
			Log.e(method + " " + path + ": " + e);
			return new Pair<>(-1, null);
		}
	}

	public Pair<Integer, CloudStorageRecord> storageRecordFirst(long camId) {
		Pair<Integer, Object> r = request("GET", "records/" + camId + "?limit=1", null);
		JSONArray a = (JSONArray) r.second;
		return new Pair<>(r.first, (null == a || a.length() == 0) ? null : new CloudStorageRecord(a.optJSONObject(0)));
	}
}
