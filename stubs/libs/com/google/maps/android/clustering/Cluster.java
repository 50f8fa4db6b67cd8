// Stand-in for the Google Maps utility library's clustering (com.google.maps.android), which works
// only on the Play services map; none is here. Written from how this app's member map and cluster
// renderer call it.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

/**
 * Items that lie close together at the map's zoom; its position is their mean.
 */
public interface Cluster<T extends ClusterItem> {

    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
