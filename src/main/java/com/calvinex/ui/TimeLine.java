/*
 * Draws a marker for a player's position on a 24-hour strip and turns a tap into a new position.
 */
package com.calvinex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.calvinex.cloudsdk.CloudPlayerSDK;

// The last 24 hours, right edge now: shows the player's position, and a tap seeks it.
public class TimeLine extends View {
	/**
	 * 86,400,000 ms, the span the full width covers.
	 */
	static final long WINDOW = 24 * 3600 * 1000L;

	CloudPlayerSDK mPlayer;
	Paint mPaint = new Paint();

	public TimeLine(Context context) {
		super(context);
		mPaint.setColor(Color.RED);
	}

	public void setPlayer(CloudPlayerSDK player) {
		mPlayer = player;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(null == mPlayer) return;
		// Width 1000 and a position 6 h old give 1000 - 250 = 750.
		float x = getWidth() - (System.currentTimeMillis() - mPlayer.getPosition()) * getWidth() / (float) WINDOW;
		canvas.drawRect(x - 2, 0, x + 2, getHeight(), mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if(null != mPlayer && e.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
			// A tap at x 500 of 1000 seeks to 12 h ago; the width check avoids dividing by zero.
			mPlayer.setPosition(System.currentTimeMillis() - WINDOW + (long) (e.getX() * WINDOW / getWidth()));
			invalidate();
		}
		// Returning true claims ACTION_DOWN, without which Android sends no ACTION_UP here.
		return true;
	}
}
