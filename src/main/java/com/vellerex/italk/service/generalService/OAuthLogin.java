package com.vellerex.italk.service.generalService;

import android.net.Uri;

/**
 * The OAuth login's parts (LoginType.OAuth): its addresses under the OTP settings' web-login
 * address, the authorization request that the login page opens, and the signed-in user's tokens.
 */
public final class OAuthLogin {

    public static final class Config {
        public final String authorizationUrl;
        public final String tokenUrl;
        public final String endSessionBaseUrl;
        public final String redirectUri = "com.vellerex.italk:/oauth2redirect";

        Config(String baseUrl) {
            authorizationUrl = baseUrl + "/authorize";
            tokenUrl = baseUrl + "/token";
            endSessionBaseUrl = baseUrl + "/logout";
        }
    }

    /** A code request: the page comes back to the redirect address with the code and this state. */
    public static final class Request {
        private final Uri uri;

        Request(Config config, String state) {
            uri = Uri.parse(config.authorizationUrl).buildUpon()
                    .appendQueryParameter("response_type", "code")
                    .appendQueryParameter("redirect_uri", config.redirectUri)
                    .appendQueryParameter("state", state)
                    .build();
        }

        public Uri toUri() {
            return uri;
        }
    }

    public static final class State {
        public volatile String idToken;
    }
}
