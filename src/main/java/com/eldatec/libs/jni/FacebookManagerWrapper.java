package com.eldatec.libs.jni;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/**
 * Login is not supported. isLogged is always false, ids and tokens are empty strings, and login
 * reports failure for its callId at once.
 */
public class FacebookManagerWrapper implements FacebookManagerJNI {
    private Activity activity = null;

    public FacebookManagerWrapper (Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isLogged (){
        return false;
    }
    public native void notifyLoginSuccess (int callId);
    public native void notifyLoginFailure(int callId);
    public native void notifyLoginCancel(int callId);

    @Override
    public void 	login (List<String> readPermissions, int callId) {
        notifyLoginFailure(callId);
    }

    @Override
    public void logout () {

    }

    @Override
    public String 	getCurrentId (){
        return "";
    }

    @Override
    public String 	getCurrentToken (){
        return "";
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
