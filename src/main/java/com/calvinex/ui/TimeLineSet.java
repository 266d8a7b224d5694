package com.calvinex.ui;

import android.content.Context;
import android.widget.FrameLayout;

// The layout that holds the time line.
public class TimeLineSet extends FrameLayout {
	TimeLine mTimeLine;

	public TimeLineSet(Context context) {
		super(context);
		mTimeLine = new TimeLine(context);
		addView(mTimeLine);
	}

	public TimeLine getTimeLine() {
		return mTimeLine;
	}
}
