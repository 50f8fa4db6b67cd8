/*
 * Gathers this step's text and passes it on. The host is looked up as OnCallback when the view is
 * created, and every later call depends on it: onSelected asks it for the broadcast type to show
 * or hide the e-mail fields, and onNextClicked validates the fields, sends them to the host as
 * JSON and advances. The Broadcast given to the constructor is held by reference, so the SMS body
 * written on Next and any path given to updatePhoto change the caller's object.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.Broadcast;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message step of the broadcast stepper: the SMS / inbox text and, for the types that go out
 * by e-mail (3 and 4), the e-mail subject and body. The placeholder buttons insert their token at
 * the cursor of the focused field, as in BroadcastMessageEdit. The host must implement OnCallback.
 */
@SuppressLint("ValidFragment")
public class BroadcastMessageContentFragment extends Fragment implements BlockingStep {

    /**
     * Set in onCreateView; onSelected and onNextClicked need the view to have been created first.
     */
    OnCallback onCallback;
    Broadcast broadcast;
    private EditText messageContent, emailSubject, emailBody;
    private View emailSubjectLayout, emailBodyLayout;

    @SuppressLint("ValidFragment")
    public BroadcastMessageContentFragment(Broadcast broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_broadcast_message_content, container, false);
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString() + " must implement OnCallback");
        }
        messageContent = v.findViewById(R.id.editMessageContent);
        emailSubject = v.findViewById(R.id.editEmailSubject);
        emailBody = v.findViewById(R.id.editEmailBody);
        emailSubjectLayout = v.findViewById(R.id.editEmailSubjectLayout);
        emailBodyLayout = v.findViewById(R.id.editEmailBodyLayout);
        // The spaces around each token keep it apart from the text on either side.
        placeholder(v, R.id.salutation_text, " {salutation} ");
        placeholder(v, R.id.firstname_text, " {firstname} ");
        placeholder(v, R.id.lastname_text, " {lastname} ");
        placeholder(v, R.id.fullname_text, " {fullname} ");
        return v;
    }

    private void placeholder(View v, int id, final String token) {
        v.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the field that has focus gets the token, at its cursor; with no field
                // focused, a tap does nothing. Example: "Dear " with the cursor at the end becomes
                // "Dear  {firstname} ".
                for (EditText field : new EditText[]{messageContent, emailSubject, emailBody}) {
                    if (field.isFocused()) {
                        field.getText().insert(field.getSelectionStart(), token);
                    }
                }
            }
        });
    }

    private boolean hasEmail() {
        // The type is asked from the host on each call, so a change made in an earlier step takes
        // effect the next time this step is shown or Next is pressed.
        return onCallback.getBroadcastType() == 3 || onCallback.getBroadcastType() == 4;
    }

    /**
     * The type chosen in the first step decides whether the e-mail fields show.
     */
    @Override
    public void onSelected() {
        onCallback.setSubTitle("Message Content");
        // Hiding the e-mail fields keeps their text, but validation and the JSON then skip it.
        int visibility = hasEmail() ? View.VISIBLE : View.GONE;
        emailSubjectLayout.setVisibility(visibility);
        emailBodyLayout.setVisibility(visibility);
    }

    private boolean validate() {
        String missing = null;
        // Checks run in order, so only the first missing field is reported; text made only of
        // spaces counts as missing.
        if (messageContent.getText().toString().trim().equals("")) {
            missing = "Please enter Message Content";
        } else if (hasEmail() && emailSubject.getText().toString().trim().equals("")) {
            missing = "Please enter Email Subject";
        } else if (hasEmail() && emailBody.getText().toString().trim().equals("")) {
            missing = "Please enter Email Body";
        }
        if (missing != null) {
            Toasty.warning(getContext(), missing, Toast.LENGTH_SHORT).show();
        }
        return missing == null;
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        if (validate()) {
            JSONObject data = new JSONObject();
            try {
                // The message goes as typed, untrimmed; for a type other than 3 or 4, both e-mail
                // entries are sent as empty strings whatever the hidden fields hold.
                data.put("messageContent", messageContent.getText().toString());
                data.put("emailSubject", hasEmail() ? emailSubject.getText().toString().trim() : "");
                data.put("emailBody", hasEmail() ? emailBody.getText().toString().trim() : "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The broadcast and the host are both updated before the stepper moves on; when
            // validation fails, nothing changes and the step stays.
            broadcast.setSmsBody(messageContent.getText().toString());
            onCallback.memberMessageData(data);
            callback.goToNextStep();
        }
    }

    /**
     * The adapter sends here the pictures picked with photo flag 3; this step has no picture of
     * its own (the photo step uses flag 2), so such a path is only kept on the broadcast.
     */
    public void updatePhoto(String photoPath) {
        broadcast.setBroadcastImage(photoPath);
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Going back skips validation and sends nothing to the host.
        callback.goToPrevStep();
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Returning null lets the stepper go on to onNextClicked, where the checks run and the
        // step itself decides whether to advance.
        return null;
    }

    @Override
    public void onError(@NonNull VerificationError error) {
    }

    public interface OnCallback {
        void memberMessageData(JSONObject data);

        int getBroadcastType();

        void setSubTitle(String subTitle);
    }
}
