/* Stand-in for Google Play services, which no registry serves here. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
