/*
 * Shows the details of one notification, driven by the intent extras "ID", "ROLE", "SENDERID" and
 * "TYPE". For "group_completed", the views are filled at once from the current session. For any
 * other type, the sender is fetched through UserManager.getFriend, and a LoadingDialog is handed
 * to FacebookUserHandler. bindNotification reads the sender field for those types, so sender must
 * be set before it runs. bindNotification picks the picture, role icon, texts and accept-button
 * state from type and role alone.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.NotificationLoader;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.UserManager;
import com.talnoria.helpers.social.FacebookUserEntity;
import com.talnoria.helpers.ui.LoadingDialog;
import com.talnoria.helpers.ui.transformations.CircleTransform;
import com.squareup.picasso.Picasso;

public class NotificationDetailsActivity extends BaseActivity {

	NotificationLoader notificationStore;

	private ImageView userImage;
	private ImageView roleImage;
	private ImageView roleCheckImage;
	private TextView notificationText;
	private TextView roleText;
	private TextView pointsText;
	private TextView notificationPoints;
	private Button acceptButton;

	/**
	 * Id of the user who sent the notification; it is passed to UserManager.getFriend.
	 */
	private String senderId;

	String id;
	String type;
	/**
	 * Numeric role from the "ROLE" extra. It is 0 when the extra is empty, and only values 1 to 5
	 * select an icon and label in bindNotification.
	 */
	private Integer role;

	/**
	 * Sender profile that supplies the picture and username in bindNotification. No code in this
	 * class assigns it.
	 */
	FacebookUserEntity sender;

	private Boolean menuPressed = false;

	/**
	 * Performs a back press and returns null, so no parent intent is built for up navigation.
	 */
	@Override
	public Intent getSupportParentActivityIntent() {
		onBackPressed();
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_detail_activity_layout);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		id = getIntent().getStringExtra("ID");
		// The "ROLE" extra must be present. An empty string maps to 0, and any other value must
		// parse as an integer; for example, "3" gives role 3.
		if(getIntent().getStringExtra("ROLE").equals("")){
			role = 0;
		}
		else{
			role = Integer.parseInt(getIntent().getStringExtra("ROLE"));
		}
		senderId = getIntent().getStringExtra("SENDERID");
		type = getIntent().getStringExtra("TYPE");
		notificationStore = new NotificationLoader();
		bindViews();

		// Only group_completed renders right away, since it shows the current user's own picture
		// and needs no sender.
		if(type.equalsIgnoreCase("group_completed")){
			bindNotification();
		}
		else{

			final LoadingDialog loadingDialog = new LoadingDialog(this);
			// Any exception from show() is ignored, so the friend lookup still starts.
			try{ loadingDialog.show(); }catch(Exception ex){}
			UserManager userManager = new UserManager(this);
			// This method does not dismiss the dialog; it goes to FacebookUserHandler together
			// with this activity.
			userManager.getFriend(senderId, new FacebookUserHandler(this, loadingDialog));

		}

	}

	// Collega le view del layout e imposta i font
	public void bindViews() {

		userImage = (ImageView) findViewById(R.id.user_image);
		roleImage = (ImageView) findViewById(R.id.role_image);
		roleCheckImage = (ImageView) findViewById(R.id.role_check_image);

		notificationText = (TextView) findViewById(R.id.notification_text);
		notificationText.setTypeface(ApplicationSingleton.getApplication().getLight());

		roleText = (TextView) findViewById(R.id.role_text);
		roleText.setTypeface(ApplicationSingleton.getApplication().getBold());
		// roleText starts invisible; bindNotification shows it only for the invite-related types.
		roleText.setVisibility(View.INVISIBLE);

		pointsText = (TextView) findViewById(R.id.points_text);
		pointsText.setTypeface(ApplicationSingleton.getApplication().getLight());

		notificationPoints = (TextView) findViewById(R.id.notification_point);
		notificationPoints.setTypeface(ApplicationSingleton.getApplication().getNormal());

		acceptButton = (Button) findViewById(R.id.accept_button);
		acceptButton.setTypeface(ApplicationSingleton.getApplication().getNormal());

		// A single listener built with this activity handles accept clicks for every notification
		// type.
		NotificationActionListener acceptClickListener = new NotificationActionListener(this);
		acceptButton.setOnClickListener(acceptClickListener);

	}	


	/**
	 * Fills the views in separate passes over type: picture, check mark, role icon and label,
	 * sub-text and button, then main text. Later passes can override earlier ones. For example,
	 * for all_watchs the points text set at the top is replaced at the end.
	 */
	public void bindNotification(){

		acceptButton.setVisibility(View.VISIBLE);
		notificationPoints.setText(R.string.notification_type_points_text);

		// all_watchs passes the outer test but sets nothing inside it, so it loads no picture in
		// this method.
		if(type.equalsIgnoreCase("group_completed") || type.equalsIgnoreCase("all_watchs")){
			if(type.equalsIgnoreCase("group_completed")){
				// group_completed loads the current user's Facebook Graph picture, cropped to a
				// circle at the notification_details_rounded_image size.
				Picasso.with(this)
				.load(Uri.parse("https://graph.facebook.com/" + UserSession.getInstance().getFbId() + "/picture?type=large"))
				.placeholder(R.drawable.loading_thumb)
				.error(R.drawable.placeholder_foto)
				.transform(new CircleTransform())
				.resizeDimen(R.dimen.notification_details_rounded_image, R.dimen.notification_details_rounded_image)
				.centerCrop()
				.into(userImage);
				roleImage.setImageResource(R.drawable.ruolo_gruppo);
				notificationPoints.setText(R.string.notification_type_all_watch_points_text);
				notificationText.setTypeface(ApplicationSingleton.getApplication().getBold());
				notificationText.setText(R.string.notification_type_group_completed_text);
				notificationText.setAllCaps(true);
			}
		}
		else{
			// Every type other than group_completed and all_watchs uses the sender's picture, so
			// sender must be non-null here.
			Picasso.with(this)
			.load(Uri.parse(sender.getPicture()))
			.placeholder(R.drawable.loading_thumb)
			.error(R.drawable.placeholder_foto)
			.transform(new CircleTransform())
			.resizeDimen(R.dimen.notification_details_rounded_image, R.dimen.notification_details_rounded_image)
			.centerCrop()
			.into(userImage);
		}

		// The check mark shows only for the two accepted-invite types; all others remove it with
		// GONE.
		if(type.equalsIgnoreCase("accepted_by_me") || type.equalsIgnoreCase("invite_accepted")){
			roleCheckImage.setVisibility(View.VISIBLE);
		}
		else{
			roleCheckImage.setVisibility(View.GONE);
		}

		if(type.equalsIgnoreCase("accepted_by_me") || type.equalsIgnoreCase("invite_accepted") || type.equalsIgnoreCase("invite")){
			roleText.setVisibility(View.VISIBLE);
			// A role outside 1 to 5, including the 0 from an empty extra, matches no case. The
			// role image and text are then left unchanged, although roleText has already been made
			// visible.
			switch(role){
			case 1:
				roleImage.setImageResource(R.drawable.ruolo_viceleader);
				roleText.setText(R.string.notification_role_viceleader);
				break;
			case 2:
				roleImage.setImageResource(R.drawable.ruolo_ragazza);
				roleText.setText(R.string.notification_role_ragazza);
				break;
			case 3:
				roleImage.setImageResource(R.drawable.ruolo_furbo);
				roleText.setText(R.string.notification_role_furbo);
				break;
			case 4:
				roleImage.setImageResource(R.drawable.ruolo_bello);
				roleText.setText(R.string.notification_role_bello);
				break;
			case 5:
				roleImage.setImageResource(R.drawable.ruolo_imprescindibile);
				roleText.setText(R.string.notification_role_imprescindibile);
				break;
			}
		}
		else if(type.equalsIgnoreCase("question_watch_episode") || type.equalsIgnoreCase("watched_by_me")){
			// Watch-related types get one of two TV icons: the question icon here, and the
			// answered icon for watch_episode and all_watchs.
			roleImage.setImageResource(R.drawable.icon_tv_domanda);
		}
		else if(type.equalsIgnoreCase("watch_episode") || type.equalsIgnoreCase("all_watchs")){
			roleImage.setImageResource(R.drawable.icon_tv_risposto);
		}


		// Only invite and question_watch_episode show the accept button, each with its own label.
		// Every other type hides it with INVISIBLE, which keeps its layout space.
		if(type.equalsIgnoreCase("invite") || type.equalsIgnoreCase("question_watch_episode")){
			if(type.equalsIgnoreCase("invite")){

				pointsText.setText(R.string.notification_type_accept_subtext);
				acceptButton.setVisibility(View.VISIBLE);
				acceptButton.setText(R.string.notification_accept_btn);

			}
			else{

				pointsText.setText(R.string.notification_type_confirm_subtext);
				acceptButton.setVisibility(View.VISIBLE);
				acceptButton.setText(R.string.notification_question_btn);
			}
		}
		else{
			pointsText.setText(R.string.notification_type_gain_subtext);
			acceptButton.setVisibility(View.INVISIBLE);
		}

		if(type.equalsIgnoreCase("accepted_by_me") || type.equalsIgnoreCase("invite")){
			// Each main text is an HTML string resource with the sender's username filled in.
			// group_completed matches none of these branches, so the text it set earlier is kept.
			notificationText.setText(Html.fromHtml(getString(R.string.notification_type_invite_text, sender.getUsername())));
		}
		else if(type.equalsIgnoreCase("invite_accepted")){
			notificationText.setText(Html.fromHtml(getString(R.string.notification_type_accept_invite_text, sender.getUsername())));
		}
		else if(type.equalsIgnoreCase("question_watch_episode")){
			notificationText.setText(Html.fromHtml(getString(R.string.notification_type_question_watch_text, sender.getUsername())));
		}
		else if(type.equalsIgnoreCase("watched_by_me")){
			notificationText.setText(Html.fromHtml(getString(R.string.notification_type_watch_by_me_text, sender.getUsername())));
		}
		else if(type.equalsIgnoreCase("watch_episode")){
			notificationText.setText(Html.fromHtml(getString(R.string.notification_type_watch_text, sender.getUsername())));
		}
		else if(type.equalsIgnoreCase("all_watchs")){
			notificationText.setText(Html.fromHtml(getString(R.string.notification_type_watch_all_text, sender.getUsername())));
			notificationPoints.setText(R.string.notification_type_all_watch_points_text);
		}
	}




	/**
	 * Consumes the menu key by returning true, so the superclass never receives it.
	 */
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		if (key == KeyEvent.KEYCODE_MENU) {
			menuPressed = true;
			return menuPressed;
		}
		return super.onKeyDown(key, event);          
	}

}
