/*
 * Lists the user's Facebook friends from a JSON array saved in the default shared preferences
 * under the user's Facebook id joined with friendsListKey. The list is rebuilt on every onResume.
 * A "GRUPPO" extra switches on invite mode: friends who already fill one of the group's five role
 * slots are left out, and tapping a friend offers an invite. Outside invite mode, tapping a friend
 * who has the app fetches their profile through UserManager; for other friends, a stored "already
 * notified" flag decides whether an info alert appears. An empty result shows a dialog offering to
 * share.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.adapters.FriendsListAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MyGroup;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.UserManager;
import com.talnoria.helpers.social.FacebookUserEntity;
import com.talnoria.helpers.ui.LoadingDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView friendsList;
	/**
	 * The adapter holds this same list instance, so it is cleared and refilled in place and then
	 * refreshed with notifyDataSetChanged.
	 */
	private List<FacebookUserEntity> friends = new ArrayList<FacebookUserEntity>();
    private ArrayList<String> storedFriends;
	private final int modeCode = 3;
	int role;
	MyGroup group;
    private boolean inviteMode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_list_activity);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		friendsList = (ListView) findViewById(R.id.friends_list);
		FriendsListAdapter mListAdapter = new FriendsListAdapter(friends);
		friendsList.setAdapter(mListAdapter);
		friendsList.setOnItemClickListener(this);
		
		
	}

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing first keeps repeated resumes from stacking duplicate entries.
        friends.clear();

        role = getIntent().getIntExtra("RUOLO", 0);
        // The presence of a group alone decides the mode; RUOLO defaults to 0 when absent.
        group = getIntent().getParcelableExtra("GRUPPO");
        if(group != null)
            inviteMode = true;
        else
            inviteMode = false;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // With no stored value, json is null, the list stays empty and the no-friends dialog
        // appears.
        String json = prefs.getString(UserSession.getInstance().getFbId() + friendsListKey, null);
        Gson gson = new Gson();
        storedFriends = new ArrayList<String>();
        if(json!=null)
        {
            // The stored value is an array of strings, each holding one friend's JSON object,
            // which is parsed separately below.
            String[] temp = gson.fromJson(json, String[].class);
            Collections.addAll(storedFriends, temp);
        }

        for(String friend : storedFriends)
        {
            try {

                FacebookUserEntity entity = FacebookUserEntity.fromJson(new JSONObject(friend));
                if (inviteMode) {
                    // Matching ignores case. For example, a friend whose id equals
                    // group.getFurboId() is skipped. A null role id never matches, because
                    // equalsIgnoreCase(null) is false, so that slot excludes nobody.
                    if (!entity.getFbId().equalsIgnoreCase(group.getBelloId()) &&
                            !entity.getFbId().equalsIgnoreCase(group.getFurboId()) &&
                            !entity.getFbId().equalsIgnoreCase(group.getImprescindibileId()) &&
                            !entity.getFbId().equalsIgnoreCase(group.getRagazzaId()) &&
                            !entity.getFbId().equalsIgnoreCase(group.getViceLeaderId())) {
                        friends.add(entity);
                    }
                }else
                    friends.add(entity);

            } catch (JSONException e) {
                // A malformed entry is skipped, and the remaining friends are still processed.
                e.printStackTrace();
            }
        }
        // This also fires when every stored friend was filtered out in invite mode.
        if(friends.isEmpty())
            showNoFriendsDialog();
		((FriendsListAdapter)friendsList.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FriendsListAdapter listAdapter = (FriendsListAdapter) friendsList.getAdapter();
        final FacebookUserEntity user = (FacebookUserEntity) listAdapter.getItem(position);
        if (user.getInstalled()) {
            if (inviteMode)
                showInviteDialog(user.getFbId());
            else {
                UserManager manager = new UserManager(this);
                manager.fetchUserProfile(user.getFbId(), UserSession.getInstance().getFbId(),
                        new InstalledFriendCallback(this, user));
            }
        } else {
            // This branch has no else: in invite mode, the invite dialog is shown and execution
            // still continues to the notified check below, with the loading dialog never shown.
            if (inviteMode)
                showInviteDialog(user.getFbId());
            LoadingDialog loadingDialog = new LoadingDialog(this);

            // Any exception thrown while showing the loading dialog is ignored, and the flow
            // continues.
            try {
                if (!inviteMode)
                    loadingDialog.show();
            } catch (Exception e) {
            }
            // A friend already notified triggers the info alert; the loading dialog is dismissed
            // either way.
            if (isAlreadyNotified(user.getFbId()))
            {
                showInfoDialog(R.string.status_update_alert_title, R.string.status_update_alert_text);
            }
            loadingDialog.dismiss();
        }

    }

    /**
     * Reads a boolean stored in the "user" preferences under the friend's Facebook id; a missing
     * key counts as false.
     */
    private boolean isAlreadyNotified(String key)
    {
        SharedPreferences sharedPref = getSharedPreferences("user", Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, false);
    }

	@Override
	public Intent getSupportParentActivityIntent() {
		onBackPressed();
		return null;
	}

    /**
     * Builds a non-cancelable dialog with a custom bold title and message text. OK hands fbId to
     * InviteConfirmListener, and Cancel goes to DialogCancelListener.
     */
    public void showInviteDialog(final String fbId)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final TextView titleView = new TextView(this);
        titleView.setText(R.string.group_alert_invite_title);
        titleView.setPadding(32, 32, 0, 32);

        titleView.setGravity(Gravity.LEFT);
        titleView.setTextColor(0xFF3E3E3E);
        titleView.setTypeface(ApplicationSingleton.getApplication().getNormal(), Typeface.BOLD);
        titleView.setTextSize(20);
        builder.setCustomTitle(titleView);
        // Chain together various setter methods to set the dialog characteristics
        final TextView textView = new TextView(this);
        textView.setText(R.string.group_alert_invite_message);
        textView.setPadding(32, 0, 0, 32);
        textView.setTypeface(ApplicationSingleton.getApplication().getNormal());

        textView.setGravity(Gravity.LEFT);
        textView.setTextSize(16);
        builder.setView(textView)
                .setCancelable(false)
                // Add action buttons
                .setPositiveButton(R.string.alert_dialog_ok,
                        new InviteConfirmListener(this, fbId))
                .setNegativeButton(R.string.alert_dialog_cancel,
                        new DialogCancelListener(this));

        AlertDialog alert = builder.create();
        try {
            alert.show();
            // The platform title divider is looked up by name after show(). If it is not found,
            // the exception is caught below with the dialog already visible, and the positive
            // button styling is skipped.
            int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = alert.findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
            Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setAllCaps(true);
            positiveButton.setTextColor(0xFF2193F0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNoFriendsDialog()
    {
        // Same layout and styling as showInviteDialog, but with the no-friends texts, a share
        // button bound to NoFriendsShareListener and a cancel button bound to
        // NoFriendsCancelListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final TextView titleView = new TextView(this);
        titleView.setText(R.string.friend_no_value_alert_title);
        titleView.setPadding(32, 32, 0, 32);

        titleView.setGravity(Gravity.LEFT);
        titleView.setTextColor(0xFF3E3E3E);
        titleView.setTypeface(ApplicationSingleton.getApplication().getNormal(), Typeface.BOLD);
        titleView.setTextSize(20);
        builder.setCustomTitle(titleView);
        // Chain together various setter methods to set the dialog characteristics
        final TextView textView = new TextView(this);
        textView.setText(R.string.friend_no_value_alert_message);
        textView.setPadding(32, 0, 0, 32);
        textView.setTypeface(ApplicationSingleton.getApplication().getNormal());

        textView.setGravity(Gravity.LEFT);
        textView.setTextSize(16);
        builder.setView(textView)
                .setCancelable(false)
                // Add action buttons
                .setPositiveButton(R.string.friend_no_value_alert_share,
                        new NoFriendsShareListener(this))
                .setNegativeButton(R.string.friend_no_value_alert_cancel,
                        new NoFriendsCancelListener(this));

        AlertDialog alert = builder.create();
        try {
            alert.show();
            int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = alert.findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);
            Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setAllCaps(true);
            positiveButton.setTextColor(0xFF2193F0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
