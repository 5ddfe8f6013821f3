/*
 * Fills in the furbo name view and round picture of MyGroupCompleteFragment when a profile message
 * arrives. Only a message with what 0 and a non-null FacebookUserEntity in obj changes the UI, and
 * only while the fragment is still added. Every other message returns without effect.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.helpers.social.FacebookUserEntity;
import com.talnoria.helpers.ui.transformations.CircleTransform;
import com.squareup.picasso.Picasso;

class FurboProfileHandler extends Handler {
    final TextView usernameView;
    final MyGroupCompleteFragment fragment;

    /**
     * The name view is passed in, while the image view is looked up through the activity each time
     * a message is delivered.
     */
    FurboProfileHandler(MyGroupCompleteFragment fragment, TextView view) {
        this.fragment = fragment;
        this.usernameView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // The cast throws ClassCastException if obj holds another type; a null obj passes
                // the cast and is skipped below.
                FacebookUserEntity facebookProfile = (FacebookUserEntity) msg.obj;
                // The reply may come after the user left the screen.
                if (facebookProfile != null && this.fragment.isAdded()) {
                    this.usernameView.setText(facebookProfile.getUsername());
                    // Picasso loads the picture into furbo_image, showing loading_thumb while
                    // loading and placeholder_foto on failure. The image is cropped to a circle at
                    // the my_group_complete_rounded_image size in both dimensions.
                    Picasso.with(this.fragment.getActivity())
                      .load(Uri.parse(facebookProfile.getPicture()))
                      .placeholder(R.drawable.loading_thumb)
                      .error(R.drawable.placeholder_foto)
                      .transform(new CircleTransform())
                      .resizeDimen(R.dimen.my_group_complete_rounded_image, R.dimen.my_group_complete_rounded_image)
                      .centerCrop()
                      .into((ImageView) this.fragment.getActivity().findViewById(R.id.furbo_image));
                    return;
                }
                return;
            default:
                return;
        }
    }
}
