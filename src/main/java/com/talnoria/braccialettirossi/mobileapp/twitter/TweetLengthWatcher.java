package com.talnoria.braccialettirossi.mobileapp.twitter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Keeps the tweet button enabled only up to 140 characters; for example, 141 characters turn it
 * grey and disable it.
 */
class TweetLengthWatcher
	implements TextWatcher
{

	private final TweetDialogFragment fragment;
	private final Button button;

	TweetLengthWatcher(final TweetDialogFragment fragment, final Button button)
	{
		this.fragment = fragment;
		this.button = button;
	}

	/**
	 * Runs on every edit; the text set before the watcher is added is not checked until the next
	 * change.
	 */
	public void afterTextChanged(Editable s)
	{
		// if user exceeds the 140 characters limit it disables the tweet button
		if (s.length() > 140)
		{
			this.button.setEnabled(false); // se la lunghezza supera il limite
			// imposto il testo a grigio
			this.button.setTextColor(0xFFB4B4B4);
		} else
		{
			this.button.setEnabled(true);
			// ritorna cliccabile
			// return the blue text color
			this.button.setTextColor(0xFF2193F0);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{}

}
