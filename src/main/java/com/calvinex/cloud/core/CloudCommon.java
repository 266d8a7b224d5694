package com.calvinex.cloud.core;

import org.json.JSONObject;

public class CloudCommon {

	// One archive record: its times in ms and the URL that plays it.
	public static class CloudStorageRecord {
		public long start;
		public long end;
		public String url;

		public CloudStorageRecord(JSONObject o) {
			start = o.optLong("start");
			end = o.optLong("end");
			url = o.optString("url", null);
		}
	}

	// The token that the API sends in the Authorization header.
	public static class CloudToken {
		String mToken;

		public String getToken() {
			return mToken;
		}

		public void setToken(String token) {
			mToken = token;
		}
	}
}
