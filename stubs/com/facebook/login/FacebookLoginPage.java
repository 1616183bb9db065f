package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

/**
 * Sign-in stand-in for Facebook's login page, which needs Facebook's servers: answers the login
 * request that LoginManager started with the activity result the page returns once the user has
 * signed in, carrying the given access token. It sits in the SDK's package to build that result.
 */
public final class FacebookLoginPage {
    public static Intent signIn(Intent loginRequest, String token) {
        LoginClient.Request request = loginRequest.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken accessToken = new AccessToken(token, request.getApplicationId(), "1", request.getPermissions(),
                null, AccessTokenSource.WEB_VIEW, null, null, null);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, accessToken));
    }
}
