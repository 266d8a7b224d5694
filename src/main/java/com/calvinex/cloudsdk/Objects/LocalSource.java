package com.calvinex.cloudsdk.Objects;

// A channel that the local player plays as a URL.
public class LocalSource {
	String mUrl;

	public LocalSource(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}
}
