/* Stand-in for Google Play services, which no registry serves here. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/** Gives each install one random registration id, kept in preferences of its own; no network. */
public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("regid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("regid", id).apply();
        }
        return id;
    }
}
