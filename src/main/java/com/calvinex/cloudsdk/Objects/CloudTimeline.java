package com.calvinex.cloudsdk.Objects;

import java.util.ArrayList;

// The recorded periods, touching records joined.
public class CloudTimeline {
	public ArrayList<CloudTimelineSegment> periods = new ArrayList<>();
}
