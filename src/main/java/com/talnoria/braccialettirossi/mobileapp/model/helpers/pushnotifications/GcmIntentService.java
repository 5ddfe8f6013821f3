/*
 * Handles GCM intents on IntentService's worker thread: a data message's "message" and "type"
 * extras go to sendNotification, which checks whether this app's process is in the foreground. In
 * the background it posts one notification that opens NavigationContainerActivity with a "select"
 * extra chosen by type. In the foreground it posts nothing and starts AbstractActivity only for
 * types containing "story". A caught exception in either branch instead starts
 * NavigationContainerActivity with select 0.
 */
package com.talnoria.braccialettirossi.mobileapp.model.helpers.pushnotifications;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.AbstractActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.NavigationContainerActivity;
import com.talnoria.helpers.logging.AppLogger;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

public class GcmIntentService extends IntentService {
	private NotificationManager notificationManager;

	/**
	 * The name given to super labels the worker thread that IntentService creates.
	 */
	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		String type= intent.getStringExtra("type");
		// Intents with no extras are skipped; send-error and deleted message types are matched but
		// do nothing.
		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				sendNotification(extras.getString("message"),type);
				AppLogger.log("GCM Intent Service", "Received: " + extras.toString());
			}
		}

		// Runs after all the branches above, including the empty and ignored ones.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

		@SuppressWarnings("deprecation")
		private void sendNotification(String msg, String type) {
			AppLogger.log("GCM Intent Service", "sendNotification method");
		
			// The app counts as being in the foreground if its own process has foreground importance
			ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		    // getRunningAppProcesses can return null, which the check below leaves as background.
		    List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
		    // The app counts as background unless a matching foreground process is found below.
		    Boolean isForeground = false;
		    final String PACKAGE_NAME = getPackageName();
		    if (procInfos != null) {
		    for (ActivityManager.RunningAppProcessInfo processInfo : procInfos){
		    	// Both conditions must hold, so a process of this app with a name other than the
		    	// package, such as one with a ":suffix" name, does not count as foreground.
		    	if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && processInfo.processName.equals(PACKAGE_NAME)) {
		    		isForeground = true;
		    	}
		    }
		    }
		    AppLogger.log("GCM Intent Service", "isForeground: "+isForeground);
			if(!isForeground){ 
				 try 
					{
					// A fixed ID makes each new notification replace the previous one instead of
					// adding another.
					final int NOTIFICATION_ID = 1;
					notificationManager = (NotificationManager) this
							.getSystemService(NOTIFICATION_SERVICE);
					Intent intent = new Intent(this, NavigationContainerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("push", true);
					
					// Type to "select": picture, video and characters give 1; story and quiz give
					// 0; group and question_watch_episode give 8; any other type leaves "select"
					// unset. Matching ignores case, so "Picture" gives 1; a null type throws here
					// and the catch below runs.
					if(type.equalsIgnoreCase("picture"))
					{
						bundle.putInt("select", 1);
						AppLogger.log("GCM Intent Service", "type: picture");
					}
					else if(type.equalsIgnoreCase("video"))
					{
						bundle.putInt("select", 1);
						AppLogger.log("GCM Intent Service", "type: video");
					}
					else if(type.equalsIgnoreCase("characters"))
					{
						bundle.putInt("select", 1);
						AppLogger.log("GCM Intent Service", "type: characters");
					}
					else if(type.equalsIgnoreCase("story"))
					{
						bundle.putInt("select", 0);
						AppLogger.log("GCM Intent Service", "type: story");
					}
					else if(type.equalsIgnoreCase("quiz"))
					{
						bundle.putInt("select", 0);
						AppLogger.log("GCM Intent Service", "type: quiz");
					}
					else if(type.equalsIgnoreCase("group"))
					{
						bundle.putInt("select", 8);
						AppLogger.log("GCM Intent Service", "type: group");
					}
					else if(type.equalsIgnoreCase("question_watch_episode"))
					{
						bundle.putInt("select", 8);
						AppLogger.log("GCM Intent Service", "type: question_watch_episode");
					}

						
					// Auto-cancel removes the notification once it is tapped; BigTextStyle lets
					// the full message show when the notification is expanded.
					NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(this)
							.setContentTitle("Braccialetti Rossi")
							.setAutoCancel(true)
							.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
							.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
							.setContentText(msg);
					// If Android 5.0+
					if (Build.VERSION.SDK_INT >= 21)
			        {
						mBuilder.setSmallIcon(R.drawable.ic_launcher_transparent);
			        }
					else
					{
						mBuilder.setSmallIcon(R.drawable.ic_launcher);
					}
					
					intent.putExtras(bundle);
					// Request code 0 is shared by every notification; FLAG_CANCEL_CURRENT cancels
					// any earlier matching PendingIntent so the new extras are used rather than
					// the old ones.
					PendingIntent notifyPendingIntent = PendingIntent.getActivity(
					this, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
					
					mBuilder.setContentIntent(notifyPendingIntent);
					notificationManager.notify( NOTIFICATION_ID,
					mBuilder.build());
					}
				 	catch(Exception  e) {
						// Any exception while building or posting the notification falls back to
						// opening NavigationContainerActivity at select 0; FLAG_ACTIVITY_NEW_TASK
						// is needed to start an activity from a service context.
						Intent intent = new Intent(this, NavigationContainerActivity.class);
						intent.putExtra("select", 0);
						intent.putExtra("push", true);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
			}
				else
				{
						try{
							// Substring match that keeps case: "story" matches, "Story" does not;
							// other types in the foreground show nothing at all.
							if(type.contains("story"))
							{
								Intent intent = new Intent(this, AbstractActivity.class); 
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("msg",msg);
								intent.putExtra("push", true);
								startActivity(intent);
							}
						}
						catch(Exception  e) {
							Intent intent = new Intent(this, NavigationContainerActivity.class);
							intent.putExtra("select", 0);
							intent.putExtra("push", true);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
				    	}
				}
		
		}
}
