/*
 * Handler built with the no-argument constructor in Welcome's field initializer, so it binds to
 * the creating thread's Looper and runs the load thread's messages there, where the dialog and
 * activities are touched.
 */
package com.evberio.teadoctor.adview.ui;

import android.os.Handler;
import android.os.Message;

import com.evberio.asset.DataLoader;

final class WelcomeHandler extends Handler {
	final Welcome welcome;
	
	WelcomeHandler(Welcome pActivity) 
	{
		this.welcome = pActivity;
	}


	public final void handleMessage(Message msg) {
		switch (msg.what) 
		{
		case 8:
			// 进入主界面
			DataLoader.launchActivity(this.welcome,
					TeadoctorMain.class, null);
			this.welcome.finish();
			
			welcome.elapsedTicks = 0;
			break;
		case 1:
			// 数据加载完毕，关闭对话框
			this.welcome.loadingDialog.dismiss();

			break;
		}
	}
}
