/*
 * Cancel handler for the comment dialog: sends message 1 with false to the handler given by
 * setHandler, which must already be set, then dismisses the dialog.
 */
package com.talnoria.braccialettirossi.mobileapp.twitter;

import android.view.View;

class CommentCancelListener
	implements View.OnClickListener
{

	private final CommentDialogFragment fragment;

	CommentCancelListener(final CommentDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v)
	{
		this.fragment.handler.obtainMessage(1, Boolean.valueOf(false)).sendToTarget();
		this.fragment.dismiss();
	}
}
