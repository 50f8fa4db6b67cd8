/*
 * Provides the photo step of a broadcast stepper. Tapping the image container checks camera and
 * storage permissions and opens the image picker on the host activity. The host later hands the
 * picked URI back through updatePhoto, which resolves it to a file path, compresses it into the
 * app folder and shows a preview. The resulting path is kept in imgUrlLocal, and both Next and
 * Back send it to the host as a JSON object under "photo". The host must implement OnCallback and
 * must be an Activity, because the picker is started on it.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CheckPermission;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.model.Broadcast;
import com.google.gson.Gson;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import id.zelory.compressor.Compressor;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link BroadcastPhotoUploadFragment.OnCallback} interface.
 */
@SuppressLint("ValidFragment")
public class BroadcastPhotoUploadFragment extends Fragment implements BlockingStep {
    /**
     * Request code handed to CheckPermission for the camera and storage permission request.
     */
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10231;
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String PREF_NAME = "USER_PREFERENCES";

    private String mParam1;
    private String mParam2;
    private static final String TAG = "BroadcastPhotoUploadFragment";
    OnCallback onCallback;
    SharedPreferences sharedPreferences;
    private LinearLayout imageContainer;
    String allOptions;
    private OnFragmentInteractionListener mListener;
    private ImageView broadcastImage;
    Gson gson = new Gson();
    /**
     * Path of the image that Next and Back pass on. It starts empty and is cleared when the picked
     * file is missing.
     */
    private String imgUrlLocal = "";
    Broadcast broadcast;

    @SuppressLint("ValidFragment")
    public BroadcastPhotoUploadFragment(Broadcast broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_broadcast_photo_upload, container, false);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        allOptions = sharedPreferences.getString("OPTIONS", "");

        // The host must implement OnCallback, otherwise view creation throws.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }

        imageContainer = (LinearLayout) v.findViewById(R.id.broadcastImage_container);
        broadcastImage = (ImageView) v.findViewById(R.id.broadcast_image);

        imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPhoto();
            }
        });
        // Loads imgUrlLocal into the new view, so a photo chosen before the view was recreated is
        // shown again.
        setImage();
        return v;
    }

    /**
     * Reports flag 2 to the host before anything else, even when permissions are missing and the
     * picker does not open.
     */
    private void uploadPhoto() {
        onCallback.setPhotoFlag(2);

        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        final CheckPermission permUtil = new CheckPermission(getContext(), MULTIPLE_PERMISSIONS_PHOTO);
        permUtil.multiProcess(perms);

        // The picker opens only when both permissions are held, and the host Activity receives its
        // result.
        if (permUtil.hasPermissions(getContext(), perms)) {
            CropImage.startPickImageActivity((Activity) getContext());
        } else {
            // Without the permissions, a dialog leading to the app settings appears only on
            // Android M and above and only when isDNDOn returns true; otherwise the tap does
            // nothing visible.
            if (permUtil.isDNDOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonHelper.openAppSettingsPage(getContext());
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getString(R.string.grantAccessCameraAndStorage))
                        .setPositiveButton("Go to Settings", dialogClickListener)
                        .setNegativeButton("Cancel", null)
                        .create()
                        .show();
            }
        }
    }

    /**
     * The placeholder and the error drawable are the same, so the view shows that drawable both
     * while loading and when the path cannot be loaded.
     */
    private void setImage() {
        String imageUrl = this.imgUrlLocal;

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.daily_prayers);
        options.apply(RequestOptions.fitCenterTransform());
        options.error(R.drawable.daily_prayers);

        Glide.with(getContext())
                .setDefaultRequestOptions(options)
                .load(imageUrl)
                .into(broadcastImage);
    }

    /**
     * Must be called while the fragment is attached, since every step uses getContext. imgUrlLocal
     * first holds the resolved original path and is replaced by the compressed path only if
     * compression succeeds.
     */
    public void updatePhoto(String imgUri) {
        Uri uri = Uri.parse(imgUri);
        Log.d(TAG, String.valueOf(uri));
        this.imgUrlLocal = CommonHelper.getPath(getContext(), uri);
        File actualImage = new File(imgUrlLocal);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.daily_prayers);
        options.apply(RequestOptions.fitCenterTransform());
        options.error(R.drawable.daily_prayers);

        try {
            // Limits the image to 1000 by 1000 at JPEG quality 75 and writes it to the app folder;
            // any failure goes to the catch below.
            File compressedImageFile = new Compressor(getContext())
                    .setMaxWidth(1000)
                    .setMaxHeight(1000)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(CommonHelper.getAppFolder())
                    .compressToFile(actualImage);

            imgUrlLocal = compressedImageFile.getAbsolutePath();

            Log.d(TAG, "Compressed File size => " + compressedImageFile.length());
            Log.d(TAG, "Compressed File Path => " + imgUrlLocal);

            // The preview loads the original file, not the compressed one. If the original no
            // longer exists, the stored path is cleared, so Next sends an empty photo.
            if (actualImage.exists()) {
                Log.d(TAG, "YO MAN!!!");
                Glide.with(getContext())
                        .load(actualImage)
                        .into(broadcastImage);
            } else {
                Glide.with(getContext())
                        .load(actualImage)
                        .into(broadcastImage);
                imgUrlLocal = "";
            }
        } catch (Exception e) {
            // After a failure, imgUrlLocal still holds the original path from getPath, so an
            // existing original is passed on uncompressed. A missing original gets a remote
            // fallback image in the preview and an empty path.
            if (actualImage.exists()) {
                Log.d(TAG, "YO MAN!!!");
                Glide.with(getContext())
                        .setDefaultRequestOptions(options)
                        .load(actualImage)
                        .into(broadcastImage);
            } else {
                Glide.with(getContext())
                        .setDefaultRequestOptions(options)
                        .load("https://cdn.example/assets/dailyPrayers.jpg")
                        .into(broadcastImage);
                imgUrlLocal = "";
            }
            e.printStackTrace();
        }

    }

    /**
     * Forwards only while a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Does not block: the step advances with whatever path is held, including an empty one.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("photo", imgUrlLocal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onCallback.setPhoto(object);
        callback.goToNextStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    /**
     * Sends the same payload before going back, so the host keeps the current photo when the user
     * returns to the previous step.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("photo", imgUrlLocal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onCallback.setPhoto(object);
        callback.goToPrevStep();
    }

    /**
     * Reports no verification error, so the photo step can always be passed.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {
        // Sets the subtitle each time the step is shown and relies on onCallback from
        // onCreateView.
        onCallback.setSubTitle("Upload Photo");
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Implemented by the host activity, which receives the flag before picking, the photo JSON on
     * Next and Back, and the subtitle.
     */
    public interface OnCallback {
        public void setPhotoFlag(int postion);

        public void setPhoto(JSONObject imageUrl);

        public void setSubTitle(String subTitle);
    }
}
