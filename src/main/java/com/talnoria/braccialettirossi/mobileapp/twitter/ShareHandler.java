package com.talnoria.braccialettirossi.mobileapp.twitter;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;

/**
 * Message 0 (token ready) saves the user id and shares; message 1 (share done) closes the dialogs
 * and tells the host the outcome: true when the tweet was sent, false when it failed.
 */
class ShareHandler
	extends Handler
{

	private final ShareClickListener shareListener;

	ShareHandler(final ShareClickListener shareListener)
	{
		this.shareListener = shareListener;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 0:// arriva quando ho il token .
				SharedPreferences.Editor editor = this.shareListener.fragment.preferences.edit();
				// Saves the logged-in user's id under twitterId in the "user" preferences so it
				// can be read later.
				editor.remove("twitterId");
				editor.putString("twitterId", this.shareListener.fragment.twitterHelper.getUserId());
				editor.commit();

				// type must not be null here, or this throws.
				if (this.shareListener.type.equalsIgnoreCase("picture"))
				{

					this.shareListener.fragment.twitterHelper.doShare(this.shareListener.fragment.editText.getText().toString(), this.shareListener.url);
				} else
				{
					// The video id is added straight onto the typed text with no space, so the
					// text should end in a space; the default text does.
					this.shareListener.fragment.twitterHelper.doShare(this.shareListener.fragment.editText.getText().toString() + "http://www.youtube.com/watch?v=" + this.shareListener.url, null);
				}
				break;
			case 1:// arriva quando doShare termina

				if (this.shareListener.progressDialog != null)
				{
					this.shareListener.progressDialog.dismiss();
				}

				// The toast is only shown for a sent tweet, while the owner activity is alive and not
				// finishing.
				if (Boolean.TRUE.equals(msg.obj) && this.shareListener.fragment.dialog.getOwnerActivity() != null && !this.shareListener.fragment.dialog.getOwnerActivity().isFinishing())
				{
					Toast.makeText(this.shareListener.fragment.dialog.getOwnerActivity(), this.shareListener.fragment.getResources().getString(R.string.tweet_ok), Toast.LENGTH_LONG).show();
				}
				this.shareListener.fragment.handler.obtainMessage(1, msg.obj).sendToTarget();
				this.shareListener.fragment.dismiss();

				break;

		}
	}
}
