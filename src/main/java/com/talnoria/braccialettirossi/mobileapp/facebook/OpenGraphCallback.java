/*
 * Reports whether posting an Open Graph action worked, with an error code otherwise.
 */
package com.talnoria.braccialettirossi.mobileapp.facebook;

public interface OpenGraphCallback {

    void onSuccess();

    void onError(String error);
}
