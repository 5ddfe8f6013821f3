package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs after the score POST. The reply text is in message.obj when what is 0, and callback
 * receives 0 on success or 500 or 412 on failure.
 */
class ScoreResponseHandler extends Handler {
    final PointsManager owner;
    final int score;
    final Handler callback;
    final String type;

    ScoreResponseHandler(PointsManager pointsmanager, int i, Handler handler, String s) {
        super();
        owner = pointsmanager;
        score = i;
        callback = handler;
        type = s;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 0) {
            String s = (String) message.obj;
            // A status of 400 or 500 rolls back the points added before the request and notifies
            // the caller with 500.
            if (s.equals(String.valueOf(500)) || s.equals(String.valueOf(400)))
            {
                UserSession.getInstance().setPunti(UserSession.getInstance().getPunti() - score);
                Toast.makeText(owner.activity, owner.activity.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                callback.sendEmptyMessage(500);
            } else
            if (s.equals(String.valueOf(412)))
            {
                UserSession.getInstance().setPunti(UserSession.getInstance().getPunti() - score);
                callback.sendEmptyMessage(412);
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(owner.activity);
                TextView textview = new TextView(owner.activity);
                textview.setText(R.string.alert_title);
                textview.setPadding(32, 32, 0, 32);
                // Gravity 3 is Gravity.LEFT.
                textview.setGravity(3);
                textview.setTextColor(0xff3e3e3e);
                textview.setTypeface(ApplicationSingleton.getApplication().getNormal(), 1);
                textview.setTextSize(20F);
                builder.setCustomTitle(textview);
                TextView textview1 = new TextView(owner.activity);
                textview1.setText(R.string.alert_error_point);
                textview1.setPadding(32, 0, 0, 32);
                textview1.setTypeface(ApplicationSingleton.getApplication().getNormal());
                textview1.setGravity(3);
                textview1.setTextSize(16F);
                builder.setView(textview1).setCancelable(false).setPositiveButton(R.string.alert_dialog_ok, new DialogCancelListener(this));
                AlertDialog alertdialog = builder.create();
                // The styling of the divider and button can throw on some platform layouts, so it
                // is wrapped here. The dialog is already shown by then.
                try
                {
                    alertdialog.show();
                    alertdialog.findViewById(alertdialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(0);
                    // -1 is DialogInterface.BUTTON_POSITIVE.
                    Button button = alertdialog.getButton(-1);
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
                    // Any other reply must be JSON with lastPoints and totalPoints. If it cannot
                    // be parsed, the caller is notified with 500 and the local points are not
                    // rolled back.
                    JSONObject jsonobject = new JSONObject((String) message.obj);
                    owner.updatePoints(jsonobject.getInt("lastPoints"), jsonobject.getInt("totalPoints"), type);
                    callback.sendEmptyMessage(0);
                }
                catch(JSONException jsonexception)
                {
                    jsonexception.printStackTrace();
                    callback.sendEmptyMessage(500);
                }
            }
        }
    }
}
