// Stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services on a
// device; none is here and the served play-services-maps is androidx-based. Written from how this
// app's member map and cluster renderer call it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move: the position the camera goes to.
 */
public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
