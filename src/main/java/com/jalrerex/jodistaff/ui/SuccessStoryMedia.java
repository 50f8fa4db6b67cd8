/*
 * Lets the user attach media to a success story inside a stepper. A radio group switches the
 * screen between three modes: a photo picked through an image-pick activity, a gallery video
 * transcoded to 720p MP4 behind a progress dialog, and a video chosen from a server-side search
 * list shown in a full-screen bottom dialog. The chosen image path is kept in imgUrlLocal, whether
 * it comes from updatePhoto, from the story's existing photo in setImage, or stays empty. When
 * Next is pressed, onNextClicked checks the selection and hands the path to the host as an
 * "imageUrl" JSON object through OnCallback before moving on. The host context must implement
 * OnCallback, and onCreateView checks this before any button can call it.
 */
package com.jalrerex.jodistaff.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fxn.pix.Pix;
import com.jalrerex.jodistaff.Adaptor.YoutubeVideoAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CheckPermission;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.libs.MediaTranscoder;
import com.jalrerex.jodistaff.libs.format.MediaFormatStrategyPresets;
import com.jalrerex.jodistaff.model.SuccessStory;
import com.jalrerex.jodistaff.model.YoutubeVideo;
import com.google.gson.Gson;
import com.nex3z.flowlayout.FlowLayout;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences lint's check on fragments that take constructor arguments; this one receives the story
 * it edits through its constructor.
 */
@SuppressLint("ValidFragment")
public class SuccessStoryMedia extends Fragment implements BlockingStep {
    public static final String TAG = "SuccessStoryMedia";
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Request code for the multi-image picker result, read in onActivityResult only when the
     * result is RESULT_OK.
     */
    private static final int IMAGES_MULTI_SELECT = 10232;
    /**
     * Request code that both uploadPhoto and showPictureDialog give to CheckPermission for the
     * camera and storage permission request.
     */
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10531;
    String picUrl = "";
    /**
     * Path of the image to submit, or empty when there is none. updatePhoto sets it to the
     * compressed copy, and setImage sets it to the story's photo for a new story. An empty or
     * blank value makes validate fall back to the story id.
     */
    private String imgUrlLocal = "";
    /**
     * Assigned in onCreateView from the host context. Every later call to it depends on that check
     * having passed.
     */
    public OnCallback onCallback;
    Button uplaodButtonImage, uplaodButtonVideo, uploadButtonYoutubeVideo;
    private Uri mediaUri;
    Gson gson = new Gson();
    SharedPreferences sharedPreferences;
    ImageView upload;
    VideoView uploadVideo;
    ImageButton btnPlay;
    RadioButton photo, video, youtubeVideo;
    RadioGroup radioGroup;
    TextView textView;
    String realPath;
    FlowLayout imagesContainer;
    TextView clearPhotos;
    FrameLayout videoThumbContainer;
    ImageView videoThumb;
    /**
     * Request codes that onActivityResult compares against. choosePhotoFromGallary starts its
     * picker with GALLERY.
     */
    private int GALLERY = 1, CAMERA = 2;
    /**
     * Path now loaded in the VideoView: the transcoded MP4 on success, or the original file's
     * resolved path when transcoding fails.
     */
    String fileUrl = "";
    /**
     * Size limit in bytes for the warning shown after a failed transcode. The value -1 turns the
     * check off, so no warning appears with the current value.
     */
    private long maxFileSize = -1;
    /**
     * The one video search dialog. openYoutubeSelector dismisses a dialog that is still showing
     * before it creates a new one, so two never stack.
     */
    private Dialog mBottomVideoSelectorDialog;
    /**
     * Handle returned by transcodeVideo. The Cancel button on the progress dialog calls
     * cancel(true) on it.
     */
    private Future<Void> mFuture;
    /**
     * Paths collected from the multi-image picker, with no duplicates. Each new result is merged
     * into this list, and the clear link replaces it with a new empty list.
     */
    ArrayList<String> selectedImages = new ArrayList<>();
    int remainingCount = 5;
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * The views from here down to loading live inside the search dialog. openYoutubeSelector looks
     * them up again each time it opens, and the search callbacks update whichever dialog is
     * current.
     */
    private EditText searchEditText;
    private ListView countryListView;
    private TextView searchInstruction, noResult;
    private ProgressBar loading;
    /**
     * The story being created or edited. Its photo decides what setImage preloads, and an id above
     * zero lets validate pass with no new image.
     */
    SuccessStory createStory;
    /**
     * When this is non-null, validate accepts the step even without an image. updatePhoto resets
     * it to null because a picked photo replaces any video choice.
     */
    YoutubeVideo selectedVideo = null;
    private ImageView searchVideo;

    /**
     * Stores the story so that setImage, validate and onNextClicked can read it once the views
     * exist.
     */
    public SuccessStoryMedia(SuccessStory createStory) {
        this.createStory = createStory;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // By this point onCreateView has returned the layout, so getView() gives the window token
        // used to close any open soft keyboard.
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frag_add_story_media_type, container, false);
        uplaodButtonImage = (Button) view.findViewById(R.id.upload_button_image);
        uplaodButtonVideo = (Button) view.findViewById(R.id.upload_button_video);
        uploadButtonYoutubeVideo = (Button) view.findViewById(R.id.upload_button_youtube_video);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, getContext().MODE_PRIVATE);
        upload = (ImageView) view.findViewById(R.id.imageViewpost);
        btnPlay = (ImageButton) view.findViewById(R.id.play_button);
        uploadVideo = (VideoView) view.findViewById(R.id.record_video);
        photo = (RadioButton) view.findViewById(R.id.is_photo);
        video = (RadioButton) view.findViewById(R.id.is_video);
        youtubeVideo = (RadioButton) view.findViewById(R.id.is_youtube_video);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        textView = (TextView) view.findViewById(R.id.textTest);
        imagesContainer = (FlowLayout) view.findViewById(R.id.images_container_new);
        clearPhotos = (TextView) view.findViewById(R.id.clear_image);
        videoThumbContainer = (FrameLayout) view.findViewById(R.id.video_thumb_container);
        videoThumb = (ImageView) view.findViewById(R.id.video_thumb);
        // The search-based video option starts hidden, even though its click listener below is
        // still wired.
        youtubeVideo.setVisibility(View.GONE);
        // Photo mode shows only the image picker button and the single image preview, and hides
        // every video control and the thumbnail area.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uplaodButtonVideo.setVisibility(View.GONE);
                uplaodButtonImage.setVisibility(View.VISIBLE);
                uploadButtonYoutubeVideo.setVisibility(View.GONE);
                uploadVideo.setVisibility(View.GONE);
                btnPlay.setVisibility(View.GONE);
                upload.setVisibility(View.VISIBLE);
                videoThumbContainer.setVisibility(View.GONE);
                videoThumb.setVisibility(View.GONE);
            }
        });
        // Video mode swaps only the buttons and hides the thumbnail. The image preview and
        // VideoView keep their state until the video upload button is pressed.
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uplaodButtonVideo.setVisibility(View.VISIBLE);
                uploadButtonYoutubeVideo.setVisibility(View.GONE);
                uplaodButtonImage.setVisibility(View.GONE);
                videoThumbContainer.setVisibility(View.GONE);
                videoThumb.setVisibility(View.GONE);
            }
        });

        // Search-video mode hides both upload buttons and both previews, and shows the search
        // button together with the thumbnail container.
        youtubeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uplaodButtonVideo.setVisibility(View.GONE);
                uplaodButtonImage.setVisibility(View.GONE);
                uploadVideo.setVisibility(View.GONE);
                btnPlay.setVisibility(View.GONE);
                upload.setVisibility(View.GONE);
                uploadButtonYoutubeVideo.setVisibility(View.VISIBLE);

                videoThumbContainer.setVisibility(View.VISIBLE);
                videoThumb.setVisibility(View.VISIBLE);
            }
        });

        uplaodButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPhoto();
            }
        });

        // Assigning a new list instead of calling clear() gives the next multi-select result an
        // empty list to merge into. The thumbnails and the clear link are removed along with it.
        clearPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImages = new ArrayList<>();
                imagesContainer.removeAllViews();
                clearPhotos.setVisibility(View.GONE);
            }
        });

        // Hides the image preview and shows the play button before the permission check and source
        // chooser run, so these changes happen even if no video is picked later.
        uplaodButtonVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload.setVisibility(View.GONE);
                uplaodButtonVideo.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.VISIBLE);
                showPictureDialog();
            }
        });

        uploadButtonYoutubeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openYoutubeSelector();
            }
        });

        // The host context must implement OnCallback. If it does not, a RuntimeException stops the
        // view from being created, so the rest of the class can use onCallback without a null
        // check.
        if (!(getContext() instanceof OnCallback)) {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        } else {
            onCallback = (OnCallback) getContext();
        }
        // Runs last because setImage clicks the photo radio button and loads into the image
        // preview, and both must already have been looked up.
        setImage();
        return view;
    }


    /**
     * Builds a new search dialog from video_selector_popup each time it is called. It fills the
     * whole window, anchored at the bottom, and starts with the instruction text showing and the
     * list, spinner and no-results text hidden. Searching starts only from the keyboard's search
     * action. The cancel button and the search icon both just close the dialog.
     */
    private void openYoutubeSelector() {
        View view = getLayoutInflater().inflate(R.layout.video_selector_popup, null);
        // Closes any earlier dialog that is still showing before the field is overwritten. Errors
        // from dismiss are printed and ignored.
        try {
            if (mBottomVideoSelectorDialog != null && mBottomVideoSelectorDialog.isShowing()) {
                mBottomVideoSelectorDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBottomVideoSelectorDialog = new Dialog(getContext(), R.style.MaterialDialogSheet);
        mBottomVideoSelectorDialog.setContentView(view);
        mBottomVideoSelectorDialog.setCancelable(true);
        // Both sizes are MATCH_PARENT, so the sheet style's dialog covers the whole screen instead
        // of wrapping its content.
        mBottomVideoSelectorDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mBottomVideoSelectorDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomVideoSelectorDialog.show();
        // Resize mode is set after show() so the dialog window shrinks above the keyboard while
        // the user types.
        mBottomVideoSelectorDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        searchEditText = (EditText) view.findViewById(R.id.country_code_picker_search);
        countryListView = (ListView) view.findViewById(R.id.country_code_picker_listview);
        searchVideo = (ImageView) view.findViewById(R.id.search);
        searchInstruction = (TextView) view.findViewById(R.id.welcome_message);
        noResult = (TextView) view.findViewById(R.id.no_results);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        // These four views act as one state display. At any moment search shows exactly one of
        // them: instruction, spinner, result list or no-results text.
        searchInstruction.setVisibility(View.VISIBLE);
        noResult.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        countryListView.setVisibility(View.GONE);

        Button cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomVideoSelectorDialog.dismiss();
            }
        });

        searchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"CAME HERE");
                mBottomVideoSelectorDialog.dismiss();
            }
        });

        // Only IME_ACTION_SEARCH is consumed, and it returns true even for a blank query so the
        // key press ends there. A blank or whitespace query is ignored. Any other action returns
        // false, leaving it to the default handling.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(searchEditText.getText().toString().trim().length() > 0){
                        Log.d(TAG,"CAME HERE 1");
                        SuccessStoryMedia.this.search(searchEditText.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Runs only when NetworkConnectivity reports a connection; otherwise nothing changes on
     * screen. It shows the spinner and POSTs {"search": query} to "youtube/search" through
     * dbHelper.formSubmit. The reply is then shown asynchronously as a result list, a no-results
     * text, or a connection error.
     */
    private void search(String query) {
        Log.d(TAG,"CAME HERE IN SEARCH");
        if (new NetworkConnectivity(getContext()).isNetworkAvailable()) {
            searchInstruction.setVisibility(View.GONE);
            noResult.setVisibility(View.GONE);
            // Resets the no-results text to its default before each request, because a previous
            // onFailure may have replaced it with the connection message.
            noResult.setText("No results for this keyword");
            loading.setVisibility(View.VISIBLE);
            countryListView.setVisibility(View.GONE);
            Log.d(TAG, "Connection Available");
            JSONObject object = new JSONObject();
            try {
                object.put("search", query);
                Call call = dbHelper.formSubmit(getContext(), "youtube/search", object, "POST");
                // enqueue runs these callbacks off the main thread, so every view change inside
                // them is posted through runOnUiThread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // If the fragment is no longer attached, getActivity() returns null and
                        // the failure is dropped without touching any view.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchInstruction.setVisibility(View.GONE);
                                noResult.setVisibility(View.VISIBLE);
                                noResult.setText("Could not connect, Please try after some time");
                                loading.setVisibility(View.GONE);
                                countryListView.setVisibility(View.GONE);
                                Toast.makeText(activity, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // The body can be read only once, so it is kept as a string and the
                            // body is closed right after.
                            String result = response.body().string();
                            response.body().close();
                            Log.d(TAG, result);

                            JSONObject jsonObject = new JSONObject(result);

                            // String.matches tests the whole string against a pattern. "success"
                            // contains no special characters, so this acts as an exact comparison:
                            // "success" passes, "success2" does not.
                            if (jsonObject.getString("status").matches("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                final List<YoutubeVideo> dataList = new ArrayList<>();
                                // Each item must have videoId, videoUrl, title and description. A
                                // missing key throws JSONException, which the catch at the end of
                                // onResponse prints, and then none of the view updates below run.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        YoutubeVideo newData = new YoutubeVideo();
                                        JSONObject object = jsonArray.getJSONObject(i);

                                        newData.setVideoId(object.getString("videoId"));
                                        newData.setVideoUrl(object.getString("videoUrl"));
                                        // The thumbnail address is built from the videoId with a
                                        // fixed pattern instead of being read from the response.
                                        newData.setVideoThumbnail("https://i.ytimg.com/vi/" + object.getString("videoId") + "/mqdefault.jpg");
                                        newData.setVideoTitle(object.getString("title"));
                                        newData.setVideoDescription(object.getString("description"));
                                        // channelTitle is optional, and an empty string stands in
                                        // when it is absent.
                                        if (object.has("channelTitle")) {
                                            newData.setVideoChannelTitle(object.getString("channelTitle"));
                                        } else {
                                            newData.setVideoChannelTitle("");
                                        }

                                        dataList.add(newData);
                                    }
                                }
                                if (dataList.size() > 0) {
                                    // The adapter is built on the callback thread and only
                                    // attached to the list on the UI thread.
                                    final YoutubeVideoAdapter youtubeAdapter = new YoutubeVideoAdapter(getContext(), dataList);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            searchInstruction.setVisibility(View.GONE);
                                            noResult.setVisibility(View.GONE);
                                            loading.setVisibility(View.GONE);
                                            countryListView.setVisibility(View.VISIBLE);
                                            countryListView.setAdapter(youtubeAdapter);
                                        }
                                    });
                                } else {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            searchInstruction.setVisibility(View.GONE);
                                            noResult.setVisibility(View.VISIBLE);
                                            loading.setVisibility(View.GONE);
                                            countryListView.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            } else {
                                // A status other than "success" shows the no-results text with the
                                // default message set before the request.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        searchInstruction.setVisibility(View.GONE);
                                        noResult.setVisibility(View.VISIBLE);
                                        loading.setVisibility(View.GONE);
                                        countryListView.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public entry point that receives a picked image as a URI string. It clears any video choice,
     * resolves the URI to a file path, and compresses that file to JPEG, at most 1000 pixels per
     * side at quality 75, into the app folder. imgUrlLocal is set to the compressed copy, and the
     * original is shown in the preview. If the original file turns out not to exist, imgUrlLocal
     * is emptied so that validate will not accept a missing file.
     */
    public void updatePhoto(String uriString) {
        selectedVideo = null;
        Uri resultUri = Uri.parse(uriString);
        Log.d("resultUri", ".." + resultUri);
        imgUrlLocal = CommonHelper.getPath(getContext(), resultUri);
        File imgFile = new File(imgUrlLocal);
        Log.d("resultUri", "image" + imgFile.getAbsolutePath());
        // These options, with the fallback drawable as placeholder and error image and fit-center
        // scaling, are used only in the catch path below.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.daily_prayers);
        requestOptions.apply(RequestOptions.fitCenterTransform());
        requestOptions.error(R.drawable.daily_prayers);
        try {
            File compressedImageFile = new Compressor(getContext())
                    .setMaxWidth(1000)
                    .setMaxHeight(1000)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(CommonHelper.getAppFolder())
                    .compressToFile(imgFile);
            imgUrlLocal = compressedImageFile.getAbsolutePath();
            // setImageURI shows the picture right away. The Glide load that follows then replaces
            // it in the same view.
            upload.setImageURI(resultUri);
            textView.setText(resultUri.toString());
            if (imgFile.exists()) {
                Log.d("NNNNN", "If" + imgFile.getAbsolutePath());
                Glide.with(getContext()).load(imgFile).into(upload);

            } else {
                Log.d("NNNNN", "Else" + imgFile.getAbsolutePath());
                Glide.with(getContext()).load(imgFile).into(upload);
                imgUrlLocal = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (imgFile.exists()) {
                Glide.with(getContext()).setDefaultRequestOptions(requestOptions).load(imgFile).into(upload);
            } else {
                Glide.with(getContext()).setDefaultRequestOptions(requestOptions).load("https://media.example/assets/dailyPrayers.jpg").into(upload);
                imgUrlLocal = "";
            }
        }
    }

    /**
     * Asks for camera and storage permission through CheckPermission.multiProcess. If both are
     * granted, it shows a chooser whose first item opens the gallery video picker.
     */
    private void showPictureDialog() {
        String[] permissionsRequired = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CheckPermission checkPermissionObj = new CheckPermission(getContext(), MULTIPLE_PERMISSIONS_PHOTO);
        checkPermissionObj.multiProcess(permissionsRequired);
        if (checkPermissionObj.hasPermissions(getContext(), permissionsRequired)) {
            AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getContext());
            pictureDialog.setTitle("Select Action");
            String[] pictureDialogItems = {
                    "Select video from gallery",
                    "Capture video from camera"};
            pictureDialog.setItems(pictureDialogItems,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    choosePhotoFromGallary();
                                    break;
                            }
                        }
                    });
            pictureDialog.show();
        } else {
            // When the permissions are still missing, the dialog pointing to the app settings page
            // appears only if checkPermissionObj.isDNDOn() is true and the device runs API 23 or
            // higher. Otherwise nothing more happens here.
            if (checkPermissionObj.isDNDOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonHelper.openAppSettingsPage(getContext());
                    }
                };
                new AlertDialog.Builder(getContext())
                        .setMessage(getString(R.string.grantAccessCameraAndStorage))
                        .setPositiveButton("Go to Settings", dialogOnClickListener)
                        .setNegativeButton("Cancel", null)
                        .create().show();
            }
        }
    }

    /**
     * Picks a video, despite the method name, from external MediaStore video content. The result
     * returns to onActivityResult under the GALLERY code.
     */
    public void choosePhotoFromGallary() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY);
    }

    /**
     * MEDIA_TYPE_VIDEO is the only type getOutputMediaFileUri handles. Any other value gives null.
     */
    public static final int MEDIA_TYPE_VIDEO = 5;
    public static final int REQUEST_TAKE_VIDEO = 1;


    /**
     * Returns a file Uri for a new, empty MP4 in the app's external Pictures folder. The name is
     * "VID_" plus a yyyyMMdd_HHmmss timestamp, then the number createTempFile inserts before
     * ".mp4", so two calls in the same second still get different files. It returns null when
     * storage is not mounted, the type is not video, or the file cannot be created.
     */
    private Uri getOutputMediaFileUri(int mediaType) {

        if (isExternalStorageAvailable()) {
            File mediaStorageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date());
            File mediaFile;
            String extension;
            if (mediaType == MEDIA_TYPE_VIDEO) {
                extension = ".mp4";
                String filenmae = "VID_" + timeStamp;
                try {
                    mediaFile = File.createTempFile(filenmae, extension, mediaStorageDir);
                    Log.i(TAG, "File:" + Uri.fromFile(mediaFile));
                    return Uri.fromFile(mediaFile);
                } catch (IOException e) {
                    Log.e(TAG, "Error createing file" + mediaStorageDir.getAbsolutePath() + filenmae + extension);
                }
            }
        }
        return null;
    }

    /**
     * Only the MEDIA_MOUNTED state counts as available. A read-only mount or a missing card gives
     * false.
     */
    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Preloads the story's existing photo when it is non-null. Clicking the photo radio button
     * runs its listener, which switches the screen to photo mode. A non-empty photo is loaded into
     * the preview. For a saved story (id above 0) imgUrlLocal is cleared so Next sends an empty
     * imageUrl, and validate passes on the id. For a new story the photo value itself becomes
     * imgUrlLocal. An empty photo string loads the fallback picture instead.
     */
    private void setImage() {
        try {
            Log.d(TAG, "IMageURL" + createStory.getPhoto());
            if (createStory.getPhoto() != null) {
                photo.performClick();
                Log.d(TAG, "IMageURL1" + createStory.getPhoto());

                // A local variable that hides the picUrl field. Only this local value is used in
                // the method.
                String picUrl = "";

                if (createStory.getPhoto() != null && !createStory.getPhoto().equals("")) {
                    Log.d(TAG, "IMageURL2" + createStory.getPhoto());
                    picUrl = createStory.getPhoto();
                }
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.daily_prayers);
                requestOptions.apply(RequestOptions.fitCenterTransform());
                requestOptions.error(R.drawable.daily_prayers);
                if (!picUrl.equals("")) {
                    Log.d("INIFELSE", "else" + createStory.getId());
                    if (createStory.getId() > 0) {
                        imgUrlLocal = "";
                    } else {
                        imgUrlLocal = picUrl;
                    }
                    Glide.with(getContext()).setDefaultRequestOptions(requestOptions).load(picUrl).into(upload);
                } else {
                    Glide.with(getContext()).setDefaultRequestOptions(requestOptions).load("https://media.example/assets/dailyPrayers.jpg").into(upload);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same permission gate as showPictureDialog. When the permissions are granted, it
     * sends setPhotoFlag(0) to the host and then starts the image picker from the host Activity,
     * cast from the context, rather than from this fragment.
     */
    private void uploadPhoto() {

        String[] permissionsRequired = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CheckPermission checkPermissionObj = new CheckPermission(getContext(), MULTIPLE_PERMISSIONS_PHOTO);
        checkPermissionObj.multiProcess(permissionsRequired);
        if (checkPermissionObj.hasPermissions(getContext(), permissionsRequired)) {
            onCallback.setPhotoFlag(0);
            CropImage.startPickImageActivity((Activity) getContext());
        } else {
            if (checkPermissionObj.isDNDOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonHelper.openAppSettingsPage(getContext());
                    }
                };
                new AlertDialog.Builder(getContext())
                        .setMessage(getString(R.string.grantAccessCameraAndStorage))
                        .setPositiveButton("Go to Settings", dialogOnClickListener)
                        .setNegativeButton("Cancel", null)
                        .create().show();
            }
        }

    }

    /**
     * Handles three results: GALLERY and CAMERA video picks, which run the same transcoding flow,
     * and the multi-image picker. resultCode is checked only for the multi-image case. In the
     * video flow, the picked file is read through a read-only descriptor and written to a temp MP4
     * by MediaTranscoder with the 720p preset. The dialog and listener then take the outcome to
     * the preview.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY) {
            // A null Intent skips the whole GALLERY branch, so nothing further happens.
            if (data != null) {
                realPath = CommonHelper.getPath(getContext(), data.getData());
                // The temp output file takes its prefix from CommonHelper.getOnlyName applied to
                // the source file's name.
                String outputFileName = CommonHelper.getOnlyName(new File(realPath).getName());
                File tempFolder = CommonHelper.getTempFolder();
                ContentResolver resolver = getContext().getContentResolver();
                ParcelFileDescriptor parcelFileDescriptor;
                try {
                    // The descriptor is opened read-only. Each path that ends the flow later
                    // closes it: a failed temp file, or any of the completed, canceled and failed
                    // callbacks.
                    parcelFileDescriptor = resolver.openFileDescriptor(data.getData(), "r");
                    Log.d(TAG, parcelFileDescriptor.getFileDescriptor().toString());

                } catch (FileNotFoundException e) {
                    Log.w("Could not open '" + data.getDataString() + "'", e);
                    Toast.makeText(getContext(), "File not found.", Toast.LENGTH_LONG).show();
                    return;
                }


                File outFile = null;
                try {
                    outFile = File.createTempFile(outputFileName, ".mp4", tempFolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // outFile is still null only when createTempFile threw. The descriptor is released
                // before returning because no transcode will run.
                if (outFile == null) {
                    closeDescriptor(parcelFileDescriptor);
                    Toast.makeText(getContext(), "Could not prepare the video, Please try again", Toast.LENGTH_LONG).show();
                    return;
                }


                // A determinate progress dialog from 0 to 100 that neither outside touches nor the
                // back key can close, so only Cancel or a listener callback ends it. dialog.show()
                // comes before mFuture is assigned, but both happen in this same main-thread call,
                // so a Cancel click, handled later on that thread, finds the future already set.
                final MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                        .progress(false, 100, true)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .title("Processing...")
                        .negativeText("Cancel")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                mFuture.cancel(true);
                                dialog.dismiss();
                            }
                        })
                        .build();

                final FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

                final long startTime = SystemClock.uptimeMillis();

                // Final copies so the anonymous listener can capture them. outFile itself is
                // reassigned above, which stops it from being captured directly.
                final File finalOutFile = outFile;
                final ParcelFileDescriptor finalParcelFileDescriptor = parcelFileDescriptor;


                MediaTranscoder.Listener listener = new MediaTranscoder.Listener() {
                    @Override
                    public void onTranscodeProgress(double progress) {
                        // Turns the 0.0 to 1.0 fraction into whole percent by truncating. For
                        // example, 0.437 gives 43.7 and is set as 43.
                        dialog.setProgress((int) (100.0 * progress));
                        Log.d(TAG, "====> onTranscodeProgress " + progress);
                    }

                    @Override
                    public void onTranscodeCompleted() {

                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Elapsed time is the difference of two uptimeMillis readings. This clock
                        // does not change with wall-clock adjustments.
                        Log.d(TAG, "transcoding took " + (SystemClock.uptimeMillis() - startTime) + "ms");
                        Log.d(TAG, "New File size => " + CommonHelper.humanReadableByteCount(finalOutFile.length(), true));
                        Log.d(TAG, "New File path => " + finalOutFile.getAbsolutePath());

                        // The play button opens this original content URI in an external viewer,
                        // not the transcoded file now shown in the VideoView.
                        final Uri imageUri = data.getData();

                        fileUrl = finalOutFile.getAbsolutePath();

                        Log.d(TAG, "coming in GALLERY " + fileUrl);
                        Toast.makeText(getContext(), "Inside Complted", Toast.LENGTH_SHORT).show();
                        closeDescriptor(finalParcelFileDescriptor);

                        uploadVideo.setVisibility(View.VISIBLE);
                        uploadVideo.setVideoPath(fileUrl);
                        uploadVideo.requestFocus();
                        // Seeking to 100 ms makes the VideoView show a frame as a still preview
                        // before anything plays.
                        uploadVideo.seekTo(100);

                        btnPlay.setVisibility(View.VISIBLE);
                        btnPlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(Intent.ACTION_VIEW, imageUri);
                                intent.setDataAndType(imageUri, "video/*");
                                startActivity(intent);
                            }
                        });

                    }

                    // Cancellation closes the descriptor and deletes the partly written output
                    // file, leaving the previous fileUrl unchanged.
                    @Override
                    public void onTranscodeCanceled() {
                        dialog.dismiss();
                        closeDescriptor(finalParcelFileDescriptor);
                        try {
                            finalOutFile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onTranscodeFailed(Exception exception) {
                        dialog.dismiss();
                        Log.d(TAG, "transcoding into " + finalOutFile);
                        exception.printStackTrace();


                        final Uri imageUri = data.getData();

                        String uriStr = imageUri.toString();
                        File oldFile = new File(uriStr);


                        String filePath = CommonHelper.getPath(getContext(), imageUri);

                        Log.d(TAG, "File Path => " + filePath);

                        // File.length() returns 0 for a path that does not exist, so a file that
                        // cannot be found never triggers the size warning below.
                        File oldFile2 = new File(filePath);

                        Log.d(TAG, "File Size => " + oldFile2.length());


                        Uri imageUri1 = data.getData();
                        fileUrl = CommonHelper.getPath(getContext(), imageUri1);

                        Log.d(TAG, "coming in GALLERY " + fileUrl);


                        uploadVideo.setVisibility(View.VISIBLE);
                        uploadVideo.setVideoPath(fileUrl);


                        Toast.makeText(getContext(), "Inside Failed", Toast.LENGTH_SHORT).show();
                        closeDescriptor(finalParcelFileDescriptor);

                        uploadVideo.requestFocus();
                        uploadVideo.seekTo(100);

                        btnPlay.setVisibility(View.VISIBLE);
                        btnPlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(Intent.ACTION_VIEW, imageUri);
                                intent.setDataAndType(imageUri, "video/*");
                                startActivity(intent);
                            }
                        });
                        // The warning appears only when a limit is set and the source is larger.
                        // For example, with a 10 MB limit and a 12 MB source the toast shows; with
                        // maxFileSize at -1 it never does.
                        if (maxFileSize != -1 && maxFileSize < oldFile2.length()) {
                            Toast.makeText(getContext(), "supports file sizes of upto " + CommonHelper.humanReadableByteCount(maxFileSize, true), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                Log.d(TAG, "transcoding into " + outFile);
                Log.d(TAG, "transcoding into " + fileDescriptor.toString());

                dialog.show();
                mFuture = MediaTranscoder.getInstance().transcodeVideo(fileDescriptor, outFile.getAbsolutePath(),
                        MediaFormatStrategyPresets.createAndroid720pStrategy(2500000, 196000, 1), listener);
            }

        } else if (requestCode == CAMERA) {
            // Follows the same steps as the GALLERY branch, with different log and toast texts.
            // Here data.getData() is used without first checking the Intent for null.
            realPath = CommonHelper.getPath(getContext(), data.getData());
            String outputFileName = CommonHelper.getOnlyName(new File(realPath).getName());
            File tempFolder = CommonHelper.getTempFolder();
            ContentResolver resolver = getContext().getContentResolver();
            ParcelFileDescriptor parcelFileDescriptor;
            try {
                parcelFileDescriptor = resolver.openFileDescriptor(data.getData(), "r");
                Log.d(TAG, parcelFileDescriptor.getFileDescriptor().toString());

            } catch (FileNotFoundException e) {
                Log.w("Could not open '" + data.getDataString() + "'", e);
                Toast.makeText(getContext(), "File not found.", Toast.LENGTH_LONG).show();
                return;
            }


            File outFile = null;
            try {
                outFile = File.createTempFile(outputFileName, ".mp4", tempFolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // As in the gallery path, a temp file that could not be created releases the
            // descriptor and stops before any dialog is shown.
            if (outFile == null) {
                closeDescriptor(parcelFileDescriptor);
                Toast.makeText(getContext(), "Could not prepare the video, Please try again", Toast.LENGTH_LONG).show();
                return;
            }


            // The same non-cancelable progress dialog as the gallery path. Cancel uses the mFuture
            // assigned a few lines below in this same call.
            final MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                    .progress(false, 100, true)
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .title("Processing...")
                    .negativeText("Cancel")
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            mFuture.cancel(true);
                            dialog.dismiss();
                        }
                    })
                    .build();

            final FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            final long startTime = SystemClock.uptimeMillis();

            final File finalOutFile = outFile;
            final ParcelFileDescriptor finalParcelFileDescriptor = parcelFileDescriptor;


            MediaTranscoder.Listener listener = new MediaTranscoder.Listener() {
                @Override
                public void onTranscodeProgress(double progress) {
                    dialog.setProgress((int) (100.0 * progress));
                    Log.d(TAG, "====> onTranscodeProgress " + progress);
                }

                @Override
                public void onTranscodeCompleted() {

                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "transcoding took " + (SystemClock.uptimeMillis() - startTime) + "ms");
                    Log.d(TAG, "New File size => " + CommonHelper.humanReadableByteCount(finalOutFile.length(), true));
                    Log.d(TAG, "New File path => " + finalOutFile.getAbsolutePath());

                    final Uri imageUri = data.getData();

                    fileUrl = finalOutFile.getAbsolutePath();

                    Log.d(TAG, "coming in Camera " + fileUrl);

                    uploadVideo.setVisibility(View.VISIBLE);
                    uploadVideo.setVideoPath(fileUrl);


                    Toast.makeText(getContext(), "Inside Camera Comp", Toast.LENGTH_SHORT).show();
                    // The descriptor is closed only after fileUrl points to the finished output,
                    // which the VideoView reads by path.
                    closeDescriptor(finalParcelFileDescriptor);
                    uploadVideo.requestFocus();
                    uploadVideo.seekTo(100);

                    btnPlay.setVisibility(View.VISIBLE);
                    btnPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(Intent.ACTION_VIEW, imageUri);
                            intent.setDataAndType(imageUri, "video/*");
                            startActivity(intent);
                        }
                    });

                }

                @Override
                public void onTranscodeCanceled() {
                    dialog.dismiss();
                    closeDescriptor(finalParcelFileDescriptor);
                    try {
                        finalOutFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onTranscodeFailed(Exception exception) {
                    dialog.dismiss();
                    Log.d(TAG, "transcoding into " + finalOutFile);
                    exception.printStackTrace();


                    final Uri imageUri = data.getData();

                    String uriStr = imageUri.toString();
                    File oldFile = new File(uriStr);


                    String filePath = CommonHelper.getPath(getContext(), imageUri);

                    Log.d(TAG, "File Path => " + filePath);

                    File oldFile2 = new File(filePath);

                    Log.d(TAG, "File Size => " + oldFile2.length());


                    Uri imageUri1 = data.getData();
                    fileUrl = CommonHelper.getPath(getContext(), imageUri1);

                    Log.d(TAG, "coming in Camera " + fileUrl);


                    uploadVideo.setVisibility(View.VISIBLE);
                    uploadVideo.setVideoPath(fileUrl);


                    Toast.makeText(getContext(), "Inside Camera Fail", Toast.LENGTH_SHORT).show();
                    closeDescriptor(finalParcelFileDescriptor);

                    uploadVideo.requestFocus();
                    uploadVideo.seekTo(100);

                    btnPlay.setVisibility(View.VISIBLE);
                    btnPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(Intent.ACTION_VIEW, imageUri);
                            intent.setDataAndType(imageUri, "video/*");
                            startActivity(intent);
                        }
                    });
                    if (maxFileSize != -1 && maxFileSize < oldFile2.length()) {
                        Toast.makeText(getContext(), "supports file sizes of upto " + CommonHelper.humanReadableByteCount(maxFileSize, true), Toast.LENGTH_SHORT).show();
                    }
                }
            };
            Log.d(TAG, "transcoding into " + outFile);
            Log.d(TAG, "transcoding into " + fileDescriptor.toString());
            dialog.show();
            mFuture = MediaTranscoder.getInstance().transcodeVideo(fileDescriptor, outFile.getAbsolutePath(),
                    MediaFormatStrategyPresets.createAndroid720pStrategy(2500000, 196000, 1), listener);

        } else if (resultCode == Activity.RESULT_OK && requestCode == IMAGES_MULTI_SELECT) {
            ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            Log.d(TAG, "returnValue");
            // All thumbnails are removed first, so the loop below recreates one view for each
            // stored path instead of adding to the old ones.
            imagesContainer.removeAllViews();
            if (returnValue.size() > 0) {
                for (int i = 0; i < returnValue.size(); i++) {
                    if (!selectedImages.contains(returnValue.get(i))) {
                        selectedImages.add(returnValue.get(i));
                    }
                }
                if (selectedImages.size() > 0) {
                    for (int i = 0; i < selectedImages.size(); i++) {
                        ImageView imageView = new ImageView(getContext());
                        // Each thumbnail is a fixed 300 by 300 pixels, with margin and padding
                        // given in dp. At density 2.0 that means a 10-pixel margin and 16-pixel
                        // padding.
                        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(300, 300);
                        imgParam.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
                        imageView.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));
                        imageView.setLayoutParams(imgParam);
                        File imgFile = new File(selectedImages.get(i));
                        Glide.with(getContext()).load(imgFile).into(imageView);
                        // The single-image preview is hidden as soon as any thumbnail is added.
                        upload.setVisibility(View.GONE);
                        imagesContainer.addView(imageView);
                    }
                }
            }
        }
        // Runs after every branch, so the clear link reappears whenever at least one
        // multi-selected image is stored.
        if (selectedImages.size() > 0) {
            clearPhotos.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Contract the host context must meet. setImageUrl receives {"imageUrl": path or ""} on Next,
     * setSubTitle receives this step's title, and setPhotoFlag(0) is sent just before the image
     * picker starts.
     */
    public interface OnCallback {
        void setImageUrl(JSONObject imageUrl);

        void setPhoto(String picUrl);

        void setSubTitle(String subtitle);

        void setPhotoFlag(int flag);
    }

    /**
     * Passes when a video is selected or imgUrlLocal is not blank. Otherwise it passes only for a
     * saved story (id above 0). For a new story, for example id 0 with no image, it shows an error
     * toast and returns false.
     */
    private boolean validate() {
        if (selectedVideo == null && imgUrlLocal.trim().equals("")) {
            if (createStory.getId() > 0) {
                return true;
            } else {
                Toasty.error(getContext(), "Please select Image", Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * If validation fails, the callback is not called, so the stepper stays on this step. On
     * success, the host always receives an "imageUrl" key, either the trimmed path or an empty
     * string for "no new image", and only then does the step advance.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        if (validate()) {
            if (!imgUrlLocal.trim().equals("")) {
                JSONObject data = new JSONObject();
                try {
                    data.put("imageUrl", imgUrlLocal.trim());
                    Log.d(TAG, "Coming" + gson.toJson(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The host gets the image before goToNextStep, so the next step can rely on it
                // being set.
                onCallback.setImageUrl(data);
            } else {
                JSONObject data = new JSONObject();
                try {
                    data.put("imageUrl", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onCallback.setImageUrl(data);
            }
            callback.goToNextStep();
        }
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Going back is always allowed and skips validation.
        callback.goToPrevStep();
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        //return null if the user can go to the next step, create a new VerificationError instance otherwise
        return null;
    }

    @Override
    public void onError(@NonNull VerificationError error) {
    }

    /**
     * Runs each time the stepper shows this step. It closes the keyboard left open by an earlier
     * step and sets the step subtitle. Any exception thrown by the host while setting the subtitle
     * is printed and ignored.
     */
    @Override
    public void onSelected() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        try {
            onCallback.setSubTitle("Media Type");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Multiplies by the screen density. For example, 8 dp at density 3.0 gives 24.0 pixels, which
     * callers cast to int.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Closes a descriptor opened in onActivityResult. A close error is printed and not passed on,
     * so the listener callbacks continue.
     */
    private void closeDescriptor(ParcelFileDescriptor pfd) {
        try {
            pfd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
