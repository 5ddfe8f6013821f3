/*
 * Runs one timed quiz question. onCreate loads the quiz whose id comes in the intent, creates the
 * shared sound players, reads the sound preference and then shows one non-cancelable dialog chosen
 * by the quiz state. The dialog listeners are built with this activity and the scroll view, and
 * they carry the flow on from there. startTimer and setupAnswers are the public entry points the
 * flow can call; both read the quiz loaded here, so they must run after onCreate has found one.
 * Answer clicks and timer ticks reach back into the activity through highlightHandler,
 * QuizAnswerClickListener and QuizTickTimer, which get the package-private fields. Back and up
 * navigation both lead to a single quit-confirmation dialog unless backPressBlocked is set.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.adapters.AnswerItem;
import com.talnoria.braccialettirossi.mobileapp.adapters.QuizAnswersAdapter;
import com.talnoria.braccialettirossi.mobileapp.analytics.tracking.AnalyticsTracker;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Quiz;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.QuizManager;
import com.talnoria.helpers.ui.CircularProgressBar;

public class QuizActivity extends BaseActivity {

    /**
     * Letter labels by answer index, also used by QuizArchivedActivity; answer index 2 is shown as
     * "C. ". With four entries, setupAnswers supports at most four answers.
     */
    public static final String[] answerPrefixes = new String[]{"A. ", "B. ", "C. ", "D. "};

    /**
     * Static, so one set of players is shared by every instance; each onCreate releases the five
     * of the previous quiz, a still looping timer sound too, and replaces them with fresh players.
     */
    static MediaPlayer startSound;
    static MediaPlayer timerSound;
    static MediaPlayer correctSound;
    static MediaPlayer wrongSound;
    static MediaPlayer clickSound;
    QuizAnswersAdapter answersAdapter;
    CircularProgressBar timerProgress;
    TextView questionView;
    TextView pointsView;
    ListView answersList;
    String[] answerTexts;
    int selectedAnswer;
    /** Index of the right answer in answerTexts, set when the quiz starts. */
    int correctAnswer;
    /** Whole seconds counted by QuizTickTimer; sent as the elapsed time of the score. */
    int elapsedSeconds;
    /** Set by QuizStartListener once the quiz starts, so the exit button no longer acts. */
    boolean started;
    /** Set by QuizExitListener, so the start button no longer acts. */
    boolean exiting;
    AnswerHighlighter answerHighlighter;
    QuizManager quizRepository;
    CountDownTimer countDownTimer;
    long startTime;
    Quiz quiz;
    AnalyticsTracker analytics;
    Handler highlightHandler;
    /**
     * Boxed flag loaded from the "sound" preference (default true) and kept in step with it by the
     * menu toggle; the comparisons with == true unbox it.
     */
    Boolean soundOn;
    boolean hasAnswered;
    boolean hasTimedOut;
    /**
     * When true, the back key, the up arrow and the home item do nothing. It is set once an
     * answer is being judged (QuizAnswerClickListener) or the time is up (QuizTickTimer).
     */
    boolean backPressBlocked;
    /**
     * Becomes true on a hardware menu key press; the next onPrepareOptionsMenu keeps the menu
     * from showing and resets it.
     */
    private Boolean menuKeyPressed = false;
    private SharedPreferences preferences;

    public QuizActivity() {
        super();

        this.hasAnswered = false;
        this.hasTimedOut = false;
        // Created in the constructor so the handler exists before onCreate runs; it holds this
        // activity and is later passed to the answers adapter.
        this.highlightHandler = new QuizViewHandler(QuizActivity.this);
        this.answerHighlighter = new AnswerHighlighter();
        this.backPressBlocked = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_activity_layout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        //Ottengo l'id del quiz da visualizzare
        int quizId = getIntent().getIntExtra("EXTRA_KEY_QUIZ_ID", 0);

        final ScrollView scroll = (ScrollView) findViewById(R.id.quiz_layout);
        // Starts the quiz view at its top; the same scroll view is handed to every dialog listener
        // below.
        scroll.smoothScrollTo(0, 0);

        //Inizializzo i suoni da riprodurre
        for (MediaPlayer previous : new MediaPlayer[]{startSound, timerSound, correctSound, wrongSound, clickSound})
            if (previous != null)
                previous.release();
        startSound = MediaPlayer.create(getApplicationContext(), R.raw.inizio_gioco);
        timerSound = MediaPlayer.create(getApplicationContext(), R.raw.timer);
        // Looping keeps the timer sound playing for the whole countdown started in startTimer.
        timerSound.setLooping(true);
        correctSound = MediaPlayer.create(getApplicationContext(), R.raw.risposta_esatta);
        wrongSound = MediaPlayer.create(getApplicationContext(), R.raw.risposta_errata);
        clickSound = MediaPlayer.create(getApplicationContext(), R.raw.click);

        this.analytics = new AnalyticsTracker();
        this.quizRepository = new QuizManager(this);


        // The private "quiz" preferences hold the persistent sound switch, read here and written
        // in onOptionsItemSelected.
        preferences = getSharedPreferences(
                "quiz", MODE_PRIVATE);

        this.soundOn = preferences.getBoolean("sound", true);

        // A missing id extra gives id 0. The result picks one of three dialogs: unanswered,
        // already answered, or not found.
        this.quiz = quizRepository.getQuiz(quizId);

        if (quiz != null) {
            if (!quiz.getAnswered()) {
                //first time activity shown
                AlertDialog.Builder quizAlertDialogBuilder = new AlertDialog.Builder(this);

                // A custom title view lets the app typeface and bold style apply; every dialog in
                // this class repeats the same title and message layout.
                TextView dialogTitle = new TextView(this);
                dialogTitle.setText(R.string.quiz_alert_dialog_title_1);
                dialogTitle.setPadding(32, 32, 0, 32);
                dialogTitle.setGravity(Gravity.LEFT);
                dialogTitle.setTextColor(0xFF3E3E3E);
                dialogTitle.setTypeface(ApplicationSingleton.getApplication().getNormal(), Typeface.BOLD);
                dialogTitle.setTextSize(20f);
                quizAlertDialogBuilder.setCustomTitle(dialogTitle);

                TextView dialogMessage = new TextView(this);
                dialogMessage.setText(R.string.quiz_alert_dialog_text_1);
                dialogMessage.setPadding(32, 0, 0, 32);
                dialogMessage.setTypeface(ApplicationSingleton.getApplication().getNormal());
                dialogMessage.setGravity(Gravity.LEFT);
                dialogMessage.setTextSize(16f);
                // Because it is not cancelable, the dialog closes only through a button. The
                // positive listener continues the quiz and the negative one leaves; both receive
                // the scroll view.
                quizAlertDialogBuilder
                        .setView(dialogMessage)
                        .setCancelable(false)
                        .setPositiveButton(R.string.quiz_alert_dialog_ok_1, new QuizStartListener(this, scroll))
                        .setNegativeButton(R.string.quiz_alert_dialog_annulla_1, new QuizExitListener(this, scroll));
                AlertDialog quizAlertDialog = quizAlertDialogBuilder.create();
                try {
                    // show comes before the lookups below because the dialog's title divider and
                    // buttons exist only once it has been shown.
                    quizAlertDialog.show();

                    // Looks up the platform title divider by name. If the theme has none, the id
                    // is 0 and findViewById returns null. The NullPointerException is then caught
                    // below, which skips the button styling while the dialog stays visible.
                    int dividerID = quizAlertDialog
                            .getContext()
                            .getResources()
                            .getIdentifier("android:id/titleDivider", null, null);
                    View divider = quizAlertDialog.findViewById(dividerID);

                    // Fully transparent ARGB value, which hides the divider line.
                    divider.setBackgroundColor(Color.TRANSPARENT);

                    Button pButton = quizAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    pButton.setAllCaps(true);
                    pButton.setTextColor(0xFF2193F0);
                    Button nButton = quizAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    nButton.setAllCaps(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                //quiz already answered, dialog vuoto
                AlertDialog.Builder quizAlertDialogBuilder = new AlertDialog.Builder(this);

                TextView dialogTitle = new TextView(this);
                // Uses the same title and message as the not-found case but offers only a positive
                // button, handled by QuizExitDialogListener.
                dialogTitle.setText(R.string.quiz_alert_dialog_title_3);
                dialogTitle.setPadding(32, 32, 0, 32);
                dialogTitle.setGravity(Gravity.LEFT);
                dialogTitle.setTextColor(0xFF3E3E3E);
                dialogTitle.setTypeface(ApplicationSingleton.getApplication().getNormal(), Typeface.BOLD);
                dialogTitle.setTextSize(20f);
                quizAlertDialogBuilder.setCustomTitle(dialogTitle);

                TextView dialogMessage = new TextView(this);
                dialogMessage.setText(R.string.quiz_alert_dialog_text_3);
                dialogMessage.setPadding(32, 0, 0, 32);
                dialogMessage.setTypeface(ApplicationSingleton.getApplication().getNormal());
                dialogMessage.setGravity(Gravity.LEFT);
                dialogMessage.setTextSize(16f);
                quizAlertDialogBuilder
                        .setView(dialogMessage)
                        .setCancelable(false)
                        .setPositiveButton(R.string.quiz_alert_dialog_ok_3, new QuizExitDialogListener(this, scroll));

                AlertDialog quizAlertDialog = quizAlertDialogBuilder.create();
                try {
                    quizAlertDialog.show();
                    //get the dialog divider
                    int dividerID = quizAlertDialog
                            .getContext()
                            .getResources()
                            .getIdentifier("android:id/titleDivider", null, null);
                    View divider = quizAlertDialog.findViewById(dividerID);
                    //and make it invisible
                    divider.setBackgroundColor(Color.TRANSPARENT);
                    //change text color of the positive button
                    Button pButton = quizAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    pButton.setAllCaps(true);
                    pButton.setTextColor(0xFF2193F0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            //quiz not found, dialog vuoto
            AlertDialog.Builder quizAlertDialogBuilder = new AlertDialog.Builder(this);

            TextView dialogTitle = new TextView(this);
            dialogTitle.setText(R.string.quiz_alert_dialog_title_3);
            dialogTitle.setPadding(32, 32, 0, 32);
            dialogTitle.setGravity(Gravity.LEFT);
            dialogTitle.setTextColor(0xFF3E3E3E);
            dialogTitle.setTypeface(ApplicationSingleton.getApplication().getNormal(), Typeface.BOLD);
            dialogTitle.setTextSize(20f);
            quizAlertDialogBuilder.setCustomTitle(dialogTitle);

            TextView dialogMessage = new TextView(this);
            dialogMessage.setText(R.string.quiz_alert_dialog_text_3);
            dialogMessage.setPadding(32, 0, 0, 32);
            dialogMessage.setTypeface(ApplicationSingleton.getApplication().getNormal());
            dialogMessage.setGravity(Gravity.LEFT);
            dialogMessage.setTextSize(16f);
            // Here the only button goes to QuizExitConfirmListener, unlike the already-answered
            // case.
            quizAlertDialogBuilder
                    .setView(dialogMessage)
                    .setCancelable(false)
                    .setPositiveButton(R.string.quiz_alert_dialog_ok_3, new QuizExitConfirmListener(this, scroll));

            AlertDialog quizAlertDialog = quizAlertDialogBuilder.create();
            try {
                quizAlertDialog.show();
                //get the dialog divider
                int dividerID = quizAlertDialog
                        .getContext()
                        .getResources()
                        .getIdentifier("android:id/titleDivider", null, null);
                View divider = quizAlertDialog.findViewById(dividerID);
                //and make it invisible
                divider.setBackgroundColor(Color.TRANSPARENT);
                //change text color of the positive button
                Button pButton = quizAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                pButton.setAllCaps(true);
                pButton.setTextColor(0xFF2193F0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Metodo che permette di iniziare la visualizzazione del timer del quiz
    public void startTimer(int timerDurationInSeconds) {

        // quiz must be non-null, so this may only run after onCreate loaded a quiz; the quiz is
        // marked answered before any timing begins.
        quizRepository.markQuizAnswered(quiz.getId());

        //Reset del timer nella progress bar e poi avvio
        timerProgress.reset();
        // Degrees per second on the circle, by integer division: 30 seconds gives 12, while 7
        // seconds gives 51, so a full run covers 357. A duration of 0 throws ArithmeticException,
        // so the duration must be positive.
        timerProgress.setFactor(360 / timerDurationInSeconds);
        // The timer sound always starts; a disabled setting only mutes it, so turning sound on
        // later makes it audible mid-countdown.
        if (soundOn == true) {
            timerSound.setVolume(1, 1);
        } else {
            timerSound.setVolume(0, 0);
        }
        // The countdown below runs one second longer than asked and ticks every 1000 ms, so 30
        // seconds gives a 31000 ms timer. QuizTickTimer holds this activity and is kept in
        // countDownTimer.
        timerSound.start();
        //Configuro il timer per l'intera durata + qualche istante aggiuntivo per il timeout
        this.countDownTimer = new QuizTickTimer(QuizActivity.this, (timerDurationInSeconds + 1) * 1000, 1000).start();
    }

    //Metodo che permette di auto configurare le risposte
    public void setupAnswers() {

        //Lista delle risposte
        answersAdapter = new QuizAnswersAdapter(this, this.highlightHandler, selectedAnswer);

        //Creo gli item sulla lista con le diciture delle possibili risposte
        for (int i = 0; i < quiz.getAnswers().length; i++) {
            // Prefix and text share index i, so answerTexts must be filled before this call with
            // at least as many entries as quiz.getAnswers().
            AnswerItem answerItem = new AnswerItem(answerPrefixes[i], answerTexts[i]);
            answersAdapter.addItem(answerItem);
        }

        // answersList must already be bound when this runs, because the click listener is set on
        // it unconditionally.
        if (this.answersList != null)
            this.answersList.setAdapter(answersAdapter);
        this.answersList.setOnItemClickListener(new QuizAnswerClickListener(this));
        // Items start enabled; only a tap or the last two seconds lock them again.
        this.answersAdapter.setItemsEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // While blocked, back is swallowed: super is not called, so the activity stays open.
        if (backPressBlocked) {
            //Do nothing
        } else {

            final AlertDialog.Builder quizAlertDialogBuilder = new AlertDialog.Builder(this);

            TextView dialogTitle = new TextView(this);
            dialogTitle.setText(R.string.quiz_alert_dialog_title_2);
            dialogTitle.setPadding(32, 32, 0, 32);
            dialogTitle.setGravity(Gravity.LEFT);
            dialogTitle.setTextColor(0xFF3E3E3E);
            dialogTitle.setTypeface(ApplicationSingleton.getApplication().getNormal(), Typeface.BOLD);
            dialogTitle.setTextSize(20f);
            quizAlertDialogBuilder.setCustomTitle(dialogTitle);

            TextView dialogMessage = new TextView(this);
            dialogMessage.setText(R.string.quiz_alert_dialog_text_2);
            dialogMessage.setPadding(32, 0, 0, 32);
            dialogMessage.setTypeface(ApplicationSingleton.getApplication().getNormal());
            dialogMessage.setGravity(Gravity.LEFT);
            dialogMessage.setTextSize(16f);

            // The positive button quits through QuizQuitListener and the negative one goes to
            // DialogCancelListener; this method itself does not touch the timer or the sounds.
            quizAlertDialogBuilder
                    .setView(dialogMessage)
                    .setCancelable(false)
                    .setPositiveButton(R.string.quiz_alert_dialog_ok_2, new QuizQuitListener(this))
                    .setNegativeButton(R.string.quiz_alert_dialog_annulla_2, new DialogCancelListener(this));

            final AlertDialog quizAlertDialog = quizAlertDialogBuilder.create();

            try {
                quizAlertDialog.show();
                //get the dialog divider
                int dividerID = quizAlertDialog
                        .getContext()
                        .getResources()
                        .getIdentifier("android:id/titleDivider", null, null);
                View divider = quizAlertDialog.findViewById(dividerID);
                //and make it invisible
                divider.setBackgroundColor(Color.TRANSPARENT);
                //change text color of the positive button
                Button pButton = quizAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                pButton.setAllCaps(true);
                pButton.setTextColor(0xFF2193F0);
                Button nButton = quizAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                nButton.setAllCaps(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The menu is rebuilt on every preparation so the sound icon always matches soundOn.
        menu.clear();
        menuInflater.inflate(R.menu.sound_button, menu);
        if (soundOn == true) {
            menu.findItem(R.id.action_sound).setIcon(R.drawable.suono_on);
        } else {
            menu.findItem(R.id.action_sound).setIcon(R.drawable.suono_off);
        }

        // Returning false keeps the menu from being displayed once after the hardware menu key has
        // been pressed.
        return menuKeyPressed ? (menuKeyPressed = false) : super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sound) {
            // Flips the stored "sound" value, the field and the icon together, and changes only
            // the timer sound's volume.
            SharedPreferences.Editor editor = preferences.edit();
            if (soundOn == true) {
                editor.putBoolean("sound", false);
                this.soundOn = false;
                item.setIcon(R.drawable.suono_off);
                timerSound.setVolume(0, 0);
            } else {
                editor.putBoolean("sound", true);
                this.soundOn = true;
                item.setIcon(R.drawable.suono_on);
                timerSound.setVolume(1, 1);
            }
            // commit writes synchronously, so the new setting is stored before the method returns.
            editor.commit();
        } else if (item.getItemId() == android.R.id.home) {
            // A blocked home press returns false without calling super, so no navigation happens.
            if (backPressBlocked) {
                return false;
            } else {
                //Back button
                return super.onOptionsItemSelected(item);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        // After a sound toggle the item still goes to super, and the returned value comes from
        // there.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue;
        // The menu key is consumed by returning true and sets menuKeyPressed; every other key gets
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            this.menuKeyPressed = true;
            returnValue = this.menuKeyPressed;
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    /**
     * Up navigation asks for this parent intent. It is turned into the same back handling, and
     * returning null leaves no parent to navigate to, so only the dialog's choice can close the
     * activity.
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        onBackPressed(); // in questo caso voglio che premendo indietro richieda conferma per uscire
        return null;
    }

}
