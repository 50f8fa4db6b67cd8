/*
 * Shows members' saved locations as clustered markers on a Google map. `onCreate` sets up the
 * `MapView`, forwarding each lifecycle call to it, and starts a `members/locations` request
 * through `updateLocations`. The map arrives separately in `onMapReady`, which sets up the
 * `ClusterManager` and renderer. The response is parsed on the network callback's thread and
 * merged on the UI thread. Either the map or the data can arrive first, so both paths redraw
 * through `callCreateMarker` once `gMap` is set.
 */
package com.jalrerex.jodistaff.ui;

import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.CustomClusterRenderer;
import com.jalrerex.jodistaff.helpers.LocationCoordinates;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberMap extends AppCompatActivity implements OnMapReadyCallback {

    MapView mapView;
    Geocoder geocoder;
    GoogleMap gMap;
    private static final String TAG = "MemberMap";
    /**
     * Builds and returns the HTTP call that `getLocation` enqueues.
     */
    ZDBHelper dbHelper =  new ZDBHelper();

    // Groups the member markers into clusters on the map
    ClusterManager<LocationCoordinates> clusterManager;
    /**
     * Replaced by a new list on each updateLocations. The response handler adds, on the UI thread,
     * only to the list that was current when its request was made, and only if it still is.
     */
    List<LocationCoordinates> locationCoordinates;


    /**
     * `updateLocations` runs before the map is ready, so here it only creates the list and starts
     * the request; drawing waits for `onMapReady` or the response.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_layout);
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        Bundle bundle = null;
        if (savedInstanceState != null) {
            // Restores the map's own saved state from the nested bundle written in
            // `onSaveInstanceState`.
            bundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY);
        }
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(bundle);
        mapView.getMapAsync(this);
        geocoder = new Geocoder(this);
        updateLocations();
    }

    private static final String MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey";

    /**
     * Registers the cluster manager as camera-idle and marker-click listener so clusters are
     * recomputed after every pan or zoom. It then draws whatever has already been loaded, which is
     * empty if the response has not come yet. Finally it places the camera at a fixed centre with
     * zoom 4 and bearing 8.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        MapsInitializer.initialize(this);
        gMap = googleMap;
        gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        clusterManager = new ClusterManager<>(this, gMap);
        gMap.setOnCameraIdleListener(clusterManager);
        gMap.setOnMarkerClickListener(clusterManager);

        CustomClusterRenderer clusterRenderer = new CustomClusterRenderer(this, gMap, clusterManager);
        clusterManager.setRenderer(clusterRenderer);

        callCreateMarker();
        gMap.moveCamera(CameraUpdateFactory
                .newCameraPosition
                        (CameraPosition.builder()
                                .target(new LatLng(20.593684, 78.96288000000004))
                                .zoom(4)
                                .bearing(8)
                                .build()));
    }

    /**
     * Clears the map and all cluster items, then re-adds a new `LocationCoordinates` copied from
     * each entry. With no entries, the map is left empty. It needs both `gMap` and
     * `clusterManager`, so callers check `gMap` first.
     */
    void callCreateMarker() {
        gMap.clear();
        clusterManager.clearItems();
        for (int i = 0; i < locationCoordinates.size(); i++){
            LocationCoordinates offsetItem = new LocationCoordinates(locationCoordinates.get(i).getLatitude(),  locationCoordinates.get(i).getLongitude(), locationCoordinates.get(i).getImage(), locationCoordinates.get(i).getName());
            clusterManager.addItem(offsetItem);
        }
        clusterManager.cluster();
    }

    /**
     * Swapping in a fresh list makes responses to earlier requests ignored. With the map ready,
     * the redraw here runs on the still-empty list, so markers vanish until the new response
     * arrives.
     */
    public void updateLocations(){
        locationCoordinates = new ArrayList<>();
        Log.d("MAPDEBUG", "updateLocation : 2 "+locationCoordinates.size() );
        getLocation();
        if (gMap != null) {
            callCreateMarker();
        }
    }

    /**
     * Keeps the map state in a bundle nested under `MAP_VIEW_BUNDLE_KEY`, creating it on first
     * save.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle mapViewBundle = outState.getBundle(MAP_VIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, mapViewBundle);
        }
        mapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    /**
     * `MapView` is paused and destroyed before the activity's super calls, and started, stopped
     * and resumed after them.
     */
    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Refetches only once the map exists. On the first resume the map is usually not ready yet,
     * and `onCreate` has already started a fetch.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (gMap != null) {
            clusterManager.cluster();
            updateLocations();
        }
        mapView.onResume();
    }


    /**
     * Sends an empty-parameter GET to "members/locations"; `enqueue` runs the callback off the UI
     * thread, so list and map changes are posted with `runOnUiThread`.
     */
    void getLocation(){

        JSONObject param = new JSONObject();
        // Captured so the merge below can tell whether `updateLocations` has replaced the list
        // since this request was made.
        final List<LocationCoordinates> target = locationCoordinates;

            try {

                Callback callback = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On a network failure nothing is shown and the list stays empty.
                        call.cancel();
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // The body can be read only once, so it is read into a string before
                        // closing.
                        String result = response.body().string();
                        response.body().close();
                        try {
                            final JSONObject jsonObject = new JSONObject(result);
                            // `matches` tests the whole string as a pattern, so only a status
                            // equal to "success" passes.
                            if (jsonObject.getString("status").matches("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // An empty data array adds nothing, but the redraw posted below
                                // still runs.
                                if (jsonArray.length() > 0){
                                    final List<LocationCoordinates> parsed = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // A missing key or a non-object entry throws and ends
                                        // parsing. Entries parsed so far are dropped, and this
                                        // response triggers no redraw.
                                        if (jsonArray.getJSONObject(i)!= null ){
                                            JSONObject json = jsonArray.getJSONObject(i);
                                            LocationCoordinates locationCoordinates1 = new LocationCoordinates();
                                            locationCoordinates1.setLatitude(json.getDouble("locationLat"));
                                            locationCoordinates1.setLongitude(json.getDouble("locationLon"));
                                            locationCoordinates1.setImage(json.getString("photo"));
                                            // `get` converts any value type for the first name,
                                            // while `getString` is used for the last name.
                                            locationCoordinates1.setName(json.get("firstName")+" "+json.getString("lastName"));
                                            parsed.add(locationCoordinates1);
                                            Log.d("INSIDE SUCCESS",""+parsed.size());
                                            Log.d("INSIDE SUCCESS"," lat "+parsed.get(i).getLatitude()+" lon "+parsed.get(i).getLongitude());
                                            Log.d(TAG, "onResponse:PHOTOS "+json.get("firstName")+" "+json.getString("photo"));
                                        }
                                    }
                                    Log.d("MAPDEBUG", "getLocation : success "+parsed.size() );

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Merges only into the list this request was made for,
                                            // so a response from an earlier request cannot mix
                                            // into a newer list.
                                            if (locationCoordinates == target) {
                                                locationCoordinates.addAll(parsed);
                                            }
                                            if (gMap != null) {
                                                callCreateMarker();
                                            }

                                        }
                                    });

                                }
                            } else {
                                // Shows the server's "error" text; if that key is missing,
                                // `getString` throws, the exception is caught and nothing is
                                // shown.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            CommonHelper.showError(MemberMap.this,jsonObject.getString("error"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            // Posted after any parsed response, whatever its status; posted
                            // runnables run in order, so on success the merge above finishes
                            // before this redraw.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (gMap != null) {
                                        callCreateMarker();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                dbHelper.formSubmit(this, "members/locations", param, "GET").enqueue(callback);
            } catch (IOException e) {
                e.printStackTrace();
            }catch (JSONException e) {
                e.printStackTrace();
            }

    }

    /**
     * Adds untitled plain markers straight to the map, bypassing the cluster manager, and needs
     * `gMap` to be set.
     */
    void addMArker(List<LocationCoordinates> coordinates) {
        Log.d(TAG, "addMArker: "+coordinates.size());
        for (int i =0; i < coordinates.size(); i++){
            Log.d(TAG, "addMArker: "+coordinates.get(i).getLongitude()+" "+coordinates.get(i).getLatitude());
            gMap.addMarker(new MarkerOptions().position(new LatLng(coordinates.get(i).getLatitude(),coordinates.get(i).getLongitude())).title(""));
        }
    }



}
