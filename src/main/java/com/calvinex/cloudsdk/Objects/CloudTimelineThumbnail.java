/*
 * One archive thumbnail from JSON; missing time reads 0, missing url null.
 */
package com.calvinex.cloudsdk.Objects;

import org.json.JSONObject;

public class CloudTimelineThumbnail {
	public long time;
	public String url;

	public CloudTimelineThumbnail(JSONObject o) {
		time = o.optLong("time");
		url = o.optString("url", null);
	}
}
