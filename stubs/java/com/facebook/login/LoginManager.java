// Stand-in for the Facebook SDK's LoginManager (sign-in service not rebuilt). It signs nobody in by
// itself: a run or a test gives it the profile to sign in with (setProfileForRun).
package com.facebook.login;

import android.util.Base64;

import com.facebook.AccessToken;

import java.security.SecureRandom;
import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private String profileId;
    private String profileName;
    private String profileEmail;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The profile the next logins sign in (email may be null or empty: a profile without e-mail).
     * A null id clears it, after which logins are cancelled. It stays for the whole process (and
     * across tests that share one), until set again.
     */
    public synchronized void setProfileForRun(String id, String name, String email) {
        profileId = id;
        profileName = name;
        profileEmail = email;
    }

    /**
     * A login asking for these permissions (what LoginButton runs): with a profile given, a new
     * access token for it becomes the current one; without, null (the user cancelled).
     */
    public synchronized LoginResult logIn(Collection<String> permissions) {
        if (profileId == null) {
            return null;
        }
        byte[] bytes = new byte[24];
        new SecureRandom().nextBytes(bytes);
        String token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        AccessToken accessToken = new AccessToken(token, profileId, profileName, profileEmail, permissions);
        AccessToken.setCurrentAccessToken(accessToken);
        return new LoginResult(accessToken);
    }

    /**
     * Drops the current access token; the given profile stays.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
