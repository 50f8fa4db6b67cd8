/*
 * Renders Location records for a ListView as rows with a name, a comma-joined address and an
 * optional delete button. The constructor requires the Context to implement OnCallback. getView
 * inflates a new list_view_row_item for every position and builds the address from area, city,
 * state and country. When showDelete is 1, a tap on the delete button sends the location id to
 * deleteLocation. getItem and getItemId return the Location and its id.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends BaseAdapter {

    List<Location> locations = new ArrayList<Location>();
    SharedPreferences sharedPreferences;
    private static final String PREF_NAME = "USER_PREFERENCES";
    Context context;
    OnCallback callback;
    private static final String TAG = LocationListAdapter.class.getSimpleName();
    /**
     * 1 shows the delete button on every row; any other value hides it with GONE.
     */
    int showDelete = 0;
    public LocationListAdapter(Context context, List<Location> locationList, int showDelete){
        this.locations = locationList;
        this.context = context;
        this.showDelete = showDelete;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (context instanceof OnCallback) {
            callback = (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int i) {
        return locations.get(i);
    }

    @Override
    public long getItemId(int i) {
        return locations.get(i).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final Location location = locations.get(position);
        // Cell here only groups the looked-up views locally; it is not stored as a tag because the
        // passed-in view is not reused.
        Cell holder = new Cell();
        View row = LayoutInflater.from(context).inflate(R.layout.list_view_row_item, null);
        holder.name = (TextView) row.findViewById(R.id.location_name);
        holder.address = (TextView) row.findViewById(R.id.address);
        holder.delete = (ImageButton) row.findViewById(R.id.delete_location);

        // Any exception while filling the row is printed, and the partly filled row is still
        // returned.
        try{

            holder.name.setText(location.getName());
            // Each part is kept only if non-null, non-empty and not the text "null", and ", " goes
            // in only between kept parts; e.g. area "", city "Lyon", state "null", country
            // "France" gives "Lyon, France".
            String add = "";
            if(location.getArea() != null && !location.getArea().equals("") && !location.getArea().equals("null")){
                add = location.getArea();
            }

            if(location.getCity() != null && !location.getCity().equals("") && !location.getCity().equals("null")){
                if(!add.equals(""))
                    add+=", ";
                add+=location.getCity();
            }

            if(location.getState() != null && !location.getState().equals("") && !location.getState().equals("null")){
                if(!add.equals(""))
                    add+=", ";
                add+=location.getState();
            }

            if(location.getCountry() != null && !location.getCountry().equals("") && !location.getCountry().equals("null")){
                if(!add.equals(""))
                    add+=", ";
                add+=location.getCountry();
            }
            holder.address.setText(add);

            if(showDelete == 1) {
                holder.delete.setVisibility(View.VISIBLE);
                // The listener captures this row's location, so the id sent is the one displayed.
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.deleteLocation(location.getId());
                    }
                });
            }else{
                holder.delete.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return row;
    }


    static class Cell {
        public TextView name;
        public TextView address;
        public ImageButton delete;
    }

    /**
     * Implemented by the host Context; deleteLocation takes a Location id, while removeLocation
     * takes a list index.
     */
    public interface OnCallback {
        void deleteLocation(int id);

        void removeLocation(int index);
    }
}
