/*
 * Builds the Intent that LoginFragment reads as a login result. It takes the LoginClient.Request
 * out of the login Intent and answers it with an AccessToken for the given Facebook user id, which
 * holds the request's permissions and expires one hour after the call.
 */
package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import java.util.Date;

/** The result the Facebook login activity sends back when this Facebook user logs in. */
public final class FacebookLoginResult {

    public static Intent success(Intent loginIntent, String facebookUserId) {
        LoginClient.Request request = loginIntent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken accessToken = new AccessToken("token-" + facebookUserId, FacebookSdk.getApplicationId(), facebookUserId,
                request.getPermissions(), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3600000), null, null);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, accessToken));
    }
}
