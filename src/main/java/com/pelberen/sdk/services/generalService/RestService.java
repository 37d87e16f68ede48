/*
 * Holds the logged-in user's account and the feature flags the login answer carried, replacing
 * both on each login and clearing them on logout. Each isEnabled check reads one key of the
 * features object and gives false when that key is missing. toAccount builds a Gson tree from the
 * user fields and the same flags and maps it onto Account. The fields are volatile so other
 * threads see the latest values, though account and features are written one after the other.
 */
package com.pelberen.sdk.services.generalService;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.userProfile.Account;

import org.json.JSONObject;

/**
 * The logged-in user's account and the features the organization enables for it, as the login
 * answer gives them (account.features).
 */
public class RestService {

    // The login gives no emergency contact; skipping it keeps Gson out of the Contact type.
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            // Skips every field whose declared type is Contact, whatever its name, so Gson never
            // tries to build one while mapping Account.
            return field.getDeclaredClass() == Contact.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            return false;
        }
    }).create();

    private volatile Account account;
    private volatile JSONObject features = new JSONObject();

    public void onLoggedIn(JSONObject accountJson) {
        JSONObject received = accountJson.optJSONObject("features");
        // A missing or non-object features entry becomes an empty object, so every flag reads
        // false instead of failing on null.
        features = received != null ? received : new JSONObject();
        // Built from the already normalized features, so the settings it copies agree with the
        // isEnabled checks.
        account = toAccount(accountJson, features);
    }

    public void onLoggedOut() {
        account = null;
        features = new JSONObject();
    }

    /** Null while nobody is logged in. */
    public Account getAccount() {
        return account;
    }

    public boolean isEnabledChat() {
        return features.optBoolean("chat");
    }

    public boolean isEnabledMap() {
        return features.optBoolean("map");
    }

    public boolean isEnabledSOS() {
        return features.optBoolean("sos");
    }

    public boolean isEnabledLocation() {
        return features.optBoolean("location");
    }

    public boolean isEnabledPTV() {
        return features.optBoolean("ptv");
    }

    public boolean isEnabledPTTLock() {
        return features.optBoolean("pttLock");
    }

    public boolean isEnabledSearchUnlinkedUsers() {
        return features.optBoolean("searchUnlinkedUsers");
    }

    private static Account toAccount(JSONObject accountJson, JSONObject features) {
        JsonObject json = new JsonObject();
        json.addProperty("userId", accountJson.optString("userId", null));
        json.addProperty("displayName", accountJson.optString("displayName", null));
        JsonObject settings = new JsonObject();
        // Setting names differ from the feature keys in case (sos becomes SOS, pttLock becomes
        // PTTLock), and ptv is not copied into the settings.
        settings.addProperty("SOS", features.optBoolean("sos"));
        settings.addProperty("location", features.optBoolean("location"));
        settings.addProperty("map", features.optBoolean("map"));
        settings.addProperty("chat", features.optBoolean("chat"));
        settings.addProperty("PTTLock", features.optBoolean("pttLock"));
        settings.addProperty("searchUnlinkedUsers", features.optBoolean("searchUnlinkedUsers"));
        json.add("accountSettings", settings);
        return GSON.fromJson(json, Account.class);
    }
}
