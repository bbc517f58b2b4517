package com.eldatec.libs.jni;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.List;

/**
 * Login is not supported: login reports failure for its callId at once. isLogged, the id and the
 * token follow the SDK's current access token (empty strings without one); logout clears it.
 */
public class FacebookManagerWrapper implements FacebookManagerJNI {
    private Activity activity = null;

    public FacebookManagerWrapper (Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isLogged (){
        return AccessToken.getCurrentAccessToken() != null;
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
        LoginManager.getInstance().logOut();
    }

    @Override
    public String 	getCurrentId (){
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && token.getUserId() != null ? token.getUserId() : "";
    }

    @Override
    public String 	getCurrentToken (){
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && token.getToken() != null ? token.getToken() : "";
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
