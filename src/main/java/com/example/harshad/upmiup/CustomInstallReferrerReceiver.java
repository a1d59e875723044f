/*
 * Receives install-referrer broadcasts and first passes each one unchanged to the Tag Manager
 * receiver. It then logs the referrer extra under the tag test, or a fixed message when that extra
 * is absent.
 */
package com.example.harshad.upmiup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tagmanager.InstallReferrerReceiver;

public class CustomInstallReferrerReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        // Forward the intent to the Tag Manager InstallReferrerReceiver.
        InstallReferrerReceiver googleReceiver = new InstallReferrerReceiver();
        googleReceiver.onReceive(context, intent);

        // Write the referral data to the log.
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            Log.d("test", "REFEREAL_CODE_IS:" + referrer);
        } else {
            Log.d("test", "REFEREEAL_CODE_IS_NULL");
        }
    }
}
