/*
 * Handles the RestClient reply for one score submission. An error reply takes the score back off
 * the session total, and a success passes the server totals on to PointsManager. Only a message
 * with what 0 is handled, and it carries the reply as a String in obj. A "400" or "500" reply
 * gives a toast and code 500 to the caller's handler, and "412" gives code 412 and an alert that
 * cannot be cancelled. Any other reply is parsed as JSON with lastPoints and totalPoints and ends
 * in code 0, or in 500 if parsing fails.
 */
package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

class ScoreResponseHandler extends Handler {
    final PointsManager owner;
    final int score;
    final Handler callback;
    final String type;

    ScoreResponseHandler(PointsManager pointsManager, int score, Handler handler, String type) {
        super();
        owner = pointsManager;
        this.score = score;
        callback = handler;
        this.type = type;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 0) {
            String reply = (String) message.obj;
            if (reply.equals(String.valueOf(500)) || reply.equals(String.valueOf(400)))
            {
                // Takes back the earlier increase: a session total of 130 after submitting 10
                // returns to 120.
                UserSession.getInstance().setPunti(UserSession.getInstance().getPunti() - score);
                Toast.makeText(owner.activity, owner.activity.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                // callback must not be null on any path, because every branch sends it a code.
                callback.sendEmptyMessage(500);
            } else
            if (reply.equals(String.valueOf(412)))
            {
                UserSession.getInstance().setPunti(UserSession.getInstance().getPunti() - score);
                callback.sendEmptyMessage(412);
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
                TextView title = new TextView(owner.activity);
                title.setText(R.string.alert_title);
                title.setPadding(32, 32, 0, 32);
                title.setGravity(Gravity.LEFT);
                title.setTextColor(0xff3e3e3e);
                title.setTypeface(ApplicationSingleton.getApplication().getNormal(), Typeface.BOLD);
                title.setTextSize(20F);
                builder.setCustomTitle(title);
                TextView text = new TextView(owner.activity);
                text.setText(R.string.alert_error_point);
                text.setPadding(32, 0, 0, 32);
                text.setTypeface(ApplicationSingleton.getApplication().getNormal());
                text.setGravity(Gravity.LEFT);
                text.setTextSize(16F);
                // Because the dialog cannot be cancelled, only the OK button, through
                // DialogCancelListener, closes it.
                builder.setView(text).setCancelable(false).setPositiveButton(R.string.alert_dialog_ok, new DialogCancelListener(this));
                AlertDialog alertDialog = builder.create();
                try
                {
                    alertDialog.show();
                    // Hides the platform title divider. If show or any styling step throws, for
                    // example because the divider lookup finds no view, the exception is only
                    // logged.
                    alertDialog.findViewById(alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(Color.TRANSPARENT);
                    Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setAllCaps(true);
                    button.setTextColor(0xff2193f0);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            } else
            {
                try
                {
                    JSONObject json = new JSONObject((String) message.obj);
                    // type is passed on so updatePoints can choose between the gain, Fanclub and
                    // badge popups.
                    owner.updatePoints(json.getInt("lastPoints"), json.getInt("totalPoints"), type);
                    callback.sendEmptyMessage(0);
                }
                catch(JSONException exception)
                {
                    exception.printStackTrace();
                    // A reply that is not valid JSON is reported as code 500, and the stored
                    // preferences stay unchanged.
                    callback.sendEmptyMessage(500);
                }
            }
        }
    }
}
