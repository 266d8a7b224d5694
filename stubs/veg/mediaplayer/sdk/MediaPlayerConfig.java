// Stand-in for the third-party renderer's settings: plain fields that the stand-in keeps.
package veg.mediaplayer.sdk;

public class MediaPlayerConfig {
	public String connectionUrl;
	public boolean mute;
	public int volume = 100;
	public int ffRate = 1000;
	public int record;
}
