package com.talnoria.braccialettirossi.mobileapp.activities;

import com.talnoria.braccialettirossi.mobileapp.facebook.ProfileCallback;
import com.talnoria.braccialettirossi.mobileapp.model.entities.UserEntity;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;

/** Callback to be executed once user profile data are loaded. Will update the user session,
 * notify the refresher and record the user's age.
 * 	 
 */
class UserLoadCallback implements ProfileCallback {
	
	/**
	 * Called when profile data is loaded. The age is recorded only after the refresher has run.
	 */
	final BaseActivity activity;
	final LoginCallback refresher;
	
	UserLoadCallback(BaseActivity activity, LoginCallback refresher) {
		this.activity = activity;
		this.refresher = refresher;
	}
	
	@Override
	public void onSuccess(UserEntity user) {
		// All session fields are written before onComplete, so the refresher sees the full
		// session.
		UserSession.getInstance().setUsername(user.getUsername());
		UserSession.getInstance().setName(user.getName());
		UserSession.getInstance().setSurname(user.getSurname());
		UserSession.getInstance().setEmail(user.getEmail());
		UserSession.getInstance().setFbId(user.getFbId());
		refresher.onComplete();
		
		activity.recordAge(user.getBirthday(), user.getGender());
	}
	
	/**
	 * Errors and cancellation change nothing: the session keeps its previous values and the
	 * refresher is not called.
	 */
	@Override		
	public void onError(String message) {
		// nothing needs to be done here
	}
	
	@Override
	public void onCancelled() {
		// nothing needs to be done here
	}
}
