/*
 * One event read from JSON; missing time is 0, missing type null.
 */
package com.calvinex.cloudsdk.Objects;

import org.json.JSONObject;

public class CloudEvent {
	public long time;
	public String type;

	public CloudEvent(JSONObject o) {
		time = o.optLong("time");
		type = o.optString("type", null);
	}
}
