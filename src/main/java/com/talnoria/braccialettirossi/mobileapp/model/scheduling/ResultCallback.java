package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

/**
 * Told the outcome of a fan club subscribe or unsubscribe, with the points it gave or took and the
 * user's new total.
 */
public abstract class ResultCallback {

	public ResultCallback() {
	}

	public abstract void onResult(int points, int totalPoints, ResultStatus status);
}
