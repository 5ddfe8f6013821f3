/*
 * Receives the parsed profile after a login or fetch, a cancel, or an error code.
 */
package com.talnoria.braccialettirossi.mobileapp.facebook;

import com.talnoria.braccialettirossi.mobileapp.model.entities.UserEntity;

public interface ProfileCallback {

    void onSuccess(UserEntity user);

    void onCancelled();

    void onError(String error);
}
