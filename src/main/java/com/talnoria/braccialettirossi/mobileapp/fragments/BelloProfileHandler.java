/*
 * Fills the Bello section of MyGroupCompleteFragment from a what 0 message carrying a
 * FacebookUserEntity. It puts the username in the given text view and loads the picture URL into
 * bello_image with Picasso. The picture is cropped to a circle of the
 * my_group_complete_rounded_image size, with a loading drawable while it loads and a fallback
 * drawable if loading fails.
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

class BelloProfileHandler extends Handler {

	private final TextView usernameView;
	private final MyGroupCompleteFragment fragment;

	BelloProfileHandler(MyGroupCompleteFragment fragment, TextView usernameView) {
		super();
		this.fragment = fragment;
		this.usernameView = usernameView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// A null entity leaves the name and picture unchanged.
			FacebookUserEntity userInfo = (FacebookUserEntity) msg.obj;

			// The reply may come after the user left the screen.
			if (userInfo != null && fragment.isAdded()) {
				usernameView.setText(userInfo.getUsername());
				// The image view is found through the activity on each message, which the isAdded
				// check above makes possible.
				ImageView picture = (ImageView) fragment.getActivity().findViewById(R.id.bello_image);
				
				Picasso.with(fragment.getActivity()).load(Uri.parse(userInfo.getPicture())).placeholder(R.drawable.loading_thumb).error(R.drawable.placeholder_foto).transform(new CircleTransform()).resizeDimen(R.dimen.my_group_complete_rounded_image, R.dimen.my_group_complete_rounded_image).centerCrop().into(picture);
			}
			break;
		default:
			break;
		}
	}
}
