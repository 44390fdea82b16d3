/*
 * Closes the activity when the timer fires, unless the ad was clicked in the meantime.
 */
package com.norvivia;

final class FinishTimeoutTask implements Runnable
{
	private FullScreenAdActivity activity;

	FinishTimeoutTask(FullScreenAdActivity fullScreenAdActivity)
	{
		activity = fullScreenAdActivity;
	}

	public void run()
	{
		if (this.activity.clicked) return;
		this.activity.finish();
	}
}
