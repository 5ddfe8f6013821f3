/*
 * Shows a group's six role slots: the leader, taken from the current UserSession, and five roles
 * read from the MyGroup in the "GRUPPO" extra. A role with an empty id becomes an invite row. A
 * filled role gets a placeholder row, and UserManager.getFriend then runs through
 * UserLookupCallback together with a role-specific Handler that holds that row and the adapter.
 * Taps go to InviteItemClickListener. showInviteDialog asks for confirmation and passes the group,
 * the "FBID" extra and the role id to InviteConfirmListener.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.adapters.GroupItem;
import com.talnoria.braccialettirossi.mobileapp.adapters.MyGroupAdapter;
import com.talnoria.braccialettirossi.mobileapp.fragments.BelloHandler;
import com.talnoria.braccialettirossi.mobileapp.fragments.FurboHandler;
import com.talnoria.braccialettirossi.mobileapp.fragments.ImprescindibileHandler;
import com.talnoria.braccialettirossi.mobileapp.fragments.RagazzaHandler;
import com.talnoria.braccialettirossi.mobileapp.fragments.ViceLeaderHandler;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MyGroup;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.UserManager;

import java.util.HashMap;
import java.util.Map;

public class InviteFriendInGroupActivity extends BaseActivity {
    ListView friendList;
    MyGroup group;
    String fbId;
    private UserManager userRepository;
    /**
     * Maps role labels to ids 1 to 5, the range showInviteDialog documents; filled once when the
     * class loads.
     */
    static final Map<String, Integer> roleIds = new HashMap<String, Integer>(5);

    static {
        InviteFriendInGroupActivity.roleIds.put("Il Vice Leader", 1);
        InviteFriendInGroupActivity.roleIds.put("La Ragazza", 2);
        InviteFriendInGroupActivity.roleIds.put("Il Furbo", 3);
        InviteFriendInGroupActivity.roleIds.put("Il Bello", 4);
        InviteFriendInGroupActivity.roleIds.put("L'Imprescindibile", 5);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_group_fragment);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        // Getting intent extras
        this.group = getIntent().getParcelableExtra("GRUPPO");

        // Kept only so it can be handed to InviteConfirmListener when an invite is confirmed.
        this.fbId = getIntent().getStringExtra("FBID");

        // Built with this activity; fetchUser uses it for every filled role.
        userRepository = new UserManager(this);

        // Configure texts
        TextView label = (TextView) findViewById(R.id.txtLabel);
        label.setTypeface(ApplicationSingleton.getApplication().getNormal());
        label.setText(getString(R.string.amici_gruppo_text));

        // Configure layouts
        RelativeLayout pointsLayout = (RelativeLayout) findViewById(R.id.layout_punti);
        // The shared group layout's points area and episode button do not apply here, so both are
        // hidden.
        pointsLayout.setVisibility(View.GONE);
        RelativeLayout buttonLayout = (RelativeLayout) findViewById(R.id.my_group_puntata_button_layout);
        buttonLayout.setVisibility(View.GONE);

        // Getting view
        this.friendList = (ListView) findViewById(R.id.my_group_list);
        // friendList must be assigned first, because loadGroupMembers attaches the adapter and
        // click listener to it.
        this.loadGroupMembers();
    }

    /**
     * Load group members data
     */
    public void loadGroupMembers() {
        MyGroupAdapter adapter = new MyGroupAdapter(
                this);
        GroupItem member;

        // Leader row with the user facebook picture
        member = new GroupItem("https://graph.facebook.com/" + UserSession.getInstance().getFbId()
                + "/picture?type=large", getString(R.string.group_role_leader),
                UserSession.getInstance().getName() + " " + UserSession.getInstance().getSurname(),
                R.drawable.icon_ruolo, null);
        // Rows are added in a fixed order: leader, vice leader, ragazza, furbo, bello,
        // imprescindibile. The leader's picture URL is built from the session's Facebook id on the
        // Graph picture endpoint.
        adapter.add(member);

        // Loading vice-leader
        if (group.getViceLeaderId().equalsIgnoreCase("")) {
            // An empty id string marks the role as vacant, so an invite row is shown instead of a
            // member.
            member = this.buildInviteRow(getString(R.string.group_role_viceleader));
            adapter.add(member);
        } else {
            // Until the fetch result is applied, the row shows the member id in its text slot and
            // has no picture. The same object is given to the handler and added to the adapter, so
            // the handler works on the row that is in the list.
            member = new GroupItem(null,
                    getString(R.string.group_role_viceleader),
                    group.getViceLeaderId(),
                    R.drawable.icon_ruolo, null);

            // Starts the lookup before the row is added; the handler is given both the adapter and
            // the row.
            this.fetchUser(group.getViceLeaderId(), this.getString(R.string.group_role_viceleader),
                    new ViceLeaderHandler(null, adapter, member));

            adapter.add(member);
        }

        // Loading ragazza
        if (group.getRagazzaId().equalsIgnoreCase("")) {
            member = this.buildInviteRow(getString(R.string.group_role_ragazza));
            adapter.add(member);
        } else {
            member = new GroupItem(null, getString(R.string.group_role_ragazza),
                    group.getRagazzaId(), R.drawable.icon_ruolo, null);

            // Same pattern as the vice leader, with the role label and handler changed.
            this.fetchUser(group.getRagazzaId(),this.getString(R.string.group_role_ragazza),
                    new RagazzaHandler(null, adapter, member));

            adapter.add(member);
        }

        // Loading furbo
        if (group.getFurboId().equalsIgnoreCase("")) {
            member = this.buildInviteRow(getString(R.string.group_role_furbo));
            adapter.add(member);
        } else {
            member = new GroupItem(null, getString(R.string.group_role_furbo),
                    group.getFurboId(), R.drawable.icon_ruolo, null);

            // Same pattern again; each role has its own Handler subclass.
            this.fetchUser(group.getFurboId(), this.getString(R.string.group_role_furbo),
                    new FurboHandler(null, adapter, member));

            adapter.add(member);
        }

        // Loading bello
        if (group.getBelloId().equalsIgnoreCase("")) {
            member = this.buildInviteRow(getString(R.string.group_role_bello));
            adapter.add(member);
        } else {
            member = new GroupItem(null, getString(R.string.group_role_bello),
                    group.getBelloId(), R.drawable.icon_ruolo, null);

            this.fetchUser(group.getBelloId(), this.getString(R.string.group_role_bello),
                    new BelloHandler(null, adapter, member));

            adapter.add(member);
        }

        // Loading imprescindibile
        if (group.getImprescindibileId().equalsIgnoreCase("")) {
            member = this.buildInviteRow(getString(R.string.group_role_imprescindibile));
            adapter.add(member);
        } else {
            member = new GroupItem(null, getString(R.string.group_role_imprescindibile),
                    group.getImprescindibileId(), R.drawable.icon_ruolo, null);

            // Last role slot; after this the adapter holds six rows.
            this.fetchUser(group.getImprescindibileId(),this.getString(R.string.group_role_imprescindibile),
                    new ImprescindibileHandler(null, adapter, member));

            adapter.add(member);
        }

        // The adapter is attached only when the list view was found.
        if(this.friendList != null)
            this.friendList.setAdapter(adapter);

        // The click listener is created with this activity.
        this.friendList
                .setOnItemClickListener(new InviteItemClickListener(this));
    }

    /**
     * Invite rows have no picture, show the invite label, use the bracelet icon and pass the fixed
     * string "200" as the last argument.
     */
    final GroupItem buildInviteRow(String title){
        return new GroupItem(null, title,
                getString(R.string.group_invita_label), R.drawable.icon_bracelet, "200");
    }

    /**
     * Fetch user data
     *
     * @param memberId id of the user holding the role
     * @param roleLabel label of the role
     * @param callback handler notified with the result
     */
    private void fetchUser(String memberId, String roleLabel,
                           Handler callback) {
        // Wraps the role's handler together with this activity and the role label, so the lookup
        // result is reported through that handler.
        UserLookupCallback userCallback = new UserLookupCallback(this,
                roleLabel, callback);
        this.userRepository.getFriend(memberId, userCallback);
    }

    /**
     * Shows the invite confirmation dialog.
     *
     * @param role the role id (1 to 5) to invite the user into
     */
    public void showInviteDialog(int role) {
        // Building alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setText(R.string.group_alert_invite_title);
        title.setPadding(32, 32, 0, 32);
        title.setGravity(Gravity.LEFT);
        title.setTextColor(0xff3e3e3e);
        title.setTypeface(ApplicationSingleton.getApplication().getNormal(),
                Typeface.BOLD);
        title.setTextSize(20);

        builder.setCustomTitle(title);

        TextView message = new TextView(this);
        message.setText(R.string.group_alert_invite_message);
        message.setPadding(32, 0, 0, 32);
        message.setTypeface(ApplicationSingleton.getApplication().getNormal());
        message.setGravity(Gravity.LEFT);
        message.setTextSize(16);

        // Cancelling is disabled, so the dialog closes through one of its buttons: OK passes this
        // group, fbId and the chosen role to InviteConfirmListener, and Cancel goes to
        // DialogCancelListener.
        builder.setView(message)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_dialog_ok,
                        new InviteConfirmListener(
                                InviteFriendInGroupActivity.this, group, fbId, role))
                .setNegativeButton(R.string.alert_dialog_cancel,
                        new DialogCancelListener(
                                InviteFriendInGroupActivity.this));

        // Displaying alert dialog
        AlertDialog alert = builder.create();
        // Styling needs the dialog to be showing; any exception, for example a missing title
        // divider, is printed and the dialog stays as shown.
        try {
            alert.show();

            int titleDividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View titleDivider = alert.findViewById(titleDividerId);
            titleDivider.setBackgroundColor(Color.TRANSPARENT);

            // BUTTON1 is the positive button, and only that one is restyled.
            Button button = alert.getButton(DialogInterface.BUTTON1);
            button.setAllCaps(true);
            button.setTextColor(0xff2193f0);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Up navigation acts like back, and no parent intent is returned.
        this.onBackPressed();
        return null;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every preparation and, unlike the story screen, the hardware Menu
        // key gets no special handling.
        menu.clear();

        getMenuInflater().inflate(R.menu.comment_button, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_comment) {
            Intent intent = new Intent(InviteFriendInGroupActivity.this,
                    com.talnoria.braccialettirossi.mobileapp.activities.CommentActivity.class);
            // Identifies this screen as "main" and, unlike the story screen, sends no story id.
            intent.putExtra("CALLER", "main");
            this.startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }
}
