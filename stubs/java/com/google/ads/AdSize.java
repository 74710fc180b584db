/*
 * Stand-in for the ad SDK's ad sizes (the ad service is not rebuilt here): BANNER is the banner.
 */
package com.google.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
