/*
 * Shows the pastor and church details a member submitted, next to any pending changes, and lets
 * staff pick a pastor and send the pastor verification through the host activity. The host must
 * implement OnCallback. Choosing an employee in ReferByPicker calls connectToMember with the
 * employee's id. The approve button calls verifyMember with the verifyPastor path and flag 1, but
 * only after validate finds a label other than "Select Pastor". setData fills the views from
 * members once onActivityCreated has found them. The edit icon opens MemberAdd at step 4 for this
 * member.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Employee;
import com.jalrerex.jodistaff.model.Members;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.util.List;

/**
 * Same lint suppression as for the Members constructor. After system recreation members is
 * restored from the saved state.
 */
@SuppressLint("ValidFragment")
public class MemberVerificationFragment extends Fragment {
    private static final String TAG = MemberVerificationFragment.class.getSimpleName();
    List<Employee> employee;
    TextView churchLocation, churchLocationTmp, pastorName, churchName, churchPhone, pastorNameTmp, churchNameTmp, churchPhoneTmp, employeeSelectedPastor;
    Button approveBtn;
    ImageView pastorEdit;
    private int memId = 0;
    ZDBHelper dbHelper = new ZDBHelper();
    OnCallback callback;
    String phoneNumber = "";
    String countryCode = "";
    /**
     * The step passed to MemberAdd. It is set to 4 when the edit icon is tapped.
     */
    int flag=0;
    /**
     * Filled by setData from the local database when the member has a positive selected-pastor id.
     * Its name and mobile number go into the picker label.
     */
    Employee pastor;
    Members members;
    Gson gson = new Gson();

    @SuppressLint("ValidFragment")
    public MemberVerificationFragment(Members members) {
        this.members = members;
    }

    public MemberVerificationFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when no member came through the constructor. Gson writes a null member as
        // "null", which reads back as null.
        if (members == null && savedInstanceState != null) {
            members = gson.fromJson(savedInstanceState.getString("members"), Members.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The member is written as JSON so that onCreate can rebuild it after the system recreates
        // the fragment with the no-arg constructor.
        outState.putString("members", gson.toJson(members));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: COming Here");
        return inflater.inflate(R.layout.fragment_member_verification_details, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must be present.
        memId = getArguments().getInt("id");
        Log.d(TAG, "Id" + memId);

        Database.initiate(getContext());
        // The host must implement OnCallback. Both the approve button and the pastor picker report
        // to it.
        if (getContext() instanceof OnCallback) {
            callback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }
        employeeSelectedPastor = (TextView) getView().findViewById(R.id.employee_selected_pastor);
        pastorName = (TextView) getView().findViewById(R.id.member_submitted_pastor);
        churchLocation = (TextView) getView().findViewById(R.id.member_submitted_church_location);
        churchName = (TextView) getView().findViewById(R.id.member_submitted_church);
        churchPhone = (TextView) getView().findViewById(R.id.member_submitted_church_no);
        pastorNameTmp = (TextView) getView().findViewById(R.id.member_submitted_pastor_tmp);
        churchLocationTmp = (TextView) getView().findViewById(R.id.member_submitted_church_location_tmp);
        churchNameTmp = (TextView) getView().findViewById(R.id.member_submitted_church_tmp);
        churchPhoneTmp = (TextView) getView().findViewById(R.id.member_submitted_church_no_tmp);
        approveBtn = (Button) getView().findViewById(R.id.approve_button);
        pastorEdit = (ImageView) getView().findViewById(R.id.profile_pastor_edit);
        pastorEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The member's mobile number and country code are added only while members is
                // set. stepFlag 4 is passed to MemberAdd together with the member id.
                flag = 4;
                Intent intent = new Intent(getContext(), MemberAdd.class);
                intent.putExtra("memberId", memId);
                if (members != null) {
                    Log.d(TAG, "onClick: "+members.getCountryCodeMobile());
                    intent.putExtra("contactNumber", members.getMemberMobileNumber());
                    intent.putExtra("countrycode", members.getCountryCodeMobile());
                }
                intent.putExtra("stepFlag", flag);
                startActivity(intent);
            }
        });
        try {
            approveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing is sent unless validate passes. Then the verifyPastor path with flag
                    // 1 goes to the host.
                    if (validate()) {
                        callback.verifyMember("members/verifyPastor", 1);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        employeeSelectedPastor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openPastorSelector();

            }
        });
    }

    /**
     * Only the exact label "Select Pastor" counts as no choice. A label set by the picker, or by
     * setData from a stored pastor, passes.
     */
    private boolean validate() {
        if (employeeSelectedPastor.getText().equals("Select Pastor")) {
            Toasty.error(getContext(), "Please Select a Pastor", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The host also calls this directly, so setData waits for the views from
        // onActivityCreated.
        if (members != null && pastorNameTmp != null) {
           Log.d(TAG, "onResume: "+members.getIsPastorVerified());
            setData();
        }
    }

    private void openPastorSelector() {
        // The picker gets the "refer_by" option both through its factory and in its arguments
        // bundle, and it is shown under the tag COUNTRY_CODE_PICKER.
        ReferByPicker picker = ReferByPicker.newInstance("refer_by");
        Bundle args = new Bundle();
        args.putString("optionKey", "refer_by");
        picker.setArguments(args);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new ReferByPicker.ReferPickerListener() {
            @Override
            public void onSelectCountry(String firstName, String lastName, int id) {
                // The name-and-id callback only relabels. Unlike the Employee callback, it does
                // not notify the host.
                Log.d(TAG, "DATA -> " + firstName + " " + lastName + " ===> " + id);
                employeeSelectedPastor.setText(firstName + " " + lastName);
                picker.dismiss();
            }

            // Member selections are ignored.
            @Override
            public void onSelectCountry(Members members) {

            }

            @Override
            public void onSelectCountry(Employee employee) {
                // An Employee choice shows the first, middle and last names with the mobile number
                // on a second line. It then sends the employee id to the host through
                // connectToMember.
                employeeSelectedPastor.setText(employee.getFirstName() + " " + employee.getMiddleName() + " " + employee.getLastName()
                        + "\n" + employee.getMobileNumber());
                callback.connectToMember(employee.getId());
                picker.dismiss();
            }
        });
    }

    private void setData() {

        // All four pending-value views start hidden. Each is shown below only when its pending
        // value is non-blank and differs from the current value.
        pastorNameTmp.setVisibility(View.GONE);
        churchNameTmp.setVisibility(View.GONE);
        churchLocationTmp.setVisibility(View.GONE);
        churchPhoneTmp.setVisibility(View.GONE);

        // Only a positive selected-pastor id triggers a lookup in the local database.
        if (members.getEmployeeSelectedPastorId() > 0) {
            pastor = Database.getEmployeeData(members.getEmployeeSelectedPastorId());
        }

        // A positive isPastorVerified hides the button. Otherwise it is shown as "Verify Pastor
        // Information".
        if (members.getIsPastorVerified() > 0) {
            approveBtn.setVisibility(View.GONE);
        } else {

            approveBtn.setVisibility(View.VISIBLE);
            approveBtn.setText("Verify Pastor Information");
            approveBtn.setTextColor(Color.BLACK);
        }
        // A found pastor's name and mobile number replace the picker label, which lets validate
        // pass without a new pick.
        if (pastor != null) {
            employeeSelectedPastor.setText(pastor.getFirstName() + " " + pastor.getLastName() + "\n" + pastor.getMobileNumber());
        }
        pastorName.setText(members.getMemberSubmittedPastorName());
        churchName.setText(members.getMemberSubmittedChurchName());
        churchLocation.setText(members.getMemberSubmittedChurchLocation());
        Log.d(TAG, "setData:COUNTRYCODE"+members.getMemberSubmittedChurchCountryCode());

        // An empty phone shows "--". Otherwise the country code gets a "+" prefix, so code 91
        // becomes "+91", and formatPhoneNumber combines that prefix with the number.
        if (!members.getMemberSubmittedChurchPhone().equals("")) {
            String churchSubmittedPhone = "+"+members.getMemberSubmittedChurchCountryCode();
            churchSubmittedPhone = CommonHelper.formatPhoneNumber(members.getMemberSubmittedChurchPhone(), churchSubmittedPhone);

            churchPhone.setText(churchSubmittedPhone);
        } else {
            churchPhone.setText("--");

        }

        Log.d(TAG, "setData: *" + members.getMemberSubmittedChurchNameTmp() + "*");
        // Example: a submitted name "A" with pending "B" shows "B". A pending "A" or "  " keeps
        // the view hidden.
        if (!members.getMemberSubmittedPastorNameTmp().trim().equals("")) {
            if (!members.getMemberSubmittedPastorNameTmp().equals(members.getMemberSubmittedPastorName())) {
                pastorNameTmp.setVisibility(View.VISIBLE);
                pastorNameTmp.setText(members.getMemberSubmittedPastorNameTmp());
            }

        } else {
            pastorNameTmp.setVisibility(View.GONE);
        }
        if (!members.getMemberSubmittedChurchNameTmp().trim().equals("")) {
            if (!members.getMemberSubmittedChurchNameTmp().equals(members.getMemberSubmittedChurchName())) {

                churchNameTmp.setVisibility(View.VISIBLE);
                churchNameTmp.setText(members.getMemberSubmittedChurchNameTmp());
            }

        } else {
            churchNameTmp.setVisibility(View.GONE);
        }
        if (!members.getMemberSubmittedChurchLocationTmp().trim().equals("")) {

            if (!members.getMemberSubmittedChurchLocationTmp().equals(members.getMemberSubmittedChurchLocation()))
            {

                churchLocationTmp.setVisibility(View.VISIBLE);
                churchLocationTmp.setText(members.getMemberSubmittedChurchLocationTmp());
            }
        } else {
            churchLocationTmp.setVisibility(View.GONE);
        }
        if (!members.getMemberSubmittedChurchPhoneTmp().trim().equals("")) {
            if (!members.getMemberSubmittedChurchPhoneTmp().equals(members.getMemberSubmittedChurchPhone())) {

                churchPhoneTmp.setVisibility(View.VISIBLE);
                // The pending phone is formatted with the pending country code, not the current
                // one.
                String churchSubmittedPhoneNewTMP = "+"+members.getMemberSubmittedChurchCountryCodeTmp();
                churchSubmittedPhoneNewTMP = CommonHelper.formatPhoneNumber(members.getMemberSubmittedChurchPhoneTmp(), churchSubmittedPhoneNewTMP);
                churchPhoneTmp.setText(churchSubmittedPhoneNewTMP);
            }

        } else {
            churchPhoneTmp.setVisibility(View.GONE);
        }


    }


    public interface OnCallback {
        void verifyMember(String apiUrl, int flag);

        void connectToMember(int pastorId);
    }
}
