package com.vellerex.italk.service.generalService;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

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

    /**
     * A code request: the page comes back to the redirect address with the code and this state.
     * It carries the proof key's challenge (S256), so that only the holder of codeVerifier can
     * trade the code for the tokens.
     */
    public static final class Request {
        private final Uri uri;
        public final String codeVerifier;

        Request(Config config, String state) {
            byte[] random = new byte[32];
            new SecureRandom().nextBytes(random);
            codeVerifier = Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            byte[] challenge;
            try {
                challenge = MessageDigest.getInstance("SHA-256").digest(codeVerifier.getBytes(StandardCharsets.US_ASCII));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            uri = Uri.parse(config.authorizationUrl).buildUpon()
                    .appendQueryParameter("response_type", "code")
                    .appendQueryParameter("redirect_uri", config.redirectUri)
                    .appendQueryParameter("state", state)
                    .appendQueryParameter("code_challenge", Base64.encodeToString(challenge, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP))
                    .appendQueryParameter("code_challenge_method", "S256")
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
