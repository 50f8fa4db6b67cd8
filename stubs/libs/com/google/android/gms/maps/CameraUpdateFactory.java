// Stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services on a
// device; none is here and the served play-services-maps is androidx-based. Written from how this
// app's member map and cluster renderer call it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
