/*
 * Runs one step of a stepper wizard where the user supplies an employee photo. On view creation
 * the fragment requires its host to implement OnCallback and shows any existing employee picture
 * through Fresco. The upload button checks camera and storage permissions and opens an image
 * picker on the host activity. On resume, a photo URI saved under the preference key "P_P" is
 * displayed and kept in imgUrlLocal. On Next, validate lets the step pass when the employee
 * already has a picture or a local URI exists, and the URI is handed to the host.
 */
package com.jalrerex.jodistaff.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CheckPermission;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.model.Employee;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

@SuppressLint("ValidFragment")
public class EPhotoUpload extends Fragment implements BlockingStep {
    private static final String TAG = "EPhotoUpload";


    private Button uploadButton;

    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;


    View rootView;

    /**
     * Empty means no photo URI has been read from preferences yet; onResume is the only place it
     * is set, and onNextClicked passes it to the host.
     */
    String imgUrlLocal ="";

    Activity activity;


    private static final int MULTIPLE_PERMISSIONS = 10221;
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10231;


    private SimpleDraweeView profileImage;
    Uri uri = null;

    OnCallback onCallback;
    Employee employee;

    /**
     * The employee is read by validate and setEmpData without null checks, so it must be non-null.
     */
    public EPhotoUpload(Employee employee) {
        this.employee = employee;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_emp_photo_upload, container, false);

        uploadButton = (Button) rootView.findViewById(R.id.upload_button);
        profileImage = (SimpleDraweeView) rootView.findViewById(R.id.imageViewPhoto);
        activity = (Activity) getContext();


        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPhoto();
            }
        });


        /*++ Hide Keyboard */
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both calls use the root view's window token to close any open soft keyboard as this step
        // appears.
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        imm.hideSoftInputFromInputMethod(rootView.getWindowToken(), 0);
        /*-- Hide Keyboard */



        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().
                    toString() + " must implement OnFragmentInteractionListener");
        }

        setEmpData();
        return rootView;
    }

    @Override
    public void onSelected() {
        /*++ Hide Keyboard */
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden again here because the stepper may show this step after its view
        // was already created.
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        imm.hideSoftInputFromInputMethod(rootView.getWindowToken(), 0);
             /*-- Hide Keyboard */
        onCallback.setSubTitle("Upload Photo");
    }

    private void uploadPhoto() {
        String[]  permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // The photo-specific request code goes to the permission helper so its results can be told
        // apart.
        CheckPermission checkPermission = new CheckPermission(getContext(), MULTIPLE_PERMISSIONS_PHOTO);
        checkPermission.multiProcess(permissions);


        // The picker opens only when hasPermissions reports every listed permission granted at
        // this moment.
        if (checkPermission.hasPermissions(getContext(), permissions)) {
            // No activity result is handled in this class; a chosen photo reaches it only through
            // the "P_P" preference read in onResume.
            CropImage.startPickImageActivity((Activity) getContext());
        } else if (checkPermission.isDNDOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommonHelper.openAppSettingsPage(getContext());
                }
            };
        }


    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // If validate fails it shows an error toast and the step stays; otherwise setPhoto runs
        // before moving on.
        if (validate()) {
            onCallback.setPhoto(imgUrlLocal);
            callback.goToNextStep();
        }
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

        callback.complete();
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Returning null means the stepper's own check never blocks; the real check is validate in
        // onNextClicked.
        return null;
    }

    private boolean validate() {
        Log.d(TAG, "validate: *"+employee.getPicture()+"*");
        // For example, with a picture of "  ", trim gives "" and the step passes only if
        // imgUrlLocal is non-empty; with a stored picture it passes even when imgUrlLocal is "",
        // so setPhoto then receives an empty string.
        if (employee.getPicture() == null || employee.getPicture().trim().equals("")) {
            if (imgUrlLocal.equals("")) {
                Toasty.error(getContext(), "Please select Photo", Toast.LENGTH_LONG).show();
                return false;
            }

        }
        return true;
    }




    @Override
    public void onError(@NonNull VerificationError error) {

    }


    public interface OnCallback {
        void setPhoto(String photo);
        void setSubTitle(String subTitle);
    }


    @Override
    public void onResume() {
        /*++ Picture */
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The same key is read twice; the outer read only decides whether a saved URI exists.
        if(!sharedPreferences.getString("P_P", "").equals("")) {
            Uri uri = Uri.parse(sharedPreferences.getString("P_P", ""));
            imgUrlLocal = uri.toString();
            profileImage.setImageURI(uri);
            Log.d("INSIDE", "uri : " + uri);
        }
        /*-- Picture */
        super.onResume();
    }

    public void setEmpData(){
        String cpPp="";

        // cpPp stays empty when the picture is null or empty, and then nothing is loaded.
        if(employee.getPicture() != null && !employee.getPicture().equals(""))
        {cpPp = employee.getPicture();}
        if (cpPp.equals("") || cpPp.equals(null)) {

        }else{
            Log.d(TAG, "FILE PATH");
            Log.d(TAG, cpPp);
            Uri uri = Uri.parse(cpPp);

            // Setup Fresco for the photo
            // load image and revoke previous image
            final AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .setTapToRetryEnabled(true)
                    .build();

            profileImage.setController(mDraweeController);
        }
    }


}
