// Stand-in for the Facebook SDK's CallbackManager (sign-in service not rebuilt). The stand-in's login
// opens no activity, so no activity result is ever its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /**
     * True when the result belongs to a Facebook login; the stand-in never starts one for a result.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
