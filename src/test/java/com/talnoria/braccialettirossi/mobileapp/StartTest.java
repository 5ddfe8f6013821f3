package com.talnoria.braccialettirossi.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.activities.NavigationContainerActivity;
import com.talnoria.braccialettirossi.mobileapp.model.database.GalleryDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.QuizDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.StoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
