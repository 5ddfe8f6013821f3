package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.net.Uri;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Loads the background picture without transformation if the transformed load fails.
 */
class PictureCallback implements Callback {
    final ProfileFragment profileFragment;
    final String url;

    PictureCallback(ProfileFragment profileFragment, String url) {
        this.profileFragment = profileFragment;
        this.url = url;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {
        // The failure may come after the user left the screen.
        if (this.profileFragment.getActivity() == null)
            return;
        // Retries with no transform and no callback, so a second failure leaves the image empty.
        Picasso.with(this.profileFragment.getActivity())
                .load(Uri.parse(this.url))
                .into(this.profileFragment.backgroundImage);
    }
}
