/*
 * Dialog button handler that dismisses the dialog first, then finishes the held TeadoctorMain; it
 * is the positive button of showExitConfirm.
 */
package com.evberio.teadoctor.adview.ui;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener
{
	final TeadoctorMain activity;
	
	ExitConfirmListener(TeadoctorMain pActivity)
	{
		this.activity = pActivity;
	}

	public final void onClick(DialogInterface dialog, int pId)
	{
		dialog.dismiss();
		this.activity.finish();
	}
}
