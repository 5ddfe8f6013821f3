package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.adapters.GroupItem;
import com.talnoria.braccialettirossi.mobileapp.adapters.MyGroupAdapter;

/**
 * Swaps the Furbo placeholder row in the group list for the row from a what 0 message. The new row
 * goes to position 3, after the leader, vice leader and ragazza rows. Other codes are ignored.
 */
public class FurboHandler extends Handler {

	private final GroupItem item;
	private final MyGroupAdapter adapter;
	private final MyGroupFragment fragment;

	public FurboHandler(MyGroupFragment fragment, MyGroupAdapter adapter, GroupItem item) {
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
			// The exact placeholder object is removed first, so the insert at 3 puts the new row
			// back in the same slot.
			adapter.remove(item);
			adapter.insert((GroupItem) msg.obj, 3);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
