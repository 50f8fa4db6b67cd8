/*
 * Collects the second step of a payment wizard: the member, plan, amount and mode-specific details
 * such as cheque, bank transfer, email or photo, which are then handed to the host activity as a
 * JSON object. The constructor takes member id, plan id and preset amounts from JSON. onCreateView
 * loads the member and plan from Database, binds the views and wires the pickers. Each time the
 * stepper selects the step, onSelected reads the payment mode from the host and shows only the
 * fields for that mode. onNextClicked runs validate, builds the payload and passes it to the
 * host's makePayment before advancing the stepper.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.model.Members;
import com.jalrerex.jodistaff.model.SubscriptionPlan;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import es.dmoral.toasty.Toasty;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AddPaymentStep2 extends Fragment implements BlockingStep,  DatePickerDialog.OnDateSetListener {
    /**
     * Contract the host context must implement; onCreateView throws a RuntimeException when the
     * context does not, so every later onCallback use assumes the cast succeeded.
     */
    public interface OnCallback {
        void uploadPhoto();
        int getPaymentMode();
        void makePayment(JSONObject memberData);
        void setSubTitle(String subTitle);
    }

    /**
     * Picks which field the shared date picker writes: 0 for the cheque and bank transfer dates, 1
     * for the donation date. Every listener sets it just before calling showDate, and onDateSet
     * reads it.
     */
    int setDateFlag = 0;
    OnCallback onCallback;
    /**
     * Never read in this class; planId is the plan id used for loading and for the payload.
     */
    int getPlanId = 0;
    int memberid = 0;
    /**
     * Starts from the constructor JSON and is replaced by the plan picker, so the jodiPlanId sent
     * in onNextClicked is the last plan chosen.
     */
    int planId = 0;
    private static final String TAG = AddPaymentStep2.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    private SharedPreferences sharedPreferences;
    ZDBHelper dbHelper;
    TextInputLayout memberEmailAddress;
    EditText memberEmail;
    EditText chequeNo, chequeDated, donationDate,branch;
    EditText bankTransferNo, bankTransferDated;
    TextInputLayout chequeNoContainer,bankTransferNoContainer;
    TextInputLayout bankTransferDatedContainer;
    TextInputLayout chequeDatedContainer,donationDateContainer;
    LinearLayout bankNameContainer;
    TextInputLayout branchContainer;
    TextView bankName;
    String allOptions;
    /**
     * Preset amounts stay as strings; onSelected parses them and copies one into the amount field
     * only when it is a positive number.
     */
    String amountInINR = "";
    String amountInUSD = "";

    /**
     * Copied from the host's getPaymentMode in onSelected; it drives the field visibility there,
     * the checks in validate and the payload shape in onNextClicked.
     */
    int paymentType = 0;
    int amount = 0;
    Gson gson;
    /**
     * Request code that onActivityResult matches before it treats a result as the cheque image.
     */
    int CHECK_GALLERY_IMAGE = 200;
    RelativeLayout selectMemberContainer;
    TextView selectedMemberLabel;
    TextView selectedMemberInfo;
    TextView selectedMemberNumber;
    TextView selectedChequePhoto;
    ImageView chequePhoto;
    LinearLayout chequePhotoContainer;
    private EditText amountText;
    /**
     * Empty means no image yet; validate rejects payment type 2 while it is null or blank, and
     * onActivityResult sets it to the compressed file path.
     */
    String chequeFileUrl = "";
    /**
     * The selected pair is what validate and onNextClicked use; members and subscriptionPlan below
     * hold the records loaded from Database by id.
     */
    Members selectedMember;
    SubscriptionPlan selectedPlan;
    private TextView planName;
    private TextView planDays;
    private RelativeLayout planContainer;
    private JsonObject relationOptions;
    List<String> mSelected;

    Members members;
    SubscriptionPlan subscriptionPlan;

    /**
     * Copies the optional keys memberId, amountInINR, planId and amountInUSD from the JSON; absent
     * or null keys keep their defaults of 0 or "". A JSONException, such as a non-numeric planId,
     * is caught, and the keys read before it keep their values.
     */
    @SuppressLint("ValidFragment")
    public AddPaymentStep2(JSONObject memberData) {
        gson = new Gson();
        dbHelper = new ZDBHelper();
        Log.d(TAG, "AddPaymentStep2CONTEXT: " + getContext());
        Log.d(TAG, gson.toJson(memberData));
        try {

            if (memberData.has("memberId") && !memberData.isNull("memberId")) {
                this.memberid  = memberData.getInt("memberId");
            }
            if (memberData.has("amountInINR") && !memberData.isNull("amountInINR")) {
                this.amountInINR = memberData.getString("amountInINR");
            }
            if (memberData.has("planId") && !memberData.isNull("planId")) {
                this.planId = memberData.getInt("planId");
            }
            if (memberData.has("amountInUSD") && !memberData.isNull("amountInUSD")) {
                this.amountInUSD = memberData.getString("amountInUSD");
            }
            Log.d(TAG, "AddPaymentStep2:planId " + this.planId );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.frag_add_donation_step_2, viewGroup, false);

        // getContext() is the host activity, so the host must implement OnCallback before this
        // view is created.
        if (!(getContext() instanceof OnCallback)) {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        } else {
            onCallback = (OnCallback) getContext();
        }


        // Loaded here rather than in the constructor, using the ids the constructor stored;
        // setMemberData below reads both.
        this.members = Database.getMembersData(this.memberid);
        this.subscriptionPlan = Database.getSubscriptionPlanData(this.planId);

        this.memberEmailAddress = (TextInputLayout) view.findViewById(R.id.member_email_address);
        this.memberEmail = (EditText) view.findViewById(R.id.member_email);

        this.amountText = (EditText) view.findViewById(R.id.donation_amount);
        this.planContainer = (RelativeLayout) view.findViewById(R.id.plan_name_container);
        this.planName = (TextView) view.findViewById(R.id.plan_name);
        this.planDays = (TextView) view.findViewById(R.id.plan_days);

        this.selectedMemberLabel = (TextView) view.findViewById(R.id.select_member_label);
        this.selectedMemberInfo = (TextView) view.findViewById(R.id.selected_member);
        this.selectedMemberNumber = (TextView) view.findViewById(R.id.selected_member_number);
        this.selectMemberContainer = (RelativeLayout) view.findViewById(R.id.select_member_container);
        this.chequePhotoContainer = (LinearLayout) view.findViewById(R.id.cheque_photo_container);
        this.selectedChequePhoto = (TextView) view.findViewById(R.id.selected_cheque_photo);
        this.chequePhoto = (ImageView) view.findViewById(R.id.cheque_photo);

        this.chequeNo = (EditText) view.findViewById(R.id.cheque_number);
        this.chequeDated = (EditText) view.findViewById(R.id.cheque_dated);
        this.donationDate = (EditText) view.findViewById(R.id.donation_date);

        this.branch = (EditText)view.findViewById(R.id.branch_name_val);
        this.bankName = (TextView) view.findViewById(R.id.bank_name_val);

        this.chequeNoContainer = (TextInputLayout) view.findViewById(R.id.Chq_No_Layout);
        this.chequeDatedContainer = (TextInputLayout) view.findViewById(R.id.cheque_dated_layout);
        this.donationDateContainer = (TextInputLayout) view.findViewById(R.id.donation_date_Layout);

        this.bankNameContainer = (LinearLayout) view.findViewById(R.id.bank_name_layout);
        this.branchContainer = (TextInputLayout) view.findViewById(R.id.Branch_Name_Layout);
        this.bankTransferNoContainer = (TextInputLayout) view.findViewById(R.id.bank_transfer_No_Layout);
        this.bankTransferDatedContainer = (TextInputLayout) view.findViewById(R.id.bank_transfer_dated_layout);

        this.bankTransferDated = (EditText) view.findViewById(R.id.bank_transfer_dated);
        this.bankTransferNo = (EditText) view.findViewById(R.id.bank_transfer_number);

        // The plan, cheque photo and bank rows open pickers instead of taking typed input.
        planContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlanSelector();
            }
        });

        chequePhotoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPhoto();
            }
        });

        bankNameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBankSelector();
            }
        });


        // Forwards taps on the label to the container so both open the same bank picker.
        bankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Code for clicking a bank selector
                bankNameContainer.performClick();
            }
        });



        // Must come after the findViewById calls above, because it writes the member and plan into
        // those views.
        setMemberData();

        // Focusing a date field opens the picker, preset to today when the field is blank and to
        // the parsed current value otherwise. The click listeners below repeat this for taps on a
        // field that already has focus.
        chequeDated.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // Flag 0 makes onDateSet write to the cheque and bank transfer date fields.
                    setDateFlag = 0;
                    if (chequeDated.getText() == null || chequeDated.getText().toString().trim().equals("")) {
                        final Calendar c = Calendar.getInstance();

                        showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                    } else {
                        Date date = CommonHelper.getDateObject(chequeDated.getText().toString());
                        Calendar c = Calendar.getInstance();
                        c.setTime(date);
                        showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                    }
                }
            }
        });

        bankTransferDated.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    setDateFlag = 0;
                    if (bankTransferDated.getText() == null || bankTransferDated.getText().toString().trim().equals("")) {
                        final Calendar c = Calendar.getInstance();

                        showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                    } else {
                        Date date = CommonHelper.getDateObject(bankTransferDated.getText().toString());
                        Calendar c = Calendar.getInstance();
                        c.setTime(date);
                        showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                    }
                }
            }
        });

        donationDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // Flag 1 routes the chosen date to the donation date field only.
                    setDateFlag = 1;
                    if (donationDate.getText() == null || donationDate.getText().toString().trim().equals("")) {
                        final Calendar c = Calendar.getInstance();

                        showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                    } else {
                        Date date = CommonHelper.getDateObject(donationDate.getText().toString());
                        Calendar c = Calendar.getInstance();
                        c.setTime(date);
                        showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                    }
                }
            }
        });


        this.donationDateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateFlag = 1;
                if (donationDate.getText() == null || donationDate.getText().toString().trim().equals("")) {
                    final Calendar c = Calendar.getInstance();

                    showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                } else {
                    Date date = CommonHelper.getDateObject(donationDate.getText().toString());
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                }
            }
        });

        // Taps on the text field are forwarded to its container, so the picker logic lives in one
        // click listener per date.
        this.donationDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                donationDateContainer.performClick();
            }
        });

        this.chequeDatedContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateFlag = 0;
                if (chequeDated.getText() == null || chequeDated.getText().toString().trim().equals("")) {
                    final Calendar c = Calendar.getInstance();

                    showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                } else {
                    Date date = CommonHelper.getDateObject(chequeDated.getText().toString());
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                }
            }
        });

        this.chequeDated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chequeDatedContainer.performClick();
            }
        });

        this.bankTransferDatedContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateFlag = 0;
                if (bankTransferDated.getText() == null || bankTransferDated.getText().toString().trim().equals("")) {
                    final Calendar c = Calendar.getInstance();

                    showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                } else {
                    Date date = CommonHelper.getDateObject(bankTransferDated.getText().toString());
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                }
            }
        });

        this.bankTransferDated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankTransferDatedContainer.performClick();
            }
        });


        // Prefills today so the donation date is never empty when onNextClicked converts it to a
        // timestamp.
        this.setDonationDate();

        if (amountInINR.trim().equals("")) {
        }

        return view;
    }

    @Override
    public void onResume() {
      super.onResume();
      // Refreshes only subscriptionPlan from the stored planId; selectedPlan, which validate and
      // the payload use, keeps its value.
      this.subscriptionPlan = Database.getSubscriptionPlanData(this.planId);

    }



    /**
     * Opens the shared list picker on the "bank_lists" options with sort flag 1. The listener
     * writes the chosen name into the bank label and ignores the code, and validate later rejects
     * the label while it is empty or still reads "Select Bank".
     */
    private void openBankSelector(){

        String optionKey = "bank_lists";
        final GlobalPicker picker = GlobalPicker.newInstance(optionKey);
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", optionKey);
        bundle.putInt("sort", 1);
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String code) {
                bankName.setText(name);
                picker.dismiss();
            }
        });
    }



    /**
     * Delegates the image request to the host; the picked image comes back through
     * onActivityResult.
     */
    private void uploadPhoto() {
        onCallback.uploadPhoto();
    }


    private void setDonationDate() {
        final Date current = new Date();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(current);
        // Formatting goes through CommonHelper.formatDate, the same helper onDateSet uses, so the
        // prefilled date matches picker-set dates and the getTimestamp parse in onNextClicked.
        String dateAsString = CommonHelper.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        donationDate.setText(dateAsString);

    }

    /**
     * Does nothing when no member was found for memberid, which leaves selectedMember null so
     * validate stops at "Please select Member".
     */
    private void setMemberData() {
        Log.d(TAG, "setMemberData");
        if (this.members != null) {
            Log.d(TAG, gson.toJson(this.members));
            this.selectedMember = this.members;
            this.selectedPlan = this.subscriptionPlan;

            String memberName = this.members.getFirstName();

            // The middle name is skipped when null, blank or the literal text "null"; first "A",
            // middle "null", last "B" shows as "A B".
            if (this.members.getMiddleName() != null
                    && !this.members.getMiddleName().trim().equals("")
                    && !this.members.getMiddleName().trim().equals("null")) {

                memberName += " " + this.members.getMiddleName();
            }

            memberName += " " + this.members.getLastName();
            this.selectedMemberInfo.setText(memberName);
            String contactNo = CommonHelper.formatPhoneNumber(this.members.getMemberMobileNumber(), this.members.getCountryCodeMobile());
            this.selectedMemberNumber.setText(contactNo);
            this.selectedMemberNumber.setVisibility(View.VISIBLE);


            // Plan views and the amount are filled only for a positive plan id. The amount is a
            // double concatenated to text, so 500 shows as "500.0".
            if (this.planId > 0) {
                this.planName.setText(this.selectedPlan.getPlanName());
                this.planDays.setText(this.selectedPlan.getNoOfDays() + " days");
                this.amountText.setText("" + this.selectedPlan.getAmtINR());
                Log.d(TAG, "setMemberData:PLANID " + this.planId);

            }

            this.memberEmail.setText(this.members.getMemberEmail());

            Log.d(TAG, gson.toJson(this.members));
            Log.d(TAG, "hello" + gson.toJson(this.members));
            // Repeats the assignments from the top of the block, so both selections point at the
            // loaded records.
            this.selectedMember = this.members;
            this.selectedPlan = this.subscriptionPlan;
        }
    }


    /**
     * Member picker counterpart of the plan picker: the callback replaces selectedMember, redraws
     * the name and number the same way setMemberData does, and resets the email field to the new
     * member's address.
     */
    private void openMemberSelector() {
        String optionKey = "refer_by";
        final MemberPicker picker = MemberPicker.newInstance(optionKey);
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", optionKey);
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new MemberPicker.MemberPickerListener() {
            @Override
            public void onSelectMember(final Members newSelectedMember) {
                Log.d(TAG, gson.toJson(newSelectedMember));
                Log.d(TAG, "hello" + gson.toJson(members));
                selectedMember = newSelectedMember;
                String memberName = newSelectedMember.getFirstName();

                if (newSelectedMember.getMiddleName() != null
                        && !newSelectedMember.getMiddleName().trim().equals("")
                        && !newSelectedMember.getMiddleName().trim().equals("null")) {

                    memberName += " " + newSelectedMember.getMiddleName();
                }

                memberName += " " + newSelectedMember.getLastName();
                selectedMemberInfo.setText(memberName);
                String contactNo = CommonHelper.formatPhoneNumber(newSelectedMember.getMemberMobileNumber(), newSelectedMember.getCountryCodeMobile());
                selectedMemberNumber.setText(contactNo);
                selectedMemberNumber.setVisibility(View.VISIBLE);

                memberEmail.setText(newSelectedMember.getMemberEmail());

                picker.dismiss();
            }
        });
    }



    /**
     * The callback updates selectedPlan, the amount field, the plan labels and planId together, so
     * the payload matches what is on screen.
     */
    private void openPlanSelector() {
        String optionKey = "refer_by";
        final SubscriptionPlanPicker picker = SubscriptionPlanPicker.newInstance(optionKey);
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", optionKey);
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new SubscriptionPlanPicker.PlanPickerListener() {
            @Override
            public void onSelectPlan(SubscriptionPlan newSelectedPlan) {
                Log.d(TAG, gson.toJson(newSelectedPlan));
                Log.d(TAG,  "hello" + gson.toJson(members));
                selectedPlan = newSelectedPlan;
                newSelectedPlan.getPlanName();
                // The INR amount is used here whatever the payment mode, so a plan chosen after
                // onSelected replaces any preset amount in the field.
                double amtToBeCollected = newSelectedPlan.getAmtINR();
                amountText.setText("" + amtToBeCollected);
                planDays.setText(newSelectedPlan.getNoOfDays() + " days");
                planName.setText(newSelectedPlan.getPlanName());

                planId = newSelectedPlan.getId();
                picker.dismiss();
            }
        });
    }


    /*********************************Date Codes*******************************************/


    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme) {
        // The fragment itself is the callback, so every picker result lands in onDateSet, which
        // uses setDateFlag to tell the target fields apart. monthOfYear is zero-based, as
        // Calendar.MONTH gives it.
        new SpinnerDatePickerDialogBuilder()
                .context(getActivity())
                .callback(this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, monthOfYear, dayOfMonth)
                .build()
                .show();
    }


    /**
     * Checks run in order and stop at the first failure, showing its message as an error toast;
     * the member, plan and amount checks apply to all modes. The later checks depend on
     * paymentType as set by onSelected.
     */
    private boolean validate() {
        if (this.selectedMember == null ) {
            Toasty.error(getContext(), "Please select Member", Toast.LENGTH_LONG).show();
            return false;
        }

        if (this.selectedPlan==null){
            Toasty.error(getContext(),"Please Select Plan", Toast.LENGTH_LONG).show();
            return false;
        }

        // An empty amount or one of zero or less fails; "0" is rejected and "250" passes.
        if (this.amountText.getText().toString().equals("") || Double.parseDouble(this.amountText.getText().toString()) <= 0) {
            Toasty.error(getContext(), "Please enter amount", Toast.LENGTH_LONG).show();
            return false;
        }

        // Mode 2 requires cheque number, cheque date, a bank other than the "Select Bank" label,
        // branch, and a non-blank image path, checked in that order.
        if (this.paymentType == 2) {

            if (this.chequeNo.getText().toString().equals("")) {
                Toasty.error(getContext(), "Please enter Cheque Number", Toast.LENGTH_LONG).show();
                return false;
            }

            if (this.chequeDated.getText().toString().equals("")) {
                Toasty.error(getContext(), "Please enter Cheque Date", Toast.LENGTH_LONG).show();
                return false;
            }

            if (this.bankName.getText().toString().equals("") || this.bankName.getText().toString().equals("Select Bank")) {
                Toasty.error(getContext(), "Please select Bank", Toast.LENGTH_LONG).show();
                return false;
            }

            if (this.branch.getText().toString().equals("")) {
                Toasty.error(getContext(), "Please enter Branch name", Toast.LENGTH_LONG).show();
                return false;
            }


            // Null and blank are checked separately, so the trim below never runs on null.
            if (this.chequeFileUrl == null) {
                Toasty.error(getContext(), "Please select cheque image", Toast.LENGTH_LONG).show();
                return false;
            }


            if (this.chequeFileUrl.trim().equals("")) {
                Toasty.error(getContext(), "Please select cheque image", Toast.LENGTH_LONG).show();
                return false;
            }

        }


        // Mode 5 needs an email that is non-empty and passes CommonHelper.isValidEmail;
        // onNextClicked then sends that typed address instead of the member's stored one.
        if (this.paymentType == 5) {
            if (this.memberEmail.getText().toString().equals("")) {
                Toasty.error(getContext(), "Please enter email", Toast.LENGTH_LONG).show();
                return false;
            } else {
                if (!CommonHelper.isValidEmail(this.memberEmail.getText().toString())) {
                    Toasty.error(getContext(), "Please enter valid email", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }

        // Mode 7 requires only the transfer date here, so the transfer number, bank and branch may
        // be empty when sent.
        if(this.paymentType==7){
            if(this.bankTransferDated.getText().toString().equals("")){
                Toasty.error(getContext(), "Please enter Bank Transfer Date", Toast.LENGTH_LONG).show();
                return false;

            }
        }

        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "resultCode -> " +   requestCode);
        Log.d(TAG, "resultCode -> " +  resultCode);

        // Only successful results carrying CHECK_GALLERY_IMAGE are handled; anything else leaves
        // chequeFileUrl unchanged.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == this.CHECK_GALLERY_IMAGE)) {
            try {

                Uri imageUri = null;
                imageUri = CropImage.getPickImageResultUri(getContext(), data);

                // The picked Uri becomes a file path, which the Compressor below needs.
                this.chequeFileUrl = CommonHelper.getPath(getContext(), imageUri);
                Log.d(TAG, this.chequeFileUrl);

                File file = new File(this.chequeFileUrl);

                try {
                    // Writes a JPEG no larger than 1000 by 1000 pixels at quality 75 into the app
                    // folder. On success chequeFileUrl points at the new copy, and that copy's
                    // path is what gets sent.
                    File compressedFile = new Compressor(getContext())
                            .setMaxWidth(1000)
                            .setMaxHeight(1000)
                            .setQuality(75)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setDestinationDirectoryPath(CommonHelper.getAppFolder())
                            .compressToFile(file);

                    this.chequeFileUrl = compressedFile.getAbsolutePath();
                    Log.d(TAG, "Compressed File size => " + compressedFile.length());
                    Log.d(TAG, "Compressed File Path => " + this.chequeFileUrl);

                    // The preview is loaded from the original file, not the compressed one; a
                    // missing original clears the path so validate asks for the image again.
                    if (file.exists()) {
                        Log.d(TAG, "YO MAN!!!");
                        Glide.with(getContext())
                                .load(file)
                                .into(chequePhoto);
                    } else {
                        Log.d(TAG, "FILE NOT EXISTS");
                        this.chequeFileUrl = "";
                    }
                } catch (Exception e) {

                    // If compression throws, chequeFileUrl keeps the uncompressed path as long as
                    // that file exists, so the original image is sent instead.
                    if (file.exists()) {
                        Log.d(TAG, "YO MAN!!!");
                        Glide.with(getContext())
                                .load(file)
                                .into(chequePhoto);
                    } else {
                        Log.d(TAG, "FILE NOT EXISTS");
                        this.chequeFileUrl = "";
                    }

                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returning null means the stepper never sees an error; onNextClicked blocks the move itself
     * by running validate.
     */
    @Override
    @Nullable
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onDateSet(DatePicker view, int year,
                          int monthOfYear, int dayOfMonth) {
        String dateAsString = CommonHelper.formatDate(year, monthOfYear, dayOfMonth);
        // Flag 0 serves two fields, so a date picked for either the cheque or the transfer fills
        // both. onNextClicked reads only the one that matches the payment type.
        if (this.setDateFlag == 0) {
            this.chequeDated.setText(dateAsString);
            this.bankTransferDated.setText(dateAsString);
        }else {
            this.donationDate.setText(dateAsString);
        }

    }



    @Override
    public void onError(@NonNull VerificationError error) {
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // Returning without calling the callback keeps the stepper on this step; validate has
        // already shown the reason.
        if (!this.validate()) {
            return;
        }
        JSONObject memberData = new JSONObject();
        try {
            Log.d(TAG, "NEXT IF -> " + this.paymentType);
            // The raw Editable from the field is stored, not a String, and the same applies to the
            // branch, bank and number entries below.
            memberData.put("amount", this.amountText.getText());

            memberData.put("memberId", this.selectedMember.getId());
            memberData.put("jodiPlanId", this.planId);


            // Only mode 5 sends the typed email; every other mode sends the stored email of the
            // selected member.
            if (this.paymentType == 5) {
                memberData.put("email", this.memberEmail.getText().toString());
            } else {
                memberData.put("email", this.selectedMember.getMemberEmail());
            }
            memberData.put("contact", this.selectedMember.getMemberMobileNumber());
            memberData.put("country_code", this.selectedMember.getCountryCodeMobile());

            memberData.put("status", 0);

            // The donation date is sent as the timestamp CommonHelper.getTimestamp derives from
            // the displayed text.
            memberData.put("donationDate",CommonHelper.getTimestamp(this.donationDate.getText().toString()));


            Log.d(TAG, "Cheque File Url => " + this.chequeFileUrl);
            // Modes 2 and 7 share the same keys; mode 7 fills chequeNumber and date from the bank
            // transfer fields instead of the cheque fields.
            if (this.paymentType == 2) {
                memberData.put("chequeImage", this.chequeFileUrl);
                memberData.put("branchName", this.branch.getText());
                memberData.put("bankName", this.bankName.getText());
                memberData.put("chequeNumber", this.chequeNo.getText());
                memberData.put("date",CommonHelper.getTimestamp(this.chequeDated.getText().toString()));
            }else if(this.paymentType==7) {
                memberData.put("chequeImage", this.chequeFileUrl);
                memberData.put("branchName", this.branch.getText());
                memberData.put("bankName", this.bankName.getText());
                memberData.put("chequeNumber", this.bankTransferNo.getText());
                memberData.put("date",CommonHelper.getTimestamp(this.bankTransferDated.getText().toString()));

            }else {
                // The put followed by remove leaves no chequeImage key at all for the other modes.
                memberData.put("chequeImage", "");
                memberData.remove("chequeImage");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // The payload goes to the host before the stepper advances, so the host has it when the
        // next step opens.
        onCallback.makePayment(memberData);
        callback.goToNextStep();
    }

    @Override
    public void onCompleteClicked(final StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        ((InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);

        callback.goToPrevStep();
    }

    @Override
    public void onSelected() {
        // The payment mode is read again on every selection, so going back, changing the mode and
        // returning rebuilds the form for the new mode.
        this.paymentType = onCallback.getPaymentMode();
        // Mode 4 uses the USD preset and every other mode the INR preset. A positive preset
        // overwrites the amount and makes the field non-focusable, while a blank or unparseable
        // preset leaves it editable.
        if (this.paymentType == 4) {
            try {
                if (!amountInUSD.trim().equals("") && Double.parseDouble(amountInUSD) > 0) {
                    this.amountText.setText(amountInUSD);
                    this.amountText.setFocusable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (!amountInINR.trim().equals("") && Double.parseDouble(amountInINR) > 0) {
                    this.amountText.setText(amountInINR);
                    this.amountText.setFocusable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }




        // Mode 2 shows the cheque number, date and photo with bank and branch; mode 7 swaps the
        // cheque fields for the transfer number and date and adds the donation date; every other
        // mode hides all of these.
        if (this.paymentType == 2) {
            this.chequePhotoContainer.setVisibility(View.VISIBLE);
            this.chequeNoContainer.setVisibility(View.VISIBLE);
            this.chequeDatedContainer.setVisibility(View.VISIBLE);

            branchContainer.setVisibility(View.VISIBLE);
            bankNameContainer.setVisibility(View.VISIBLE);
            donationDateContainer.setVisibility(View.GONE);
            memberEmailAddress.setVisibility(View.GONE);
            bankTransferNoContainer.setVisibility(View.GONE);
            bankTransferDatedContainer.setVisibility(View.GONE);



        } else if (this.paymentType == 7) {
            this.chequePhotoContainer.setVisibility(View.VISIBLE);
            this.chequeNoContainer.setVisibility(View.GONE);
            this.chequeDatedContainer.setVisibility(View.GONE);

            branchContainer.setVisibility(View.VISIBLE);
            bankNameContainer.setVisibility(View.VISIBLE);
            donationDateContainer.setVisibility(View.VISIBLE);
            memberEmailAddress.setVisibility(View.GONE);
            bankTransferNoContainer.setVisibility(View.VISIBLE);
            bankTransferDatedContainer.setVisibility(View.VISIBLE);

        } else {

            donationDateContainer.setVisibility(View.GONE);
            chequePhotoContainer.setVisibility(View.GONE);
            chequeNoContainer.setVisibility(View.GONE);
            chequeDatedContainer.setVisibility(View.GONE);
            branchContainer.setVisibility(View.GONE);
            bankNameContainer.setVisibility(View.GONE);
            memberEmailAddress.setVisibility(View.GONE);
            bankTransferNoContainer.setVisibility(View.GONE);
            bankTransferDatedContainer.setVisibility(View.GONE);
        }

        try {
            onCallback.setSubTitle("Payment Info");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }





}
