/*
 * Background loop for Welcome: every 100 ms it loads data once when pendingLoad is set, then
 * counts ticks until the tenth sends message 8 and ends the loop.
 */
package com.evberio.teadoctor.adview.ui;

import com.evberio.asset.DataLoader;

final class WelcomeLoadThread extends Thread
{
	final Welcome welcome;
	
	WelcomeLoadThread(Welcome pActivity)
	{
		this.welcome = pActivity;
	}
	
	public final void run()
	{
		try
		{
			while(!this.welcome.finished)
			{
				sleep(100);
				
				if(welcome.pendingLoad)
				{
					// Inside this branch it always flips true to false, so the load runs once per
					// onResume.
					welcome.pendingLoad = !welcome.pendingLoad;
					
					//运行加载数据的代码块
					DataLoader.getInstance().loadData(welcome);
					
					//发送完成，关闭对话框
					welcome.handler.sendEmptyMessage(1);
				}
				
				welcome.elapsedTicks++;
				if(welcome.elapsedTicks >= 10)
				{
					// 进入主界面
					welcome.handler.sendEmptyMessage(8);
					welcome.finished =true;
				}
			}
		}
		catch(InterruptedException pExcep)
		{
			pExcep.printStackTrace();
		}
	}
}
