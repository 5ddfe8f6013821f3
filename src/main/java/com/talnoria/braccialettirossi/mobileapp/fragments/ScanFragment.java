/*
 * Shows the scan intro with the user's score and lets the user scan a QR code through an external
 * scanner app. The button calls startScan, which launches the scanner with request code 0, and
 * onActivityResult passes the scanned text to handleScanResult. That method takes the number
 * before the first colon and looks it up among the codes from QrcodeParser. It then either opens
 * CodiceEsattoActivity with the code's score and id, or shows an error dialog. Title, menu and
 * score are handled only while AppStateChecker reports a logged-in user; appState is created in
 * onCreate and read again on every resume.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.CodiceEsattoActivity;
import com.talnoria.braccialettirossi.mobileapp.model.entities.QrCode;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.PointsManager;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.QrcodeParser;
import com.talnoria.helpers.logging.AppLogger;

public class ScanFragment extends Fragment {
    /**
     * Looked up in onActivityCreated and refreshed in onResume, which the lifecycle runs
     * afterwards.
     */
    private TextView scoreText;
    private AppStateChecker appState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance and reused by onResume.
        appState = new AppStateChecker();
        // The title and options menu are set up only while the user is logged in.
        if (appState.isLoggedIn()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.scan_fragment));
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing before the super call leaves this screen with no action bar items, whatever
        // other fragments had added.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appState.isLoggedIn()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.scan_fragment));

            // Set user score
            PointsManager pointsRepository = new PointsManager(getActivity());
            // Points are read from PointsManager on each resume, so a newer value shows on return.
            scoreText.setText(String.valueOf(pointsRepository.getPoints()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scan_intro_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity, which works because the fragment's layout is
        // attached to the activity's hierarchy by this point in the lifecycle.
        final TextView infoTxt = (TextView) getActivity().findViewById(R.id.txtIntroScan);
        infoTxt.setTypeface(ApplicationSingleton.getApplication().getNormal());

        scoreText = (TextView) getActivity().findViewById(R.id.txtScanScore);
        scoreText.setTypeface(ApplicationSingleton.getApplication().getNormal());

        final Button btnStart = (Button) getActivity().findViewById(R.id.btnScan);
        btnStart.setTypeface(ApplicationSingleton.getApplication().getNormal());
        btnStart.setOnClickListener(new ScanButtonListener(ScanFragment.this));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 0 is the one startScan uses; other request codes, and result codes other
        // than OK and CANCELED, are ignored.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // The scanner returns the decoded text and the name of its format as string
                // extras.
                String contents = intent.getStringExtra("SCAN_RESULT");
                String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
                AppLogger.log("BraccialettiRossi", "Scan successful: contents: " + contents + " format: " + formatName);
                this.handleScanResult(contents);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                AppLogger.log("BraccialettiRossi", "Scan unsuccessful");
            }
        }
    }

    final void startScan() {
        // Start the ZXing scan activity
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // The screen size sets the scan box. On a 1080 by 1920 display the extras below ask for
        // 952 by 1664, leaving 128 pixels of width and 256 of height outside it.
        int width = point.x;
        int height = point.y;

        // An implicit intent, so any installed app that handles this scan action can answer it.
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");

        // Restricts decoding to QR codes and asks for portrait orientation.
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        intent.putExtra("PORTRAIT", true);

        intent.putExtra("SCAN_WIDTH", width - 128);
        intent.putExtra("SCAN_HEIGHT", height - 256);

        intent.putExtra("PROMPT_MESSAGE", getActivity().getString(R.string.scan_msg));

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);


        // The result comes back to onActivityResult with request code 0. Without a scanner app
        // installed nothing is started.
        try {
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException anfe) {
            // Without a scanner app only a log line is written and the user sees nothing.
            AppLogger.log("BraccialettiRossi", "Scan unsuccessful: no scanner app");
        }
    }


    private void handleScanResult(String code) {
        QrcodeParser qrcodeParser = new QrcodeParser();

        String numString = code;
        // Only the text before the first colon counts as the code, so "42:extra" gives "42". With
        // no colon, or a colon at index 0, the whole string is parsed, so ":42" fails to parse.
        int index = code.indexOf(':');

        if (index > 0) {
            numString = code.substring(0, index);
        }

        Integer numericCode = 0;
        try {
            // A non-numeric prefix throws NumberFormatException, which jumps to the parse-error
            // dialog at the end; a value outside the int range fails the same way.
            numericCode = Integer.parseInt(numString);

            boolean found = false;
            boolean alreadyScanned = false;
            // score stays 0 unless an unscanned match supplies it.
            int score = 0;

            // Search the scanned code
            for (QrCode qrcode : qrcodeParser.getQrCodes()) {

                // The first code with this number decides the outcome; the break stops the loop
                // there, so later duplicates are never checked.
                if (qrcode.getCode() == numericCode) {
                    found = true;

                    // Check if the code was previously retrieved
                    if (qrcode.getScanned()) {
                        // An already scanned code keeps score at 0 and leads to the error dialog
                        // instead of the reward screen.
                        alreadyScanned = true;
                    }
                    // Otherwise retrieve the code score
                    else
                        score = qrcode.getScore();

                    break;
                }
            }


            // found is true only after a number match, and alreadyScanned then decides between the
            // reward screen and the dialog.
            if (found) {
                if (!alreadyScanned) {
                    Intent i = new Intent(getActivity(), CodiceEsattoActivity.class);
                    // The score goes as a string extra under PUNTI and the code as an Integer
                    // extra under ID, so the receiving activity has to read them with matching
                    // types.
                    i.putExtra("PUNTI", score + "");
                    i.putExtra("ID", numericCode);
                    startActivity(i);
                } else {
                    // The already-scanned, unknown and unparsable cases build the same dialog text
                    // and styling; they differ only in the listener attached to OK.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                    TextView title = new TextView(getActivity());
                    title.setText(R.string.codice_errato);

                    // Padding is given as left, top, right, bottom in pixels: 32 on the left, top
                    // and bottom, and none on the right.
                    title.setPadding(32, 32, 0, 32);
                    title.setGravity(Gravity.LEFT);
                    title.setTextColor(0xFF3E3E3E);
                    title.setTypeface(ApplicationSingleton.getApplication().getNormal(), Typeface.BOLD);
                    title.setTextSize(20);

                    alertDialogBuilder.setCustomTitle(title);

                    TextView textView = new TextView(getActivity());
                    textView.setText(R.string.qrcode_errato);

                    textView.setPadding(32, 0, 0, 32);
                    textView.setTypeface(ApplicationSingleton.getApplication().getNormal());
                    textView.setGravity(Gravity.LEFT);
                    textView.setTextSize(16);

                    // Not cancelable, so back or a touch outside leaves it open, and only OK,
                    // through its listener, closes it.
                    alertDialogBuilder
                            .setView(textView)
                            .setCancelable(false)
                            .setPositiveButton(R.string.alert_dialog_ok, new CodeErrorDialogListener(ScanFragment.this));
                    // Create the alert dialog

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // Show the alert dialog
                    try {

                        // The divider and the positive button are looked up only after show(),
                        // once the dialog's views are built. Any exception from these lookups is
                        // printed and the dialog stays up unstyled.
                        alertDialog.show();
                        Resources resources = alertDialog.getContext().getResources();

                        // The divider is found by its system resource name and made transparent.
                        int titleDividerId = resources.getIdentifier("android:id/titleDivider", null, null);

                        View titleDivider = null;


                        titleDivider = alertDialog.findViewById(titleDividerId);


                        titleDivider.setBackgroundColor(Color.TRANSPARENT);

                        Button bottone = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        // The OK label is shown in capitals with its own text colour.
                        bottone.setAllCaps(true);
                        bottone.setTextColor(0xFF2193F0);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                // Unknown code: the number parsed but matches no entry, and OK is handled by
                // QrErrorDialogListener.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                TextView title = new TextView(getActivity());
                title.setText(R.string.codice_errato);

                title.setPadding(32, 32, 0, 32);
                title.setGravity(Gravity.LEFT);
                title.setTextColor(0xFF3E3E3E);
                title.setTypeface(ApplicationSingleton.getApplication().getNormal(), Typeface.BOLD);
                title.setTextSize(20);

                alertDialogBuilder.setCustomTitle(title);

                TextView textView = new TextView(getActivity());
                textView.setText(R.string.qrcode_errato);

                textView.setPadding(32, 0, 0, 32);
                textView.setTypeface(ApplicationSingleton.getApplication().getNormal());
                textView.setGravity(Gravity.LEFT);
                textView.setTextSize(16);

                alertDialogBuilder
                        .setView(textView)
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_dialog_ok, new QrErrorDialogListener(ScanFragment.this));
                // Create the alert dialog

                AlertDialog alertDialog = alertDialogBuilder.create();
                // Show the alert dialog
                try {

                    alertDialog.show();
                    Resources resources = alertDialog.getContext().getResources();

                    int titleDividerId = resources.getIdentifier("android:id/titleDivider", null, null);

                    View titleDivider = null;


                    titleDivider = alertDialog.findViewById(titleDividerId);


                    titleDivider.setBackgroundColor(Color.TRANSPARENT);

                    Button bottone = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    bottone.setAllCaps(true);
                    bottone.setTextColor(0xFF2193F0);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        } catch (NumberFormatException nfe) {

            // Unparsable code: the same dialog, with ParseErrorDialogListener on OK.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            TextView title = new TextView(getActivity());
            title.setText(R.string.codice_errato);

            title.setPadding(32, 32, 0, 32);
            title.setGravity(Gravity.LEFT);
            title.setTextColor(0xFF3E3E3E);
            title.setTypeface(ApplicationSingleton.getApplication().getNormal(), Typeface.BOLD);
            title.setTextSize(20);

            alertDialogBuilder.setCustomTitle(title);

            TextView textView = new TextView(getActivity());
            textView.setText(R.string.qrcode_errato);

            textView.setPadding(32, 0, 0, 32);
            textView.setTypeface(ApplicationSingleton.getApplication().getNormal());
            textView.setGravity(Gravity.LEFT);
            textView.setTextSize(16);

            alertDialogBuilder
                    .setView(textView)
                    .setCancelable(false)
                    .setPositiveButton(R.string.alert_dialog_ok, new ParseErrorDialogListener(ScanFragment.this));
            // Create the alert dialog

            AlertDialog alertDialog = alertDialogBuilder.create();
            // Show the alert dialog
            try {

                alertDialog.show();
                Resources resources = alertDialog.getContext().getResources();

                int titleDividerId = resources.getIdentifier("android:id/titleDivider", null, null);

                View titleDivider = null;


                titleDivider = alertDialog.findViewById(titleDividerId);


                titleDivider.setBackgroundColor(Color.TRANSPARENT);

                Button bottone = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                bottone.setAllCaps(true);
                bottone.setTextColor(0xFF2193F0);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
