package com.talnoria.braccialettirossi.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.activities.NavigationContainerActivity;
import com.talnoria.braccialettirossi.mobileapp.model.database.GalleryDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.QuizDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.StoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** The app's start against stubs/server: the splash syncs the season and hands over to the contest home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashSyncsTheSeasonAndOpensTheContestHome() throws Exception {
        Intent navigation = TestApp.start();
        assertEquals(0, navigation.getIntExtra("select", -1));

        NavigationContainerActivity home = Robolectric.buildActivity(NavigationContainerActivity.class, navigation).setup().get();
        TestApp.idle(500);
        View login = home.findViewById(R.id.btnLogin);
        assertTrue(login != null && login.isShown());

        assertFalse(new GalleryDao().getUnlockedGalleries("picture").isEmpty());
        assertFalse(new GalleryDao().getUnlockedGalleries("video").isEmpty());
        assertFalse(new QuizDao().getAll().isEmpty());
        assertFalse(new StoryDao().getAll().isEmpty());
    }

    /** The Menu key opens the drawer in place of the options menu once; Back leaves a navigation's first section. */
    @Test
    public void menuKeyAndBackOnTheNavigation() throws Exception {
        Intent navigation = TestApp.start();
        NavigationContainerActivity home = Robolectric.buildActivity(NavigationContainerActivity.class, navigation).setup().get();
        TestApp.idle(300);
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        TestApp.idle(500);
        Menu menu = new RoboMenu(home);
        home.onPrepareOptionsMenu(menu);
        assertTrue(home.onPrepareOptionsMenu(menu) && menu.findItem(R.id.action_comment) != null);

        // opened from another screen (the profile of the registration screen)
        NavigationContainerActivity profile = Robolectric.buildActivity(NavigationContainerActivity.class,
                new Intent(navigation).putExtra("select", 6)).setup().get();
        TestApp.idle(300);
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
    }
}
