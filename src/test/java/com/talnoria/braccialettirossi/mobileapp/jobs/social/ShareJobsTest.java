/*
 * Checks photo sharing from FotoActivity after Twitter is connected with TwitterJobsTest's
 * helpers. A tweet whose image URL cannot be fetched closes the dialog without setting the share
 * flag. A second tweet sets index 1 of AchievementAdapter.getShareFlags and raises the points by
 * the picture's Twitter points. The Facebook button starts FacebookActivity for a result and
 * leaves index 0 unset.
 */
package com.talnoria.braccialettirossi.mobileapp.jobs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;

import com.facebook.FacebookActivity;
import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.TestApp;
import com.talnoria.braccialettirossi.mobileapp.activities.FotoActivity;
import com.talnoria.braccialettirossi.mobileapp.model.database.GalleryDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.MediaDao;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MediaItem;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AchievementAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.PointsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Sharing a photo: on Twitter through stubs/server with its points, on Facebook up to the SDK. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    @Test
    public void photoSharedOnTwitterEarnsItsPointsOnceAndFacebookAsksToPublish() throws Exception {
        Intent nav = TestApp.start();
        TestApp.signIn("12000002", "Sara", true);
        // Twitter connected once on the comments screen
        TwitterJobsTest.connect(TwitterJobsTest.browserAndComments());
        TestApp.idle(1500);

        // The first unlocked picture gallery is used, so at least one must exist or get(0) throws.
        int gallery = new GalleryDao().getUnlockedGalleries("picture").get(0).getId();
        FotoActivity foto = Robolectric.buildActivity(FotoActivity.class, new Intent().putExtra("GALLERY_ID", gallery)).setup().get();
        TestApp.idle(300);
        ViewPager pager = (ViewPager) foto.findViewById(R.id.foto_pager);
        // The pager's current index picks the same item from the DAO's list, which relies on both
        // listing the gallery's pictures in the same order.
        MediaItem picture = new MediaDao().getMediaByGallery(gallery, "picture").get(pager.getCurrentItem());
        // Read before any share so the final check measures the exact increase.
        int before = new PointsManager(foto).getPoints();

        // the picture can't be downloaded: the share fails and earns nothing
        pager.findViewWithTag(pager.getCurrentItem()).findViewById(R.id.foto_tw_share).performClick();
        // The URL extra is changed after the dialog opens and before the tweet, so the failing
        // address is in place when the tweet is sent.
        foto.getIntent().putExtra("URL", "http://127.0.0.1:8089/content/images/missing.jpg");
        TestApp.idle(200);
        ((DialogFragment) foto.getSupportFragmentManager().findFragmentByTag("twitter dialog")).getDialog().findViewById(R.id.twitter_tweet).performClick();
        // Polls up to 50 rounds of TestApp.idle(100) until the dialog fragment is gone; even the
        // failed share must remove it.
        for (int i = 0; i < 50 && foto.getSupportFragmentManager().findFragmentByTag("twitter dialog") != null; i++) TestApp.idle(100);
        assertNull(foto.getSupportFragmentManager().findFragmentByTag("twitter dialog"));
        assertFalse(new AchievementAdapter().getShareFlags(picture.getId().intValue(), "picture")[1]);

        pager.findViewWithTag(pager.getCurrentItem()).findViewById(R.id.foto_tw_share).performClick();
        TestApp.idle(200);
        Dialog d = ((DialogFragment) foto.getSupportFragmentManager().findFragmentByTag("twitter dialog")).getDialog();
        d.findViewById(R.id.twitter_tweet).performClick();
        // Polls up to 100 rounds until the Twitter flag is set by the share's background work.
        for (int i = 0; i < 100 && !new AchievementAdapter().getShareFlags(picture.getId().intValue(), "picture")[1]; i++) TestApp.idle(100);
        assertTrue(new AchievementAdapter().getShareFlags(picture.getId().intValue(), "picture")[1]);
        TestApp.idle(1000);
        // The extra idle lets the points update finish. The total must equal before plus the
        // picture's Twitter points, so either no award or a double award fails.
        assertEquals(before + picture.getShareTWPoints(), new PointsManager(foto).getPoints().intValue());

        // Facebook: the token lacks the publish permission, so the SDK's login screen asks for it
        pager.findViewWithTag(pager.getCurrentItem()).findViewById(R.id.foto_fb_share).performClick();
        // The started-for-result queue is popped once, and the SDK's login activity must be what
        // the Facebook button started.
        ShadowActivity.IntentForResult login = Shadows.shadowOf(foto).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        assertFalse(new AchievementAdapter().getShareFlags(picture.getId().intValue(), "picture")[0]);
    }
}
