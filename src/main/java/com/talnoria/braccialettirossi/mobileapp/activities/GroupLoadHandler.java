/*
 * Receives the result of a group load for the navigation activity: what 0 shows fragment 7 for the
 * loaded group, what 500 shows a short server-error toast, and other codes are ignored.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MyGroup;

class GroupLoadHandler extends Handler {
	
	final NavigationContainerActivity activity;
	
	GroupLoadHandler(NavigationContainerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch(msg.what) {
			case 0: {
				MyGroup group = (MyGroup) msg.obj;

				// The group goes into the shared fragmentArgs before showFragment, so it is in
				// place when the fragment is shown; a null group is stored too and counts as not
				// completed.
				activity.fragmentArgs.putParcelable("GRUPPO", group);
				// show the group fragment, telling it whether the group is complete
				if (group == null	||!group.isCompleted())
	
					activity.showFragment(7, false);
				else
					activity.showFragment(7, true);
				break;
			}
			case 500:
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
				break;
		}
		
	}
}
