// Stand-in for the ads SDK's listener, which no registry here serves: apps override what they need.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
