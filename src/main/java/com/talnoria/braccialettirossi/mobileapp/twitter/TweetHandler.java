package com.talnoria.braccialettirossi.mobileapp.twitter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;

/**
 * Message 0 sends the typed text with no media; message 1, when the tweet was sent, shows a toast
 * and restarts the owner activity with RETWEET false and COMMENT set to the text.
 */
class TweetHandler
	extends Handler
{

	private final TweetClickListener clickListener;

	TweetHandler(final TweetClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 0:// arriva quando ho il token .

				this.clickListener.fragment.twitterHelper.doShare(this.clickListener.fragment.editText.getText().toString(), null);

				break;

			case 1:// arriva quando doShare termina
				// A failed tweet (false) leaves the dialog open with its text.
				if (!Boolean.TRUE.equals(msg.obj))
					break;
				Toast.makeText(this.clickListener.fragment.dialog.getOwnerActivity(), this.clickListener.fragment.getResources().getString(R.string.tweet_ok), Toast.LENGTH_LONG).show();

				this.clickListener.fragment.dismiss();

				// The owner activity's intent is read after finish and reused to start a fresh
				// instance carrying the new extras.
				this.clickListener.fragment.dialog.getOwnerActivity().finish();
				Intent intent = this.clickListener.fragment.dialog.getOwnerActivity().getIntent();
				intent.putExtra("RETWEET", false);

				intent.putExtra("COMMENT", this.clickListener.fragment.editText.getText().toString());
				this.clickListener.fragment.startActivity(intent);

				break;
		}
	}
}
