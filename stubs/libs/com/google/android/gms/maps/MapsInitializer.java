// Stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services on a
// device; none is here and the served play-services-maps is androidx-based. Written from how this
// app's member map and cluster renderer call it.
package com.google.android.gms.maps;

import android.content.Context;

/**
 * Nothing to set up for the stand-in map; always reports success (0).
 */
public final class MapsInitializer {

    public static int initialize(Context context) {
        return 0;
    }
}
