package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.adapters.GroupItem;
import com.talnoria.braccialettirossi.mobileapp.adapters.MyGroupAdapter;

/**
 * Swaps the Imprescindibile placeholder row in the group list for the row from a what 0 message.
 * It inserts the row at position 5, the last of the six role rows. Other message codes are
 * ignored.
 */
public class ImprescindibileHandler extends Handler {

	private final GroupItem item;
	private final MyGroupAdapter adapter;
	private final MyGroupFragment fragment;

	public ImprescindibileHandler(MyGroupFragment fragment, MyGroupAdapter adapter, GroupItem item) {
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
			// Removing first leaves five rows, so inserting at 5 appends the new row at the end
			// again.
			adapter.remove(item);
			adapter.insert((GroupItem) msg.obj, 5);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
