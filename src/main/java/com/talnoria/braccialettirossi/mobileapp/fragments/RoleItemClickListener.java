/*
 * Opens FriendsListActivity when an invite row is tapped. It passes the role code from roleCodes,
 * found by the row's text, as "RUOLO" and the fragment's group as "GRUPPO". Member rows do
 * nothing.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talnoria.braccialettirossi.mobileapp.activities.FriendsListActivity;
import com.talnoria.braccialettirossi.mobileapp.adapters.GroupItem;

class RoleItemClickListener implements AdapterView.OnItemClickListener {

	final MyGroupFragment fragment;
	
	RoleItemClickListener(MyGroupFragment fragment) {
		this.fragment = fragment;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GroupItem item = (GroupItem) fragment.groupList.getItemAtPosition(position);

		// Only invite rows open the friends list
		if (item.points != null) {
			Intent intent = new Intent(fragment.getActivity(), FriendsListActivity.class);
			// A row text missing from roleCodes puts a null code in the extra.
			intent.putExtra("RUOLO", MyGroupFragment.roleCodes.get(item.text));
			intent.putExtra("GRUPPO", fragment.group);

			fragment.getActivity().startActivity(intent);
		}
	}

}
