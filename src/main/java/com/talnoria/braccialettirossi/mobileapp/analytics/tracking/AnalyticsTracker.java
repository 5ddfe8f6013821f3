package com.talnoria.braccialettirossi.mobileapp.analytics.tracking;

/**
 * Tracker of a screen's analytics events; the quiz screen keeps one, and nothing is sent through
 * it yet.
 */
public class AnalyticsTracker {

	public AnalyticsTracker() {
	}
}
