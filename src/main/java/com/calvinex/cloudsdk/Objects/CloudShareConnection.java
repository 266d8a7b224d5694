package com.calvinex.cloudsdk.Objects;

import com.calvinex.cloud.core.CloudAPI;

// A connection opened from a share token.
public class CloudShareConnection {
	CloudAPI mAPI;
	long mCamId = -1;

	// camUrl is the camera server, which no call here uses.
	public int openSync(String token, String apiUrl, String camUrl, long camId) {
		mAPI = new CloudAPI(apiUrl, token);
		mCamId = camId;
		return 0;
	}

	public CloudAPI _getAPI() {
		return mAPI;
	}

	public long getCamId() {
		return mCamId;
	}
}
