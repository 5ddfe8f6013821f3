package com.talnoria.braccialettirossi.mobileapp.twitter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;

/**
 * Runs the retweet in steps: message 0 (token ready) sends the retweet, and message 3 (retweet
 * done), when the retweet was sent, shows a toast and restarts the owner activity.
 */
class RetweetLoginHandler
	extends Handler
{

	private final RetweetClickListener clickListener;

	RetweetLoginHandler(final RetweetClickListener clickListener)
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
				this.clickListener.fragment.twitterHelper.doRetweet(this.clickListener.fragment.tweetId);
				break;

			case 3:// arriva quando doRetweet termina
				// A failed retweet (false) leaves the dialog open.
				if (!Boolean.TRUE.equals(msg.obj))
					break;
				Toast.makeText(this.clickListener.fragment.dialog.getOwnerActivity(), this.clickListener.fragment.getResources().getString(R.string.tweet_ok), Toast.LENGTH_LONG).show();

				this.clickListener.fragment.dismiss();

				// finish is called before the intent is read, but the activity object can still be
				// used, so its own intent is reused to start it again with the retweet extras.
				this.clickListener.fragment.dialog.getOwnerActivity().finish();
				Intent intent = this.clickListener.fragment.dialog.getOwnerActivity().getIntent();

				intent.putExtra("COMMENT", this.clickListener.fragment.tweetText.getText().toString());
				intent.putExtra("RETWEET", true);
				intent.putExtra("TWEET_NAME", this.clickListener.fragment.name);
				intent.putExtra("TWEET_SCREEN_NAME", this.clickListener.fragment.screenName);
				this.clickListener.fragment.startActivity(intent);
				break;
		}
	}
}
