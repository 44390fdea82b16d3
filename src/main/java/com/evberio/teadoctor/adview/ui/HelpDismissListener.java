/*
 * Dialog button handler that only dismisses its dialog; TeadoctorMain uses it as the single button
 * of the menu item 0 dialog.
 */
package com.evberio.teadoctor.adview.ui;

import android.content.DialogInterface;

final class HelpDismissListener implements DialogInterface.OnClickListener
{
	final TeadoctorMain activity;
	
	HelpDismissListener(TeadoctorMain pActivity)
	{
		this.activity = pActivity;
	}
	
	public final void onClick(DialogInterface pDialog, int pId)
	{
		pDialog.dismiss();
	}
}
