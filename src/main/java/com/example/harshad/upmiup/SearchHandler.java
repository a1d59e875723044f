package com.example.harshad.upmiup;

import android.app.Activity;
import android.content.Context;

// The search rows' friend and follow actions: the same calls as a profile's.
public class SearchHandler extends ProfileHandler {

    public SearchHandler() {
    }

    public SearchHandler(Activity activity, Context context) {
        ProfileHandler.activity = activity;
        ProfileHandler.context = context;
    }
}
