/*
 * Shows the "msg" string extra of the launching intent as a custom popup toast at the top of the
 * screen, then closes itself at once, so the activity exists only to put that message on screen.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;

public class AbstractActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abstract_activity_layout);
		
        LayoutInflater in = getLayoutInflater();
        ViewGroup group = (ViewGroup) findViewById(R.id.notification_popup_layout);
        // Inflating with a root attaches the popup to that group and returns the group, so the
        // icon and title lookups below search inside it.
        View newView = in.inflate(R.layout.notification_in_app_popup,  group);

        String msg = getIntent().getStringExtra("msg");

        ImageView icon = (ImageView) newView.findViewById(R.id.notification_poppu_icon);
        icon.setImageResource(R.drawable.notification);
        
        TextView title = (TextView) newView.findViewById(R.id.notification_popup_title);
        title.setText(msg);
        
        Toast t = new Toast(getApplicationContext());
        t.setGravity(Gravity.TOP, 0, 25);
        t.setDuration(Toast.LENGTH_LONG);
        t.setView(newView);
        t.show();

        // Finishing right after show() leaves no activity on screen; the toast is built on the
        // application context, so it stays up for its long duration.
        finish();
	}
}
