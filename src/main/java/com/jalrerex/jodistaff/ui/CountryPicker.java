/*
 * onCreateView fills the full list once, copies it into the shown list and hands that list to a
 * BaseAdapter. Each search keystroke refilters the shown list from the full one and notifies the
 * adapter, and a tap reads the shown list at the tapped position before calling the listener.
 * Callers create the dialog with newInstance, which puts the title in the arguments, and call
 * setListener before showing it.
 */
package com.jalrerex.jodistaff.ui;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.Country;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Dialog listing every country of the countries_code resource (Base64 of a UTF-8 JSON array of
 * {"name", "dial_code", "code"}), sorted by name, with a search on name or dial code. A tapped row
 * is reported as (name, code, dialCode); the caller dismisses the dialog.
 */
public class CountryPicker extends DialogFragment {

    /**
     * Kept only in this field; while it is null, taps on rows do nothing.
     */
    private CountryPickerListener listener;
    /**
     * Full sorted list, loaded once; search always filters from it, never from the shown rows.
     */
    private List<Country> allCountriesList = new ArrayList<>();
    /** The shown rows; search refills this same list, which the adapter holds. */
    private List<Country> selectedCountriesList = new ArrayList<>();
    private CountryListAdapter adapter;

    public interface CountryPickerListener {
        void onSelectCountry(String name, String code, String dialCode);
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", dialogTitle);
        picker.setArguments(bundle);
        return picker;
    }

    private void getAllCountries() {
        try {
            // If decoding or any entry fails, the loop stops there; entries already added stay,
            // and they are still sorted and shown.
            byte[] data = Base64.decode(getActivity().getResources().getString(R.string.countries_code), Base64.DEFAULT);
            JSONArray countryArray = new JSONArray(new String(data, "UTF-8"));
            for (int i = 0; i < countryArray.length(); i++) {
                JSONObject countryObj = countryArray.getJSONObject(i);
                Country country = new Country();
                country.setName(countryObj.getString("name"));
                country.setDialCode(countryObj.getString("dial_code"));
                country.setCode(countryObj.getString("code"));
                allCountriesList.add(country);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The sort ignores case and runs even when loading stopped early.
        Collections.sort(allCountriesList, new Comparator<Country>() {
            @Override
            public int compare(Country lhs, Country rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });
        selectedCountriesList.addAll(allCountriesList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_country_picker, null);
        // The lists outlive the view, so without this check a second onCreateView on the same
        // instance would add every country twice; a load that produced nothing is tried again.
        if (allCountriesList.isEmpty()) {
            getAllCountries();
        }
        // getDialog() is null when the fragment is shown as an embedded view, and the title and
        // size are then left alone.
        if (getDialog() != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                getDialog().setTitle(bundle.getString("dialogTitle"));
            }
            getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.cp_dialog_width),
                    getResources().getDimensionPixelSize(R.dimen.cp_dialog_height));
        }
        EditText searchEditText = (EditText) view.findViewById(R.id.country_code_picker_search);
        ListView listView = (ListView) view.findViewById(R.id.country_code_picker_listview);
        adapter = new CountryListAdapter(getActivity(), selectedCountriesList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (listener != null) {
                    // The position indexes the filtered list, so after a search it matches the row
                    // the user sees.
                    Country country = selectedCountriesList.get(i);
                    listener.onSelectCountry(country.getName(), country.getCode(), country.getDialCode());
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        return view;
    }

    /** Case-insensitive substring match on the name, or on the dial code (e.g. "91" or "+91"). */
    private void search(String text) {
        // Locale.ENGLISH keeps lowercasing independent of the device locale. Example: "  LAND "
        // becomes "land" and matches any name containing it, such as "Finland"; an empty query
        // matches every country and restores the full list.
        String query = text.trim().toLowerCase(Locale.ENGLISH);
        selectedCountriesList.clear();
        for (Country country : allCountriesList) {
            // The dial code is compared as stored, without lowercasing, which makes no difference
            // for digits and "+".
            if (country.getName().toLowerCase(Locale.ENGLISH).contains(query) || country.getDialCode().contains(query)) {
                selectedCountriesList.add(country);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds the list it is given by reference, so changes to the shown list appear after
     * notifyDataSetChanged; item ids are simply positions.
     */
    static class CountryListAdapter extends BaseAdapter {
        private final List<Country> countries;
        private final LayoutInflater inflater;

        CountryListAdapter(Context context, List<Country> countries) {
            this.countries = countries;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int i) {
            return countries.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are reused, and only their two texts are reset.
            if (view == null) {
                view = inflater.inflate(R.layout.country_item_row, parent, false);
            }
            Country country = countries.get(position);
            ((TextView) view.findViewById(R.id.country_name)).setText(country.getName());
            ((TextView) view.findViewById(R.id.country_dial_code)).setText(country.getDialCode());
            return view;
        }
    }
}
