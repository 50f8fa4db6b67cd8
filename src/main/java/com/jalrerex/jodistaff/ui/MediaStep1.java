/*
 * Stepper step for entering or editing a media item's caption and image, starting from the caption
 * and stored file of the Media given to the constructor. Tapping the image area checks camera and
 * storage permissions and starts CropImage's pick-image activity on the host activity. updatePhoto
 * takes a chosen image's path, compresses the image into the app folder and keeps the result in
 * imgUrlLocal. On Complete, validate must pass before a JSON object with the caption and the new
 * local file path goes to the host through OnCallback.setImage.
 */
package com.jalrerex.jodistaff.ui;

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
import android.widget.EditText;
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
import com.jalrerex.jodistaff.model.Location;
import com.jalrerex.jodistaff.model.Media;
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
public class MediaStep1 extends Fragment implements BlockingStep {

    private static final String TAG = "MediaStep1";
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Request code handed to CheckPermission for the camera and storage permission request.
     */
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10231;
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    private LinearLayout imageContainer;
    TextView imageText;
    ImageView imageView;
    EditText caption;
    boolean locSelected = false;
    Location selectedLocation = new Location();

    JSONObject locParams = new JSONObject();
    SharedPreferences sharedPreferences;
    Gson gson = new Gson();
    /**
     * Image path last shown in the preview. setPhoto fills it from a newly picked file or from the
     * media's stored file.
     */
    String picUrl = "";
    Media media;

    /**
     * Implemented by the host context to receive the finished caption and file as JSON.
     */
    public interface OnCallback {
        void setImage(JSONObject data);
    }

    OnCallback onCallback;

    @SuppressLint("ValidFragment")
    public MediaStep1(Media media) {
        this.media = media;

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.frag_media_step1, viewGroup, false);

        caption = (EditText) view.findViewById(R.id.caption);
        imageText = (TextView) view.findViewById(R.id.imageText);
        imageView = (ImageView) view.findViewById(R.id.imageViewMedia);
        imageContainer = (LinearLayout) view.findViewById(R.id.imageContainer);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);


        // The host is looked up on each view creation, so a host that does not implement
        // OnCallback fails here rather than on Complete.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }
        imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPhoto();

            }
        });
        // Runs after the views are bound, because setData writes to caption and imageView.
        setData();
        return view;
    }

    private void uploadPhoto() {
        String[] permissionsrequire = {
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        CheckPermission checkPermission = new CheckPermission(getContext(), MULTIPLE_PERMISSIONS_PHOTO);
        // multiProcess is asked for the permissions first. The check below then decides between
        // opening the picker and, when access is still missing, offering the settings dialog.
        checkPermission.multiProcess(permissionsrequire);

        if (checkPermission.hasPermissions(getContext(), permissionsrequire)) {
            CropImage
                    .startPickImageActivity((Activity) getContext());
        } else if (checkPermission.isDNDOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DialogInterface.OnClickListener goToSettings = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    CommonHelper.openAppSettingsPage(getContext());
                }
            };
            new android.support.v7.app.AlertDialog.Builder(getContext()).setMessage(getString(R.string.grantAccessCameraAndStorage)).setPositiveButton("Go to Settings", goToSettings)
                    .setNegativeButton("Cancel", null)
                    .create().show();
        }

    }

    public void updatePhoto(String filePath) {
        Uri resultUri = Uri.parse(filePath);
        Log.d("resultUri", ".." + resultUri);
        // imgUrlLocal is set to the uncompressed path first, so if compression throws below, that
        // path is what gets submitted.
        imgUrlLocal = CommonHelper.getPath(getContext(), resultUri);
        File actualImage = new File(imgUrlLocal);
        Log.d("resultUri", "image" + actualImage.getAbsolutePath());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.daily_prayers);
        options.apply(RequestOptions.fitCenterTransform());
        options.error(R.drawable.daily_prayers);

        try {
            // Compresses to a JPEG of at most 1000 by 1000 pixels at quality 75 in the app folder,
            // and replaces imgUrlLocal with the compressed file's path. The preview still loads
            // the original file.
            imgUrlLocal = new Compressor(getContext())
                    .setMaxWidth(1000)
                    .setMaxHeight(1000)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(CommonHelper.getAppFolder())
                    .compressToFile(actualImage).getAbsolutePath();
            try {
                if (actualImage.exists()) {
                    Log.d(TAG, "YO MAN!!!" + actualImage);
                    Glide.with(getContext()).load(actualImage).into(imageView);
                } else {
                    Glide.with(getContext()).load(actualImage).into(imageView);
                    // When the source file is missing, imgUrlLocal is cleared so that validate
                    // treats the step as having no new image.
                    imgUrlLocal = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {

        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError verificationError) {

    }

    private String imgUrlLocal = "";

    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {

    }

    /**
     * Requires a non-empty caption. When media is set, it also needs either a stored file on the
     * media or a newly picked image, so editing an item that already has an image passes without
     * picking again.
     */
    private boolean validate() {
        Log.d(TAG, "validate: media  :" + gson.toJson(media));
        if (caption.getText().toString().equals("")) {
            Toasty.error(getContext(), "Please Enter Caption", Toast.LENGTH_LONG).show();
            return false;
        } else if (media != null) {
            if (media.getFile().equals("") && imgUrlLocal.equals("")) {
                Toasty.error(getContext(), "Please Select Image", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    public void setData() {
        caption.setText(media.getCaption());
        setPhoto();
    }

    /**
     * Preference order: a newly picked local image, then a picUrl already shown, then the media's
     * stored file. If none exists, Glide is given an empty string.
     */
    private void setPhoto() {
        if (!imgUrlLocal.equals("")) {
            picUrl = imgUrlLocal;
            Glide.with(getContext()).load(picUrl).into(imageView);

        } else {
            if (picUrl.equals("")) {
                if (media.getFile() != null && !media.getFile().equals(""))
                    picUrl = media.getFile();
            }
            Glide.with(getContext()).load(picUrl).into(imageView);
        }
    }

    /**
     * Only Complete submits. "file" holds just the newly picked local path, so it is an empty
     * string when the user kept the stored image.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        JSONObject data = new JSONObject();
        if (validate()) {
            try {
                Log.d(TAG, "data in add:" + imgUrlLocal.length());
                data.put("caption", caption.getText().toString());
                data.put("file", imgUrlLocal);
                Log.d(TAG, "file::" + imgUrlLocal);
                onCallback.setImage(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

    }
}
