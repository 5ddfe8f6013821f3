/*
 * Loads the server's schedule JSON from the app's data directory, stores its galleries, QR codes,
 * media, characters, stories, quizzes and surveys through their DAOs, and records the already
 * unlocked items as UnlockedResource rows. Locked items become ResourceEntry unlock events. Events
 * whose time has passed go straight to dispatchEvent, which hands them to every registered
 * observer, and the rest are queued by type on one of six scheduled executors. The single shared
 * instance registers its parser and manager observers in the constructor, and scheduling only
 * happens once a sync time is stored in preferences and setTimeOffset has supplied the reference
 * time. readSchedule does the first full load in batches, while reloadSchedule re-runs only the
 * unlock and scheduling pass row by row; each then leaves the splash activity for the main
 * navigation view.
 */
package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.NavigationContainerActivity;
import com.talnoria.braccialettirossi.mobileapp.model.database.BaseDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.CharacterRepository;
import com.talnoria.braccialettirossi.mobileapp.model.database.CharacterSectionDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.GalleryDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.MediaDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.QrCodeDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.QuizDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.StoryDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.StorySectionDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.SurveyRepository;
import com.talnoria.braccialettirossi.mobileapp.model.database.UnlockedResourceDao;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Chapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.CharacterSection;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Gallery;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MediaItem;
import com.talnoria.braccialettirossi.mobileapp.model.entities.QrCode;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Quiz;
import com.talnoria.braccialettirossi.mobileapp.model.entities.ResourceEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Story;
import com.talnoria.braccialettirossi.mobileapp.model.entities.StorySection;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Survey;
import com.talnoria.braccialettirossi.mobileapp.model.entities.UnlockedResource;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.helpers.logging.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the scheduling file and schedules the unlock events dispatched to the observers
 */
@SuppressLint("SdCardPath")
public class SchedulerManager extends ObservableModel{

	/**
	 * One executor per event family, indexed as scheduleEvent and the end-event code use them: 0
	 * video/picture, 1 character and character_section, 2 story, story_section and end_story, 3
	 * quiz, 4 endCompetition, 5 survey.
	 */
	private ScheduledExecutorService[] schedulers;
	/**
	 * The "user" preferences file, written here only to store the opengraph URL read from the
	 * schedule.
	 */
	private SharedPreferences preferences;

	/**
	 * Created lazily by getInstance and then kept for the life of the process.
	 */
	private static SchedulerManager instance = null;

	private GalleryDao galleryRepository;
	private QrCodeDao qrcodeRepository;
	private MediaDao mediaRepository;

	private CharacterRepository characterRepository;
	private CharacterSectionDao characterSectionRepository;
	private StoryDao storyRepository;
	private StorySectionDao storySectionRepository;
	private QuizDao quizRepository;

	private UnlockedResourceDao resourceRepository;

	private SurveyRepository surveyRepository;

	private MediaParser mediaParser;
	public QuizManager quizParser;
	public StoryManager storyParser;
	private CharacterAvailabilityService characterParser;
	private QrcodeParser qrcodeParser;
	public SurveyManager surveyParser;

	private PointsManager pointsManager;

	/**
	 * Reference time in seconds that is subtracted from unlock times to get a delay; it stays null
	 * until setTimeOffset is called.
	 */
	private Long timeOffset;

	/**
	 * The instance is built on the first call only; later calls return it and ignore the activity
	 * passed, so the parsers keep the activity given the first time.
	 */
	public static SchedulerManager getInstance(Activity activity){
		if(instance == null){
			instance = new SchedulerManager(activity);
			return instance;
		} else return instance;
	}

	/**
	 * Creates six pools of three threads each, registers the observers that receive dispatched
	 * entries, and creates every DAO. The QR code parser is created but not registered, so it
	 * receives no events.
	 */
	public SchedulerManager(Activity activity){
		
		schedulers = new ScheduledExecutorService[6];

		schedulers[0] = Executors.newScheduledThreadPool(3);
		schedulers[1] = Executors.newScheduledThreadPool(3);
		schedulers[2] = Executors.newScheduledThreadPool(3);
		schedulers[3] = Executors.newScheduledThreadPool(3);
		schedulers[4] = Executors.newScheduledThreadPool(3);
		schedulers[5] = Executors.newScheduledThreadPool(3);

		mediaParser = new MediaParser(activity);
		this.registerObserver(mediaParser);

		quizParser = new QuizManager(activity);
		this.registerObserver(quizParser);

		storyParser = new StoryManager();
		this.registerObserver(storyParser);

		characterParser = new CharacterAvailabilityService(activity);
		this.registerObserver(characterParser);

		qrcodeParser = new QrcodeParser();

		// The leaderboard service is reachable only through the observer collection; no field
		// holds it.
		LeaderboardService leaderboardParser = new LeaderboardService();
		this.registerObserver(leaderboardParser);

		surveyParser = new SurveyManager(activity);
		this.registerObserver(surveyParser);

		galleryRepository = new GalleryDao();
		qrcodeRepository = new QrCodeDao();
		mediaRepository = new MediaDao();

		characterRepository = new CharacterRepository();
		characterSectionRepository = new CharacterSectionDao();
		storyRepository = new StoryDao();
		storySectionRepository = new StorySectionDao();
		quizRepository = new QuizDao();

		resourceRepository = new UnlockedResourceDao();

		surveyRepository = new SurveyRepository();

		pointsManager = new PointsManager(activity);

		preferences = activity.getSharedPreferences("user", Activity.MODE_PRIVATE);

	}

	/**
	 * Read the scheduling file given by the server and call the correct parser 
	 * for each type peace
	 */
	public void readSchedule(Activity activity){

		// Full first load: reads and parses the file, stores the content in batches, schedules the
		// locked items, then waits out the splash and opens the main view.
		AppLogger.debug("Scheduler", "inizio readSchedule");

		// The file name comes from R.string.scheduling and sits in the application's data
		// directory; a missing file raises an IOException that lands in the catch below, and
		// navigation still happens.
		File scheduleFile = new File(ApplicationSingleton.getApplication().getApplicationContext().getApplicationInfo().dataDir + "/" + ApplicationSingleton.getApplication().getResources().getString(R.string.scheduling));

		StringBuilder text = new StringBuilder();
	
		AppLogger.debug("Scheduler", "inizio lettura file repository.txt");

		try {

			// readLine drops line terminators, so each line is appended with '\n' to keep the
			// text's line breaks before JSON parsing.
			BufferedReader br = new BufferedReader(new FileReader(scheduleFile));   
			String line;
	
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();
	
			AppLogger.debug("Scheduler", "fine lettura file repository.txt");
	
			// The database is prepared before any DAO write in this pass; reloadSchedule does not
			// make this call.
			BaseDao.getInstance().prepare();
	
			String input = text.toString();	
	
			// The whole file must be one JSON object; anything else throws JSONException and skips
			// every step up to the catch.
			JSONObject mainObject = new JSONObject(input);
	
			//preparing objects to be parsed
			JSONArray gallery = new JSONArray();
			JSONArray mediaList = new JSONArray();
			JSONArray characterList = new JSONArray();
			JSONArray storyList = new JSONArray();
			JSONArray quizList = new JSONArray();
			JSONArray qrcodeList = new JSONArray();
			JSONArray surveyList = new JSONArray();
	
			// Each key comes from a string resource, and getJSONArray throws if a key is missing
			// or not an array, which abandons the whole load before anything is stored.
			gallery = mainObject.getJSONArray(ApplicationSingleton.getApplication().getResources().getString(R.string.galleriesKey));
			mediaList = mainObject.getJSONArray(ApplicationSingleton.getApplication().getResources().getString(R.string.mediaKey));
			characterList = mainObject.getJSONArray(ApplicationSingleton.getApplication().getResources().getString(R.string.charactersKey));
			storyList = mainObject.getJSONArray(ApplicationSingleton.getApplication().getResources().getString(R.string.storyKey));
			quizList = mainObject.getJSONArray(ApplicationSingleton.getApplication().getResources().getString(R.string.quizKey));
			qrcodeList = mainObject.getJSONArray(ApplicationSingleton.getApplication().getResources().getString(R.string.qrcodesKey));
			surveyList = mainObject.getJSONArray(ApplicationSingleton.getApplication().getResources().getString(R.string.surveyKey));
	
			AppLogger.debug("Scheduler", "fine parserizzazione file");
	
			//adding scheduler for end of the competition
			String endCompetitionDateString = mainObject.getString("endCompetitionDate");
			// The parsed end date is treated as seconds, since it is compared directly with
			// timeOffset below.
			long endCompetitionTime = new BaseModel().parseDate(endCompetitionDateString);
	
			ResourceEntry endCompetitionEntry = new ResourceEntry();
			endCompetitionEntry.setType("endCompetition");
			// The end-of-competition event is queued only once a sync time exists. The end date is
			// parsed into a long and compared against the same offset used by scheduleEvent, with
			// the difference taken as seconds.
			if(this.hasSyncTime()) {
				// Example: end time 50000 and offset 20000 give a delay of 30000 seconds; a past
				// end date gives a negative delay, which the executor runs at once.
				int progressDuration = (int) (endCompetitionTime - timeOffset);
				schedulers[4].schedule(new ScheduledEventTask(this, endCompetitionEntry), progressDuration, TimeUnit.SECONDS);
			}
	
			// A missing opengraphUrl throws here, after the end-of-competition event may already
			// be queued but before any content is stored; commit writes synchronously.
			String opengraphUrl = mainObject.getString("opengraphUrl");
			SharedPreferences.Editor opengraphEditor = preferences.edit();
			opengraphEditor.putString("opengraphUrl", opengraphUrl);
			opengraphEditor.commit();
	
			// Galleries and QR codes are stored first; neither step reads or creates unlocked
			// resources.
			insertGalleries(gallery);
	
			insertQrcodes(qrcodeList);
	
			// The existing resources are read once, and every duplicate check in this run compares
			// against that snapshot only. The list returned by insertMedia is extended by each
			// later step and saved in one batch afterwards.
			List<UnlockedResource> oldResources = resourceRepository.getAllResources();
			List<UnlockedResource> newResources = insertMedia(mediaList, oldResources);
			insertCharacters(characterList, oldResources, newResources);
	
			//***************** INIZIO STORIE **********************
			insertStories(storyList, oldResources, newResources);
	
			//***************** INIZIO QUIZ **********************		

			insertQuizzes(quizList, oldResources, newResources);

			//**************** INIZIO QUESTIONARI ********************

			insertSurveys(surveyList, oldResources, newResources);

			//saving new resources
			resourceRepository.insertResources(newResources);
	
			//Unlocking achievements
			pointsManager.unlockAchievements();
	
			AppLogger.debug("Scheduler", "fine scheduler");

		} catch (IOException e1) {
			// Only IO and JSON errors are caught; on either, the steps after the failing one are
			// skipped but the navigation below still runs. Any other exception propagates and
			// skips navigation too.
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		// An unreadable schedule also leaves the splash for the main view, with the content stored
		// so far.
		//wait for splashscreen to be visible
		this.waitForSplash(activity);
		
		//close current activity
		activity.finish();
		//goint to main view
		Intent intent = new Intent(activity, NavigationContainerActivity.class);
		intent.putExtra("select", 0);
		activity.startActivity(intent);
	}

	/**
	 * Linear scan that treats a resource as new unless an old one has the same id and the same
	 * type ignoring case. Example: an old row (5, "Quiz") makes a new (5, "quiz") not new; an
	 * empty old list makes every resource new.
	 */
	public boolean isNewResource(List<UnlockedResource> oldResources, UnlockedResource newResource){
		Boolean insert = true;
		for(UnlockedResource oldRes : oldResources){
			if(newResource.getResourceId() == oldRes.getResourceId() && newResource.getResourceType().equalsIgnoreCase(oldRes.getResourceType())) {
				insert = false;
				break;
			}
		}
		return insert;
	}

	/**
	 * Builds a fresh unlocked resource flagged as new, with every answered, shared and scanned
	 * flag false.
	 */
	public UnlockedResource createResource(String type, int resourceId){
		UnlockedResource resource = new UnlockedResource();
		resource.setAnswered(false);
		resource.setCorrectAnswer(false);
		resource.setIsNew(true);
		resource.setResourceId(resourceId);
		resource.setResourceType(type);
		resource.setShared_FB(false);
		resource.setShared_TW(false);
		resource.setScanned(false);

		// Only surveys get an explicit answer id of 0; other types leave it at whatever
		// UnlockedResource defaults to.
		if(type.equals("survey"))
			resource.setSurveyAnswerId(0);

		return resource;
	}

	/**
	 * Every parsed survey, blocked or not, goes into the list stored at the end. Unblocked ones
	 * add a resource if not already known, and blocked ones are handed to scheduleEvent.
	 */
	private void insertSurveys(JSONArray surveyList, List<UnlockedResource> oldResources, List<UnlockedResource> newResources) throws JSONException{
		AppLogger.debug("Scheduler", "inizio insert surveys");

		List<Survey> lockedSurveys = new ArrayList<>();
		for(int i = 0; i < surveyList.length(); i++){
			JSONObject json = (JSONObject) surveyList.get(i);
			Survey survey = surveyParser.parseSurvey(json);

			lockedSurveys.add(survey);

			Boolean insert = true;
			if(!survey.getBlocked()){
				//creating unlocked resource on db
				UnlockedResource resource = new UnlockedResource();
				resource.setAnswered(false);
				resource.setCorrectAnswer(false);
				resource.setIsNew(true);
				resource.setResourceId(survey.getId());
				resource.setResourceType("survey");
				resource.setShared_FB(false);
				resource.setShared_TW(false);
				resource.setScanned(false);
				resource.setSurveyAnswerId(0);

				insert = this.isNewResource(oldResources, resource);

				if(insert)
					newResources.add(resource);
			} else {
				// The unlock time is in epoch seconds; scheduleEvent does nothing when no sync
				// time is stored.
				this.scheduleEvent(survey.getId(), "survey", survey.getUnlockTime());
			}

		}
		surveyRepository.insertSurveys(lockedSurveys);

		AppLogger.debug("Scheduler", "fine insert surveys");

	}

	/**
	 * Same pattern as surveys: store all quizzes, add a "quiz" resource for unblocked new ones and
	 * schedule the blocked ones.
	 */
	private void insertQuizzes(JSONArray quizList, List<UnlockedResource> oldResources, List<UnlockedResource> newResources) throws JSONException{
		List<Quiz> lockedQuizzes = new ArrayList<Quiz>();
		for(int i = 0; i < quizList.length(); i++){
			JSONObject json = (JSONObject) quizList.get(i);
			Quiz quiz = quizParser.parseQuiz(json);

			lockedQuizzes.add(quiz);

			Boolean insert = true;
			if(!quiz.getBlocked()){
				//creating unlocked resource on db
				UnlockedResource resource = createResource("quiz", quiz.getId());

				insert = this.isNewResource(oldResources, resource);

				if(insert)
					newResources.add(resource);
			} else {
				this.scheduleEvent(quiz.getId(), "quiz", quiz.getUnlockTime());
			}
		}
		quizRepository.insertAll(lockedQuizzes);

		AppLogger.debug("Scheduler", "fine insert quiz");

	}

	/**
	 * Handles stories and then their sections. Every story and section is collected for storage,
	 * unblocked ones get resources and blocked ones get unlock events. Each story also gets an
	 * end_story event derived from its sections' unlock times.
	 */
	private void insertStories(JSONArray storyList, List<UnlockedResource> oldResources, List<UnlockedResource> newResources) throws JSONException{

		List<Story> lockedStories = new ArrayList<Story>();
		List<StorySection> lockedSections = new ArrayList<StorySection>();
		for(int i = 0; i < storyList.length(); i++){
			JSONObject json = (JSONObject) storyList.get(i);
			Story storia = storyParser.parseStory(json);

			lockedStories.add(storia);

			Boolean insert = true;
			if(!storia.getBlocked()){
				//creating unlocked resource on db
				UnlockedResource resource = createResource("story", storia.getId());

				insert = this.isNewResource(oldResources, resource);

				if(insert)
					newResources.add(resource);
			} else {
				this.scheduleEvent(storia.getId(), "story", storia.getUnlockTime());
			}

			//db init for sections
			StorySection[] sectionArray = storia.getSections();
			for(int j = 0 ; j < sectionArray.length; j++){

				lockedSections.add(sectionArray[j]);

				Boolean insertSection = true;
				if(!sectionArray[j].getBlocked()){
					//creating unlocked resource on db
					UnlockedResource sectionResource = createResource("story_section", sectionArray[j].getId());

					insertSection = this.isNewResource(oldResources, sectionResource);

					if(insertSection){
						// A newly unlocked section also flags the parent story as new in the
						// "story" preferences and sets the "story" album flag.
						newResources.add(sectionResource);
						//set new album on gallery
						this.markNewResource("story", storia.getId(), "story");
					}

				} else {
					this.scheduleEvent(sectionArray[j].getId(), "story_section", sectionArray[j].getUnlockTime());
				}

			}

			//set end scheduling
			Arrays.sort(sectionArray, new UnlockTimeComparator(this));


			// After sorting with UnlockTimeComparator, the section left in the last slot supplies
			// the end time, so each story must have at least one section here.
			if(this.hasSyncTime()){
				// The end event fires 1800 seconds (30 minutes) after that section's unlock time.
				// Example: unlock 10000 and offset 9000 give an end at 11800 and a delay of 2800
				// seconds.
				long endTime = (sectionArray[sectionArray.length - 1].getUnlockTime() + 1800);

				ResourceEntry ent = new ResourceEntry();
				// Unlock times are seconds, so they are multiplied by 1000 for Date, which takes
				// milliseconds.
				Date d = new Date(endTime * 1000);
				ent.setDateTime(d);
				ent.setType("end_story");

				int progressDuration = (int) (endTime - timeOffset);
				// The end_story event shares executor 2 with story and story_section unlocks; no
				// id is set on it.
				schedulers[2].schedule(new ScheduledEventTask(this, ent), progressDuration, TimeUnit.SECONDS);
			}

		}
		// Stories and sections are written once, after the loop, in two batch calls.
		storyRepository.insertAll(lockedStories);
		storySectionRepository.insertAll(lockedSections);

		AppLogger.debug("Scheduler", "fine insert storia");

	}

	/**
	 * Same flow as stories, for characters (parsed as Chapter) and their sections, without any end
	 * event.
	 */
	private void insertCharacters(JSONArray characterList, List<UnlockedResource> oldResources, List<UnlockedResource> newResources) throws JSONException{

		List<Chapter> lockedCharacters = new ArrayList<Chapter>();
		List<CharacterSection> lockedCharacterSections = new ArrayList<CharacterSection>();
		for(int i = 0; i < characterList.length(); i++){
			JSONObject json = (JSONObject) characterList.get(i);
			Chapter character = characterParser.parseCharacter(json);

			lockedCharacters.add(character);

			Boolean insert = true;
			if(!character.getBlocked()){	
				//creating unlocked resource on db
				UnlockedResource resource = createResource("character", character.getId());

				insert = this.isNewResource(oldResources, resource);

				if(insert)
					newResources.add(resource);
			} else {
				this.scheduleEvent(character.getId(), "character", character.getUnlockTime());
			}

			CharacterSection[] sectionArray = character.getSections();
			for(int j = 0 ; j < sectionArray.length; j++){

				lockedCharacterSections.add(sectionArray[j]);

				Boolean insertSection = true;
				if(!sectionArray[j].getBlocked()){

					//creating unlocked resource on db
					UnlockedResource sectionResource = createResource("character_section", sectionArray[j].getId());

					insertSection = this.isNewResource(oldResources, sectionResource);

					if(insertSection){
						// A newly unlocked section flags its character as new in the "character"
						// preferences and sets the "character" album flag.
						newResources.add(sectionResource);
						//set new album on gallery
						this.markNewResource("character", character.getId(), "character");
					}
				}  else {
					this.scheduleEvent(sectionArray[j].getId(), "character_section", sectionArray[j].getUnlockTime());
				}
			}	

		}
		characterRepository.insertCharacters(lockedCharacters);
		characterSectionRepository.insertCharacterSections(lockedCharacterSections);

		AppLogger.debug("Scheduler", "fine insert personaggi");

	}

	/**
	 * Starts the list of new resources that the later insert steps keep extending. Every media
	 * item is stored, whether blocked or not.
	 */
	private List<UnlockedResource> insertMedia(JSONArray mediaList, List<UnlockedResource> oldResources) throws JSONException{
		List<UnlockedResource> newResources = new ArrayList<UnlockedResource>();
		List<MediaItem> lockedMedia = new ArrayList<MediaItem>();
		for(int i = 0; i < mediaList.length(); i++){
			JSONObject json = (JSONObject) mediaList.get(i);
			MediaItem media = mediaParser.parseMedia(json);

			lockedMedia.add(media);

			Boolean insert = true;
			if(!media.getBlocked()){

				//creating unlocked resource on db
				UnlockedResource resource = createResource(media.getType(), media.getId());

				// The resource type is the media's own type rather than a fixed string, so
				// scheduleEvent's routing depends on that value being "video" or "picture".
				insert = this.isNewResource(oldResources, resource);

				if(insert){	
					// A new unlocked item flags its gallery as new in the "gallery" preferences,
					// with the album flag named by the media type.
					newResources.add(resource);
					//setting new album
					this.markNewResource("gallery", media.getGalleryId(), media.getType());
				}
			}
			else if(media.getUnlockTime() > 0){
				// Only blocked media with a positive unlock time is scheduled; blocked media with
				// a time of 0 or less is stored but gets no event.
				this.scheduleEvent(media.getId(), media.getType(), media.getUnlockTime());
			}

		}
		mediaRepository.insertMediaList(lockedMedia);

		AppLogger.debug("Scheduler", "fine insert media");
		return newResources;
	}

	/**
	 * Adds only QR codes whose code is not already stored. Existing codes are loaded once before
	 * the loop, so codes within the same file are not compared with each other.
	 */
	private void insertQrcodes(JSONArray qrcodeList) throws JSONException{
		List<QrCode> listTempCodici = new ArrayList<QrCode>();
		List<QrCode> listCodici = qrcodeRepository.getAll();
		for(int i = 0; i < qrcodeList.length(); i++){
			JSONObject json = (JSONObject) qrcodeList.get(i);
			QrCode temp = qrcodeParser.parseQrCode(json);

			Boolean insert = true;
			//controllo se esiste già sul db
			for(QrCode element : listCodici){
				if(element.getCode() == temp.getCode()){
					insert = false;
					break;
				}
			}
			if(insert){
				listTempCodici.add(temp);
			}

		}
		qrcodeRepository.insertAll(listTempCodici);	

		AppLogger.debug("Scheduler", "fine insert qrcode");

	}

	/**
	 * Parses every gallery through the media parser and stores them all in one call, with no
	 * duplicate check here.
	 */
	private void insertGalleries(JSONArray gallery) throws JSONException{
		AppLogger.debug("Scheduler", "inizio insert gallery");

		List<Gallery> listGalleries = new ArrayList<Gallery>();

		for(int i = 0; i < gallery.length(); i++){
			JSONObject json = (JSONObject) gallery.get(i);
			Gallery galleryDbItem = mediaParser.parseGallery(json);

			listGalleries.add(galleryDbItem);
		}
		galleryRepository.insertGalleries(listGalleries);

		AppLogger.debug("Scheduler", "fine insert gallery");

	}

	/**
	 * Repeats the unlock and scheduling pass over media, characters, stories, quizzes and surveys.
	 * It does not store galleries, QR codes or the parsed entities themselves, and it inserts each
	 * new resource as soon as it is found rather than in a final batch.
	 */
	public void reloadSchedule(Activity activity){

		File scheduleFile = new File(ApplicationSingleton.getApplication().getApplicationContext().getApplicationInfo().dataDir + "/" + ApplicationSingleton.getApplication().getResources().getString(R.string.scheduling));
		StringBuilder text = new StringBuilder();

		try {
			BufferedReader br = new BufferedReader(new FileReader(scheduleFile));   
			String line;

			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();

			String input = text.toString();	

			JSONObject mainObject = new JSONObject(input);

			//preparing objects to be parsed
			JSONArray mediaList = new JSONArray();
			JSONArray characterList = new JSONArray();
			JSONArray storyList = new JSONArray();
			JSONArray quizList = new JSONArray();
			JSONArray surveyList = new JSONArray();

			mediaList = mainObject.getJSONArray(ApplicationSingleton.getApplication().getResources().getString(R.string.mediaKey));
			characterList = mainObject.getJSONArray(ApplicationSingleton.getApplication().getResources().getString(R.string.charactersKey));
			storyList = mainObject.getJSONArray(ApplicationSingleton.getApplication().getResources().getString(R.string.storyKey));
			quizList = mainObject.getJSONArray(ApplicationSingleton.getApplication().getResources().getString(R.string.quizKey));
			surveyList = mainObject.getJSONArray(ApplicationSingleton.getApplication().getResources().getString(R.string.surveyKey));


			//saving the opengraph url
			String opengraphUrl = mainObject.getString("opengraphUrl");
			SharedPreferences.Editor opengraphEditor = preferences.edit();
			opengraphEditor.putString("opengraphUrl", opengraphUrl);
			opengraphEditor.commit();

			//adding scheduler for end of the competition
			String endCompetitionDateString = mainObject.getString("endCompetitionDate");
			// Same end-of-competition event as in readSchedule, queued on executor 4 when a sync
			// time exists.
			long endCompetitionTime = new BaseModel().parseDate(endCompetitionDateString);

			ResourceEntry endCompetitionEntry = new ResourceEntry();
			endCompetitionEntry.setType("endCompetition");
			if(this.hasSyncTime()) {
				int progressDuration = (int) (endCompetitionTime - timeOffset);
				schedulers[4].schedule(new ScheduledEventTask(this, endCompetitionEntry), progressDuration, TimeUnit.SECONDS);
			}

			//parse gallery
			for(int i = 0; i < mediaList.length(); i++){
				JSONObject json = (JSONObject) mediaList.get(i);
				MediaItem media = mediaParser.parseMedia(json);

				UnlockedResource resource = new UnlockedResource();

				Boolean insert = true;

				if(!media.getBlocked()){

					resource.setAnswered(false);
					resource.setCorrectAnswer(false);
					resource.setIsNew(true);
					resource.setResourceId(media.getId());
					resource.setResourceType(media.getType());
					resource.setShared_FB(false);
					resource.setShared_TW(false);

					// The resource table is re-read for every item, so rows inserted earlier in
					// this same pass count as existing; the cost of the pass grows with the
					// table's size.
					List<UnlockedResource> result = resourceRepository.getAllResources();
					for(UnlockedResource temp : result){
						if(resource.getResourceId() == temp.getResourceId() && resource.getResourceType().equalsIgnoreCase(temp.getResourceType())) {
							insert = false;
							break;
						}

					}
					if(insert){
						// Each resource is written on its own call as soon as it is found to be
						// new.
						resourceRepository.insertResource(resource);
						//setting new album
						this.markNewResource("gallery", media.getGalleryId(), media.getType());
					}
				}
				else if(media.getUnlockTime() > 0){
					this.scheduleEvent(media.getId(), media.getType(), media.getUnlockTime());
				}

			}
			//end parse gallery


			//parse characters
			for(int i = 0; i < characterList.length(); i++){
				JSONObject json = (JSONObject) characterList.get(i);
				Chapter character = characterParser.parseCharacter(json);

				UnlockedResource resource = new UnlockedResource();

				Boolean insert = true;

				if(!character.getBlocked()){

					resource.setAnswered(false);
					resource.setCorrectAnswer(false);
					resource.setIsNew(true);
					resource.setResourceId(character.getId());
					resource.setResourceType("character");
					resource.setShared_FB(false);
					resource.setShared_TW(false);

					List<UnlockedResource> result = resourceRepository.getAllResources();
					for(UnlockedResource temp : result){
						if(resource.getResourceId() == temp.getResourceId() && resource.getResourceType().equalsIgnoreCase(temp.getResourceType())) {
							insert = false;
							break;
						}

					}
					if(insert){
						resourceRepository.insertResource(resource);
					}
				}
				else {
					this.scheduleEvent(character.getId(), "character", character.getUnlockTime());
				}

				CharacterSection[] sectionArray = character.getSections();
				for(int j = 0 ; j < sectionArray.length; j++){

					// The flag is reset for each section so that one section's result does not
					// carry over to the next.
					insert = true;

					if(!sectionArray[j].getBlocked()){

						resource.setAnswered(false);
						resource.setCorrectAnswer(false);
						resource.setIsNew(true);
						resource.setResourceId(sectionArray[j].getId());
						resource.setResourceType("character_section");
						resource.setShared_FB(false);
						resource.setShared_TW(false);

						List<UnlockedResource> result = resourceRepository.getAllResources();
						for(UnlockedResource temp : result){
							if(resource.getResourceId() == temp.getResourceId() && resource.getResourceType().equalsIgnoreCase(temp.getResourceType())) {
								insert = false;
								break;
							}

						}
						if(insert){
							resourceRepository.insertResource(resource);
							//set new album on gallery
							this.markNewResource("character", character.getId(), "character");
						}
					}
					else {
						this.scheduleEvent(sectionArray[j].getId(), "character_section", sectionArray[j].getUnlockTime());
					}
				}	

			}
			//end parse characters

			//parse stories
			for(int i = 0; i < storyList.length(); i++){
				JSONObject json = (JSONObject) storyList.get(i);
				Story storia = storyParser.parseStory(json);

				UnlockedResource resource = new UnlockedResource();

				Boolean insert = true;

				if(!storia.getBlocked()){

					resource.setAnswered(false);
					resource.setCorrectAnswer(false);
					resource.setIsNew(true);
					resource.setResourceId(storia.getId());
					resource.setResourceType("story");
					resource.setShared_FB(false);
					resource.setShared_TW(false);

					List<UnlockedResource> result = resourceRepository.getAllResources();
					for(UnlockedResource temp : result){
						if(resource.getResourceId() == temp.getResourceId() && resource.getResourceType().equalsIgnoreCase(temp.getResourceType())) {
							insert = false;
							break;
						}

					}
					if(insert){
						resourceRepository.insertResource(resource);
					}
				}
				else {
					this.scheduleEvent(storia.getId(), "story", storia.getUnlockTime());
				}

				//db init for sections
				StorySection[] sectionArray = storia.getSections();
				for(int j = 0 ; j < sectionArray.length; j++){

					//creating unlocked resource on db
					insert = true;

					if(!sectionArray[j].getBlocked()){

						resource.setAnswered(false);
						resource.setCorrectAnswer(false);
						resource.setIsNew(true);
						resource.setResourceId(sectionArray[j].getId());
						resource.setResourceType("story_section");
						resource.setShared_FB(false);
						resource.setShared_TW(false);

						List<UnlockedResource> result = resourceRepository.getAllResources();
						for(UnlockedResource temp : result){
							if(resource.getResourceId() == temp.getResourceId() && resource.getResourceType().equalsIgnoreCase(temp.getResourceType())) {
								insert = false;
								break;
							}

						}
						if(insert){
							resourceRepository.insertResource(resource);
							//set new album on gallery
							this.markNewResource("story", storia.getId(), "story");
						}
					} 
					else {
						this.scheduleEvent(sectionArray[j].getId(), "story_section", sectionArray[j].getUnlockTime());
					}

				}

				//set end scheduling
				Arrays.sort(sectionArray, new UnlockTimeOrderComparator(this));
				// Sorts with UnlockTimeOrderComparator and takes the last section for the end
				// time; as in insertStories, a story without sections cannot pass this point.
				if(this.hasSyncTime()){
					long endTime = (sectionArray[sectionArray.length - 1].getUnlockTime() + 1800);

					ResourceEntry ent = new ResourceEntry();
					Date d = new Date(endTime * 1000);
					ent.setDateTime(d);
					ent.setType("end_story");

					int progressDurationStory = (int) (endTime - timeOffset);
					schedulers[2].schedule(new ScheduledEventTask(this, ent), progressDurationStory, TimeUnit.SECONDS);
				}
			}
			//end parse stories

			//parse quizzes
			for(int i = 0; i < quizList.length(); i++){
				JSONObject json = (JSONObject) quizList.get(i);
				Quiz quiz = quizParser.parseQuiz(json);

				UnlockedResource resource = new UnlockedResource();

				Boolean insert = true;

				if(!quiz.getBlocked()){

					resource.setAnswered(false);
					resource.setCorrectAnswer(false);
					resource.setIsNew(true);
					resource.setResourceId(quiz.getId());
					resource.setResourceType("quiz");
					resource.setShared_FB(false);
					resource.setShared_TW(false);

					List<UnlockedResource> result = resourceRepository.getAllResources();
					for(UnlockedResource temp : result){
						if(resource.getResourceId() == temp.getResourceId() && resource.getResourceType().equalsIgnoreCase(temp.getResourceType())) {
							insert = false;
							break;
						}

					}
					if(insert){
						resourceRepository.insertResource(resource);
					}
				}
				else {
					this.scheduleEvent(quiz.getId(), "quiz", quiz.getUnlockTime());
				}

			}
			//end parse quizzes

			//parse surveys
			for(int i = 0; i < surveyList.length(); i++){
				JSONObject json = (JSONObject) surveyList.get(i);
				Survey survey = surveyParser.parseSurvey(json);
				Boolean insert = true;

				if(!survey.getBlocked()){
					// In this method only surveys also set scanned to false and the answer id to
					// 0.
					UnlockedResource resource = new UnlockedResource();

					resource.setAnswered(false);
					resource.setCorrectAnswer(false);
					resource.setIsNew(true);
					resource.setResourceId(survey.getId());
					resource.setResourceType("survey");
					resource.setShared_FB(false);
					resource.setShared_TW(false);
					resource.setScanned(false);
					resource.setSurveyAnswerId(0);

					List<UnlockedResource> result = resourceRepository.getAllResources();
					for(UnlockedResource temp : result){
						if(resource.getResourceId() == temp.getResourceId() && resource.getResourceType().equalsIgnoreCase(temp.getResourceType())) {
							insert = false;
							break;
						}

					}

					if(insert){
						resourceRepository.insertResource(resource);
					}
				} else {
					this.scheduleEvent(survey.getId(), "survey", survey.getUnlockTime());
				}

			}
			//end parse surveys

		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} 

		// As in readSchedule, an unreadable schedule also leaves the splash for the main view.
		if(!activity.toString().contains("NavigationContainerActivity")){
			//wait for splashscreen to be visible
			this.waitForSplash(activity);
			//close current activity
			activity.finish();
			//goint to main view
			Intent intent = new Intent(activity, NavigationContainerActivity.class);
			intent.putExtra("select", 0);
			activity.startActivity(intent);
		}
	}

	/**
	 * Blocks the calling thread until at least 5 seconds have passed since the stored splash time,
	 * then clears that time.
	 */
	public void waitForSplash(Activity activity){
		//waiting for splash to be displayed
		SharedPreferences splashPref = activity.getSharedPreferences("resume", Activity.MODE_PRIVATE);

		long nowSeconds = new Date().getTime() / 1000;

		// The stored value is in milliseconds and is read as seconds; a missing value gives 0, so
		// the elapsed time is huge and no wait happens.
		long openedSeconds = splashPref.getLong("splashTime", 0) / 1000;

		long splashTimeout = 5;

		// Example: splash opened 2 seconds ago gives a sleep of (5 - 2) * 1000 = 3000 ms; at 5 or
		// more seconds there is no sleep.
		if((nowSeconds - openedSeconds)  < splashTimeout){
			try {
				Thread.sleep((splashTimeout - (nowSeconds - openedSeconds)) * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		//resetting the stored splash time
		SharedPreferences.Editor editor = splashPref.edit();
		// Resetting to 0 means a later call no longer waits for this splash.
		editor.putLong("splashTime", 0);
		editor.apply();
	}

	/**
	 * Turns an unlock time in epoch seconds into an entry, then either dispatches it now or queues
	 * it by type. Nothing happens when no sync time is stored.
	 */
	public void scheduleEvent(int resourceId, String resourceType, long delayStartTime) {

		if(this.hasSyncTime()){

			AppLogger.info("Schedule", "time ok start scheduling events");

			ResourceEntry entry = new ResourceEntry();
			Date d = new Date(delayStartTime * 1000);
			entry.setDateTime(d);
			entry.setId(resourceId);
			entry.setType(resourceType);

			// Example: unlock time 1000 with offset 400 gives a 600-second delay, and an offset of
			// 1200 gives -200, which is dispatched immediately.
			int progressScheduleDuration = (int) (delayStartTime - timeOffset);

			// A negative delay is dispatched on the calling thread; a delay of exactly 0 is still
			// queued, with no wait.
			if(progressScheduleDuration < 0) this.dispatchEvent(entry);
			else{

				// Types are matched exactly and case-sensitively; a type matching none of these
				// checks is neither queued nor dispatched when its delay is 0 or more.
				if(resourceType.equals("video") || resourceType.equals("picture")){
					schedulers[0].schedule(new ScheduledEventTask(this, entry), progressScheduleDuration, TimeUnit.SECONDS);
				}

				if(resourceType.equals("character")){
					schedulers[1].schedule(new ScheduledEventTask(this, entry), progressScheduleDuration, TimeUnit.SECONDS);
				}

				if(resourceType.equals("character_section")){
					schedulers[1].schedule(new ScheduledEventTask(this, entry), progressScheduleDuration, TimeUnit.SECONDS);
				}

				if(resourceType.equals("story")){
					schedulers[2].schedule(new ScheduledEventTask(this, entry), progressScheduleDuration, TimeUnit.SECONDS);
				}

				if(resourceType.equals("story_section")){
					schedulers[2].schedule(new ScheduledEventTask(this, entry), progressScheduleDuration, TimeUnit.SECONDS);
				}

				if(resourceType.equals("quiz")){
					schedulers[3].schedule(new ScheduledEventTask(this, entry), progressScheduleDuration, TimeUnit.SECONDS);
				}

				if(resourceType.equals("survey")){
					schedulers[5].schedule(new ScheduledEventTask(this, entry), progressScheduleDuration, TimeUnit.SECONDS);
				}
			}

		}	
	}

	/**
	 * Seconds-based reference used by every delay calculation. It must be set before any
	 * scheduling while hasSyncTime is true, because the subtraction unboxes it.
	 */
	public void setTimeOffset(Long timeOffset){
		this.timeOffset = timeOffset;
	}

	/**
	 * Calls update(this, entry) on each observer in the inherited observers collection, on the
	 * caller's thread.
	 */
	public void dispatchEvent(ResourceEntry resource){

		//notifies every observer of the event
		Iterator<Observer> it = observers.iterator();
		while(it.hasNext()){
			Observer o = it.next();
			o.update(this, resource);
		}

	}

	/**
	 * If key "isNew" + id already exists in the preferences file named by file, its value is
	 * overwritten with id + "#true" (id 7 gives key "isNew7" and value "7#true"); absent keys are
	 * not created. The album flag is set in every case.
	 */
	public static void markNewResource(String file, int id, String albumName){
		SharedPreferences prefs = ApplicationSingleton.getApplication().getSharedPreferences(file, Activity.MODE_PRIVATE);
		if (prefs.getString("isNew" + String.valueOf(id), null) != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("isNew" + String.valueOf(id), String.valueOf(id) + "#" + String.valueOf(true));
			editor.commit();
		}
		// The "album" preferences hold one boolean per album name, set to true here whenever
		// something in that album is newly unlocked.
		SharedPreferences myPrefs = ApplicationSingleton.getApplication().getSharedPreferences("album", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putBoolean(albumName, true);
		editor.commit();
	}
	
	/**
	 * A sync time exists when the "time" long in the "SyncTime" preferences is non-zero; an absent
	 * value reads as 0 and counts as none.
	 */
	public boolean hasSyncTime(){
		return (ApplicationSingleton.getApplication().getSharedPreferences("SyncTime", Activity.MODE_PRIVATE).getLong("time", 0) != 0) ? true : false;
	}
	
}
