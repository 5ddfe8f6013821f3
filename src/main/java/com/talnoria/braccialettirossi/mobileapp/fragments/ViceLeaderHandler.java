package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.adapters.GroupItem;
import com.talnoria.braccialettirossi.mobileapp.adapters.MyGroupAdapter;

/**
 * Swaps the vice leader placeholder row in the group list for the row from a what 0 message,
 * putting it at position 1, right after the leader row. Other codes are ignored.
 */
public class ViceLeaderHandler extends Handler {

	private final GroupItem item;
	private final MyGroupAdapter adapter;
	private final MyGroupFragment fragment;

	public ViceLeaderHandler(MyGroupFragment fragment, MyGroupAdapter adapter, GroupItem item) {
		super();
		this.fragment = fragment;
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// The placeholder object is removed first, so inserting at 1 restores the row to the
			// vice leader slot without shifting the others.
			adapter.remove(item);
			adapter.insert((GroupItem) msg.obj, 1);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
