package com.calvinex.cloudsdk.Objects;

public class CloudPlayerConfig implements Cloneable {
	// 1 selects the local media player.
	public int media_player = 0;
	public int m_FFRate = 1000;
	// The key of the live URL to play: "rtmp" or "hls".
	public String m_liveUrlType = "rtmp";
	public String m_workaroundForceLiveUrlTypeForTokenWithPath = "hls";

	public void setFFRate(int rate) {
		m_FFRate = rate;
	}

	public void setLiveUrlType(String type) {
		m_liveUrlType = type;
	}

	@Override
	public CloudPlayerConfig clone() {
		try {
			return (CloudPlayerConfig) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
