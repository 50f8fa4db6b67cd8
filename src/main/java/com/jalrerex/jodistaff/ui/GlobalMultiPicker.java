/*
 * Lets the user tick any number of id/name options chosen by an option key, inside a dialog.
 * onCreateView reads the key and the pre-selected values from its arguments, and getAllOptions
 * builds the full list from the stored OPTIONS JSON or a built-in fallback. The visible list is
 * then sorted by name and handed to GlobalMultiListAdapter. The search box narrows the visible
 * list against the full one, and the adapter reports ticks through selectedGroup and setGroups,
 * which keep selectedItems. onDismiss passes that map to the listener, so setListener must be
 * called before the dialog closes; the cancel button uses the listener too.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrerex.jodistaff.Adaptor.GlobalMultiListAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.GlobalItem;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GlobalMultiPicker extends DialogFragment implements Comparator<GlobalItem> , GlobalMultiListAdapter.OnCallback {
    private static final String TAG = GlobalMultiPicker.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";

    public void setListener(GlobalPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the selection when the dialog is dismissed and handles the cancel button.
     */
    private GlobalPickerListener listener;
    private ListView countryListView;
    private Button cancel;
    private GlobalMultiListAdapter adapter;
    /**
     * allGlobalList is the unfiltered source, filled once. selectedGlobalList is what the list
     * view shows, and search rebuilds it from allGlobalList.
     */
    private List<GlobalItem> allGlobalList;
    private List<GlobalItem> selectedGlobalList;
    private EditText searchEditText;
    SharedPreferences sharedPreferences;
    /**
     * Selected ids are both key and value, so selecting the same id twice leaves one entry.
     */
    Map<String, String> selectedItems = new HashMap<>();
    String optionsKey = "";
    /**
     * Pre-selected values from the "values" argument, passed to the adapter; this becomes null if
     * the arguments carry a bundle without that key.
     */
    ArrayList<String> selectedValues = new ArrayList<>();
    Gson gson = new Gson();
    /**
     * onCreateView compares this with "event" to choose adapter mode 1; with this value, mode 0 is
     * used.
     */
    String newKey = " ";

    public EditText getSearchEditText() {
        return searchEditText;
    }

    public ListView getCountryListView() {
        return countryListView;
    }

    public interface GlobalPickerListener {
        void updateData(Map<String, String> selectedItems);
        void dismiss();
    }

    /**
     * Fills the lists only once, guarded by the null check, and always returns null. Callers read
     * allGlobalList and selectedGlobalList instead. Options come from the OPTIONS JSON, read as
     * key → {id: label}. Unreadable OPTIONS falls back to the built-in lists, and any other
     * failure still leaves selectedGlobalList holding allGlobalList as far as it got.
     */
    private List<GlobalItem> getAllOptions(String key) {
        if (allGlobalList == null) {
            try {
                allGlobalList = new ArrayList<>();
                String allOptions = sharedPreferences.getString("OPTIONS", "");
                Log.d(TAG, "allOptions -> " + allOptions);
                Log.d(TAG, key);
                JsonObject optionsObject = null;
                try {
                    optionsObject = gson.fromJson(allOptions, JsonObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "optionsObject.has(key) -> " + gson.toJson(optionsObject));

                // With OPTIONS {"gender":{"1":"Male","0":"Female"}} and key gender, this yields
                // items id 1 named Male and id 0 named Female. A missing key, or one mapped to a
                // non-object, goes to the built-in fallback.
                if (optionsObject != null && optionsObject.has(key) && optionsObject.get(key).isJsonObject()) {
                    Log.d(TAG, "optionsObject.has(key)");
                    JsonObject actualOptions = optionsObject.getAsJsonObject(key);
                    for (Map.Entry<String, JsonElement> entry : actualOptions.entrySet()) {
                        try {
                            // getAsString fails on nested objects or arrays; those entries are
                            // skipped and the rest still load.
                            String value = entry.getValue().getAsString();
                            String key_name = entry.getKey();
                            GlobalItem globalItem = new GlobalItem();
                            globalItem.setId(key_name);
                            globalItem.setName(value);
                            allGlobalList.add(globalItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    selectedGlobalList = new ArrayList<>();
                    selectedGlobalList.addAll(allGlobalList);
                } else {
                    // Built-in fallback for when OPTIONS has no usable entry for the key. Keys other than
                    // gender and blood_group end with empty lists.
                    if (key.equals("gender")) {
                        GlobalItem globalItem1 = new GlobalItem();
                        globalItem1.setId("1");
                        globalItem1.setName("Male");
                        allGlobalList.add(globalItem1);
                        GlobalItem globalItem = new GlobalItem();
                        globalItem.setId("0");
                        globalItem.setName("Female");
                        allGlobalList.add(globalItem);
                        GlobalItem transgender = new GlobalItem();
                        transgender.setId("2");
                        transgender.setName("Transgender");
                        allGlobalList.add(transgender);

                    } else if (key.equals("blood_group")) {
                        // Each blood group string serves as both id and name.
                        String[] array = getResources().getStringArray(R.array.blood_groups);
                        for (int i = 0; i < array.length; i++) {
                            GlobalItem globalItem = new GlobalItem();
                            globalItem.setId(array[i]);
                            globalItem.setName(array[i]);
                            allGlobalList.add(globalItem);
                        }
                    }
                    selectedGlobalList = new ArrayList<>();
                    selectedGlobalList.addAll(allGlobalList);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "UYTRUWYETRUWYETRUWYETRUWYERTWUEYRTWUEYRTWUYERT");
                if (selectedGlobalList == null) {
                    selectedGlobalList = new ArrayList<>(allGlobalList);
                }
            }
        }
        return null;
    }


    /**
     * Runs on each dismissal and hands the listener the current selectedItems, which is empty if
     * nothing was ticked.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(TAG, "value:list:" + gson.toJson(selectedItems));
        listener.updateData(selectedItems);
    }

    /**
     * Only optionKey is stored here. dialogTitle and values, which onCreateView also reads, must
     * be added to the arguments by the caller, or the title and pre-selected values are null.
     */
    public static GlobalMultiPicker newInstance(String optionKey) {
        Log.d(TAG, "newInstance");
        GlobalMultiPicker cp = new GlobalMultiPicker();
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", optionKey);
        cp.setArguments(bundle);
        return cp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multi_item_picker, null);
        Bundle bundle = getArguments();
        Log.d(TAG, "onCreateView");
        // This must be assigned before getAllOptions, which reads OPTIONS from these preferences.
        sharedPreferences = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // only the keys are logged, the stored values include the session token
        Log.d(TAG, gson.toJson(sharedPreferences.getAll().keySet()));
        // Without arguments, optionsKey stays "" and the dialog keeps its default size.
        if (bundle != null) {
            Log.d(TAG, "Coming in???");
            String title = bundle.getString("dialogTitle");
            getDialog().setTitle(title);
            optionsKey = bundle.getString("optionKey");
            selectedValues = bundle.getStringArrayList("values");
            int width = getResources().getDimensionPixelSize(R.dimen.cp_dialog_width);
            int height = getResources().getDimensionPixelSize(R.dimen.cp_dialog_height);
            getDialog().getWindow().setLayout(width, height);
        }
        Log.d(TAG, "Options Key -> " + optionsKey);
        // The return value is ignored; the results are left in the two list fields.
        getAllOptions(optionsKey);
        Log.d(TAG, gson.toJson(selectedGlobalList));
        searchEditText = (EditText) view.findViewById(R.id.country_code_picker_search);
        countryListView = (ListView) view.findViewById(R.id.country_code_picker_listview);
        cancel = (Button) view.findViewById(R.id.cancel);
        Log.d(TAG, "value:selectedList:" + gson.toJson(selectedItems));
        // Sorts by name ignoring case with English lowercasing, so the gender fallback shows
        // Female, Male, Transgender. Only the visible list is sorted; allGlobalList keeps its
        // insertion order.
        Collections.sort(selectedGlobalList, new Comparator<GlobalItem>() {
            @Override
            public int compare(GlobalItem lhs, GlobalItem rhs) {
                return lhs.getName().toLowerCase(Locale.ENGLISH)
                        .compareTo(
                                rhs.getName().toLowerCase(Locale.ENGLISH));
            }
        });

        if (newKey.equals("event")) {
            this.adapter = new GlobalMultiListAdapter(getActivity(), selectedGlobalList, this.selectedValues, 1);
        } else {
            this.adapter = new GlobalMultiListAdapter(getActivity(), selectedGlobalList, this.selectedValues, 0);
        }
        countryListView.setAdapter(adapter);


        // Cancel only notifies the listener, and closing the dialog is left to it.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.dismiss();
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

    /**
     * Rebuilds the visible list in place from allGlobalList, keeping names that contain the text
     * with case ignored, then tells the adapter to redraw. Matches follow allGlobalList's order,
     * so the alphabetical order from onCreateView no longer holds once the user types. Empty text
     * matches every name and restores the full list.
     */
    @SuppressLint("DefaultLocale")
    private void search(String text) {
        selectedGlobalList.clear();
        for (final GlobalItem country : allGlobalList) {
            if (country.getName().toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))) {
                selectedGlobalList.add(country);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int compare(GlobalItem lhs, GlobalItem rhs) {
        return 1;
    }

    /**
     * Adapter callback for one row: a selection of 1 adds the id, and any other value removes it.
     * Removing an id that is absent changes nothing.
     */
    @Override
    public void selectedGroup(String id, String name, int selection) {
        Log.d(TAG, "HERE 1");
        try{
            if (selection == 1){
                if(!selectedItems.containsKey(id)) {
                    selectedItems.put(id, id);
                }
            }else{
                selectedItems.remove(id);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Bulk adapter callback that adds each value of idsList, not its key, as a selected id and
     * skips ids already present. It removes each entry from idsList through the iterator, so the
     * caller's map ends up empty.
     */
    @Override
    public void setGroups(Map<String, String> idsList) {
        Log.d("MULTIPLE", "HERE 1");
        Iterator itr = idsList.entrySet().iterator();
        while (itr.hasNext()){
            Map.Entry m = (Map.Entry)itr.next();
            String key = m.getValue().toString();
            try{
                if(!selectedItems.containsKey(key)) {
                    selectedItems.put(key, key);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            itr.remove();
        }
    }
}
