/*
 * Provides the image step of a stepper: the user taps the image area to pick a photo, the photo is
 * compressed and previewed, and completing the step hands a JSON object with a "photo" path to the
 * host activity. The hosting Context must implement OnCallback, otherwise onCreateView throws.
 * uploadPhoto checks camera and storage permissions before starting the picker on the host
 * Activity, and updatePhoto takes the picked image's URI string and records the compressed file's
 * path. setPhoto chooses what to preview from the new local file and the existing add-on's photo.
 */
package com.jalrerex.jodistaff.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CheckPermission;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.model.Addons;
import com.google.gson.Gson;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import id.zelory.compressor.Compressor;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AddonsImage extends Fragment implements BlockingStep
{

    private static final String TAG = AddonsImage.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Request code handed to CheckPermission for the camera and storage request.
     */
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10231;
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    SharedPreferences sharedPreferences;
    ImageView imageView;
    OnCallback onCallback;
    TextView imageText;
    private LinearLayout imageContainer;
    @NonNull Addons addons;
    Gson gson = new Gson();

    /**
     * picUrl is what the preview last loaded; imgUrlLocal is the path of a newly picked and
     * compressed image, empty until one exists; picFlag is what validate checks before completing.
     */
    String picUrl = "";
    private String imgUrlLocal = "";
    boolean picFlag = false;

    public interface OnCallback
    {
        void setImage(JSONObject image);
    }

    /**
     * addons supplies the saved photo shown when no new image has been picked.
     */
    @SuppressLint("ValidFragment")
    public AddonsImage(@NonNull Addons addons) {
        this.addons = addons;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.frag_addons_image, container, false);
        imageText =(TextView)rootView.findViewById(R.id.imageText);
        imageView = (ImageView) rootView.findViewById(R.id.imageViewMedia);
        imageContainer = (LinearLayout) rootView.findViewById(R.id.imageContainer);

        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // The host is checked at view creation, so a host without OnCallback fails here rather
        // than on step completion.
        if (!(getContext() instanceof OnCallback))
        {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        }

        onCallback = (OnCallback) getContext();

        imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPhoto();
            }
        });

        // Runs on each view creation, so a picked image still held in imgUrlLocal is shown again
        // when the view is rebuilt.
        setData();

        return rootView;
    }

    private void uploadPhoto()
    {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CheckPermission checkPermission = new CheckPermission(getContext(), MULTIPLE_PERMISSIONS_PHOTO);
        checkPermission.multiProcess(permissions);
        // The picker starts only when both permissions are already granted; picFlag is set here,
        // before any image actually comes back.
        if (checkPermission.hasPermissions(getContext(), permissions))
        {
            picFlag = true;
            CropImage.startPickImageActivity((Activity) getContext());
        } else
        {
            // With permissions missing, the settings dialog appears only if isDNDOn returns true
            // on API 23 or later; otherwise the tap does nothing more.
            if (checkPermission.isDNDOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        CommonHelper.openAppSettingsPage(getContext());
                    }
                };
                AlertDialog dialog = new AlertDialog.Builder(getContext()).setMessage(getString(R.string.grantAccessCameraAndStorage))
                        .setPositiveButton("Go to Settings", onClickListener)
                        .setNegativeButton("Cancel", null)
                        .create();
                dialog.show();
            }
        }
    }

    public void updatePhoto(String resultUri)
    {
        Uri selectedImageURI = Uri.parse(resultUri);
        Log.d("resultUri", ".." + selectedImageURI);
        // Resolves the content URI to a file path; if compression below throws, imgUrlLocal keeps
        // this uncompressed path.
        imgUrlLocal = CommonHelper.getPath(getContext(), selectedImageURI);
        File image = new File(imgUrlLocal);
        Log.d("resultUri", "image" + image.getAbsolutePath());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.daily_prayers);
        options.apply(RequestOptions.fitCenterTransform());
        options.error(R.drawable.daily_prayers);
        try {
            // Scales the image to fit within 1000 by 1000 and re-encodes it as JPEG at quality 75
            // into the app folder; the returned file's path replaces the original in imgUrlLocal.
            File file = new Compressor(getContext())
                    .setMaxWidth(1000)
                    .setMaxHeight(1000)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(CommonHelper.getAppFolder())
                    .compressToFile(image);
            imgUrlLocal = file.getAbsolutePath();
            try {
                // The preview shows the original file, not the compressed copy; if the original is
                // missing, imgUrlLocal is cleared so no path is sent.
                if (image.exists()) {
                    Log.d(TAG, "YO MAN!!!" + image);
                    Glide.with(getContext()).load(image).into(imageView);
                } else {
                    Glide.with(getContext()).load(image).into(imageView);
                    imgUrlLocal = "";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback)
    {
        // The host receives this object whether or not validation passed; an empty object means
        // validate failed and a toast was shown.
        JSONObject image = new JSONObject();
        if (validate())
        {
            try
            {
                // When the image came from the existing add-on rather than a new pick, imgUrlLocal
                // is still empty and "photo" is sent as an empty string.
                image.put("photo", imgUrlLocal);
                Log.d(TAG, "file::" + imgUrlLocal);

            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        onCallback.setImage(image);
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback)
    {
        callback.goToPrevStep();
    }

    private boolean validate()
    {
        if (!picFlag)
        {
            Toasty.error(getContext(), "Please select Image", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Returning null reports no error to the stepper; the image check happens in
        // onCompleteClicked instead.
        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    public void setData() {
        setPhoto();

    }

    /**
     * A new local image takes priority; otherwise the add-on's saved photo is adopted, only while
     * picUrl is still empty, and counts as a selection.
     */
    private void setPhoto() {
        if (!imgUrlLocal.equals("")) {
            picUrl = imgUrlLocal;
            picFlag = true;
            Glide.with(getContext())
                    .load(picUrl)
                    .into(imageView);
        } else {
            // Example: editing an add-on whose photo is a URL, with nothing newly picked, sets
            // picUrl to that URL and picFlag to true, so the preview loads it and validation
            // passes.
            if (picUrl.equals("") && addons.getPhoto()!=null && !addons.getPhoto().equals("")) {
                picUrl = addons.getPhoto();
                picFlag = true;
            }
            Glide.with(getContext())
                    .load(picUrl)
                    .into(imageView);
        }
    }

}
