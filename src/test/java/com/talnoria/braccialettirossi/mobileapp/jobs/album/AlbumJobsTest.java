package com.talnoria.braccialettirossi.mobileapp.jobs.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.TestApp;
import com.talnoria.braccialettirossi.mobileapp.activities.CharacterActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.CharacterItemActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.FotoActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.FullScreenActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.GalleryActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.HistoryActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.NavigationContainerActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.VideoActivity;
import com.talnoria.braccialettirossi.mobileapp.adapters.NavigationItem;
import com.talnoria.braccialettirossi.mobileapp.model.database.MediaDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.UnlockedResourceDao;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MediaItem;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Chapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.CharacterSection;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Story;
import com.talnoria.braccialettirossi.mobileapp.model.entities.StorySection;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.CharacterAvailabilityService;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.PointsManager;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.SchedulerManager;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.StoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 7: the album (photos, videos, full screen), characters, stories and timed unlocks, run from the
 * app's start on the season of stubs/server (media 101/102 unlocked and 103 locked by 100 points in
 * gallery 1; characters 1-3 open, 4 later; stories 1-2 started, 3 later).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestApp.idle(300);
        return activity;
    }

    /** The activity the app started last, of the given class. */
    private static Intent started(Class<?> type) {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** A badge is shown when it is visible with its picture. */
    private static boolean shown(View row, int id) {
        View badge = row.findViewById(id);
        return badge.getVisibility() == View.VISIBLE
                && (!(badge instanceof ImageView) || ((ImageView) badge).getDrawable() != null);
    }

    /** The comment menu stays one item however often the screen prepares it. */
    private static void oneCommentItem(Activity screen) {
        Menu menu = new RoboMenu(screen);
        screen.onPrepareOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        assertEquals(1, menu.size());
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        return texts;
    }

    private static NavigationContainerActivity navigation(Intent start, int select) throws Exception {
        start.putExtra("select", select);
        return open(NavigationContainerActivity.class, start);
    }

    /** Jobs 1-3: album menu, a photo gallery to its full screen, a video gallery to YouTube. */
    @Test
    public void albumPhotosAndVideos() throws Exception {
        NavigationContainerActivity home = navigation(TestApp.start(), 1);
        TestApp.hostProgressDrawables();

        ListView album = (ListView) home.findViewById(R.id.album_list);
        assertEquals(3, album.getAdapter().getCount());
        assertTrue(shown(row(album, 0), R.id.album_new_item_icon));
        click(album, 0);
        assertFalse(home.getSharedPreferences("album", Context.MODE_PRIVATE).getBoolean("picture", true));

        // Photo galleries: gallery 1 new (fresh photos), with its title
        GalleryActivity galleries = open(GalleryActivity.class, started(GalleryActivity.class));
        ListView list = (ListView) galleries.findViewById(R.id.gallery_list);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertTrue(shown(first, R.id.gallery_new_item_icon));
        assertEquals("Foto della puntata 1", ((TextView) first.findViewById(R.id.gallery_list_item_text)).getText().toString());
        click(list, 0);
        Intent toPhotos = started(FotoActivity.class);
        assertEquals(1, toPhotos.getIntExtra("GALLERY_ID", 0));

        // The pager: photo 102 new until seen, the locked photo 103 shows its text and points
        ActivityController<FotoActivity> photosScreen = Robolectric.buildActivity(FotoActivity.class, toPhotos).setup();
        FotoActivity photos = photosScreen.get();
        TestApp.idle(300);
        ViewPager pager = (ViewPager) photos.findViewById(R.id.foto_pager);
        assertEquals(3, pager.getAdapter().getCount());
        oneCommentItem(photos);
        assertTrue(shown(pager.findViewWithTag(1), R.id.foto_new_item_icon));
        pager.setCurrentItem(1, true);
        TestApp.idle(1500);
        assertEquals(View.GONE, pager.findViewWithTag(1).findViewById(R.id.foto_new_item_icon).getVisibility());
        assertTrue(new UnlockedResourceDao().findUnlockedResource(102, "picture").getIsNew() == Boolean.FALSE);
        pager.setCurrentItem(2, true);
        TestApp.idle(1500);
        View locked = pager.findViewWithTag(2);
        assertEquals("100", ((TextView) locked.findViewById(R.id.foto_text_punti)).getText().toString());
        assertFalse(((TextView) locked.findViewById(R.id.foto_locked_descr)).getText().toString().isEmpty());

        // Full screen at the photo shown
        pager.setCurrentItem(1, true);
        TestApp.idle(1500);
        photos.openFullScreen(pager);
        Intent toFull = started(FullScreenActivity.class);
        assertEquals(1, toFull.getIntExtra("POSITION", -1));
        FullScreenActivity full = open(FullScreenActivity.class, toFull);
        assertEquals(1, ((ViewPager) full.findViewById(R.id.foto_full_screen)).getCurrentItem());

        photosScreen.pause().stop().destroy();

        // Videos: gallery 3 → its pager → play hands the YouTube id to the YouTube app
        click(album, 1);
        GalleryActivity videoGalleries = open(GalleryActivity.class, started(GalleryActivity.class));
        click((ListView) videoGalleries.findViewById(R.id.gallery_list), 0);
        VideoActivity videos = open(VideoActivity.class, started(VideoActivity.class));
        videos.openFullScreen(null);
        Intent toVideo = started(FullScreenActivity.class);
        open(FullScreenActivity.class, toVideo);
        Intent play = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("vnd.youtube:" + toVideo.getStringExtra("url"), play.getDataString());
        // A device with no YouTube app: the web page, which a browser opens
        ShadowApplication device = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        device.checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + toVideo.getStringExtra("url")));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Shadows.shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        open(FullScreenActivity.class, toVideo);
        assertEquals(web.getData(), device.getNextStartedActivity().getData());
    }

    /** Jobs 4-5: the characters open so far with their sections, the stories started with theirs. */
    @Test
    public void charactersAndStories() throws Exception {
        Intent start = TestApp.start();
        NavigationContainerActivity home = navigation(start, 1);
        // The lists are read against the clock, away from an unlock that comes while the test runs
        List<Long> times = new ArrayList<Long>();
        for (Chapter c : new CharacterAvailabilityService().getChapters()) times.add(c.getUnlockTime());
        for (CharacterSection section : new CharacterAvailabilityService().getCharacter(1).getSections())
            times.add(section.getUnlockTime());
        long now = clockAwayFrom(times);
        click((ListView) home.findViewById(R.id.album_list), 2);

        CharacterActivity characters = open(CharacterActivity.class, started(CharacterActivity.class));
        ListView list = (ListView) characters.findViewById(R.id.character_list);
        // Only the characters whose time has come (Toni, 90 s into the season, may still be ahead)
        List<String> open = new ArrayList<String>();
        for (Chapter c : new CharacterAvailabilityService().getChapters())
            if (c.getUnlockTime() <= now) open.add(c.getTitle());
        assertEquals(open, texts(list, R.id.character_list_text_section));
        assertTrue(shown(row(list, 0), R.id.character_new_item_icon));
        click(list, 0);
        Intent toLeo = started(CharacterItemActivity.class);
        assertEquals(1, toLeo.getIntExtra("CHARACTER_ID", 0));
        CharacterItemActivity leo = open(CharacterItemActivity.class, toLeo);
        String text = ((TextView) leo.findViewById(R.id.character_text_description)).getText().toString();
        String expected = "";
        for (CharacterSection section : new CharacterAvailabilityService().getCharacter(1).getSections())
            if (section.getUnlockTime() <= now) expected += section.getText();
        assertTrue(expected.length() > 0);
        assertEquals(expected, text);
        oneCommentItem(leo);
        // Seen: the row has lost its badge when the list is shown again
        CharacterActivity again = open(CharacterActivity.class, new Intent(home, CharacterActivity.class));
        assertFalse(shown(row((ListView) again.findViewById(R.id.character_list), 0), R.id.character_new_item_icon));

        // Stories: drawer item 2 lists the two started episodes; the second is the current one
        NavigationContainerActivity stories = navigation(start, 2);
        ListView storyList = (ListView) stories.getSupportFragmentManager().findFragmentByTag("storia").getView();
        assertEquals(2, storyList.getAdapter().getCount());
        Story current = new StoryManager().findStoryByTime(now);
        assertEquals(2, current.getId());
        assertEquals(2, stories.storyId);
        times.clear();
        for (StorySection section : current.getSections()) times.add(section.getUnlockTime());
        now = clockAwayFrom(times);
        click(storyList, 1);
        Intent toEpisode = started(HistoryActivity.class);
        assertEquals(2, toEpisode.getIntExtra("STORY_ID", 0));
        HistoryActivity episode = open(HistoryActivity.class, toEpisode);
        // The sections whose time has come, in order (21 and 22 at least; 23 two minutes into the season)
        List<String> out = new ArrayList<String>();
        for (StorySection section : current.getSections())
            if (section.getUnlockTime() <= now) out.add(section.getText());
        assertTrue(out.size() >= 2 && out.size() < current.getSections().length);
        assertEquals(out, texts((ListView) episode.findViewById(R.id.story_list), R.id.story_text));
        oneCommentItem(episode);
    }

    /** The clock, in seconds, once it stands 3 s before or 10 s after each of the given unlock times. */
    private static long clockAwayFrom(List<Long> unlockTimes) throws InterruptedException {
        while (true) {
            long at = System.currentTimeMillis() / 1000;
            boolean near = false;
            for (Long t : unlockTimes) near |= at > t - 3 && at < t + 10;
            if (!near) return at;
            TestApp.idle(1000);
        }
    }

    /** Job 6: unlock times that come while the app runs, and media unlocked by points. */
    @Test
    public void timedAndPointsUnlocks() throws Exception {
        NavigationContainerActivity home = navigation(TestApp.start(), 0);
        TestApp.signIn("7000001", "Album", true);
        long now = home.getSharedPreferences("SyncTime", Context.MODE_PRIVATE).getLong("time", 0);
        SchedulerManager scheduler = SchedulerManager.getInstance(home);

        // Quiz 6 (a week away) comes now: listed, popup, drawer badge
        assertNull(new UnlockedResourceDao().findUnlockedResource(6, "quiz"));
        scheduler.scheduleEvent(6, "quiz", now + 1);
        TestApp.idle(3000);
        assertNotNull(new UnlockedResourceDao().findUnlockedResource(6, "quiz"));
        assertTrue(home.getSharedPreferences("mainNotify", Context.MODE_PRIVATE).getBoolean("newQuiz", false));
        NavigationItem quizRow = (NavigationItem) ((ListView) home.findViewById(R.id.drawer)).getAdapter().getItem(3);
        assertTrue(quizRow.notifyVisible);

        // Media 103 needs 100 points: reached, it unlocks in its gallery, and the album row of the drawer is new
        home.getSharedPreferences("album", Context.MODE_PRIVATE).edit().putBoolean("isNew", false).commit();
        assertTrue(new MediaDao().getMediaByGallery(1, "picture").get(2).getBlocked());
        new PointsManager(home).updatePoints(100, 100, "quiz");
        TestApp.idle(500);
        MediaItem unlocked = new MediaDao().getMediaByGallery(1, "picture").get(2);
        assertEquals(103, unlocked.getId().intValue());
        assertFalse(unlocked.getBlocked());
        // what the drawer reads for the album row's badge when it opens (checkNewAlbum)
        assertTrue(home.getSharedPreferences("album", Context.MODE_PRIVATE).getBoolean("isNew", false));
    }
}
