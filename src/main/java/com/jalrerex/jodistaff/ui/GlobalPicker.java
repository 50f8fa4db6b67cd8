/*
 * Builds a searchable list of id/name options and reports the row the user taps to a listener. The
 * options come from JSON in shared preferences, or from college data passed in. onCreateView reads
 * the arguments, fills allGlobalList through getAllOptions, copies it into selectedGlobalList and
 * binds that list to the adapter. search then rebuilds selectedGlobalList from allGlobalList on
 * each edit. Both lists live in fields, so loaded options last as long as this fragment instance.
 * A tap is reported only after setListener has been called.
 */
package com.jalrerex.jodistaff.ui;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrerex.jodistaff.Adaptor.GlobalListAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.GlobalItem;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Dialog listing the options stored under one key of the OPTIONS preference ({key: {id: name}}),
 * with a search filter. A tapped row is reported as (name, id); the caller dismisses the dialog.
 * Arguments: "optionKey", and "sort" = 1 to list by name instead of in stored order; with
 * "collegeData" (the server's colleges reply) it lists those colleges instead.
 */
public class GlobalPicker extends DialogFragment {
    private static final String TAG = GlobalPicker.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";

    private GlobalPickerListener listener;
    private GlobalListAdapter adapter;
    /**
     * Every loaded option, in stored or sorted order; search reads it but never changes it.
     */
    private List<GlobalItem> allGlobalList = new ArrayList<>();
    /** The shown rows; search refills this same list, which the adapter holds. */
    private List<GlobalItem> selectedGlobalList = new ArrayList<>();
    Gson gson = new Gson();

    public interface GlobalPickerListener {
        void onSelectCountry(String name, String id);
    }

    public void setListener(GlobalPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Only optionKey is set here, so sort and collegeData stay at their defaults (stored order,
     * OPTIONS) unless they are put into the arguments separately.
     */
    public static GlobalPicker newInstance(String optionKey) {
        GlobalPicker picker = new GlobalPicker();
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", optionKey);
        picker.setArguments(bundle);
        return picker;
    }

    /**
     * Entries whose value is not a plain string or number (nested objects, arrays) are skipped.
     * A missing or unreadable OPTIONS leaves the list empty.
     */
    private void getAllOptions(String key, boolean sort) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            JsonObject optionsObject = gson.fromJson(sharedPreferences.getString("OPTIONS", ""), JsonObject.class);
            // College data replaces OPTIONS altogether, and each element of its data array becomes
            // an entry keyed by its id. For example {"data":[{"id":7,"name":"Arts"}]} becomes
            // {key:{"7":"Arts"}} and yields one item with id "7" and name "Arts".
            if (getArguments().getString("collegeData") != null) {
                JsonObject colleges = new JsonObject();
                for (JsonElement college : gson.fromJson(getArguments().getString("collegeData"), JsonObject.class).getAsJsonArray("data")) {
                    colleges.add(college.getAsJsonObject().get("id").getAsString(), college.getAsJsonObject().get("name"));
                }
                optionsObject = new JsonObject();
                optionsObject.add(key, colleges);
            }
            // Any exception while reading or converting is caught below, and items added before it
            // stay in the list.
            if (optionsObject != null && optionsObject.has(key) && optionsObject.get(key).isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : optionsObject.getAsJsonObject(key).entrySet()) {
                    if (entry.getValue().isJsonPrimitive()) {
                        GlobalItem item = new GlobalItem();
                        item.setId(entry.getKey());
                        item.setName(entry.getValue().getAsString());
                        allGlobalList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Names are compared after lower-casing with an English locale, so "apple" sorts before
        // "Banana". Collections.sort is stable, so equal names keep their stored order.
        if (sort) {
            Collections.sort(allGlobalList, new Comparator<GlobalItem>() {
                @Override
                public int compare(GlobalItem lhs, GlobalItem rhs) {
                    return lhs.getName().toLowerCase(Locale.ENGLISH).compareTo(rhs.getName().toLowerCase(Locale.ENGLISH));
                }
            });
        }
        // The shown list starts as a copy of every option, the same as an empty search.
        selectedGlobalList.addAll(allGlobalList);
        Log.d(TAG, key + ": " + allGlobalList.size() + " options");
    }

    /**
     * The argument bundle may be absent; then the key is "" and no sort is applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_country_picker, null);
        Bundle bundle = getArguments();
        String optionsKey = bundle != null ? bundle.getString("optionKey", "") : "";
        int sort = bundle != null ? bundle.getInt("sort", 0) : 0;
        // Options are loaded only while the full list is empty, so a second onCreateView on this
        // instance reuses them.
        if (allGlobalList.isEmpty()) {
            getAllOptions(optionsKey, sort == 1);
        }
        // getDialog() is null when the fragment is embedded rather than shown as a dialog. Only a
        // dialog gets the fixed size from the dimension resources.
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.cp_dialog_width),
                    getResources().getDimensionPixelSize(R.dimen.cp_dialog_height));
        }

        EditText searchEditText = (EditText) view.findViewById(R.id.country_code_picker_search);
        ListView listView = (ListView) view.findViewById(R.id.country_code_picker_listview);
        adapter = new GlobalListAdapter(getActivity(), selectedGlobalList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (listener != null) {
                    // i indexes the filtered list, which is what the rows show.
                    GlobalItem item = selectedGlobalList.get(i);
                    listener.onSelectCountry(item.getName(), item.getId());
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
                // Filtering runs after each edit and uses the whole current text.
                search(s.toString());
            }
        });
        return view;
    }

    /** Case-insensitive substring match on the name; empty text shows every option. */
    private void search(String text) {
        selectedGlobalList.clear();
        for (GlobalItem item : allGlobalList) {
            if (item.getName().toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))) {
                selectedGlobalList.add(item);
            }
        }
        // The adapter must be told, because its list was changed in place.
        adapter.notifyDataSetChanged();
    }
}
