package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request. It carries nothing; no ad is fetched.
 */
public final class AdRequest {
    private AdRequest() {
    }

    /**
     * This builder offers only build(), unlike the real one.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
