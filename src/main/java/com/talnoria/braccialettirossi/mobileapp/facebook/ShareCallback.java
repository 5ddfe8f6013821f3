/*
 * Receives SUCCESS or CANCELED from a share dialog, or an error code.
 */
package com.talnoria.braccialettirossi.mobileapp.facebook;

public interface ShareCallback {

    void onResult(String message);

    void onError(String error);
}
