/*
 * Holds a user's token response, parsed once from a JSON string in the constructor. All four keys
 * are required: a missing key or a non-integer expires_in throws JSONException. The fields cannot
 * be changed after construction.
 */
package com.velberia.womail;

import org.json.JSONException;
import org.json.JSONObject;

public class WoMailUser {

    private String mUserId;
    /**
     * Lifetime in seconds as given by expires_in. WoMailLogin multiplies it by 1000 to set the
     * credential's expiry.
     */
    private int mExpires;
    private String mRefreshToken;
    private String mAccessToken;

    public WoMailUser(String jsonString) throws JSONException {

        JSONObject json = new JSONObject(jsonString);
        this.mUserId = json.getString("user_id");
        this.mExpires = json.getInt("expires_in");
        this.mRefreshToken = json.getString("refresh_token");
        this.mAccessToken = json.getString("access_token");
    }

    public String getUserId() {

        return mUserId;
    }

    public int getExpiresIn() {

        return mExpires;
    }

    public String getRefreshToken() {

        return mRefreshToken;
    }

    public String getAccessToken() {

        return mAccessToken;
    }

    @Override
    public String toString() {
        return "WoMailUser{" +
                "mUserId='" + mUserId + '\'' +
                ", mExpires=" + mExpires +
                ", mRefreshToken='" + mRefreshToken + '\'' +
                ", mAccessToken='" + mAccessToken + '\'' +
                '}';
    }
}
