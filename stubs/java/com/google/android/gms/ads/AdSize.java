// Stand-in for the AdMob SDK (no ad server here): banner sizes.
package com.google.android.gms.ads;

public final class AdSize {
    /** Full screen width; -1 and -2 are the SDK's markers for width and height chosen by the device. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
