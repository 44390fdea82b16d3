/*
 * Timer callback that passes a FinishTimeoutTask to the activity's handler, so the finish runs on
 * the handler's thread rather than on the scheduler thread.
 */
package com.norvivia;

final class DelayedFinishPoster implements Runnable
{
	private FullScreenAdActivity activity;

	DelayedFinishPoster(FullScreenAdActivity fullScreenAdActivity)
	{
		activity = fullScreenAdActivity;
	}

	public void run()
	{
		this.activity.handler.post(new FinishTimeoutTask(this.activity));
	}
}
