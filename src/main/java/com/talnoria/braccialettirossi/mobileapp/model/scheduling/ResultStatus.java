package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

/**
 * Outcome of a fan club call.
 */
public enum ResultStatus {
	NO_ERROR,
	SERVER_ERROR
}
