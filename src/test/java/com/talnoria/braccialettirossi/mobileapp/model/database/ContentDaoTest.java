/*
 * Writes a small season through the DAOs and repositories, adds UnlockedResource rows, and checks
 * what the read methods derive from them: lock state, new flags, order, counts and what prepare
 * keeps. Each test opens the DatabaseHelper singleton in setUp and closes and releases it in
 * tearDown. Tests build unlock rows with unlock, which collects them in the unlocked list, and
 * store them with one insertResources call after all are built. Content without an unlock row
 * reads as locked or is left out.
 */
package com.talnoria.braccialettirossi.mobileapp.model.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;

import org.robolectric.RuntimeEnvironment;

import com.talnoria.braccialettirossi.mobileapp.model.entities.Chapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.CharacterSection;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Gallery;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MediaItem;
import com.talnoria.braccialettirossi.mobileapp.model.entities.QrCode;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Quiz;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Story;
import com.talnoria.braccialettirossi.mobileapp.model.entities.StorySection;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Survey;
import com.talnoria.braccialettirossi.mobileapp.model.entities.SurveyAnswer;
import com.talnoria.braccialettirossi.mobileapp.model.entities.UnlockedResource;
import com.talnoria.helpers.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A small season stored through the DAOs the way the schedule import stores it, then read back
 * the way the screens read it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentDaoTest {

  /**
   * JUnit creates a new test instance for each test method, so this list starts empty in every
   * test.
   */
  private final List<UnlockedResource> unlocked = new ArrayList<>();

  @Before
  public void setUp() {
    Context context = RuntimeEnvironment.getApplication();
    // initialize must run before getInstance; the file goes under the app's own databases
    // directory.
    DatabaseHelper.initialize(context, "BraccialettiRossi",
        context.getApplicationInfo().dataDir + "/databases/");
    DatabaseHelper.getInstance().open();
  }

  @After
  public void tearDown() {
    // Undoes setUp: the opened database is closed, then the helper is released.
    DatabaseHelper.getInstance().getDatabase().close();
    DatabaseHelper.getInstance().release();
  }

  @Test
  public void galleriesAndMediaShowLockAndNewState() {
    new GalleryDao().insertGalleries(Arrays.asList(gallery(1, "picture"), gallery(2, "picture"),
        gallery(3, "video")));
    new MediaDao().insertMediaList(Arrays.asList(media(10, 1, "picture", 0),
        media(11, 1, "picture", 100), media(12, 1, "picture", 0), media(20, 2, "picture", 50),
        media(30, 3, "video", 0)));
    unlock(10, "picture", true);
    unlock(30, "video", false);
    new UnlockedResourceDao().insertResources(unlocked);

    // The galleries with media of the type are listed; one whose media are all locked is
    // locked, with its points to unlock.
    List<Gallery> galleries = new GalleryDao().getUnlockedGalleries("picture");
    // Gallery 1 is open and new through media 10, and its 100 points match media 11, its only
    // locked item with points. Gallery 2 holds only media 20, which is locked, so the gallery is
    // locked with 50 points. Gallery 3 is a video gallery and appears only for that type.
    assertEquals(2, galleries.size());
    assertEquals(1, galleries.get(0).getId());
    assertTrue(galleries.get(0).getIsNew());
    assertFalse(galleries.get(0).getBlocked());
    assertEquals(100, galleries.get(0).getPointsToUnlock());
    assertTrue(galleries.get(1).getBlocked());
    assertFalse(galleries.get(1).getIsNew());
    assertEquals(50, galleries.get(1).getPointsToUnlock());
    assertEquals(3, new GalleryDao().getUnlockedGalleries("video").get(0).getId());

    // Locked media without points are left out; locked media with points stay, locked.
    List<MediaItem> media = new MediaDao().getMediaByGallery(1, "picture");
    // In gallery 1, media 12 is locked with 0 points and is dropped. That leaves 10 (open, new)
    // and 11 (locked with 100 points, not new).
    assertEquals(2, media.size());
    assertEquals(10, media.get(0).getId().intValue());
    assertFalse(media.get(0).getBlocked());
    assertTrue(media.get(0).getIsNew());
    assertTrue(media.get(1).getBlocked());
    assertFalse(media.get(1).getIsNew());
    // Media 30's unlock row has isNew false, so it reads as not new.
    assertFalse(new MediaDao().getMediaByGallery(3, "video").get(0).getIsNew());
  }

  @Test
  public void batchInsertsWithoutTransactionTakeEmptyListsAndStoreNullTexts() {
    // Overriding useTransaction to false sends each batch insert down its non-transaction path,
    // which must accept an empty list.
    new GalleryDao() { @Override public boolean useTransaction() { return false; } }
        .insertGalleries(new ArrayList<Gallery>());
    new StoryDao() { @Override public boolean useTransaction() { return false; } }
        .insertAll(new ArrayList<Story>());
    new StorySectionDao() { @Override public boolean useTransaction() { return false; } }
        .insertAll(new ArrayList<StorySection>());
    new CharacterSectionDao() { @Override public boolean useTransaction() { return false; } }
        .insertCharacterSections(new ArrayList<CharacterSection>());
    new QuizDao() { @Override public boolean useTransaction() { return false; } }
        .insertAll(new ArrayList<Quiz>());
    new QrCodeDao() { @Override public boolean useTransaction() { return false; } }
        .insertAll(new ArrayList<QrCode>());
    MediaDao mediaDao = new MediaDao() { @Override public boolean useTransaction() { return false; } };
    mediaDao.insertMediaList(new ArrayList<MediaItem>());

    // A text left null is stored as NULL, as the single-row insert stores it.
    MediaItem untitled = media(10, 1, "picture", 0);
    untitled.setTitle(null);
    mediaDao.insertMediaList(Arrays.asList(untitled, media(11, 1, "picture", 0)));
    // getAllMedia returns 10 before 11 here, so index 0 is the row with the null title.
    List<MediaItem> media = mediaDao.getAllMedia();
    assertNull(media.get(0).getTitle());
    assertEquals("Media 11", media.get(1).getTitle());
  }

  @Test
  public void quizzesListUnansweredFirst() {
    new QuizDao().insertAll(Arrays.asList(quiz(1, 100), quiz(2, 200), quiz(3, 300), quiz(4, 400)));
    unlock(1, "quiz", true);
    unlock(2, "quiz", true);
    unlock(3, "quiz", false);
    new UnlockedResourceDao().insertResources(unlocked);
    new QuizDao().markAnswered(1);

    // Quiz 4 has no unlock row and is left out. Answered quiz 1 moves after the unanswered 2 and
    // 3, giving 2, 3, 1, and hasUnanswered is true because of those two.
    List<Quiz> quizzes = new QuizDao().getAll();
    assertEquals(3, quizzes.size());
    assertEquals(Arrays.asList(2, 3, 1), Arrays.asList(quizzes.get(0).getId(),
        quizzes.get(1).getId(), quizzes.get(2).getId()));
    assertEquals(1, quizzes.get(2).getOrderNumber());
    assertTrue(quizzes.get(2).getAnswered());
    assertTrue(new QuizDao().hasUnanswered());

    // findById keeps the answered flag and the answer array; quiz 4, never unlocked, gives null.
    Quiz answered = new QuizDao().findById(1);
    assertTrue(answered.getAnswered());
    assertArrayEquals(new String[] {"Sì", "No"}, answered.getAnswers());
    assertNull(new QuizDao().findById(4));
  }

  @Test
  public void storyHasItsSectionsUnlockedSoFar() {
    new StoryDao().insertAll(Arrays.asList(story(5), story(6)));
    new StorySectionDao().insertAll(Arrays.asList(section(51, 5), section(52, 5), section(53, 5),
        section(61, 6)));
    unlock(5, "story", false);
    unlock(51, "story_section", false);
    unlock(52, "story_section", true);
    new UnlockedResourceDao().insertResources(unlocked);

    // Story 5 and sections 51 and 52 have unlock rows, while 53 and story 6 do not. Section 53 is
    // still listed but locked, story 6 reads as locked, and of the sections only 52 is new. Story
    // 5 reads as new while its own unlock row has isNew false.
    Story story = new StoryDao().findById(5);
    assertEquals("Storia 5", story.getTitle());
    assertEquals(7, story.getGalleryId());
    assertEquals("Inizio 5", story.getStartingText());
    assertFalse(story.getBlocked());
    assertTrue(story.getIsNew());
    StorySection[] sections = story.getSections();
    assertEquals(3, sections.length);
    assertFalse(sections[0].getBlocked());
    assertFalse(sections[0].getIsNew());
    assertTrue(sections[1].getIsNew());
    assertTrue(sections[2].getBlocked());
    assertTrue(new StoryDao().getAll().get(1).getBlocked());
  }

  @Test
  public void qrCodesAndStatisticsCounts() {
    QrCodeDao qrCodeDao = new QrCodeDao();
    qrCodeDao.insertAll(Arrays.asList(qrCode(7, 10), qrCode(300, 20)));
    // The empty insert adds nothing, and code 300 is marked twice, yet two codes remain and
    // scanned counts 1 below.
    qrCodeDao.insertAll(new ArrayList<QrCode>());
    qrCodeDao.markScanned(300);
    qrCodeDao.markScanned(300);
    List<QrCode> codes = qrCodeDao.getAll();
    assertEquals(2, codes.size());
    assertFalse(codes.get(0).getScanned());
    assertEquals(300, codes.get(1).getCode());
    assertTrue(codes.get(1).getScanned());

    new MediaDao().insertMediaList(Arrays.asList(media(10, 1, "picture", 0),
        media(11, 1, "picture", 0), media(30, 3, "video", 0)));
    UnlockedResource photo = unlock(10, "picture", false);
    // The flags are set on objects already in unlocked, so the insert below stores them.
    photo.setShared_TW(true);
    UnlockedResource video = unlock(30, "video", false);
    video.setShared_FB(true);
    unlock(1, "quiz", false);
    unlock(2, "quiz", false);
    new UnlockedResourceDao().insertResources(unlocked);
    new QuizDao().markAnswered(1);
    new QuizDao().markAnswered(2);
    new QuizDao().markAnsweredCorrect(2);

    // Expected counts traced: exact 1 is quiz 2 marked correct, answered 2 is quizzes 1 and 2, and
    // scanned 1 is code 300. fotoTw 1 is picture 10, and videoFb 1 is video 30.
    Map<String, Integer> counts = new UnlockedResourceDao().countByType();
    assertEquals(1, (int) counts.get("exact"));
    assertEquals(2, (int) counts.get("answered"));
    assertEquals(1, (int) counts.get("scanned"));
    assertEquals(0, (int) counts.get("fotoFb"));
    assertEquals(1, (int) counts.get("fotoTw"));
    assertEquals(1, (int) counts.get("videoFb"));
    assertEquals(0, (int) counts.get("videoTw"));
    // A friend's shared ids, counted per media type.
    assertEquals(2, new MediaDao().countPictures(new int[] {10, 11, 30}));
    // Ids 10 and 11 are pictures and 30 is a video; 11 counts although it has no unlock row.
    assertEquals(1, new MediaDao().countVideos(new int[] {10, 11, 30}));
  }

  @Test
  public void surveysCharactersAndPrepare() {
    new SurveyRepository().insertSurveys(Arrays.asList(survey(8, 100), survey(9, 200)));
    new CharacterRepository().insertCharacters(Arrays.asList(character(40), character(41)));
    new CharacterSectionDao().insertCharacterSections(Arrays.asList(characterSection(401, 40),
        characterSection(402, 40)));
    unlock(8, "survey", true);
    unlock(40, "character", true);
    unlock(402, "character_section", false);
    new UnlockedResourceDao().insertResources(unlocked);

    SurveyRepository surveys = new SurveyRepository();
    // Survey 8 is current as the unlocked survey. Survey 9 has no unlock row, so getAll lists one
    // and getById(9) reads as locked.
    assertEquals(8, surveys.getCurrent().getId());
    // saveAnswer takes the answer id first, then the survey id; 82 is survey 8's second answer.
    surveys.saveAnswer(82, 8);
    Survey current = surveys.getCurrent();
    assertEquals(82, current.getAnsweredId());
    assertEquals("Risposta 82", current.getAnswerById(82).getAnswer());
    assertEquals(1, surveys.getAll().size());
    assertTrue(surveys.getById(9).getBlocked());

    List<Chapter> characters = new CharacterRepository().getAll();
    assertFalse(characters.get(0).getBlocked());
    assertTrue(characters.get(0).getIsNew());
    assertTrue(characters.get(1).getBlocked());
    // Section 401 has no unlock row and reads as locked; 402 has one and is open.
    CharacterSection[] sections = new CharacterRepository().findById(40).getSections();
    assertTrue(sections[0].getBlocked());
    assertFalse(sections[1].getBlocked());

    // A new import empties the content but keeps the user's progress and the achievements.
    BaseDao.getInstance().prepare();
    // After prepare no survey or character remains. The three unlock rows (8, 40, 402) are kept,
    // and the achievement table holds 7 rows.
    assertNull(surveys.getCurrent());
    assertEquals(0, new CharacterRepository().getAll().size());
    assertEquals(3, new UnlockedResourceDao().getAllResources().size());
    assertEquals(7, DatabaseUtils.queryNumEntries(DatabaseManager.getDatabase(), "achievement"));
  }

  /**
   * Builds an unlock row, adds it to unlocked and returns the same object, so a test may set more
   * fields before insertResources.
   */
  private UnlockedResource unlock(int id, String type, boolean isNew) {
    UnlockedResource resource = new UnlockedResource();
    resource.setResourceId(id);
    resource.setResourceType(type);
    resource.setIsNew(isNew);
    unlocked.add(resource);
    return resource;
  }

  private static Gallery gallery(int id, String type) {
    Gallery gallery = new Gallery();
    gallery.setId(id);
    gallery.setTitle("Galleria " + id);
    gallery.setThumbnail("thumb" + id + ".png");
    gallery.setType(type);
    gallery.setOrderNumber(id);
    return gallery;
  }

  private static MediaItem media(int id, int galleryId, String type, int unlockPoints) {
    MediaItem media = new MediaItem();
    media.setId(id);
    // Unlock time and order number rise with the id, so any ordering by them follows the id, for
    // example 10 before 11.
    media.setUnlockTime(1000L + id);
    media.setTitle("Media " + id);
    media.setDescription("Descrizione " + id);
    media.setShareText("Condividi " + id);
    media.setUrl("url" + id);
    media.setUnlockPoints(unlockPoints);
    media.setGalleryId(galleryId);
    media.setShareFBPoints(5);
    media.setShareTWPoints(5);
    media.setType(type);
    media.setThumbUrl("thumb" + id);
    media.setFbShareText("Facebook " + id);
    media.setOrderNumber(id);
    media.setLockedDescription("Bloccato " + id);
    return media;
  }

  private static Quiz quiz(int id, long unlockTime) {
    Quiz quiz = new Quiz();
    quiz.setId(id);
    quiz.setUnlockTime(unlockTime);
    quiz.setQuestion("Domanda " + id + "?");
    quiz.setTimer(20);
    quiz.setScore(10);
    // Every quiz has the answers Sì and No, with index 0, Sì, as the correct one.
    quiz.setAnswers(new String[] {"Sì", "No"});
    quiz.setCorrectAnswer(0);
    return quiz;
  }

  private static Story story(int id) {
    Story story = new Story();
    story.setId(id);
    story.setUnlockTime(100L);
    story.setTitle("Storia " + id);
    // Every story points at gallery 7, which storyHasItsSectionsUnlockedSoFar reads back.
    story.setGalleryId(7);
    story.setStartingText("Inizio " + id);
    return story;
  }

  private static StorySection section(int id, int storyId) {
    StorySection section = new StorySection();
    section.setId(id);
    section.setUnlockTime(100L + id);
    section.setText("Parte " + id);
    section.setStoryId(storyId);
    return section;
  }

  private static QrCode qrCode(int code, int score) {
    QrCode qrCode = new QrCode();
    qrCode.setCode(code);
    qrCode.setScore(score);
    return qrCode;
  }

  private static Survey survey(int id, long unlockTime) {
    Survey survey = new Survey();
    survey.setId(id);
    survey.setUnlockTime(unlockTime);
    survey.setQuestion("Sondaggio " + id + "?");
    // Answer ids are id*10+1 and id*10+2, for example 81 and 82 for survey 8.
    for (int answerId = id * 10 + 1; answerId <= id * 10 + 2; answerId++) {
      SurveyAnswer answer = new SurveyAnswer();
      answer.setId(answerId);
      answer.setAnswer("Risposta " + answerId);
      survey.getAnswers().add(answer);
    }
    return survey;
  }

  private static Chapter character(int id) {
    Chapter character = new Chapter();
    character.setId(id);
    character.setUnlockTime(100L);
    character.setTitle("Personaggio " + id);
    character.setImageURL("personaggio" + id + ".png");
    character.setOrderNumber(id);
    return character;
  }

  private static CharacterSection characterSection(int id, int characterId) {
    CharacterSection section = new CharacterSection();
    section.setId(id);
    section.setUnlockTime(100L);
    section.setText("Sezione " + id);
    section.setCharacterId(characterId);
    return section;
  }
}
