/*
 * Backs a ListView of GlobalItem rows in which the user can tick several entries, keeping the
 * ticked ids in the selectedValues list passed in by the caller. The constructor requires the
 * Context to implement OnCallback and, when any ids start out selected, hands them to setGroups as
 * an id-to-id map. getView inflates a plain row or an event-time row depending on flag and shows a
 * coloured tick for ids found in selectedValues. On each tap it toggles the tick, adds or removes
 * the id in selectedValues, and reports the change through selectedGroup with 1 for selected and 0
 * for cleared.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.GlobalItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalMultiListAdapter extends BaseAdapter {

	private Context context;
	List<GlobalItem> countries = new ArrayList<>();


	LayoutInflater inflater;
	Typeface fontAwesomeFont;
	/**
	 * Shared with the caller by reference, so ticks made here change the caller's list too;
	 * getView treats it as the source of checked state on every call.
	 */
	ArrayList<String> selectedValues;
	private static final String TAG = "GlobalMultiListAdapter";
	OnCallback callback;

	SharedPreferences sharedPreferences;
	private static final String PREF_NAME = "USER_PREFERENCES";
	/**
	 * 0 picks global_multi_item_row and any other value picks global_multi_event_row, but the
	 * event time is filled only when the value is exactly 1.
	 */
	int flag = 0;

	public GlobalMultiListAdapter(Context groupsListActivity, List<GlobalItem> values, ArrayList<String> selectedValues, int flag) {
		Log.d("ADD_BROADCAST", "GlobalMultiListAdapter: "+selectedValues.size());
		this.context = groupsListActivity;
		this.countries = values;
		this.selectedValues = selectedValues;
		this.flag = flag;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sharedPreferences = groupsListActivity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		if (context instanceof OnCallback) {
			callback = (OnCallback) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
		// Keys and values are both the id, e.g. a selection of "4" and "9" gives {4=4, 9=9};
		// setGroups is skipped when nothing is preselected.
		Map groups = new HashMap();
		try{
			if(selectedValues != null && selectedValues.size() > 0){
				for(int i= 0; i < selectedValues.size(); i++){
					groups.put(selectedValues.get(i), selectedValues.get(i));
				}

			}

		}catch(Exception e){
			e.printStackTrace();
		}
		if(groups.size() > 0) {
			callback.setGroups(groups);
		}

		// This bundled icon font is applied to each row's select view so its text renders as the
		// tick glyph.
		fontAwesomeFont = Typeface.createFromAsset(groupsListActivity.getAssets(), "fontawesome-webfont.ttf");
	}


	private int getResId(String drawableName) {

		try {
			Class<R.drawable> res = R.drawable.class;
			Field field = res.getField(drawableName);
			int drawableId = field.getInt(null);
			return drawableId;
		} catch (Exception e) {
			Log.e("CountryCodePicker", "Failure to get drawable id.", e);
		}
		return -1;
	}

	@Override
	public int getCount() {
		return countries.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		Log.d("ADD_BROADCAST", "getView: "+position);
		final GlobalItem country = countries.get(position);
		Cell holder;
		View row=view;

		// Rows are always inflated anew; the layout depends on the flag
		if(flag == 0) {
				holder = new Cell();
				row = inflater.inflate(R.layout.global_multi_item_row, null);
				holder.textView = (TextView) row.findViewById(R.id.listGroupName);
				holder.select = (TextView) row.findViewById(R.id.selectGroup);

				row.setTag(holder);
		}else{
				holder = new Cell();
				row = inflater.inflate(R.layout.global_multi_event_row, null);
				holder.textView = (TextView) row.findViewById(R.id.listGroupName);
				holder.select = (TextView) row.findViewById(R.id.selectGroup);
				holder.eventTime = (TextView) row.findViewById(R.id.event_time);
				row.setTag(holder);
		}
		// Checked state is rebuilt from selectedValues on every call and overwrites whatever the
		// item held, so the id list wins over GlobalItem.isChecked.
		if(selectedValues.contains(country.getId())) {
			country.setChecked(true);
		}else {
			country.setChecked(false);
		}
		holder.textView.setText(country.getName());
		if(flag == 1) {
			holder.eventTime.setText(country.getEventTime());
		}
		holder.select.setTypeface(fontAwesomeFont);
		if(country.isChecked()){
			holder.select.setVisibility(View.VISIBLE);
			// The tick colour comes from the M_COLOR preference, with the default_color string as
			// fallback; Color.parseColor throws on text it cannot parse.
			holder.select.setTextColor(Color.parseColor(sharedPreferences.getString("M_COLOR",context.getString(R.string.default_color))));
		}else{
			holder.select.setVisibility(View.INVISIBLE);
		}
		final Cell finalHolder = holder;
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tick's visibility, not the item's checked flag, decides which way the tap
				// toggles.
				if(finalHolder.select.getVisibility() == View.VISIBLE) {
					finalHolder.select.setVisibility(View.INVISIBLE);
					countries.get(position).setChecked(false);
					try {
						// List.remove(Object) deletes only the first matching id.
						selectedValues.remove(country.getId());
					}catch (Exception e){
					    e.printStackTrace();
					}
					Log.d(TAG, "selectedValues:1:"+selectedValues.size());
					callback.selectedGroup(country.getId(), country.getName(), 0);
				}else {
					finalHolder.select.setVisibility(View.VISIBLE);
					countries.get(position).setChecked(true);
					finalHolder.select.setTextColor(Color.parseColor(sharedPreferences.getString("M_COLOR",context.getString(R.string.default_color))));
					try {
					    // The contains guard keeps repeated selection from adding the same id
					    // twice.
					    if(!selectedValues.contains(country.getId())) {
                            selectedValues.add(country.getId());
                        }
                    }catch (Exception e){
					    e.printStackTrace();
                    }
					Log.d(TAG, "selectedValues:2:"+selectedValues.size());
					callback.selectedGroup(country.getId(), country.getName(), 1);
				}
				Log.d(TAG, "data:::"+country.getId()+" "+country.getName());
			}
		});
		return row;
	}

	static class Cell {
		public TextView textView;
		public TextView eventTime;
		public TextView select;
	}

	public interface OnCallback {
		void selectedGroup(String id, String name, int selection);

		void setGroups(Map<String, String> groups);
	}
}
