package com.talnoria.braccialettirossi.mobileapp.model.entities.singletons;

import android.app.Application;
import android.graphics.Typeface;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.talnoria.braccialettirossi.mobileapp.facebook.FacebookManager;

/**
 * The app's Application: reachable from everywhere through getApplication(), it holds the
 * typefaces of the UI and the Facebook CallbackManager that the login and share dialogs report
 * to. It initialises the Facebook SDK and FacebookManager before any activity runs.
 */
public class ApplicationSingleton extends Application
{
	private static ApplicationSingleton application;

	private Typeface normal;
	private Typeface light;
	private Typeface bold;
	private CallbackManager callbackManager;

	@Override
	public void onCreate()
	{
		super.onCreate();
		application = this;

		normal = Typeface.DEFAULT;
		light = Typeface.create("sans-serif-light", Typeface.NORMAL);
		bold = Typeface.DEFAULT_BOLD;

		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		FacebookManager.initialize(this);
	}

	public static ApplicationSingleton getApplication()
	{
		return application;
	}

	public Typeface getNormal()
	{
		return normal;
	}

	public Typeface getLight()
	{
		return light;
	}

	public Typeface getBold()
	{
		return bold;
	}

	public CallbackManager getCallbackManager()
	{
		return callbackManager;
	}
}
