/*
 * A recorded span in ms; timeline merging widens end in place.
 */
package com.calvinex.cloudsdk.Objects;

public class CloudTimelineSegment {
	public long start;
	public long end;

	public CloudTimelineSegment(long start, long end) {
		this.start = start;
		this.end = end;
	}
}
