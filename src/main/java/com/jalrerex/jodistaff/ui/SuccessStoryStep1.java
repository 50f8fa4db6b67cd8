/*
 * First page of a stepper form for a success story. It collects a title, the two members of the
 * couple, engagement, marriage and published dates, and a published flag. On Next it checks the
 * input, packs it into a JSONObject for the host activity through OnCallback.setPartner, and moves
 * to the next step. A story with a non-zero id is shown for editing, and its stored members, dates
 * and flag fill the form. Otherwise a new story starts from the gender and name passed in. Each
 * date field's click handler sets setDateFlag before opening the shared date dialog, and onDateSet
 * reads that flag to decide which field gets the chosen date.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.Members;
import com.jalrerex.jodistaff.model.SuccessStory;
import com.google.gson.Gson;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The story, gender and member name come in through the constructor rather than through arguments,
 * so the lint check that expects a fragment to be rebuildable from a no-argument constructor is
 * suppressed.
 */
@SuppressLint("ValidFragment")
public class SuccessStoryStep1 extends Fragment implements BlockingStep, DatePickerDialog.OnDateSetListener {

    EditText titleName, publishedDate;
    RelativeLayout publishedLayout;
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    ImageView removeMarriageDate, removeEngagementDate, removepublishDate;
    Gson gson = new Gson();
    /**
     * Selects which field the open date dialog writes to: 0 is marriage, 1 is engagement, and any
     * other value is published. A click handler sets it right before the dialog opens, and
     * onDateSet reads it.
     */
    int setDateFlag = 0;
    private OnCallback onCallback;
    private static final String TAG = SuccessStoryStep1.class.getSimpleName();
    TextInputLayout addTitleContainer;
    private EditText marriageDate, engagementDate;
    TextView selectedPartner;
    TextView memberName, label1, label2;
    RadioButton published, notPublished;
    /**
     * Used only for a new story. 2 puts "Bride :" first and 1 puts "Groom :" first. It is also the
     * gender filter handed to the member picker.
     */
    int memberGender = 0;
    /**
     * Loaded in onCreateView from the story's two member ids. In this class they are read only on
     * the existing-story paths of setData and openMemberSelector.
     */
    Members members1, members2;
    RadioGroup radioGroup;
    /**
     * Set to 1 while the published radio button is checked and 0 otherwise. For an existing story,
     * setData seeds it from the stored value. It decides whether a published date is required and
     * whether one is sent.
     */
    int isPublished;
    /**
     * selectedMember1 holds the pick made from memberName (memFlag 1) and selectedMember2 the pick
     * made from selectedPartner (memFlag 2). Both stay null until the picker returns a member.
     */
    Members selectedMember1, selectedMember2;
    List<Members> maleverified = new ArrayList<>();
    List<Members> femaleVerify = new ArrayList<>();
    /**
     * The story being edited or created. Its id picks the mode, and the date and remove handlers
     * write their changes back into it.
     */
    SuccessStory successStory;
    /**
     * Text placed in the member name field when the story is new.
     */
    String memberNameVal = "";


    /**
     * successStory must be non-null, because the log line calls toString on it right away.
     */
    public SuccessStoryStep1(SuccessStory successStory, int memberGender, String memberNameVal) {
        this.successStory = successStory;
        this.memberGender = memberGender;
        this.memberNameVal = memberNameVal;
        Log.d("StepperStorySTep1", "data" + successStory.toString());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_success_story_step1,
                container, false);

        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);


        marriageDate = view.findViewById(R.id.marriage_date);
        engagementDate = view.findViewById(R.id.engagement_date);
        publishedDate = view.findViewById(R.id.published_date);
        selectedPartner = view.findViewById(R.id.selected_partner);
        label1 = view.findViewById(R.id.self_title);
        label2 = view.findViewById(R.id.partner_title);
        memberName = view.findViewById(R.id.member_name_story);
        radioGroup = view.findViewById(R.id.publishedGroup);
        published = radioGroup.findViewById(R.id.isPublished);
        notPublished = radioGroup.findViewById(R.id.isNotPublished);
        addTitleContainer = view.findViewById(R.id.story_title_layout);
        removeMarriageDate = view.findViewById(R.id.remove_marriage_date);
        removeEngagementDate = view.findViewById(R.id.remove_engagement_date);
        removepublishDate = view.findViewById(R.id.remove_published_date);
        publishedLayout = view.findViewById(R.id.publishedLayout);
        titleName = view.findViewById(R.id.title_name);


        // The host activity must implement OnCallback. If it does not, the view fails to build, so
        // the mismatch shows up before Next can be pressed.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }


        members1 = Database.getMembersData(successStory.getMemId());
        members2 = Database.getMembersData(successStory.getOtherMemberId());


        // The checked button is compared by identity with the published button, and every other
        // choice counts as not published. Hiding publishedLayout when unpublished keeps the
        // published date field out of view, but it does not clear the field.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (published == radioGroup.findViewById(i)) {
                    isPublished = 1;
                    publishedLayout.setVisibility(View.VISIBLE);
                } else {
                    isPublished = 0;
                    publishedLayout.setVisibility(View.GONE);
                }
                RadioButton radiobutton = radioGroup.findViewById(i);
                String masterId = radiobutton.getText().toString();
            }
        });


        //OnClicks
        marriageDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before the dialog opens, because onDateSet reads the field
                // and not the last argument passed to showDate.
                setDateFlag = 0;
                // A non-blank field is parsed back into a date so the dialog opens on the current
                // value; a blank one opens on today. Calendar.MONTH is zero-based, so March is
                // passed as 2.
                if (marriageDate.getText() != null && !marriageDate.getText().toString().trim().equals("")) {
                    Date oldDate = CommonHelper.getDateObject(marriageDate.getText().toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(oldDate);
                    showDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, 0);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    showDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, 0);
                }
            }
        });


        engagementDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the marriage field, but with flag 1, so the picked date lands in
                // the engagement field.
                setDateFlag = 1;
                if (engagementDate.getText() != null && !engagementDate.getText().toString().trim().equals("")) {
                    Date oldDate = CommonHelper.getDateObject(engagementDate.getText().toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(oldDate);
                    showDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, 1);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    showDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, 1);
                }
            }
        });


        publishedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 2 sends the picked date to the published field through the else branch of
                // onDateSet.
                setDateFlag = 2;
                if (publishedDate.getText() != null && !publishedDate.getText().toString().trim().equals("")) {
                    Date oldDate = CommonHelper.getDateObject(publishedDate.getText().toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(oldDate);
                    showDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, 2);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    showDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, 2);
                }
            }
        });


        selectedPartner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("successStoryUPDA", "aaa" + successStory.toString());
                // memFlag 2 means the pick is stored in selectedMember2 and shown in the partner
                // field.
                openMemberSelector(2);
            }
        });

        // The member name can be changed only for an existing story. A new story keeps
        // memberNameVal fixed.
        if (successStory.getId() > 0) {
            memberName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("successStoryUPDA", "aaa" + successStory.toString());
                    openMemberSelector(1);
                }
            });
        }


        removeMarriageDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both the visible field and the story's stored date keeps the two in
                // step. validate and onNextClicked read only the field.
                removeMarriageDate.setVisibility(View.GONE);
                marriageDate.setText("");
                successStory.setMarriageDate("");
            }
        });


        removeEngagementDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEngagementDate.setVisibility(View.GONE);
                engagementDate.setText("");
                successStory.setEngagementDate("");
            }
        });


        removepublishDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removepublishDate.setVisibility(View.GONE);
                publishedDate.setText("");
                successStory.setPublishedDate("");
            }
        });


        Log.d(TAG, "MemberGender" + memberGender);
        // Runs last, once every view is found and every listener is attached.
        setData();


        return view;
    }


    /**
     * Opens the member picker for one side of the couple. For an existing story, picking side 1
     * passes members2's gender and picking side 2 passes members1's gender, so the filter always
     * comes from the other side. For example, with members1 gender 1 and members2 gender 2,
     * memFlag 1 sends 2 and memFlag 2 sends 1. A new story always sends memberGender. The chosen
     * member goes into the matching selectedMember field and its full name into the matching view.
     */
    private void openMemberSelector(final int memFlag) {
        final MemberPicker picker = MemberPicker.newInstance("refer_by");
        Bundle b = new Bundle();

        if (successStory.getId() > 0) {
            if (memFlag == 1) {
                b.putInt("memberGender", members2.getGender());
            } else if (memFlag == 2) {
                b.putInt("memberGender", members1.getGender());
            }
        } else {
            b.putInt("memberGender", memberGender);
        }
        b.putString("optionKey", "refer_by");
        picker.setArguments(b);
        picker.show(
                getActivity().getFragmentManager(),
                "COUNTRY_CODE_PICKER");
        picker.setListener(new MemberPicker.MemberPickerListener() {
            @Override
            public void onSelectMember(Members members) {
                Log.d(TAG, gson.toJson(members));
                Log.d(TAG, "hello" + members.getMemberId() + "--" + members.getId());


                // Any memFlag other than 1 is treated as the partner side.
                if (memFlag == 1) {
                    selectedMember1 = members;
                } else {
                    selectedMember2 = members;
                }


                String firstName = members.getFirstName();
                String memberInfo = "";

                // The middle name is used only when it is non-null, non-blank and not the literal
                // text "null". So first "A", middle "null", last "C" gives "A C", while middle "B"
                // gives "A B C".
                if (members.getMiddleName() != null && !members.getMiddleName().trim().equals("") && !members.getMiddleName().trim().equals("null")) {
                    memberInfo = firstName + " " + members.getMiddleName();
                } else {
                    memberInfo = firstName;
                }

                memberInfo = memberInfo + " " + members.getLastName();
                if (memFlag == 1) {
                    memberName.setText(memberInfo);
                } else {
                    selectedPartner.setText(memberInfo);
                }

                CommonHelper.formatPhoneNumber(members.getMemberMobileNumber(), members.getMemberMobileNumber());
                picker.dismiss();
            }
        });
    }

    /**
     * Fills the form from the story. The existing-story branch shows the title container and sets
     * labels from members1's gender: 1 gives Groom first, and anything else gives Bride first.
     * Both names are shown as first plus last name. Each stored date is formatted, and its remove
     * button is shown only when that date is non-empty. The published state is restored only when
     * the stored flag is non-zero. Any exception is printed and swallowed, so the fields set
     * before it stay as they are.
     */
    private void setData() {
        try {
            if (successStory.getId() != 0) {
                Log.d(TAG, "SETDATA=>" + successStory.toString());


                addTitleContainer.setVisibility(View.VISIBLE);
                titleName.setText(successStory.getTitle());

                if (members1.getGender() == 1) {
                    label1.setText("Groom :");
                    label2.setText("Bride :");
                    memberName.setText(members1.getFirstName() + " " + members1.getLastName());
                    selectedPartner.setText(members2.getFirstName() + " " + members2.getLastName());
                } else {
                    label1.setText("Bride :");
                    label2.setText("Groom :");
                    memberName.setText(members1.getFirstName() + " " + members1.getLastName());
                    selectedPartner.setText(members2.getFirstName() + " " + members2.getLastName());
                }


                if (successStory.getMarriageDate() != null && !successStory.getMarriageDate().equals("")) {
                    removeMarriageDate.setVisibility(View.VISIBLE);
                    marriageDate.setText(CommonHelper.formatDate(successStory.getMarriageDate()));
                }


                if (successStory.getEngagementDate() != null && !successStory.getEngagementDate().equals("")) {
                    removeEngagementDate.setVisibility(View.VISIBLE);
                    engagementDate.setText(CommonHelper.formatDate(successStory.getEngagementDate()));
                }


                // The published date is restored only inside this branch, so a stored date on an
                // unpublished story is not shown.
                if (successStory.getIsPublished() != 0) {
                    isPublished = successStory.getIsPublished();
                    published.setChecked(true);
                    publishedLayout.setVisibility(View.VISIBLE);
                    if (successStory.getPublishedDate() != null && !successStory.getPublishedDate().equals("")) {
                        removepublishDate.setVisibility(View.VISIBLE);
                        publishedDate.setText(CommonHelper.formatDate(successStory.getPublishedDate()));
                    }
                }

            } else {
                Database.initiate(getContext());
                // Gender values other than 1 or 2 leave both labels as the layout defines them.
                if (memberGender == 2) {
                    label1.setText("Bride :");
                    label2.setText("Groom :");
                } else if (memberGender == 1) {
                    label1.setText("Groom :");
                    label2.setText("Bride :");
                }

                label1.setTextColor(getResources().getColor(R.color.colorAccent));
                label2.setTextColor(getResources().getColor(R.color.colorAccent));
                memberName.setText("" + memberNameVal);
                marriageDate.setText(CommonHelper.formatDate(marriageDate.getText().toString()));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false at the first failed check, after showing an error toast. An existing story
     * needs a title. A new story needs a partner picked, which is judged by the partner label no
     * longer reading "Select Partner". Both modes need at least one of engagement or marriage
     * date, and a published date when isPublished is 1. For example, a story with both dates blank
     * fails at the date check whatever the published flag is.
     */
    private boolean validate() {
        Log.d(TAG, "DateValid(" + engagementDate.getText().toString() + " " + marriageDate.getText().toString());

        if (successStory.getId() > 0) {
            if (titleName.getText().toString().equals("")) {
                Toasty.error(getContext(), "Please enter Story Title", Toast.LENGTH_LONG).show();
                return false;
            }
            if (engagementDate.getText().toString().equals("") && marriageDate.getText().toString().equals("")) {
                Log.d(TAG, "DateValidIF(" + engagementDate.getText().toString() + " " + marriageDate.getText().toString());
                Toasty.error(getContext(), "Please Select Engagement Date Or Marriage Date", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (isPublished == 1 && publishedDate.getText().toString().equals("")) {
                Toasty.error(getContext(), "Please Select Published Date ", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {

            if (selectedPartner.getText().equals("Select Partner")) {
                Toasty.error(getContext(), "Please Select a Partner", Toast.LENGTH_SHORT).show();
                return false;
            }


            if (engagementDate.getText().toString().equals("") && marriageDate.getText().toString().equals("")) {
                Log.d(TAG, "DateValidIF(" + engagementDate.getText().toString() + " " + marriageDate.getText().toString());
                Toasty.error(getContext(), "Please Select Engagement Date Or Marriage Date", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (isPublished == 1 && publishedDate.getText().toString().equals("")) {
                Toasty.error(getContext(), "Please Select Published Date ", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Implemented by the host activity. setPartner receives this step's JSON and setSubTitle
     * receives the label shown for the step.
     */
    public interface OnCallback {
        void setPartner(JSONObject post);

        void setSubTitle(String value);
    }


    @Override
    @Nullable
    public VerificationError verifyStep() {

        return null;
    }

    @Override
    public void onSelected() {
        try {
            // A failing host callback is printed and ignored, so selecting the step still
            // completes.
            onCallback.setSubTitle("Step1");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

        if (validate()) {
            Log.d(TAG, "DateValidInnext(" + engagementDate.getText().toString() + " " + marriageDate.getText().toString());
            JSONObject post = new JSONObject();
            try {

                post.put("marriageDate", CommonHelper.getTimestamp(marriageDate.getText().toString()));
                post.put("engagementDate", CommonHelper.getTimestamp(engagementDate.getText().toString()));
                if (isPublished > 0) {
                    post.put("publishedDate", CommonHelper.getTimestamp(publishedDate.getText().toString()));
                }


                // Editing keeps the stored ids unless a new pick replaced them. memberId comes from
                // selectedMember1 and selectedPartner from selectedMember2.
                if (successStory.getId() != 0) {
                    if (selectedMember1 != null) {
                        post.put("memberId", selectedMember1.getId());
                    } else {
                        post.put("memberId", successStory.getMemId());
                    }

                    if (selectedMember2 != null) {
                        post.put("selectedPartner", selectedMember2.getId());
                    } else {
                        post.put("selectedPartner", successStory.getOtherMemberId());
                    }


                } else {
                    // The partner label changes only in the picker callback, which sets
                    // selectedMember2 at the same time. After validate() passes, selectedMember2
                    // is therefore set.
                    post.put("selectedPartner", selectedMember2.getId());
                }

                post.put("isPublished", isPublished);
                post.put("title", titleName.getText().toString());

                Log.d(TAG, "Coming" + gson.toJson(post));
            } catch (Exception e) {
                e.printStackTrace();
            }

            onCallback.setPartner(post);
            callback.goToNextStep();
        }

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

        // Going back needs no checks.
        callback.goToPrevStep();

    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The formatted date goes to the field chosen by setDateFlag, into successStory, and to
        // that field's remove button, which becomes visible so the date can be cleared.
        String date = CommonHelper.formatDate(year, monthOfYear, dayOfMonth);
        if (setDateFlag == 0) {
            removeMarriageDate.setVisibility(View.VISIBLE);
            marriageDate.setText(date);
            successStory.setMarriageDate(date);
        } else if (setDateFlag == 1) {
            removeEngagementDate.setVisibility(View.VISIBLE);
            engagementDate.setText(date);
            successStory.setEngagementDate(date);
        } else {
            removepublishDate.setVisibility(View.VISIBLE);
            publishedDate.setText(date);
            successStory.setPublishedDate(date);
        }

    }

    /**
     * Opens a spinner-style date dialog set to the given day, with this fragment as its callback.
     * The setDateFlag parameter hides the field of the same name, and the field written is still
     * decided by the field when onDateSet runs.
     */
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme, int setDateFlag) {
        if (setDateFlag == 0) {
            new SpinnerDatePickerDialogBuilder()
                    .context(getActivity())
                    .callback(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, monthOfYear, dayOfMonth)
                    .build()
                    .show();
        } else {
            new SpinnerDatePickerDialogBuilder()
                    .context(getActivity())
                    .callback(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, monthOfYear, dayOfMonth)
                    .build()
                    .show();
        }

    }


}
