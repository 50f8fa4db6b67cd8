/*
 * Shows a dialog that lists employees loaded from the database, filters them as the user types,
 * and reports the tapped employee to a listener. onCreateView reads the option key from the
 * arguments and loads the employees into a full list plus a working copy that backs the adapter.
 * Each edit of the search box refills that working copy from the full list and notifies the
 * adapter. A tap reads the employee at that position in the working copy and sends it through two
 * listener callbacks, so setListener must be called before any item is tapped.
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

import com.jalrerex.jodistaff.Adaptor.ReferPastorAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.Employee;
import com.jalrerex.jodistaff.model.GlobalItem;
import com.jalrerex.jodistaff.model.Members;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ReferByPicker extends DialogFragment implements Comparator<GlobalItem> {
    private static final String TAG = ReferByPicker.class.getSimpleName();
    private EditText searchEditText;
    private ListView countryListView;
    private ReferPastorAdapter adapter;
    /**
     * Full result of the database load, never filtered, so search can always rebuild from it.
     */
    private List<Employee> empList;
    private List<Members> memberList;
    private List<Members> selectedGlobalList;
    /**
     * List the adapter is built with. search clears and refills this same instance rather than
     * replacing it, then notifies the adapter.
     */
    private ArrayList<Employee> selectedGlobalEmpList;
    private List<Employee> pasterList;
    private ReferPickerListener listener;
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Static, so a value set by the two-argument newInstance is shared by every instance of this
     * class.
     */
    private static int userType;
    SharedPreferences sharedPreferences;
    String optionsKey = "";
    Gson gson = new Gson();


    public ReferByPicker() {
    }

    public void setListener(ReferPickerListener listener) {
        this.listener = listener;
    }

    public EditText getSearchEditText() {
        return this.searchEditText;
    }

    public ListView getCountryListView() {
        return this.countryListView;
    }

    /**
     * On any exception both lists become empty, so the adapter still receives a non-null list and
     * the dialog opens with no rows.
     */
    private void getPastors() {
        try {
            this.empList = Database.getEmployeesPastor();
            Log.d(TAG, "getPastors: " + this.empList.size());
            this.selectedGlobalEmpList = new ArrayList<>();
            // Copied so filtering the working list never changes empList.
            this.selectedGlobalEmpList.addAll(this.empList);

        } catch (Exception e) {
            e.printStackTrace();
            this.empList = new ArrayList<>();
            this.selectedGlobalEmpList = new ArrayList<>();
            Log.d(ReferByPicker.class.getSimpleName(), "UYTRUWYETRUWYETRUWYETRUWYERTWUEYRTWUEYRTWUYERT");
        }

    }

    /**
     * Stores the key under "optionKey", the key onCreateView reads back.
     */
    public static ReferByPicker newInstance(String optionKey) {
        Log.d(TAG, "newInstance");
        Log.d("-------------------", "reference by - reference");
        ReferByPicker referByPicker = new ReferByPicker();
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", optionKey);

        referByPicker.setArguments(bundle);
        return referByPicker;
    }

    /**
     * Also writes userType to the static field, so the latest call's value holds for all
     * instances.
     */
    public static ReferByPicker newInstance(String optionKey, int userType) {
        ReferByPicker.userType = userType;
        Log.d(TAG, "newInstance");

        ReferByPicker referByPicker = new ReferByPicker();
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", optionKey);

        referByPicker.setArguments(bundle);
        return referByPicker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_country_picker, null);
        Log.d("-------------------", "reference view - reference");
        Bundle args = this.getArguments();
        Log.d(TAG, "onCreateView");
        sharedPreferences = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        if (args != null) {
            Log.d(TAG, "Coming in???");
            // newInstance never puts "dialogTitle", so this is null unless a caller adds it to the
            // arguments.
            String dialogTitle = args.getString("dialogTitle");
            this.getDialog().setTitle(dialogTitle);
            this.optionsKey = args.getString("optionKey");
            int width = this.getResources().getDimensionPixelSize(R.dimen.cp_dialog_width);
            int height = this.getResources().getDimensionPixelSize(R.dimen.cp_dialog_height);
            this.getDialog().getWindow().setLayout(width, height);
        }
        Log.d(TAG, "Options Key -> " + optionsKey);
        // Must run before the adapter is created, because it creates the list the adapter is
        // given.
        getPastors();
        Log.d(TAG, "" + this.selectedGlobalList);


        this.searchEditText = (EditText) rootView.findViewById(R.id.country_code_picker_search);
        this.countryListView = (ListView) rootView.findViewById(R.id.country_code_picker_listview);


        this.adapter = new ReferPastorAdapter(getActivity(), this.selectedGlobalEmpList);
        this.countryListView.setAdapter(this.adapter);
        this.countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered working list, not empList, so after a search it
                // still names the row the user tapped.
                Employee item = selectedGlobalEmpList.get(position);
                Log.d(TAG, "MEMBER -> " + item.getFirstName() + " ID-> " + item.getId());
                // Both callbacks fire, the name-and-id one first; the Members overload is not
                // called from this class.
                ReferByPicker.this.listener.onSelectCountry(item.getFirstName(), item.getLastName(), item.getId());
                ReferByPicker.this.listener.onSelectCountry(item);
            }
        });
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
                // Runs on every edit; empty text matches every employee because any string
                // contains "", which restores the full list.
                ReferByPicker.this.search(editable.toString());
            }
        });
        return rootView;
    }


    // Keeps employees whose full name (middle name included when set) or mobile number contains the text.
    @SuppressLint({"DefaultLocale"})
    private void search(String text) {
        this.selectedGlobalEmpList.clear();
        for (Employee employee : this.empList) {
            String name = employee.getFirstName();
            // A blank middle name, or the literal text "null", is skipped. For example first
            // "Ana", middle "null", last "Cruz" gives "ana cruz", so "a c" matches but "ana null"
            // does not.
            if (employee.getMiddleName() != null && !employee.getMiddleName().trim().equals("")
                    && !employee.getMiddleName().trim().equals("null")) {
                name = name + " " + employee.getMiddleName();
            }
            if (!(name + " " + employee.getLastName()).toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))
                    && !employee.getMobileNumber().toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))) {
                continue;
            }
            this.selectedGlobalEmpList.add(employee);
        }
        this.adapter.notifyDataSetChanged();
    }

    public int compare(GlobalItem lhs, GlobalItem rhs) {
        return 1;
    }


    /**
     * Callbacks for a chosen entry; the owner registers through setListener.
     */
    public interface ReferPickerListener {
        void onSelectCountry(String firstName, String lastName, int id);

        void onSelectCountry(Employee employee);

        void onSelectCountry(Members member);
    }
}
