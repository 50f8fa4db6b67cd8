/*
 * Lets the user attach media to a testimonial as one step of a stepper flow: a single cropped
 * photo, a video from the gallery or camera that is transcoded before preview, or a YouTube video
 * found through a backend search dialog. The host activity must implement OnCallback, and
 * onCreateView throws if it does not. The photo path lives in imgUrlLocal and the YouTube choice
 * in selectedVideo. updatePhoto clears selectedVideo and selectedVideo() clears imgUrlLocal, so at
 * most one of them is set. onNextClicked reads that pair to tell the host which media type was
 * chosen. setImage restores an earlier choice from the Testimonial passed to the constructor.
 */
package com.jalrerex.jodistaff.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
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
import com.jalrerex.jodistaff.model.Testimonial;
import com.jalrerex.jodistaff.model.YoutubeVideo;
import com.nex3z.flowlayout.FlowLayout;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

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
import org.json.JSONObject;

/* Testimonial Media Fragment */

@SuppressLint("ValidFragment")
public class TestimonialMedia extends Fragment  implements YoutubeVideoAdapter.OnCallback , BlockingStep {
    public static final String TAG = TestimonialMedia.class.getSimpleName();
    TextView textView;
    FlowLayout imagesContainer;
    String picUrl = "";
    private String imgUrlLocal = "";
    /**
     * Request codes for startActivityForResult. GALLERY is also what the gallery pick uses, and
     * onActivityResult branches on these values.
     */
    private int GALLERY = 1, CAMERA = 2;
    public static final int MEDIA_TYPE_VIDEO = 5;
    /**
     * Has the same value as GALLERY (1). A capture started by takeVideo therefore comes back
     * through the GALLERY branch of onActivityResult, which reads the video from data.getData()
     * rather than from mediaUri.
     */
    public static final int REQUEST_TAKE_VIDEO = 1;
    Button uplaodButtonImage;
    Button uplaodButtonVideo;
    Button uploadButtonYoutubeVideo;
    ImageButton playButton;
    ImageView upload;
    VideoView uploadVideo;
    /**
     * Request code handed to CheckPermission for the combined camera and storage permission
     * request made by both uploadPhoto and showPictureDialog.
     */
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10531;
    String fileUrl = "";
    /**
     * Limit in bytes used only by the size warning in onTranscodeFailed. The shown code never
     * assigns it, so it stays -1 and that warning is skipped.
     */
    private long maxFileSize = -1;
    RadioGroup radioGroup;
    RadioButton photo, video , youtubeVideo;
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    Testimonial createPost;
    private static final int IMAGES_MULTI_SELECT = 10232;
    /**
     * Absolute paths from the multi-image picker, merged across picks without duplicates. The
     * clear action resets it to a new empty list.
     */
    ArrayList<String> selectedImages = new ArrayList<>();
    int remainingCount = 5;
    String realPath;
    /**
     * Keeps the Testimonial by reference. setImage reads its media type, photo and YouTube fields
     * to restore an earlier selection when the view is built.
     */
    public TestimonialMedia(Testimonial createPost) {
        this.createPost = createPost;
    }


    /**
     * Hides the soft keyboard once the activity exists. getView() is non-null here because
     * onCreateView has already returned the root view.
     */
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    TextView clearPhotos;
    ImageView videoThumb;
    FrameLayout videoThumbContainer;
    private Uri mediaUri;

    /**
     * Binds the views, wires the three media radio buttons and their upload buttons, and resolves
     * the host callback. It ends with setImage, which needs onCallback and all views bound, so
     * that call must stay last.
     */
    public View onCreateView(LayoutInflater inflaterOriginal, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflaterOriginal.inflate(R.layout.frag_add_testimonial_media_type, container, false);

        uplaodButtonImage = rootView.findViewById(R.id.upload_button_image);
        uplaodButtonVideo = rootView.findViewById(R.id.upload_button_video);
        uploadButtonYoutubeVideo = rootView.findViewById(R.id.upload_button_youtube_video);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        upload = rootView.findViewById(R.id.imageViewpost);
        playButton = rootView.findViewById(R.id.play_button);
        uploadVideo = rootView.findViewById(R.id.record_video);
        photo = rootView.findViewById(R.id.is_photo);
        video = rootView.findViewById(R.id.is_video);
        youtubeVideo = rootView.findViewById(R.id.is_youtube_video);
        radioGroup = rootView.findViewById(R.id.radioGroup);
        textView = rootView.findViewById(R.id.textTest);
        imagesContainer = rootView.findViewById(R.id.images_container_new);
        clearPhotos = rootView.findViewById(R.id.clear_image);

        videoThumbContainer = rootView.findViewById(R.id.video_thumb_container);
        videoThumb = rootView.findViewById(R.id.video_thumb);

        // The YouTube option is hidden on every view creation. setImage can still select it with
        // performClick when the saved media type is 2, which runs its listener even though the
        // button is not shown.
        youtubeVideo.setVisibility(View.GONE);

        // Photo mode shows the image picker button and the still image, and hides every video and
        // YouTube view.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                uplaodButtonVideo.setVisibility(View.GONE);
                uplaodButtonImage.setVisibility(View.VISIBLE);
                uploadButtonYoutubeVideo.setVisibility(View.GONE);
                uploadVideo.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                upload.setVisibility(View.VISIBLE);
                videoThumbContainer.setVisibility(View.GONE);
                videoThumb.setVisibility(View.GONE);
            }
        });

        // Video mode leaves uploadVideo and playButton as they are. Those are made visible later
        // by the upload button and by the transcode callbacks.
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                uplaodButtonVideo.setVisibility(View.VISIBLE);
                uploadButtonYoutubeVideo.setVisibility(View.GONE);
                uplaodButtonImage.setVisibility(View.GONE);
                videoThumbContainer.setVisibility(View.GONE);
                videoThumb.setVisibility(View.GONE);

            }
        });

        // YouTube mode shows the search button and the thumbnail area that selectedVideo() fills.
        youtubeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uplaodButtonVideo.setVisibility(View.GONE);
                uplaodButtonImage.setVisibility(View.GONE);
                uploadVideo.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                upload.setVisibility(View.GONE);
                uploadButtonYoutubeVideo.setVisibility(View.VISIBLE);
                videoThumbContainer.setVisibility(View.VISIBLE);
                videoThumb.setVisibility(View.VISIBLE);
            }
        });

        uplaodButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPhoto();
            }
        });

        // Resets every photo state: the multi-select list, its thumbnails and the single cropped
        // path. It then tells the host to drop media type 1, so onNextClicked falls through to the
        // YouTube or empty case.
        clearPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedImages = new ArrayList<>();
                imagesContainer.removeAllViews();
                // Puts the fixed default image back into the main preview.
                Glide.with(getContext()).load("https://media.example/assets/dailyPrayers.jpg").into(upload);
                imgUrlLocal = "";
                clearPhotos.setVisibility(View.GONE);
                onCallback.removeMediaFlag(1);
            }
        });

        // Hides the still preview before the pick dialog opens so the video preview area takes its
        // place.
        uplaodButtonVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upload.setVisibility(View.GONE);
                uplaodButtonVideo.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                showPictureDialog();
            }
        });

        uploadButtonYoutubeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openYoutubeSelector();
            }
        });

        // Checks the host contract early so a wrong host fails at view creation rather than at the
        // first callback. The exception text names a different interface than the one checked.
        if (!(getContext() instanceof OnCallback)) {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        }

        onCallback = (OnCallback) getContext();

        setImage();

        return rootView;

    }

    /**
     * Views of the YouTube search sheet. openYoutubeSelector reassigns them each time it opens,
     * and search() and its network callbacks drive their visibility.
     */
    private Dialog mBottomVideoSelectorDialog;
    private EditText searchEditText;
    private ListView countryListView;
    private ImageView searchVideo;
    private TextView searchInstruction;
    private TextView noResult;
    private ProgressBar loading;

    /**
     * Builds a fresh full-screen bottom sheet each time, first dismissing any sheet still showing
     * so only one stays open. Searching starts from the keyboard's search action, not from the
     * search icon.
     */
    private void openYoutubeSelector() {
        View view = getLayoutInflater().inflate(R.layout.video_selector_popup, null);
        try {

            if (mBottomVideoSelectorDialog != null && mBottomVideoSelectorDialog.isShowing()) {
                mBottomVideoSelectorDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shows the sheet before setSoftInputMode is applied. The window exists at this point and
        // resizes when the keyboard opens.
        mBottomVideoSelectorDialog = new Dialog(getContext(), R.style.MaterialDialogSheet);
        mBottomVideoSelectorDialog.setContentView(view);
        mBottomVideoSelectorDialog.setCancelable(true);
        mBottomVideoSelectorDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBottomVideoSelectorDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomVideoSelectorDialog.show();

        mBottomVideoSelectorDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        searchEditText = (EditText) view.findViewById(R.id.country_code_picker_search);
        countryListView = (ListView) view.findViewById(R.id.country_code_picker_listview);

        searchVideo = (ImageView) view.findViewById(R.id.search);
        searchInstruction = (TextView) view.findViewById(R.id.welcome_message);
        noResult = (TextView) view.findViewById(R.id.no_results);
        loading = (ProgressBar) view.findViewById(R.id.loading);

        // Starting state: only the instruction text shows until the first search changes it.
        searchInstruction.setVisibility(View.VISIBLE);
        noResult.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        countryListView.setVisibility(View.GONE);

        Button cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomVideoSelectorDialog.dismiss();
            }
        });

        // The search icon only closes the sheet. It does not run a search.
        searchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "CAME HERE");
                mBottomVideoSelectorDialog.dismiss();
            }
        });

        // Reacts only to IME_ACTION_SEARCH. A blank or whitespace-only query is consumed (true)
        // without a request, and any other action returns false so the system handles it.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchEditText.getText().toString().trim().length() > 0) {
                        Log.d(TAG, "CAME HERE 1");
                        search(searchEditText.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });
    }


    ZDBHelper dbHelper = new ZDBHelper();
    YoutubeVideo selectedVideo = null;

    /**
     * Posts the query to the backend and moves the sheet through loading, list or no-results
     * states. With no network the method returns without changing the sheet.
     */
    private void search(String searchKey) {
        Log.d(TAG, "CAME HERE IN SEARCH");
        NetworkConnectivity networkConnectivity = new NetworkConnectivity(getContext());
        if (networkConnectivity.isNetworkAvailable()) {

            searchInstruction.setVisibility(View.GONE);
            noResult.setVisibility(View.GONE);
            // Sets the default no-results text each time, because onFailure overwrites it with the
            // connection error.
            noResult.setText("No results for this keyword");
            loading.setVisibility(View.VISIBLE);
            countryListView.setVisibility(View.GONE);

            Log.d(TAG, "Connection Available");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("search", searchKey);
                // Sends {"search": searchKey} as a POST to youtube/search through ZDBHelper.
                // enqueue runs the request off the main thread, so each UI change below is posted
                // with runOnUiThread.
                Call call = dbHelper.formSubmit(getContext(), "youtube/search", jsonObject, "POST");

                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        // The fragment may be detached by the time the request fails. A null
                        // activity means there is no UI left to update, so the method returns.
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
                            // Reads the whole body once and closes it. A second call to string()
                            // on the same body would fail.
                            String result = response.body().string();

                            response.body().close();

                            Log.d(TAG, result);

                            JSONObject responseData = new JSONObject(result);

                            // matches() tests the whole string, so only a status of exactly
                            // "success" takes this branch. Any other status shows the no-results
                            // text.
                            if (responseData.getString("status").matches("success")) {

                                JSONArray videosJsonArray = responseData.getJSONArray("data");

                                List<YoutubeVideo> videosListArray = new ArrayList<>();

                                // Every item needs videoId, videoUrl, title and description. A
                                // missing key makes getString throw, and the catch below shows the
                                // no-results text instead of a list.
                                if (videosJsonArray.length() > 0) {
                                    for (int i = 0; i < videosJsonArray.length(); i++) {
                                        YoutubeVideo youtubeVideo = new YoutubeVideo();
                                        JSONObject video = videosJsonArray.getJSONObject(i);

                                        youtubeVideo.setVideoId(video.getString("videoId"));
                                        youtubeVideo.setVideoUrl(video.getString("videoUrl"));
                                        // The thumbnail address is built from videoId and the
                                        // mqdefault image name, not taken from the response.
                                        youtubeVideo.setVideoThumbnail("https://i.ytimg.com/vi/" + video.getString("videoId") + "/mqdefault.jpg");
                                        youtubeVideo.setVideoTitle(video.getString("title"));
                                        youtubeVideo.setVideoDescription(video.getString("description"));
                                        // channelTitle is optional and defaults to an empty
                                        // string. The other four keys are required.
                                        if(video.has("channelTitle")) {
                                            youtubeVideo.setVideoChannelTitle(video.getString("channelTitle"));
                                        } else {
                                            youtubeVideo.setVideoChannelTitle("");
                                        }

                                        videosListArray.add(youtubeVideo);
                                    }
                                }

                                // An empty data array takes the else branch and shows the
                                // no-results text. The adapter is built on the network thread and
                                // only attached on the UI thread.
                                if (videosListArray.size() > 0) {
                                    final YoutubeVideoAdapter youtubeAdapter = new YoutubeVideoAdapter(getContext(), videosListArray);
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
                            // Covers JSON parse errors, a missing required key and a failing body
                            // read. All of them end in the same no-results state, and a detached
                            // fragment ends the method first.
                            e.printStackTrace();
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    searchInstruction.setVisibility(View.GONE);
                                    noResult.setVisibility(View.VISIBLE);
                                    loading.setVisibility(View.GONE);
                                    countryListView.setVisibility(View.GONE);
                                }
                            });
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adapter callback when a search result is tapped, and also called by setImage on restore. It
     * clears imgUrlLocal so onNextClicked reports the YouTube video rather than an earlier photo.
     */
    @Override
    public void selectedVideo(YoutubeVideo video) {
        selectedVideo = video;
        imgUrlLocal = "";
        if (mBottomVideoSelectorDialog != null) {
            try {
                mBottomVideoSelectorDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.youtube);
        requestOptions.apply(RequestOptions.fitCenterTransform());
        requestOptions.error(R.drawable.youtube);

        // The youtube drawable stands in while the thumbnail loads and if it fails, and fitCenter
        // keeps the frame's aspect ratio.
        Glide.with(getContext()).applyDefaultRequestOptions(requestOptions).load(video.getVideoThumbnail()).into(videoThumb);
        videoThumb.setVisibility(View.VISIBLE);
        videoThumbContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Host contract. Media type 1 means a photo and 2 means a YouTube video, matching the values
     * sent from onNextClicked and read from Testimonial.getMediaType in setImage.
     */
    public interface OnCallback {
        void setPhotoFlag(int value);

        void setImageUrl(String path, int mediaType);

        void setSubTitle(String subTitle);

        void setPhoto(String url);

        void removeMediaFlag(int media);

        void setYouTubeVideo(YoutubeVideo video, int type);
    }

    /**
     * Set in onCreateView from the host context. Every use below assumes onCreateView has already
     * run.
     */
    public OnCallback onCallback;

    /**
     * Public entry for a picked photo URI. It clears selectedVideo so the photo wins in
     * onNextClicked, resolves the URI to a file path and replaces imgUrlLocal with a compressed
     * JPEG copy.
     */
    public void updatePhoto(String url) {
        selectedVideo = null;
        Uri imageUri = Uri.parse(url);
        Log.d("resultUri", ".." + imageUri);
        // imgUrlLocal first holds the original path and is overwritten only if compression
        // succeeds. If compression throws, the original path is kept when the file exists.
        imgUrlLocal = CommonHelper.getPath(getContext(), imageUri);
        File file = new File(imgUrlLocal);
        Log.d("resultUri", "image" + file.getAbsolutePath());

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.daily_prayers);
        requestOptions.apply(RequestOptions.fitCenterTransform());
        requestOptions.error(R.drawable.daily_prayers);

        try {
            // Compresses into the app folder, with each side capped at 1000 px and JPEG quality
            // 75. The result's absolute path becomes the path later sent to the host.
            imgUrlLocal = new Compressor(getContext())
                    .setMaxWidth(1000)
                    .setMaxHeight(1000)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(CommonHelper.getAppFolder())
                    .compressToFile(file).getAbsolutePath();

            upload.setImageURI(imageUri);
            textView.setText(imageUri.toString());

            // Both branches preview the original file, not the compressed copy. Only the
            // existing-file branch keeps imgUrlLocal and shows the clear action.
            if (file.exists()) {
                Log.d("NNNNN", "If" + file.getAbsolutePath());
                Glide.with(getContext()).load(file).into(upload);
                clearPhotos.setVisibility(View.VISIBLE);
            } else {
                Log.d("NNNNN", "Else" + file.getAbsolutePath());
                Glide.with(getContext()).load(file).into(upload);
                imgUrlLocal = "";
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Fallback when compression fails: preview the original if present, otherwise show the
            // default image and clear imgUrlLocal so nothing is reported.
            if (file.exists()) {
                Glide.with(getContext()).setDefaultRequestOptions(requestOptions).load(file).into(upload);
            } else {
                Glide.with(getContext()).setDefaultRequestOptions(requestOptions).load("https://media.example/assets/dailyPrayers.jpg").into(upload);
                imgUrlLocal = "";
            }
        }

    }

    @SuppressLint("NewApi")
    private void showPictureDialog() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        CheckPermission checkPermission = new CheckPermission(getContext(), MULTIPLE_PERMISSIONS_PHOTO);
        checkPermission.multiProcess(permissions);

        if (checkPermission.hasPermissions(getContext(), permissions)) {
            AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getContext());
            pictureDialog.setTitle("Select Action");
            String[] pictureDialogItems = {
                    "Select video from gallery",
                    "Capture video from camera"
            };
            pictureDialog.setItems(pictureDialogItems,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item 0 opens the gallery video picker and item 1 the camera
                            // recorder. The indexes follow the order of pictureDialogItems.
                            switch (which) {
                                case 0:
                                    choosePhotoFromGallary();
                                    break;
                                case 1:
                                    takeVideo();
                                    break;
                            }
                        }
                    });
            pictureDialog.show();
        } else {
            // Without permission, the settings shortcut appears only when CheckPermission.isDNDOn
            // is true on API 23 or later. Otherwise the tap does nothing visible.
            if (checkPermission.isDNDOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AlertDialog.OnClickListener openSettingsListener = new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        CommonHelper.openAppSettingsPage(getContext());
                    }
                };

                new AlertDialog.Builder(getContext()).setMessage(getString(R.string.grantAccessCameraAndStorage))
                        .setPositiveButton("Go to Settings", openSettingsListener)
                        .setNegativeButton("Cancel", null)
                        .create()
                        .show();
            }
        }
    }

    /**
     * Picks from the external video collection with request code GALLERY, so the result is handled
     * by the transcoding branch of onActivityResult.
     */
    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    /**
     * Makes an empty .mp4 file first and resolves its path to test storage access. A null path
     * means no file could be made, and a toast is shown instead of the camera.
     */
    public void takeVideo() {
        mediaUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);
        fileUrl = CommonHelper.getPath(getContext(), mediaUri);
        if (fileUrl == null) {
            Toast.makeText(getContext(), "There was a problem accessing your device's external storage", Toast.LENGTH_LONG).show();
        } else {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Caps recording at 120 seconds. A quality of 1 asks the camera app for high quality.
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 120);
            takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(takeVideoIntent, REQUEST_TAKE_VIDEO);
        }
    }

    /**
     * Makes a uniquely named empty .mp4 in the app's external Pictures folder. It returns null
     * when storage is not mounted, when mediaType is not MEDIA_TYPE_VIDEO, or when the file cannot
     * be made.
     */
    private Uri getOutputMediaFileUri(int mediaType) {
        if (isExternalStorageAvailable()) {
            File mediaStorageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            // The file name prefix is VID_ followed by the current time to the second.
            // createTempFile adds its own random digits, so two captures in the same second still
            // get different names.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

            if (mediaType == MEDIA_TYPE_VIDEO) {
                String fileName = "VID_" + timeStamp;

                File mediaFile;

                try {
                    String suffix = ".mp4";
                    mediaFile = File.createTempFile(fileName, suffix, mediaStorageDir);
                    Log.i(TAG, "File:" + Uri.fromFile(mediaFile));
                } catch (IOException e) {
                    Log.e(TAG, "Error createing file" + mediaStorageDir.getAbsolutePath() + fileName + ".mp4");
                    return null;
                }

                return Uri.fromFile(mediaFile);
            }
        }
        return null;
    }

    /**
     * True only for MEDIA_MOUNTED. States such as read-only or removed count as unavailable.
     */
    private boolean isExternalStorageAvailable() {
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = true;
        } else {
            mExternalStorageAvailable = false;
        }

        return mExternalStorageAvailable;
    }

    /**
     * Restores a saved choice from createPost. Type 1 reloads the saved photo, or the default
     * image when none is saved, and type 2 rebuilds a YouTube selection. Any exception is logged
     * and the view keeps its blank state.
     */
    private void setImage() {
        try {
            if (createPost.getMediaType() == 1) {

                // performClick runs the radio listener so the visibility switch matches a manual
                // choice.
                photo.performClick();

                String selectedImage = "";

                if (createPost.getPhoto() != null && !createPost.getPhoto().equals("")) {
                    selectedImage = createPost.getPhoto();
                } else {
                    selectedImage = "";
                }

                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.daily_prayers);
                requestOptions.apply(RequestOptions.fitCenterTransform());
                requestOptions.error(R.drawable.daily_prayers);

                if (!selectedImage.equals("")) {
                    // A saved photo becomes imgUrlLocal so onNextClicked reports it again as type
                    // 1 without a new pick.
                    imgUrlLocal = selectedImage;
                    Glide.with(getContext()).setDefaultRequestOptions(requestOptions).load(selectedImage).into(upload);
                    clearPhotos.setVisibility(View.VISIBLE);
                } else {
                    Glide.with(getContext()).setDefaultRequestOptions(requestOptions).load("https://media.example/assets/dailyPrayers.jpg").into(upload);
                }
            } else if (createPost.getMediaType() == 2) {
                youtubeVideo.performClick();
                selectedVideo = new YoutubeVideo();
                selectedVideo.setVideoId(createPost.getYoutubeId());
                selectedVideo.setVideoThumbnail(createPost.getYoutubeThumbnail());
                selectedVideo.setVideoUrl(createPost.getYoutubeUrl());
                // Goes through the adapter callback so the thumbnail shows and imgUrlLocal is
                // cleared, just as for a fresh search pick.
                selectedVideo(selectedVideo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("NewApi")
    private void uploadPhoto() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        CheckPermission checkPermission = new CheckPermission(getContext(), MULTIPLE_PERMISSIONS_PHOTO);
        checkPermission.multiProcess(permissions);

        if (checkPermission.hasPermissions(getContext(), permissions)) {
            onCallback.setPhotoFlag(0);
            CropImage.startPickImageActivity((Activity) getContext());
        } else {
            if (checkPermission.isDNDOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AlertDialog.OnClickListener openSettingsListener = new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        CommonHelper.openAppSettingsPage(getContext());
                    }
                };

                new AlertDialog.Builder(getContext()).setMessage(getString(R.string.grantAccessCameraAndStorage))
                        .setPositiveButton("Go to Settings", openSettingsListener)
                        .setNegativeButton("Cancel", null)
                        .create()
                        .show();
            }
        }
    }

    /**
     * Handle of the running transcode. The Cancel button of the progress dialog cancels it with
     * interruption allowed.
     */
    private Future<Void> mFuture;

    /**
     * Closes an input descriptor and only logs a close failure, so the transcode callbacks can
     * always finish their cleanup.
     */
    private void closeDescriptor(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GALLERY) {
            if (data != null) {
                // The resolved path is used only for its file name. The video bytes are read
                // through a content descriptor, so sources without a file path can still be
                // opened.
                realPath = CommonHelper.getPath(getContext(), data.getData());
                File file = new File(realPath);
                String onlyName = file.getName();
                onlyName = CommonHelper.getOnlyName(onlyName);

                final File outputDir = CommonHelper.getTempFolder();
                File tempFile;

                ContentResolver resolver = getContext().getContentResolver();
                ParcelFileDescriptor parcelFileDescriptor;
                try {
                    // Opens the picked URI read-only. The descriptor must stay open until the
                    // transcoder calls back, which is why each callback closes it rather than this
                    // method.
                    parcelFileDescriptor = resolver.openFileDescriptor(data.getData(), "r");
                    Log.d(TAG, parcelFileDescriptor.getFileDescriptor().toString());
                } catch (FileNotFoundException e) {
                    Log.w("Could not open '" + data.getDataString() + "'", e);
                    Toast.makeText(getContext(), "File not found.", Toast.LENGTH_LONG).show();
                    return;
                }

                try {
                    String suffix = ".mp4";
                    // The output name is the source name plus random digits plus .mp4 in the temp
                    // folder. For example, holiday becomes holiday followed by digits and .mp4.
                    tempFile = File.createTempFile(onlyName, suffix, outputDir);
                } catch (IOException e) {
                    e.printStackTrace();
                    tempFile = null;
                }
                final File outputFile = tempFile;
                // Without an output file the descriptor is closed at once, since no transcode will
                // run to close it.
                if (outputFile == null) {
                    closeDescriptor(parcelFileDescriptor);
                    Toast.makeText(getContext(), "Could not prepare the video, Please try again", Toast.LENGTH_LONG).show();
                    return;
                }

                // The dialog cannot be dismissed by touch or back, so Cancel is the only way to
                // stop the transcode early.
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

                final FileDescriptor inputFileDescriptor = parcelFileDescriptor.getFileDescriptor();
                // Keeps the ParcelFileDescriptor itself, not only its FileDescriptor, so the
                // callbacks can close it.
                final ParcelFileDescriptor inputParcelDescriptor = parcelFileDescriptor;

                final long startTime = SystemClock.uptimeMillis();

                MediaTranscoder.Listener listener = new MediaTranscoder.Listener() {
                    @Override
                    public void onTranscodeProgress(double progress) {
                        // Progress arrives as a fraction. For example, 0.42 becomes 42 on the 0 to
                        // 100 bar.
                        dialog.setProgress((int) (progress * 100));
                        Log.d(TAG, "====> onTranscodeProgress " + progress);
                    }

                    @Override
                    public void onTranscodeCompleted() {
                        // On success the transcoded file becomes fileUrl and the preview. The play
                        // button opens the original picked URI, not the transcoded file.
                        closeDescriptor(inputParcelDescriptor);
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.d(TAG, "transcoding took " + (SystemClock.uptimeMillis() - startTime) + "ms");
                        Log.d(TAG, "New File size => " + CommonHelper.humanReadableByteCount(outputFile.length(), true));
                        Log.d(TAG, "New File path => " + outputFile.getAbsolutePath());

                        final Uri uri = data.getData();
                        fileUrl = outputFile.getAbsolutePath();
                        Log.d(TAG, "coming in GALLERY " + fileUrl);
                        Toast.makeText(getContext(), "Inside Complted", Toast.LENGTH_SHORT).show();
                        uploadVideo.setVisibility(View.VISIBLE);
                        uploadVideo.setVideoPath(fileUrl);
                        uploadVideo.requestFocus();
                        // Seeking to 100 ms shows a frame in the VideoView instead of a blank area
                        // before playback.
                        uploadVideo.seekTo(100);
                        playButton.setVisibility(View.VISIBLE);
                        playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setDataAndType(uri, "video/*");
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onTranscodeCanceled() {
                        closeDescriptor(inputParcelDescriptor);
                        dialog.dismiss();
                        try {
                            outputFile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTranscodeFailed(Exception exception) {
                        closeDescriptor(inputParcelDescriptor);
                        dialog.dismiss();
                        Log.d(TAG, "transcoding into " + outputFile);
                        exception.printStackTrace();

                        Uri uri1 = data.getData();
                        String path = uri1.toString();

                        File mFile = new File(path);

                        String path1 = CommonHelper.getPath(getContext(), uri1);
                        Log.d(TAG, "File Path => " + path1);
                        File mFile2 = new File(path1);

                        Log.d(TAG, "File Size => " + mFile2.length());

                        final Uri uri = data.getData();
                        fileUrl = CommonHelper.getPath(getContext(), uri);
                        Log.d(TAG, "coming in GALLERY " + fileUrl);
                        uploadVideo.setVisibility(View.VISIBLE);
                        uploadVideo.setVideoPath(fileUrl);
                        Toast.makeText(getContext(), "Inside Failed", Toast.LENGTH_SHORT).show();
                        uploadVideo.requestFocus();
                        uploadVideo.seekTo(100);
                        playButton.setVisibility(View.VISIBLE);
                        playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setDataAndType(uri, "video/*");
                                startActivity(intent);
                            }
                        });

                        // Only warns. The untranscoded file stays selected even when it is over
                        // the limit.
                        if (maxFileSize != -1 && maxFileSize < mFile2.length()) {
                            Toast.makeText(getContext(), "supports file sizes of upto " + CommonHelper.humanReadableByteCount(maxFileSize, true), Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                Log.d(TAG, "transcoding into " + outputFile);
                Log.d(TAG, "transcoding into " + inputFileDescriptor.toString());
                // The dialog is shown before the transcode starts, so the first progress callback
                // has a visible dialog to update.
                dialog.show();
                // Transcodes with the 720p preset to the temp file. mFuture is assigned here, so
                // the Cancel button works only after this line has run.
                mFuture = MediaTranscoder.getInstance().transcodeVideo(inputFileDescriptor, outputFile.getAbsolutePath(),
                        MediaFormatStrategyPresets.createAndroid720pStrategy(2500000, 196000, 1), listener);


            }
        } else if (requestCode == CAMERA) {

            // Same flow as the GALLERY branch for request code CAMERA. Here data is not checked
            // for null, and outputFile is not checked before use.
            realPath = CommonHelper.getPath(getContext(), data.getData());
            File file = new File(realPath);
            String onlyName = file.getName();
            onlyName = CommonHelper.getOnlyName(onlyName);

            final File outputDir = CommonHelper.getTempFolder();
            File tempFile;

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

            try {
                String suffix = ".mp4";
                tempFile = File.createTempFile(onlyName, suffix, outputDir);
            } catch (IOException e) {
                e.printStackTrace();
                tempFile = null;
            }
            final File outputFile = tempFile;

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

            // This branch keeps only the FileDescriptor, so its callbacks do not close the
            // ParcelFileDescriptor.
            final FileDescriptor inputFileDescriptor = parcelFileDescriptor.getFileDescriptor();

            final long startTime = SystemClock.uptimeMillis();

            MediaTranscoder.Listener listener = new MediaTranscoder.Listener() {
                @Override
                public void onTranscodeProgress(double progress) {
                    dialog.setProgress((int) (progress * 100));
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
                    Log.d(TAG, "New File size => " + CommonHelper.humanReadableByteCount(outputFile.length(), true));

                    Log.d(TAG, "New File path => " + outputFile.getAbsolutePath());

                    final Uri uri = data.getData();
                    fileUrl = outputFile.getAbsolutePath();
                    Log.d(TAG, "coming in Camera " + fileUrl);
                    uploadVideo.setVisibility(View.VISIBLE);
                    uploadVideo.setVideoPath(fileUrl);
                    Toast.makeText(getContext(), "Inside Camera Comp", Toast.LENGTH_SHORT).show();
                    uploadVideo.requestFocus();
                    uploadVideo.seekTo(100);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setDataAndType(uri, "video/*");
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onTranscodeCanceled() {
                    // Deletes the partial output after a cancel, as in the GALLERY branch.
                    dialog.dismiss();
                    try {
                        outputFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTranscodeFailed(Exception exception) {
                    dialog.dismiss();
                    Log.d(TAG, "transcoding into " + outputFile);
                    exception.printStackTrace();

                    Uri uri1 = data.getData();
                    String path = uri1.toString();

                    File mFile = new File(path);

                    String path1 = CommonHelper.getPath(getContext(), uri1);
                    Log.d(TAG, "File Path => " + path1);
                    File mFile2 = new File(path1);

                    Log.d(TAG, "File Size => " + mFile2.length());

                    // Falls back to the original recorded file and warns on size only when
                    // maxFileSize is set.
                    final Uri uri = data.getData();
                    fileUrl = CommonHelper.getPath(getContext(), uri);
                    Log.d(TAG, "coming in Camera " + fileUrl);
                    uploadVideo.setVisibility(View.VISIBLE);
                    uploadVideo.setVideoPath(fileUrl);
                    Toast.makeText(getContext(), "Inside Camera Fail", Toast.LENGTH_SHORT).show();
                    uploadVideo.requestFocus();
                    uploadVideo.seekTo(100);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setDataAndType(uri, "video/*");
                            startActivity(intent);
                        }
                    });

                    if (maxFileSize != -1 && maxFileSize < mFile2.length()) {
                        Toast.makeText(getContext(), "supports file sizes of upto " + CommonHelper.humanReadableByteCount(maxFileSize, true), Toast.LENGTH_SHORT).show();
                    }
                }
            };

            Log.d(TAG, "transcoding into " + outputFile);
            Log.d(TAG, "transcoding into " + inputFileDescriptor.toString());
            dialog.show();
            mFuture = MediaTranscoder.getInstance().transcodeVideo(inputFileDescriptor, outputFile.getAbsolutePath(),
                    MediaFormatStrategyPresets.createAndroid720pStrategy(2500000, 196000, 1), listener);

        } else if (resultCode == Activity.RESULT_OK && requestCode == IMAGES_MULTI_SELECT) {
            // Runs only on RESULT_OK. The picker's list of paths is merged into selectedImages
            // without duplicates, then every thumbnail is rebuilt from the merged list.
            ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            Log.d(TAG, "returnValue");
            imagesContainer.removeAllViews();

            if (returnValue.size() > 0) {
                for (int j = 0; j < returnValue.size(); j++) {
                    // Merge example: with selectedImages [a, b] and a result [b, c], the list
                    // becomes [a, b, c] and three thumbnails are drawn.
                    if (!selectedImages.contains(returnValue.get(j))) {
                        selectedImages.add(returnValue.get(j));
                    }
                }

                if (selectedImages.size() > 0) {
                    for (int j = 0; j < selectedImages.size(); j++) {
                        ImageView image = new ImageView(getContext());

                        // Each thumbnail is a fixed 300 by 300 pixels, with 5 dp margins and 8 dp
                        // padding converted by dpToPx.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(300, 300);
                        layoutParams.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
                        image.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));

                        image.setLayoutParams(layoutParams);


                        File file = new File(selectedImages.get(j));

                        Glide.with(getContext())
                                .load(file)
                                .into(image);

                        // The single-image preview is hidden once thumbnails exist.
                        upload.setVisibility(View.GONE);

                        imagesContainer.addView(image);
                    }
                }
            }
        }

        // Runs after every result, including cancelled or video ones, so the clear action stays
        // visible while any multi-selected image remains.
        if (selectedImages.size() > 0) {
            clearPhotos.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
        if (validate()) {

            if (!imgUrlLocal.trim().equals("")) {
                onCallback.setImageUrl(imgUrlLocal.trim(), 1);
            } else if (selectedVideo != null) {
                onCallback.setYouTubeVideo(selectedVideo, 2);
            } else {
                onCallback.setImageUrl("", 1);
            }

            // Advances only after the host has been told, so the next step sees the updated media.
            callback.goToNextStep();
        }
    }

    @Override
    public void onBackClicked(final StepperLayout.OnBackClickedCallback callback) {
        // Going back reports nothing to the host, so the current selection is not sent when
        // leaving backwards.
        callback.goToPrevStep();
    }

    @Override
    public void onSelected() {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        try {
            onCallback.setSubTitle("Media Type");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gate for onNextClicked. It returns true, so Next is never blocked here.
     */
    private boolean validate() {
        return true;
    }

    /**
     * Converts dp to pixels for the current screen. On a display with density 2.0, 5 dp gives 10
     * px and 8 dp gives 16 px.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onError(@NonNull VerificationError verificationError) {

    }
}
