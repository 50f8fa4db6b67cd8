/*
 * Shows subscription plans from the local Database in a dialog with a search box and passes the
 * tapped plan to a PlanPickerListener. onCreateView reads the arguments, loads plans and
 * categories, and binds an adapter over selectedGlobalList. Search results and item clicks both
 * work on that same list object. planList keeps the plans as read from the database and is the
 * source each search rebuilds from. The listener is set through setListener; while it is null,
 * taps do nothing.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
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

import com.jalrerex.jodistaff.Adaptor.SubscriptionPlanPickerAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.Category;
import com.jalrerex.jodistaff.model.GlobalItem;
import com.jalrerex.jodistaff.model.SubscriptionPlan;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SubscriptionPlanPicker extends DialogFragment implements java.util.Comparator<GlobalItem> {

    private static final String TAG = GlobalPicker.class.getSimpleName();

    private static final String PREF_NAME = "USER_PREFERENCES";
    private EditText searchEditText;
    private ListView countryListView;
    private PlanPickerListener listener;
    /**
     * The list the adapter shows and the click handler indexes. search clears and refills this
     * same object, then notifies the adapter.
     */
    private List<SubscriptionPlan> selectedGlobalList;
    private List<SubscriptionPlan> planList;
    private SubscriptionPlanPickerAdapter adapter;
    String optionsKey = "";
    /**
     * Maps category id to category name. Used both to drop plans with an unknown category and by
     * the adapter.
     */
    private HashMap<Integer, String> categories;
    /**
     * Read from the arguments, and 0 when the key is absent. search removes plans whose id equals
     * it from planList.
     */
    private int userId = 0;
    SharedPreferences sharedPreferences;

    // Interface callback
    public interface PlanPickerListener {
        void onSelectPlan(SubscriptionPlan item);
    }

    public void setListener(PlanPickerListener listener) {
        this.listener = listener;
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    public ListView getCountryListView() {
        return countryListView;
    }

    Gson gson = new Gson();

    /**
     * Any exception is only printed, which leaves the fields as far as they had been assigned when
     * it was thrown.
     */
    private void loadPlans() {
        try {
            planList =Database.getSubscriptionPlans();
            // A separate ArrayList, so clearing it later leaves planList untouched.
            selectedGlobalList = new ArrayList<SubscriptionPlan>();
            selectedGlobalList.addAll(planList);
            Log.d(TAG, "getMembers:" + selectedGlobalList.size());

            categories = new HashMap<>();
            List<Category> categoryList = Database.getCategory();
            for(int i=0;i<categoryList.size();i++){
                categories.put(categoryList.get(i).getId(),categoryList.get(i).getName());
            }

            // Keep only plans whose category is known, ordered by category
            List<SubscriptionPlan> filteredList = new ArrayList<SubscriptionPlan>();
            for (int i = 0; i < selectedGlobalList.size(); i++) {
                if(categories.containsKey(selectedGlobalList.get(i).getCategoryId())){
                    filteredList.add(selectedGlobalList.get(i));
                }
            }

            Collections.sort(filteredList, new Comparator<SubscriptionPlan>() {
                @Override
                public int compare(SubscriptionPlan group1, SubscriptionPlan group2)
                {
                    // Sorts by ascending category id: for ids 3 and 7 this returns -4, so category
                    // 3 comes first. Collections.sort is stable, so plans in the same category
                    // keep their database order.
                    return group1.getCategoryId() - group2.getCategoryId();
                }
            });

            selectedGlobalList.clear();
            // After the copy is cleared, the field points at the filtered, sorted list, and that
            // list is what the adapter receives.
            selectedGlobalList=filteredList;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * @param optionKey options key
     * @return A new instance of SubscriptionPlanPicker.
     */
    public static SubscriptionPlanPicker newInstance(String optionKey) {
        Log.d(TAG, "newInstance");
        SubscriptionPlanPicker fragment = new SubscriptionPlanPicker();
        Bundle args = new Bundle();
        args.putString("optionKey", optionKey);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_country_picker, null);
        Bundle mArgs = getArguments();

        Log.d(TAG, "onCreateView");
        sharedPreferences = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (mArgs != null) {
            Log.d(TAG,"Coming in???");

            // newInstance puts only optionKey, so for a fragment made through it dialogTitle comes
            // back null and userId 0.
            String dialogTitle = mArgs.getString("dialogTitle");
            getDialog().setTitle(dialogTitle);

            optionsKey = mArgs.getString("optionKey");
            userId = mArgs.getInt("userId");
            Log.d(TAG,"userId==>"+userId);
            int dialogWidth = getResources().getDimensionPixelSize(R.dimen.cp_dialog_width);
            int dialogHeight = getResources().getDimensionPixelSize(R.dimen.cp_dialog_height);
            // Sets a fixed pixel size from dimens. This is applied only when arguments exist.
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

        }

        Log.d(TAG, "Options Key -> " + optionsKey);
        loadPlans();
        Log.d(TAG,"SSSSSS"+selectedGlobalList.size());
        searchEditText = (EditText) rootView.findViewById(R.id.country_code_picker_search);
        countryListView = (ListView) rootView
                .findViewById(R.id.country_code_picker_listview);
        adapter = new SubscriptionPlanPickerAdapter(getActivity(), selectedGlobalList,categories);
        countryListView.setAdapter(adapter);
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            // Pass the selected plan to the listener
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // position indexes selectedGlobalList, which search keeps equal to the rows the
                // adapter shows.
                if (listener != null) {
                    SubscriptionPlan plan = selectedGlobalList
                            .get(position);

                    listener.onSelectPlan(plan);
                }
            }
        });
        // Filter the list as the search text changes
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }

        });
        return rootView;
    }

    // Filters the plans by name, leaving out the plan with the given userId
    @SuppressLint("DefaultLocale")
    private void search(String text) {
        // Clearing first keeps results from earlier searches from piling up.
        selectedGlobalList.clear();
        for (int i = 0; i < planList.size(); i++) {
            if(userId == planList.get(i).getId()){
                Log.d(TAG, "userId==>1==>" + userId);
                planList.remove(i);
            }
        }
        for (SubscriptionPlan plan: planList) {
            // The match ignores case and looks for a substring. Locale.ENGLISH keeps lower-casing
            // the same whatever the device locale is. Empty text matches every plan, since
            // contains("") is true.
            if(plan.getPlanName().toLowerCase(Locale.ENGLISH).contains((text.toLowerCase(Locale.ENGLISH)))){
                selectedGlobalList.add(plan);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int compare(GlobalItem arg0, GlobalItem arg1) {
        return 1;
    }
}
