// Stand-in for the Google Maps utility library's clustering (com.google.maps.android), which works
// only on the Play services map; none is here. Written from how this app's member map and cluster
// renderer call it.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * Something placed on the map by a ClusterManager.
 */
public interface ClusterItem {
    LatLng getPosition();
}
