/*
 * Shows a dialog with a searchable member list and reports the tapped member to a
 * MemberPickerListener. onCreateView reads the arguments and loads members through getMembers into
 * memberList and a second list, selectedGlobalList. It then binds selectedGlobalList to a
 * ReferMemberAdapter. Each change to the search box runs search, which refills selectedGlobalList
 * from memberList. A tap hands the member at that position of the filtered list to the listener,
 * so setListener must be called before the user taps or taps are ignored.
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

import com.jalrerex.jodistaff.Adaptor.ReferMemberAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.GlobalItem;
import com.jalrerex.jodistaff.model.Members;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MemberPicker extends DialogFragment implements Comparator<GlobalItem> {

    private static final String TAG = GlobalPicker.class.getSimpleName();

    private EditText searchEditText;

    private ListView countryListView;
    /**
     * memberList holds the loaded members and is the source every search filters from;
     * selectedGlobalList is what the adapter shows and what click positions index into.
     */
    private List<Members> memberList;
    private List<Members> selectedGlobalList;
    private MemberPickerListener listener;
    private ReferMemberAdapter adapter;
    SharedPreferences sharedPreferences;
    String optionsKey = "";
    /**
     * Chooses the query in getMembers; it stays 0 when the arguments carry no "memberGender".
     */
    int memberGender = 0;
    /**
     * The member with this id is removed from memberList when a search runs; it is 0 when the
     * arguments lack "userId".
     */
    private int userId = 0;
    private static final String PREF_NAME = "USER_PREFERENCES";
    Gson gson = new Gson();

    public void setListener(MemberPickerListener listener) {
        this.listener = listener;
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    public ListView getCountryListView() {
        return countryListView;
    }

    /**
     * Loads members by memberGender: 1 reads Database.getVerifiedMembers(3), 2 reads
     * getVerifiedMembers(1), and any other value reads getSyncMembers. selectedGlobalList gets its
     * own ArrayList filled from memberList, so search can clear it while memberList keeps the full
     * set.
     */
    private void getMembers() {
        try {
            if (memberGender == 1) {
                memberList = Database.getVerifiedMembers(3);
            } else if (memberGender == 2) {
                memberList = Database.getVerifiedMembers(1);

            } else {
                memberList = Database.getSyncMembers();
            }
            selectedGlobalList = new ArrayList<>();
            selectedGlobalList.addAll(memberList);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "UYTRUWYETRUWYETRUWYETRUWYERTWUEYRTWUEYRTWUYERT");
        }


    }

    /**
     * Only "optionKey" goes into the arguments. onCreateView therefore reads null for
     * "dialogTitle" and 0 for "userId" and "memberGender", which makes getMembers use
     * getSyncMembers.
     */
    public static MemberPicker newInstance(String optionKey) {
        Log.d(TAG, "newInstance");
        MemberPicker picker = new MemberPicker();
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", optionKey);
        picker.setArguments(bundle);
        return picker;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_country_picker, null);
        Bundle bundle = getArguments();
        Log.d(TAG, "onCreateView");
        sharedPreferences = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The title, keys and window size are applied only when arguments exist; without them
        // memberGender stays 0 and the dialog keeps its default size.
        if (bundle != null) {
            Log.d(TAG, "Coming in???");
            String title = bundle.getString("dialogTitle");
            getDialog().setTitle(title);
            optionsKey = bundle.getString("optionKey");
            userId = bundle.getInt("userId");
            memberGender = bundle.getInt("memberGender");
            Log.d(TAG, "MEMBERGENDER==>" + memberGender);
            int width = getResources().getDimensionPixelSize(R.dimen.cp_dialog_width);
            int height = getResources().getDimensionPixelSize(R.dimen.cp_dialog_height);
            getDialog().getWindow().setLayout(width, height);
        }
        Log.d(TAG, "Options Key -> " + optionsKey);
        // Members must be loaded before the adapter is built, because the adapter is given
        // selectedGlobalList, which getMembers creates.
        getMembers();
        Log.d(TAG, "SSSSSS" + selectedGlobalList.size());

        searchEditText = (EditText) view.findViewById(R.id.country_code_picker_search);
        countryListView = (ListView) view.findViewById(R.id.country_code_picker_listview);

        adapter = new ReferMemberAdapter(getActivity(), selectedGlobalList);
        countryListView.setAdapter(adapter);

        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The position indexes selectedGlobalList, the filtered list on screen, so after a
                // search it maps to the matching member and not to memberList. This handler does
                // not dismiss the dialog.
                if (listener != null) {
                    Members member = selectedGlobalList.get(i);
                    listener.onSelectMember(member);
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Filtering runs after every edit, deletions included, so clearing the box lists
                // all remaining members again.
                String value = editable.toString();
                search(value);
            }
        });
        return view;
    }

    @SuppressLint("DefaultLocale")
    private void search(String text) {
        selectedGlobalList.clear();
        for (int i = 0; i < memberList.size(); i++) {
            if (userId == memberList.get(i).getId()) {
                Log.d(TAG, "userId==>1==>" + userId);
                memberList.remove(i);
            }

        }
        for (Members data : memberList) {
            String fullName = data.getFirstName();
            if (data.getMiddleName() != null && !data.getMiddleName().trim().equals("") && !data.getMiddleName().trim().equals("null")) {
                fullName += " " + data.getMiddleName();
            }
            fullName += " " + data.getLastName();
            if (fullName.toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))
                    || data.getMemberMobileNumber().toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))) {
                selectedGlobalList.add(data);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int compare(GlobalItem lhs, GlobalItem rhs) {
        return 1;
    }


    public interface MemberPickerListener {
        public void onSelectMember(Members member);
    }


}
