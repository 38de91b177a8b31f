// Stand-in for Google Play services' GcmPubSub (topic subscriptions on Google's servers): keeps the
// topics of each token in the stand-in's own SharedPreferences file.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GcmPubSub {

    static final String PREFS_NAME = "gms_pubsub_stand_in";

    private final Context context;

    private GcmPubSub(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.length() == 0) {
            throw new IOException("Invalid registration token: " + registrationToken);
        }
        if (topic == null || !topic.startsWith("/topics/")) {
            throw new IOException("Invalid topic name: " + topic);
        }
        synchronized (GcmPubSub.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            Set<String> topics = new HashSet<String>(prefs.getStringSet("topics|" + registrationToken, new HashSet<String>()));
            topics.add(topic);
            prefs.edit().putStringSet("topics|" + registrationToken, topics).commit();
        }
    }

    /**
     * The topics the token is subscribed to (empty when none).
     */
    public Set<String> getTopics(String registrationToken) {
        // Play services' GcmPubSub has no such read-back; this stub returns a copy of the topics
        // that subscribe stored under the token's key.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return new HashSet<String>(prefs.getStringSet("topics|" + registrationToken, new HashSet<String>()));
    }
}
