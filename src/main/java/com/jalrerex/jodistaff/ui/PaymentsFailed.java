/*
 * Lists the receipts returned by Database.getReceipts(2) in a RecyclerView and narrows them as
 * text is typed into a search box, matching member name, member number and receipt id. The view is
 * built in onCreateView, wired in onActivityCreated and filled in onResume, which always reloads
 * the full list through setData and then reapplies any text still in the box. search rebuilds
 * selectedReceipts from the receipts field and passes it to one ReceiptsAdapter, made on the first
 * call. The host activity must implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalrerex.jodistaff.Adaptor.ReceiptsAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.Receipts;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link PaymentsFailed.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link PaymentsFailed#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PaymentsFailed extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = "PaymentsFailed";

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    String allOptions;

    private RecyclerView listsView;
    LinearLayoutManager llm;

    SharedPreferences sharedPreferences;

    Gson gson = new Gson();
    private ReceiptsAdapter adapter;
    int lastFirstVisiblePosition;
    private EditText searchInput;
    private boolean donationHomeFlag = false;

    /**
     * Whatever setData last loaded; search reads it but never changes it.
     */
    List<Receipts> receipts = new ArrayList<>();
    List<Receipts> selectedReceipts = new ArrayList<>();
    String searchInputStr = "";
    /**
     * Saved row and pixel offset for the scroll in onResume; the scroll is skipped while index is
     * -1.
     */
    int index = -1;
    int top = -1;

    public PaymentsFailed() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PaymentsFailed.
     */
    public static PaymentsFailed newInstance(String param1, String param2) {
        PaymentsFailed fragment = new PaymentsFailed();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was made with the plain constructor rather than newInstance; both
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_donation_failed, container, false);

        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sharedPreferences = this.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        searchInput = (EditText) getView().findViewById(R.id.search);
        // Each text change reruns search on the receipts loaded at the last resume.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // call filter function
                Log.d(TAG, s.toString());
                search(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listsView = (RecyclerView) getView().findViewById(R.id.donations_list);
        llm = new LinearLayoutManager(getContext());
        listsView.setLayoutManager(llm);
        Database.initiate(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload comes first so the search below works on fresh data; with an empty box this
        // call alone shows the full list, and with text the adapter is updated twice, first with
        // everything and then with the matches.
        setData();
        String str = searchInput.getText().toString();
        if (!str.isEmpty()) {
            searchInputStr = str;
            search(str);
            if (index != -1)
                llm.scrollToPositionWithOffset(index, top);

        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) listsView.getLayoutManager();
        layoutManager.scrollToPosition(lastFirstVisiblePosition);
    }

    @Override
    public void onPause() {
        super.onPause();
        LinearLayoutManager layoutManager = (LinearLayoutManager) listsView.getLayoutManager();
        lastFirstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    public void setData() {
        receipts = new ArrayList<Receipts>();
        // Same Database call as PaymentsConfirmed but with argument 2, so the two screens show
        // different receipt sets.
        receipts = Database.getReceipts(2);
        search("");
    }


    public void search(String searchText) {
        selectedReceipts = new ArrayList<>();
        // Blank or whitespace-only text shows everything; other text is matched as typed, without
        // trimming, so a trailing space can narrow the results.
        if (!searchText.trim().equals("")) {
            if (receipts != null && receipts.size() > 0) {
                for (int i = 0; i < receipts.size(); i++) {
                    // Name and number are joined with a space, so name Test with number M12 gives
                    // "Test M12", which the query "t m1" matches.
                    String memName = receipts.get(i).getMemberName() + " " + receipts.get(i).getMemberNumber();
                    String sevaName = receipts.get(i).getMemberNumber();
                    String receiptId = String.valueOf(receipts.get(i).getId());

                    // Name and number tests are case-insensitive substring checks in the English
                    // locale; the id must equal the query exactly, and there are no payment-type
                    // keywords here.
                    if (memName.toLowerCase(Locale.ENGLISH).contains(searchText.toLowerCase(Locale.ENGLISH))
                            || receipts.get(i).getMemberNumber().toLowerCase(Locale.ENGLISH).contains(searchText.toLowerCase(Locale.ENGLISH))
                            || receiptId.equals(searchText)) {
                        selectedReceipts.add(receipts.get(i));
                    }
                }
            }
        } else if (receipts != null) {
            // Blank text shows the receipts list object itself; if receipts is null, the empty
            // list made above is shown.
            selectedReceipts = receipts;
        }
        // The adapter is made once and reused; later calls pass it the new list through update.
        if (adapter == null) {
            Log.d(TAG, gson.toJson(selectedReceipts));
            adapter = new ReceiptsAdapter(this.getContext(), selectedReceipts, donationHomeFlag);
            listsView.setAdapter(adapter);
        } else {
            adapter.update(selectedReceipts);
            listsView.setAdapter(adapter);
        }

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            // Only forwards to the activity; unlike PaymentsConfirmed it does not refresh the list
            // afterwards.
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity becomes the listener; any other host fails here with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
