/* Stand-in for Google Play services, which no registry serves here. */
package com.google.android.gms.tagmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Keeps the install referrer in preferences of its own and logs it; sends nothing. */
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        context.getSharedPreferences("gtm_install_referrer", Context.MODE_PRIVATE)
                .edit().putString("referrer", referrer).apply();
        Log.i("GoogleTagManager", "install referrer kept: " + referrer);
    }
}
