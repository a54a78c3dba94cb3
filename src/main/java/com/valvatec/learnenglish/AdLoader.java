/*
 * Builds one ad request that registers a fixed set of device ids as test devices, then loads it
 * into the AdView the caller passes in.
 */
package com.valvatec.learnenglish;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdLoader {

    public static void loadAds(AdView adView) {
        final AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        builder.addTestDevice("0654BC44BB927E2B6C046AA65DE3A716");
        builder.addTestDevice("94A250A56CC21CCFDBCFD342921104A2");
        builder.addTestDevice("84F307CE21DADB6EB7C4B5127C38AFD7");
        builder.addTestDevice("8A326BECCC832CC4CE855CD20A0BEF49");
        builder.addTestDevice("89B360D6D8294539857CDAAD5728EEBE");
        builder.addTestDevice("2C09501EBBD668C76C6EE288F8636437");
        builder.addTestDevice("EE5BA4CFB6AAC75DE257F5BC98A0E042");

        // The builder is built fresh on each call, so every call makes a new request with the same
        // test-device list.
        adView.loadAd(builder.build());
    }


}
