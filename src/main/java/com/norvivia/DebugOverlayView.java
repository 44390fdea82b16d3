/*
 * Draws the activity's debugLines as text in its debugTextColor on top of the view's normal
 * content, reading both fields again on every draw pass.
 */
package com.norvivia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

final class DebugOverlayView extends View
{
	private FullScreenAdActivity activity;

	DebugOverlayView(FullScreenAdActivity fullScreenAdActivity, Context context)
	{
		super(context);
		this.activity = fullScreenAdActivity;
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(18);
		paint.setColor(activity.debugTextColor);
		for (int i = 0; i < activity.debugLines.size(); i++)
		{
			final float dist = 3;
			String line = (String) activity.debugLines.get(i);
			canvas.drawText(line, dist, paint.getTextSize() + i * (paint.getTextSize() + dist), paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

}
