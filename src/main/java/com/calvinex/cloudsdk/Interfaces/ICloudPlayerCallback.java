/*
 * Receives every event that CloudPlayer's Notify sends out.
 */
package com.calvinex.cloudsdk.Interfaces;

import com.calvinex.cloudsdk.Enums.CloudPlayerEvent;

public interface ICloudPlayerCallback {
	void onStatus(CloudPlayerEvent event);
}
