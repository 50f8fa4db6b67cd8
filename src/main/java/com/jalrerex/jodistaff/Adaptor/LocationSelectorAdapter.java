/*
 * Lists JSON objects held in a JSONArray, showing structured_formatting.main_text as the name and
 * description as the address. The constructor requires the Context to implement OnCallBack.
 * getView reuses a convert view through its Cell tag and blanks either line when its field is
 * missing, JSON null or blank. A tap passes the whole JSONObject at that position to setLocation.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationSelectorAdapter extends BaseAdapter {

	/**
	 * Held by reference; getCount reads length() on each call, so the list tracks the array as it
	 * stands.
	 */
	JSONArray locations;
	private Context context;

	LayoutInflater inflater;

	OnCallBack callback;
	
	public LocationSelectorAdapter(Context locationSelector, JSONArray data) {
		this.context = locationSelector;
		this.locations = data;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (context instanceof OnCallBack) {
			callback = (OnCallBack) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}
	
	@Override
	public int getCount() {
		
		return locations.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View v = view;
		Cell holder;
		// Empty defaults mean a missing "structured_formatting" leaves the name blank instead
		// of failing.
		JSONObject prediction = new JSONObject();
		JSONObject structuredFormatting = new JSONObject();
		try {
			// An index with no value makes get throw JSONException, which leaves both empty
			// defaults in place.
			prediction  = (JSONObject) locations.get(position);
			if(prediction.has("structured_formatting")){
				structuredFormatting = prediction.getJSONObject("structured_formatting");
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Convert views are reused: a new row is inflated only when none is passed, otherwise its
		// Cell comes back from the tag.
		if(v == null){
			holder = new Cell();
	        v = inflater.inflate(R.layout.location, null);
	        
	        holder.locationName = (TextView) v.findViewById(R.id.location_name);
	        holder.locationAddress = (TextView) v.findViewById(R.id.loation_address);
	        
	        v.setTag(holder);
		}else{
			holder = (Cell) v.getTag();
		}
		
		try {
			// Text is shown only when the key exists, is not JSON null and is not blank after
			// trimming; otherwise it is cleared so a reused row does not keep old text.
			if(structuredFormatting.has("main_text") && !structuredFormatting.isNull("main_text") && !structuredFormatting.getString("main_text").trim().equals("")){
				holder.locationName.setText(structuredFormatting.getString("main_text"));
			} else {
				holder.locationName.setText("");
			}

			if(prediction.has("description") && !prediction.isNull("description") && !prediction.getString("description").trim().equals("")){
				holder.locationAddress.setText(prediction.getString("description"));
			} else {
				holder.locationAddress.setText("");
			}

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reads the element again at tap time and hands the whole JSONObject to the host; on
		// JSONException the error is printed and nothing is sent.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					JSONObject dat = (JSONObject) locations.get(position);
					callback.setLocation(dat);
				} catch (JSONException e) {
				    e.printStackTrace();
                }

			}
		});
		return v;
	}

	static class Cell {
		public TextView locationName;
		public TextView locationAddress;
	}

	public interface OnCallBack {

		void setLocation(JSONObject dat);
	}
}
