/*
 * Robolectric tests cover the group features: contest registration, the leader's group screen,
 * role invites and their conflicts, paged notifications, and fan clubs. Screens are built from
 * NavigationContainerActivity through open() and drawer(), while server state is set up or read
 * back straight through GroupInviteService, NotificationLoader, UserManager and FanclubRepository,
 * whose Handler replies are collected by await() and profile(). Several steps swap the fbId in the
 * UserSession singleton to act as another user and put it back afterwards, and later checks depend
 * on that restore. Dialog and toast texts are read through Robolectric shadows, and next() pops
 * started intents in order.
 */
package com.talnoria.braccialettirossi.mobileapp.jobs.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.TestApp;
import com.talnoria.braccialettirossi.mobileapp.activities.BaseActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.FanclubSubscribeActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.FanclubUnsubscribeActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.FriendsListActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.InviteFriendInGroupActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.IscrizioneActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.NavigationContainerActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.NotificationDetailsActivity;
import com.talnoria.braccialettirossi.mobileapp.adapters.GroupItem;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Fanclub;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MyGroup;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Notification;
import com.talnoria.braccialettirossi.mobileapp.model.entities.User;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.FanclubRepository;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.GroupInviteService;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.NotificationLoader;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.ResultCallback;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.ResultStatus;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.UserManager;
import com.talnoria.helpers.social.FacebookUserEntity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: contest registration, my group, invites, notifications, fan clubs; fbIds 11000001-11000099. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    /**
     * Starts the app, makes the advertising-id service action unbindable, and calls
     * TestApp.hostProgressDrawables, all before any screen is built.
     */
    static Intent start() throws Exception {
        Intent navigation = TestApp.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        TestApp.hostProgressDrawables();
        return navigation;
    }

    /**
     * Pops the oldest started intent, or returns null; each call consumes one.
     */
    static Intent next(Activity a) {
        return Shadows.shadowOf(a.getApplication()).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every visible text of a view tree, joined. */
    static String texts(View view) {
        // Walks the tree depth-first through visible views only, so a hidden parent hides its
        // whole subtree; each TextView (Buttons and EditTexts included) adds its text and a '|',
        // even when the text is empty.
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    static String dialogTexts() {
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        // Returns "" when no dialog was ever shown or the latest one is closed, so contains()
        // checks fail rather than throw.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The user's profile as the server holds it (UserManager.fetchUserProfile), or null. */
    static User profile(String fbId) throws Exception {
        // The first slot is used only as an arrival flag, so a reply whose obj is null ends the
        // wait and returns null, as for a user never registered; no reply within 200 × 50 ms also
        // returns null.
        final Object[] reply = {null, null};
        new UserManager(RuntimeEnvironment.getApplication()).fetchUserProfile(fbId, fbId, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = msg.what;
                reply[1] = msg.obj;
            }
        });
        for (int i = 0; i < 200 && reply[0] == null; i++) TestApp.idle(50);
        return (User) reply[1];
    }

    /** Runs a model call and waits for its reply message (what, obj). */
    static Message await(java.util.function.Consumer<Handler> call) throws Exception {
        final Message[] reply = {null};
        call.accept(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the looper recycles the original once
                // handleMessage returns; the copy keeps what and obj.
                reply[0] = Message.obtain(msg);
            }
        });
        // Waits up to 200 rounds of 50 ms and then fails with "no reply".
        for (int i = 0; i < 200 && reply[0] == null; i++) TestApp.idle(50);
        assertNotNull("no reply", reply[0]);
        return reply[0];
    }

    static MyGroup group(String leader) throws Exception {
        return (MyGroup) await(h -> new GroupInviteService().fetchGroup(leader, h)).obj;
    }

    @SuppressWarnings("unchecked")
    static List<Notification> notifications(String fbId, int page) throws Exception {
        // Asks for the given page with 20 notifications per page; an obj of another type fails
        // only when an element is used.
        return (List<Notification>) await(h -> new NotificationLoader().loadNotifications(fbId, page, 20, h)).obj;
    }

    /** The leader invites the user into a role, as the app's invite dialog does: the server's status. */
    static int invite(String leader, String fbId, int role) throws Exception {
        // The session fbId is switched to the leader around the fetch and the invite and put back
        // afterwards; if either throws, the leader stays in the session.
        String me = UserSession.getInstance().getFbId();
        UserSession.getInstance().setFbId(leader);
        MyGroup g = group(leader);
        int status = await(h -> new GroupInviteService().inviteToGroup(g.getGroupId(), fbId, role, h)).what;
        UserSession.getInstance().setFbId(me);
        return status;
    }

    /** The user accepts his newest invite, as NotificationDetailsActivity does: the server's status. */
    static int acceptInvite(String fbId) throws Exception {
        // Looks only at the first page of 20 and sends the acceptance for the first unread invite
        // there, returning the reply's what; a null notification type throws NullPointerException.
        for (Notification n : notifications(fbId, 1))
            if (n.getNotificationType().equals("invite") && !n.isRead())
                return await(h -> new NotificationLoader().sendInvite(fbId, n.getNotificationId(), h)).what;
        throw new AssertionError("no invite for " + fbId);
    }

    /** The navigation, then the state a finished login leaves: the user signed in and registered, his friends cached. */
    static NavigationContainerActivity open(Intent start, String fbId, String name, String... friends) throws Exception {
        // The container is built from start with no select extra and given half a second before
        // signing in; each friend gets the username Amico followed by the id and is marked as
        // having the app.
        NavigationContainerActivity nav = Robolectric.buildActivity(NavigationContainerActivity.class, start).setup().get();
        TestApp.idle(500);
        TestApp.signIn(fbId, name, true);
        List<FacebookUserEntity> list = new ArrayList<>();
        for (String friend : friends) {
            FacebookUserEntity e = new FacebookUserEntity();
            e.setFbId(friend);
            e.setUsername("Amico" + friend);
            e.setInstalled(true);
            e.setPicture("https://graph.facebook.com/" + friend + "/picture?type=large");
            list.add(e);
        }
        // Saves the list through the non-public BaseActivity.saveFacebookFriends, invoked on the
        // container.
        Method save = BaseActivity.class.getDeclaredMethod("saveFacebookFriends", List.class);
        save.setAccessible(true);
        save.invoke(nav, list);
        return nav;
    }

    /** A tap on a drawer row of the navigation. */
    static void drawer(NavigationContainerActivity nav, int item) throws Exception {
        ListView drawer = (ListView) nav.findViewById(R.id.drawer);
        // The row view is passed from getView so the click sees a real row; in these tests row 7
        // opens my group, 8 the notifications, 9 the fan clubs, and 0 leaves them.
        drawer.performItemClick(drawer.getAdapter().getView(item, null, drawer), item, item);
        TestApp.idle(1500);
    }

    static void tap(ListView list, int position) {
        // The same click as drawer() but with no wait.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Job 2: the group from the server; incomplete with invite rows, then complete with each member; the watch sent once. */
    @Test
    public void myGroup() throws Exception {
        Intent start = start();
        String leader = "11000020";
        // Signs in members 11000021 to 11000025 first, so the leader, signed in last by open(),
        // holds the session.
        for (int i = 1; i <= 5; i++) TestApp.signIn("1100002" + i, "Membro" + i, true);
        NavigationContainerActivity nav = open(start, leader, "Capo");

        drawer(nav, 7);
        ListView list = (ListView) nav.findViewById(R.id.my_group_list);
        // An incomplete group lists the leader and one row for each of the five roles, and each
        // role row shows 200 points.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Capo Test", ((GroupItem) list.getItemAtPosition(0)).subtext);
        for (int i = 1; i <= 5; i++) assertEquals("200", ((GroupItem) list.getItemAtPosition(i)).points);
        // Tapping role row 2 opens the friends list with RUOLO 2 and the leader's group.
        tap(list, 2);
        Intent friends = next(nav);
        assertEquals(FriendsListActivity.class.getName(), friends.getComponent().getClassName());
        assertEquals(2, friends.getIntExtra("RUOLO", 0));
        assertEquals(group(leader).getGroupId(), ((MyGroup) friends.getParcelableExtra("GRUPPO")).getGroupId());

        // Once role 1 is filled, its row shows the member's name, no points, and an image URL
        // containing the member's fbId.
        assertEquals(0, invite(leader, "11000021", 1));
        assertEquals(0, acceptInvite("11000021"));
        drawer(nav, 7);
        list = (ListView) nav.findViewById(R.id.my_group_list);
        GroupItem vice = (GroupItem) list.getItemAtPosition(1);
        assertEquals("Membro1", vice.subtext);
        assertEquals(null, vice.points);
        assertTrue(vice.imageUrl.contains("11000021"));

        // Roles 2 to 5 go to members 11000022 to 11000025, which completes the group.
        for (int i = 2; i <= 5; i++) {
            assertEquals(0, invite(leader, "1100002" + i, i));
            assertEquals(0, acceptInvite("1100002" + i));
        }
        drawer(nav, 7);
        // A complete group is shown by the fragment tagged gruppoCompleto, with each role's member
        // name.
        assertNotNull(nav.getSupportFragmentManager().findFragmentByTag("gruppoCompleto"));
        assertEquals("Membro1", text(nav, R.id.viceleader_name));
        assertEquals("Membro5", text(nav, R.id.imprescindibile_name));
        TextView watch = (TextView) nav.findViewById(R.id.my_group_puntata_button);
        assertTrue(watch.isEnabled());
        // The watch request goes out once: the button turns disabled with the already-sent text,
        // member 11000023's newest notification is the watch question, and reopening the screen
        // keeps the button disabled.
        watch.performClick();
        TestApp.idle(1500);
        assertFalse(watch.isEnabled());
        assertEquals(s(R.string.my_group_watch_button_already_send_text), watch.getText().toString());
        assertEquals("question_watch_episode", notifications("11000023", 1).get(0).getNotificationType());
        drawer(nav, 7);
        watch = (TextView) nav.findViewById(R.id.my_group_puntata_button);
        assertFalse(watch.isEnabled());

        // The members' profiles come after the user left the complete group for another screen
        Fragment complete = nav.getSupportFragmentManager().findFragmentByTag("gruppoCompleto");
        drawer(nav, 0);
        // Each role's handler class is built reflectively with the complete-group fragment and a
        // throwaway TextView after drawer row 0 has replaced that fragment; their late replies to
        // getFriend must leave no imprescindibile_image in the activity.
        for (String role : new String[]{"ViceLeaderProfile", "RagazzaProfile", "FurboProfile", "BelloProfile", "ImprescindibileProfile"}) {
            Constructor<?> handler = Class.forName("com.talnoria.braccialettirossi.mobileapp.fragments." + role + "Handler")
                    .getDeclaredConstructor(complete.getClass(), TextView.class);
            handler.setAccessible(true);
            new UserManager(nav).getFriend("11000025", (Handler) handler.newInstance(complete, new TextView(nav)));
        }
        TestApp.idle(1500);
        assertEquals(null, nav.findViewById(R.id.imprescindibile_image));
    }

    static AlertDialog confirmLatestDialog() throws Exception {
        // The latest dialog must be an AlertDialog, or the cast throws; its positive button is
        // clicked and the result gets a second to land.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(1000);
        return dialog;
    }

    /** The invite dialog of InviteFriendInGroupActivity (opened for a user, as from the leaderboard) on a role row. */
    static String inviteFromScreen(MyGroup group, String fbId, int role) throws Exception {
        // Builds the invite screen for the group and the invitee, taps the role's row, confirms,
        // and returns the texts of any dialog still showing, such as the server's refusal.
        Activity screen = Robolectric.buildActivity(InviteFriendInGroupActivity.class,
                new Intent().putExtra("GRUPPO", group).putExtra("FBID", fbId)).setup().get();
        tap((ListView) screen.findViewById(R.id.my_group_list), role);
        confirmLatestDialog();
        return dialogTexts();
    }

    /** Job 3 and the invite conflicts: a cached friend invited from the friends list; a taken role, another role, the group limit. */
    @Test
    public void inviteIntoARole() throws Exception {
        Intent start = start();
        String leader = "11000030", friend = "11000031", other = "11000032";
        // The friend signs in first so that the user exists; the leader then signs in with the
        // friend as the only cached friend.
        TestApp.signIn(friend, "Amica", true);
        open(start, leader, "Capo", friend);
        MyGroup empty = group(leader);

        Activity friends = Robolectric.buildActivity(FriendsListActivity.class,
                new Intent().putExtra("RUOLO", 2).putExtra("GRUPPO", empty)).setup().get();
        ListView list = (ListView) friends.findViewById(R.id.friends_list);
        // The group fetched while still empty is passed, and the list holds the single cached
        // friend.
        assertEquals(1, list.getAdapter().getCount());
        tap(list, 0);
        confirmLatestDialog();
        // Confirming finishes the list and leaves the friend an invite for role 2 from the leader.
        assertTrue(friends.isFinishing());
        Notification invite = notifications(friend, 1).get(0);
        assertEquals("invite", invite.getNotificationType());
        assertEquals("2", invite.getRole());
        assertEquals(leader, invite.getSenderId());

        assertEquals(0, acceptInvite(friend));
        // After the friend accepts, a new invite to role 2 built from the stale empty group still
        // gets the role-occupied text, and the friend, already a member, cannot be invited to role
        // 1.
        assertTrue(inviteFromScreen(empty, other, 2).contains(s(R.string.notification_invite_role_occupied_text)));
        assertTrue(inviteFromScreen(group(leader), friend, 1).contains(s(R.string.notification_invite_other_role_text)));
        // User 11000032 joins three other groups, led by 11000033 to 11000035, as role 1; the next
        // invite gets the group-limit message and the leader's vice-leader stays empty.
        for (int i = 3; i <= 5; i++) {
            assertEquals(0, invite("1100003" + i, other, 1));
            assertEquals(0, acceptInvite(other));
        }
        assertTrue(inviteFromScreen(group(leader), other, 1).contains(s(R.string.group_accept_max_limit_reached_message)));
        assertEquals("", group(leader).getViceLeaderId());
    }

    /** Job 4: the notifications paged from the server; an invite accepted fills the sender's role, a watch question answered; refusals. */
    @Test
    public void notifications() throws Exception {
        Intent start = start();
        String me = "11000050", leader = "11000051";
        TestApp.signIn(leader, "Mittente", true);
        // Twenty-one leaders, 11000060 to 11000080, invite me to role 1, then 11000051 invites me
        // to role 3, which makes that invite the newest and brings the total to 22.
        for (int i = 60; i <= 80; i++) assertEquals(0, invite("110000" + i, me, 1));
        assertEquals(0, invite(leader, me, 3));
        NavigationContainerActivity nav = open(start, me, "Invitato");

        drawer(nav, 8);
        ListView list = (ListView) nav.findViewById(R.id.notifications_list);
        // The first page shows 20 of the 22.
        assertEquals(20, list.getAdapter().getCount());
        // A page the server refuses (asked with no user): the next scroll to the end asks for it again
        UserSession.getInstance().setFbId(null);
        list.setSelection(19);
        TestApp.idle(1500);
        UserSession.getInstance().setFbId(me);
        assertEquals(20, list.getAdapter().getCount());
        list.setSelection(0);
        TestApp.idle(300);
        list.setSelection(19);
        TestApp.idle(2000);
        // After the retried scroll, the list is looked up again and must hold all 22.
        list = (ListView) nav.findViewById(R.id.notifications_list);
        assertEquals(22, list.getAdapter().getCount());

        // Row 0 is the newest invite, from 11000051; its details show the sender's name and mark
        // it read on the server.
        tap(list, 0);
        Intent open = next(nav);
        assertEquals(leader, open.getStringExtra("SENDERID"));
        Activity details = Robolectric.buildActivity(NotificationDetailsActivity.class, open).setup().get();
        TestApp.idle(1000);
        assertTrue(text(details, R.id.notification_text).contains("Mittente"));
        assertTrue(notifications(me, 1).get(0).isRead());
        // Accepting finishes the screen, puts me in the sender's role 3 (the furbo slot), and sets
        // my session points to 100.
        details.findViewById(R.id.accept_button).performClick();
        TestApp.idle(1000);
        assertTrue(details.isFinishing());
        assertEquals(me, group(leader).getFurboId());
        assertEquals(100, (int) UserSession.getInstance().getPunti());
        // Accepting the same invite again from a new details screen shows the role-occupied
        // dialog.
        details = Robolectric.buildActivity(NotificationDetailsActivity.class, open).setup().get();
        TestApp.idle(1000);
        details.findViewById(R.id.accept_button).performClick();
        TestApp.idle(1000);
        assertTrue(dialogTexts().contains(s(R.string.notification_invite_role_occupied_text)));

        UserSession.getInstance().setFbId(leader);
        // The watch question is sent with the session switched to the leader; the group id passed
        // is "g" followed by the leader's fbId.
        assertEquals(0, await(h -> new GroupInviteService().watchEpisode("g" + leader, h)).what);
        UserSession.getInstance().setFbId(me);
        drawer(nav, 8);
        list = (ListView) nav.findViewById(R.id.notifications_list);
        tap(list, 0);
        open = next(nav);
        assertEquals("question_watch_episode", open.getStringExtra("TYPE"));
        // The question is answered from two fresh details screens: the first raises the points
        // from 100 to 200, and the second ends in the watch-conflict dialog.
        for (int answer = 0; answer < 2; answer++) {
            details = Robolectric.buildActivity(NotificationDetailsActivity.class, open).setup().get();
            TestApp.idle(1000);
            details.findViewById(R.id.accept_button).performClick();
            TestApp.idle(1000);
        }
        // The watch's points, and the whole group's, since I am its only member.
        assertEquals(200, (int) UserSession.getInstance().getPunti());
        assertTrue(dialogTexts().contains(s(R.string.notification_watch_conflict_text)));
    }

    /** The options menu a fragment builds, and its search view given a query. */
    static void search(Fragment fragment, String query) throws Exception {
        // A fresh MenuBuilder lets the fragment create its search view, which is read through the
        // searchView field declared on the fragment's own class (getDeclaredField skips
        // superclasses) and given the query without submitting it.
        fragment.onPrepareOptionsMenu(new MenuBuilder(fragment.getActivity()));
        Field field = fragment.getClass().getDeclaredField("searchView");
        field.setAccessible(true);
        ((SearchView) field.get(fragment)).setQuery(query, false);
        TestApp.idle(1000);
    }

    static Fragment fanclubChild(NavigationContainerActivity nav) {
        // The child shown in the fanclub fragment's dispatcher container: the club list when the
        // user is in no club, the club's home when a member.
        return nav.getSupportFragmentManager().findFragmentByTag("fanclub").getChildFragmentManager()
                .findFragmentById(R.id.fanclub_dispatcher_container);
    }

    /** Job 5: no fan club: the list searched, one joined; a member: its home with the subscribers searched; leaving it takes the points. */
    @Test
    public void fanClubs() throws Exception {
        Intent start = start();
        NavigationContainerActivity nav = open(start, "11000090", "Tifoso");
        drawer(nav, 9);
        Fragment clubs = fanclubChild(nav);
        // The list is the second child of the list fragment's root view; it holds six clubs, and
        // only one matches "rom".
        ListView list = (ListView) ((ViewGroup) clubs.getView()).getChildAt(1);
        assertEquals(6, list.getAdapter().getCount());
        search(clubs, "rom");
        assertEquals(1, list.getAdapter().getCount());
        tap(list, 0);
        Intent join = next(nav);
        assertEquals("Roma", ((Fanclub) join.getParcelableExtra("EXTRA_KEY_SELECTED_FANCLUB")).getLocation());
        // Joining Roma sets the session's joined club and puts the points at 5000.
        Activity subscribe = Robolectric.buildActivity(FanclubSubscribeActivity.class, join).setup().get();
        subscribe.findViewById(R.id.confirm_button).performClick();
        TestApp.idle(1000);
        assertTrue(subscribe.isFinishing());
        assertEquals("Roma", UserSession.getInstance().getJoinedFanclub().getLocation());
        assertEquals(5000, (int) UserSession.getInstance().getPunti());

        final int[] joined = {0};
        // Eighteen more users, 11000002 to 11000019 (%02d pads the number), join the same club
        // with the session fbId switched before each call; the session goes back to 11000090
        // before waiting up to 100 × 50 ms for all 18 callbacks.
        for (int i = 2; i <= 19; i++) {
            UserSession.getInstance().setFbId(String.format("110000%02d", i));
            new FanclubRepository().subscribe(UserSession.getInstance().getJoinedFanclub(), new ResultCallback() {
                @Override
                public void onResult(int points, int totalPoints, ResultStatus status) {
                    joined[0]++;
                }
            });
        }
        UserSession.getInstance().setFbId("11000090");
        for (int i = 0; i < 100 && joined[0] < 18; i++) TestApp.idle(50);
        // A new container opened at section 9 shows the club's home now that the user is a member.
        nav = Robolectric.buildActivity(NavigationContainerActivity.class, new Intent(start).putExtra("select", 9)).setup().get();
        TestApp.idle(1500);
        Fragment home = fanclubChild(nav);
        assertTrue(text(nav, R.id.fanclub_home_info_text).contains("Roma"));
        list = (ListView) nav.findViewById(R.id.fanclub_subscribers_listview);
        // The first page holds 20 subscribers, and a scroll to the last row loads one more, 21 in
        // all.
        assertEquals(20, list.getAdapter().getCount());
        list.setSelection(19);
        TestApp.idle(1500);
        assertEquals(21, list.getAdapter().getCount());
        // Searching "tif" leaves one row, whose adapter item is the display string itself.
        search(home, "tif");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Tifoso Test", list.getAdapter().getItem(0));

        // Leaving through the unsubscribe screen clears the joined club and brings the session
        // points back to 0.
        nav.findViewById(R.id.fanclub_unsubscribe_button).performClick();
        Activity leave = Robolectric.buildActivity(FanclubUnsubscribeActivity.class, next(nav)).setup().get();
        leave.findViewById(R.id.confirm_button).performClick();
        TestApp.idle(1000);
        assertTrue(leave.isFinishing());
        assertEquals(null, UserSession.getInstance().getJoinedFanclub());
        assertEquals(0, (int) UserSession.getInstance().getPunti());
    }

    /** Job 1: the contest registration checks consent and e-mail, registers on the server and records it. */
    @Test
    public void registerForTheContest() throws Exception {
        start();
        TestApp.signIn("11000001", "Iscritto", false);
        IscrizioneActivity screen = Robolectric.buildActivity(IscrizioneActivity.class,
                new Intent().putExtra("TYPE", "main")).setup().get();
        // The mail text shows the signed-in account's address before anything is typed.
        assertEquals("iscritto@example.org", text(screen, R.id.iscr_mail));

        View confirm = screen.findViewById(R.id.iscr_conferma_btn);
        EditText mail = (EditText) screen.findViewById(R.id.iscr_insert_email);
        // Without consent, the click only shows the mustCheck toast.
        confirm.performClick();
        assertEquals(s(R.string.mustCheck), ShadowToast.getTextOfLatestToast());
        ((CheckBox) screen.findViewById(R.id.iscr_acconsento)).setChecked(true);
        // With consent, an empty address, one with nothing after the @ and one with no @ each show
        // the alert_email toast; reset clears the previous toast so each check reads its own, and
        // no profile is on the server afterwards.
        for (String wrong : new String[]{"", "iscritto@", "iscritto.example.org"}) {
            ShadowToast.reset();
            mail.setText(wrong);
            confirm.performClick();
            assertEquals(wrong, s(R.string.alert_email), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(null, profile("11000001"));

        // A valid address registers: the screen finishes, the session and the concorso preferences
        // record the registration, and the server profile holds the new e-mail.
        mail.setText("nuovo@example.org");
        confirm.performClick();
        TestApp.idle(1500);
        assertTrue(screen.isFinishing());
        assertTrue(UserSession.getInstance().getIscritto());
        assertTrue(screen.getSharedPreferences("concorso", Context.MODE_PRIVATE).getBoolean("iscritto", false));
        assertEquals("nuovo@example.org", profile("11000001").getEmail());

        screen.findViewById(R.id.iscr_regolamento_btn).performClick();
        // The rules button starts a VIEW intent whose data ends with urlRegolamento.
        Intent rules = next(screen);
        assertEquals(Intent.ACTION_VIEW, rules.getAction());
        assertTrue(rules.getDataString().endsWith(s(R.string.urlRegolamento)));
    }
}

