// Stand-in for the ads SDK's ad request, which no registry here serves: with no ad server there is
// nothing to ask for, so the builder takes the test device ids and builds an empty request.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
