/*
 * Dialog button handler that dismisses the clicked dialog and leaves the held TeadoctorMain
 * running.
 */
package com.evberio.teadoctor.adview.ui;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnClickListener
{
	final TeadoctorMain activity;
	
	CancelDismissListener(TeadoctorMain pActivity)
	{
		this.activity = pActivity;
	}

	public final void onClick(DialogInterface pDialog, int pId)
	{
		pDialog.dismiss();
	}
}
