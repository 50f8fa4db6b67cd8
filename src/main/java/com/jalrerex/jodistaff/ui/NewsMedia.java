/*
 * Lets the user attach media to a news post as one step of a stepper flow, offering a single photo
 * or a YouTube video, plus device-video and multi-image pickers. onCreateView binds the views and
 * wires radio buttons that toggle which controls show. It also requires the host activity to
 * implement OnCallback and restores media already stored on the News via setImage. A photo is
 * compressed by updatePhoto into imgUrlLocal, a YouTube pick from the search sheet lands in
 * selectedVideo, and picked or captured videos are transcoded in onActivityResult into fileUrl.
 * onNextClicked checks that a photo or YouTube video is chosen, then hands it to the host before
 * advancing.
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
import com.jalrerex.jodistaff.model.News;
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
import org.json.JSONObject;

/**
 * Lint is silenced because the post being edited arrives through a constructor argument instead of
 * the fragment's arguments bundle.
 */
@SuppressLint("ValidFragment")
public class NewsMedia extends Fragment implements YoutubeVideoAdapter.OnCallback, BlockingStep {
    public static final String TAG = "NewsMedia";
    /**
     * The post being composed; setImage reads its media type, 1 for a photo or 2 for a YouTube
     * video, to restore the earlier choice.
     */
    News createPost;
    /**
     * The host activity cast to OnCallback in onCreateView; later calls in uploadPhoto,
     * onNextClicked and onSelected rely on it being set.
     */
    public OnCallback onCallback;
    ImageView upload;
    String picUrl = "";
    /**
     * Photo to submit, either the compressed local path from updatePhoto or the stored photo value
     * restored by setImage; a blank value means no photo, which validate and onNextClicked test
     * after trimming.
     */
    private String imgUrlLocal = "";
    /**
     * Request codes for onActivityResult; REQUEST_TAKE_VIDEO below also has the value 1, so
     * results started by takeVideo are handled by the GALLERY branch.
     */
    private int GALLERY = 1, CAMERA = 2;
    Button uplaodButtonImage, uplaodButtonVideo, uploadButtonYoutubeVideo;
    VideoView uploadVideo;

    TextView textView;
    private static final String PREF_NAME = "USER_PREFERENCES";

    /**
     * Request code handed to CheckPermission when asking for camera and storage access in both
     * uploadPhoto and showPictureDialog.
     */
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10531;
    SharedPreferences sharedPreferences;
    /**
     * Request code whose result carries Pix image paths; only that branch of onActivityResult also
     * insists on RESULT_OK.
     */
    private static final int IMAGES_MULTI_SELECT = 10232;
    FlowLayout imagesContainer;
    RadioButton photo;
    RadioButton video, youtubeVideo;
    RadioGroup radioGroup;
    /**
     * The only media type getOutputMediaFileUri accepts; any other value makes it return null.
     */
    public static final int MEDIA_TYPE_VIDEO = 5;
    private Uri mediaUri;
    public static final int REQUEST_TAKE_VIDEO = 1;
    String fileUrl = "";
    /**
     * Handle to the running transcode, assigned when transcodeVideo starts so the progress
     * dialog's Cancel button can cancel it.
     */
    private Future<Void> mFuture;
    ImageButton playButton;
    TextView clearPhotos;
    /**
     * Path resolved from the picked video's URI; only its file name is used, as the prefix of the
     * transcoding temp file.
     */
    String realPath;

    FrameLayout videoThumbContainer, imageThumbContainer;
    ImageView videoThumb;

    /**
     * Size limit in bytes checked when transcoding fails; -1 turns the warning off.
     */
    private long maxFileSize = -1;

    /**
     * Paths from the multi-image picker, kept free of duplicates and replaced by a new empty list
     * when the clear link is pressed.
     */
    ArrayList<String> selectedImages = new ArrayList<>();
    int remainingCount = 5;
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Chosen YouTube video, or null; selectedVideo clears imgUrlLocal and updatePhoto clears this,
     * so normally only one kind of media is pending.
     */
    com.jalrerex.jodistaff.model.YoutubeVideo selectedVideo = null;
    Gson gson = new Gson();
    /**
     * Bottom sheet built by openYoutubeSelector; kept so a second opening and a video pick can
     * dismiss the current one.
     */
    private Dialog mBottomVideoSelectorDialog;
    private EditText searchEditText;
    private ListView videoListView;
    private ImageView searchVideo;
    private TextView searchInstruction;
    private TextView noResult;

    private ProgressBar loading;

    /**
     * The post is kept by reference, so setImage sees whatever media it already carries when the
     * view is built.
     */
    public NewsMedia(News createPost) {
        this.createPost = createPost;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The view exists by now, so getView().getWindowToken() can be used to close any soft
        // keyboard still open on this window.
        super.onActivityCreated(savedInstanceState);
        // Hide keyboard
        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frag_add_post_media_type, container, false);

        uplaodButtonImage = view.findViewById(R.id.upload_button_image);
        uplaodButtonVideo = view.findViewById(R.id.upload_button_video);
        uploadButtonYoutubeVideo = view.findViewById(R.id.upload_button_youtube_video);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        upload = view.findViewById(R.id.imageViewpost);
        playButton = view.findViewById(R.id.play_button);
        uploadVideo = view.findViewById(R.id.record_video);
        photo = view.findViewById(R.id.is_photo);
        video = view.findViewById(R.id.is_video);
        youtubeVideo = view.findViewById(R.id.is_youtube_video);
        radioGroup = view.findViewById(R.id.radioGroup);
        textView = view.findViewById(R.id.textTest);
        imagesContainer = view.findViewById(R.id.images_container_new);
        clearPhotos = view.findViewById(R.id.clear_image);
        videoThumbContainer = view.findViewById(R.id.video_thumb_container);
        imageThumbContainer = view.findViewById(R.id.image_thumb_container);
        videoThumb = view.findViewById(R.id.video_thumb);
        // Photo mode shows the image button and single-image preview and hides every video and
        // YouTube control.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Video mode only swaps the buttons and hides the YouTube thumbnail; the video player,
        // play button and image preview keep their current visibility until the video button is
        // used.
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
        // YouTube mode hides the image and device-video controls and shows the search button and
        // the thumbnail area that selectedVideo fills.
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
            public void onClick(View v) {
                uploadPhoto();
            }
        });

        // Replacing the list and removing every thumbnail resets the multi-image selection, so the
        // next picker result starts from empty.
        clearPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImages = new ArrayList<>();
                imagesContainer.removeAllViews();
                clearPhotos.setVisibility(View.GONE);
            }
        });

        // The single-image preview is hidden and the play button shown before the permission
        // check, so they change even if access is then refused.
        uplaodButtonVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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


        // The host activity must implement OnCallback; otherwise the view is never returned and a
        // RuntimeException is thrown.
        if (!(getContext() instanceof OnCallback)) {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }

        onCallback = (OnCallback) getContext();


        /* restore the media already set on the post */
        setImage();

        // setImage has just run, so the radio state and preview already match the media stored on
        // the post.
        return view;
    }

    /**
     * Opens a bottom dialog for searching and selecting a YouTube video
     */
    private void openYoutubeSelector() {
        // Inflated with no parent because the view becomes the content of a standalone Dialog.
        final View videoSelectorView = getLayoutInflater().inflate(R.layout.video_selector_popup, null);
        try {
            // Any sheet still showing is dismissed before a new one replaces the field; a failure
            // there is only logged.
            if (mBottomVideoSelectorDialog != null && mBottomVideoSelectorDialog.isShowing()) {
                mBottomVideoSelectorDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The sheet fills the window and is anchored to the bottom edge.
        mBottomVideoSelectorDialog = new Dialog(getContext(), R.style.MaterialDialogSheet);
        mBottomVideoSelectorDialog.setContentView(videoSelectorView);
        mBottomVideoSelectorDialog.setCancelable(true);
        mBottomVideoSelectorDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mBottomVideoSelectorDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomVideoSelectorDialog.show();

        // Set after show() so the window exists; with adjustResize the result list shrinks above
        // the keyboard instead of being covered.
        mBottomVideoSelectorDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        /**
         * Defining all the elements of the view
         */
        searchEditText = videoSelectorView.findViewById(R.id.country_code_picker_search);
        videoListView = videoSelectorView.findViewById(R.id.country_code_picker_listview);
        searchVideo = videoSelectorView.findViewById(R.id.search);
        searchInstruction = videoSelectorView.findViewById(R.id.welcome_message);
        noResult = videoSelectorView.findViewById(R.id.no_results);
        loading = videoSelectorView.findViewById(R.id.loading);


        /**
         * Setting the visibility of them a default way
         */
        searchInstruction.setVisibility(View.VISIBLE);
        // Starting state: instruction text only; search() switches between the loading,
        // result-list and no-result states.
        noResult.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        videoListView.setVisibility(View.GONE);

        videoSelectorView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomVideoSelectorDialog.dismiss();
            }
        });

        // The search icon only closes the sheet; a search runs only from the keyboard's search
        // action below.
        searchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "CAME HERE");
                mBottomVideoSelectorDialog.dismiss();
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {

                // Only the IME search action is consumed; a blank query is swallowed without a
                // request, and other actions return false so default handling continues.
                if (actionID == EditorInfo.IME_ACTION_SEARCH) {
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

    /**
     * Runs a YouTube search through the server and fills the sheet's list. With no network nothing
     * happens and the instruction stays visible. Otherwise it POSTs the query to "youtube/search"
     * via ZDBHelper.formSubmit and enqueues the call. The OkHttp callbacks arrive off the main
     * thread, so each UI change is posted with runOnUiThread.
     */
    private void search(String searchQuery) {
        Log.d(TAG, "CAME HERE IN SEARCH");
        if (new NetworkConnectivity(getContext()).isNetworkAvailable()) {
            searchInstruction.setVisibility(View.GONE);
            noResult.setVisibility(View.GONE);
            // The text is reset because the failure path replaces it with a connection message
            // that would otherwise stick.
            noResult.setText("No results for this keyword");
            loading.setVisibility(View.VISIBLE);
            videoListView.setVisibility(View.GONE);
            Log.d(TAG, "Connection Available");
            // Body sent to the server, e.g. a query "cats" becomes {"search":"cats"}.
            JSONObject requestBody = new JSONObject();
            try {
                requestBody.put("search", searchQuery);
                dbHelper.formSubmit(getContext(), "youtube/search", requestBody, "POST").enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // By the time the network fails the fragment may be detached; without an
                        // activity there is no UI to update, so the callback ends quietly.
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
                                videoListView.setVisibility(View.GONE);
                                Toast.makeText(activity, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // The body can be read only once, so it is buffered into a string
                            // before being closed and parsed.
                            String responseData = response.body().string();
                            response.body().close();

                            Log.d(TAG, responseData);

                            JSONObject res = new JSONObject(responseData);
                            // matches() is a whole-string regex test, so only a status of exactly
                            // "success" leads to results; "Success" or "ok" fall through to the
                            // no-results view.
                            if (res.getString("status").matches("success")) {

                                // Each entry must hold videoId, videoUrl, title and description; a
                                // missing one makes getString throw, and the catch below then
                                // shows no results.
                                JSONArray results = res.getJSONArray("data");

                                final List<com.jalrerex.jodistaff.model.YoutubeVideo> videosList = new ArrayList<>();

                                if (results.length() > 0) {
                                    for (int i = 0; i < results.length(); i++) {
                                        com.jalrerex.jodistaff.model.YoutubeVideo video = new com.jalrerex.jodistaff.model.YoutubeVideo();
                                        JSONObject videoObject = results.getJSONObject(i);
                                        video.setVideoId(videoObject.getString("videoId"));
                                        video.setVideoUrl(videoObject.getString("videoUrl"));
                                        // The thumbnail address is built from the video id on
                                        // YouTube's image host, not read from the response.
                                        video.setVideoThumbnail("https://i.ytimg.com/vi/" + videoObject.getString("videoId") + "/mqdefault.jpg");
                                        video.setVideoTitle(videoObject.getString("title"));
                                        video.setVideoDescription(videoObject.getString("description"));
                                        // channelTitle is optional; an empty string keeps the
                                        // field non-null for the adapter.
                                        if (videoObject.has("channelTitle")) {
                                            video.setVideoChannelTitle(videoObject.getString("channelTitle"));
                                        } else {
                                            video.setVideoChannelTitle("");
                                        }
                                        videosList.add(video);
                                    }
                                }

                                // An empty data array is shown the same way as a failed status:
                                // no-results text, hidden list.
                                if (videosList.size() > 0) {
                                    // The adapter is built on the network thread, and only the
                                    // view changes are posted to the UI thread; picks from the
                                    // list reach this fragment through selectedVideo, its
                                    // YoutubeVideoAdapter.OnCallback method.
                                    final YoutubeVideoAdapter youtubeAdapter = new YoutubeVideoAdapter(getContext(), videosList);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            searchInstruction.setVisibility(View.GONE);
                                            noResult.setVisibility(View.GONE);
                                            loading.setVisibility(View.GONE);
                                            videoListView.setVisibility(View.VISIBLE);
                                            videoListView.setAdapter(youtubeAdapter);
                                        }
                                    });
                                } else {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            searchInstruction.setVisibility(View.GONE);
                                            noResult.setVisibility(View.VISIBLE);
                                            loading.setVisibility(View.GONE);
                                            videoListView.setVisibility(View.GONE);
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
                                        videoListView.setVisibility(View.GONE);
                                    }
                                });
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        searchInstruction.setVisibility(View.GONE);
                                        noResult.setVisibility(View.VISIBLE);
                                        loading.setVisibility(View.GONE);
                                        videoListView.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Shows the thumbnail of the selected YouTube video
     *
     * @param selectedVideo
     */
    @Override
    public void selectedVideo(com.jalrerex.jodistaff.model.YoutubeVideo selectedVideo) {
        // Storing the video and clearing imgUrlLocal makes onNextClicked send the YouTube video.
        // setImage also calls this to redraw a restored video, and then there may be no sheet to
        // dismiss.
        this.selectedVideo = selectedVideo;
        this.imgUrlLocal = "";
        if (mBottomVideoSelectorDialog != null) {
            try {
                mBottomVideoSelectorDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "THIS IS TEST");
        Log.d(TAG, gson.toJson(selectedVideo));

        // The YouTube drawable is used both while loading and if the thumbnail fails, scaled to
        // fit the view.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.youtube);
        requestOptions.apply(RequestOptions.fitCenterTransform());
        requestOptions.error(R.drawable.youtube);

        Glide.with(getContext()).applyDefaultRequestOptions(requestOptions).load(selectedVideo.getVideoThumbnail()).into(videoThumb);
        imageThumbContainer.setVisibility(View.GONE);
        videoThumb.setVisibility(View.VISIBLE);
        videoThumbContainer.setVisibility(View.VISIBLE);


    }

    /**
     * Takes a picked image as a URI string and makes it the post's photo. Clearing selectedVideo
     * first means a photo chosen after a video replaces it. The URI is resolved to a file path,
     * compressed, and imgUrlLocal is set to the compressed copy; the preview shows the original
     * file.
     */
    public void updatePhoto(String URI) {

        this.selectedVideo = null;

        Uri resultUri = Uri.parse(URI);


        Log.d("resultUri", ".." + resultUri);
        // imgUrlLocal first holds the original path; if compression fails it keeps that value when
        // the file exists.
        imgUrlLocal = CommonHelper.getPath(getContext(), resultUri);
        File actualImage = new File(imgUrlLocal);
        Log.d("resultUri", "image" + actualImage.getAbsolutePath());
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.daily_prayers);
        requestOptions.apply(RequestOptions.fitCenterTransform());
        requestOptions.error(R.drawable.daily_prayers);
        videoThumbContainer.setVisibility(View.GONE);
        imageThumbContainer.setVisibility(View.VISIBLE);
        try {
            // The copy is capped at 1000×1000, saved as JPEG at quality 75 in the app folder, and
            // its path replaces imgUrlLocal.
            File compressedImageFile = new Compressor(getContext())
                    .setMaxWidth(1000)
                    .setMaxHeight(1000)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(CommonHelper.getAppFolder())
                    .compressToFile(actualImage);

            imgUrlLocal = compressedImageFile.getAbsolutePath();
            // setImageURI gives an immediate preview; the Glide load below then replaces it from
            // the file.
            upload.setImageURI(resultUri);
            textView.setText(resultUri.toString());
            // When the original file is missing, imgUrlLocal is emptied so validate rejects the
            // step even though a compressed path was recorded.
            if (actualImage.exists()) {
                Log.d("NNNNN", "If" + actualImage.getAbsolutePath());
                Glide.with(getContext())
                        .load(actualImage)
                        .into(upload);
            } else {
                Log.d("NNNNN", "Else" + actualImage.getAbsolutePath());
                Glide.with(getContext())
                        .load(actualImage)
                        .into(upload);
                imgUrlLocal = "";
            }


        } catch (Exception e) {
            e.printStackTrace();
            if (actualImage.exists()) {
                Glide.with(getContext())
                        .setDefaultRequestOptions(requestOptions)
                        .load(actualImage)
                        .into(upload);
            } else {
                Glide.with(getContext())
                        .setDefaultRequestOptions(requestOptions)
                        .load("https://cdn.example/assets/dailyPrayers.jpg")
                        .into(upload);
                imgUrlLocal = "";
            }

        }
    }

    /**
     * Offers the choice between picking a video from the gallery and recording one, once camera
     * and storage access are granted. If CheckPermission does not report both held, no picker
     * opens. The user is pointed to the app's settings only when isDNDOn is true on API 23 or
     * later.
     */
    private void showPictureDialog() {
        String[] permissionsMulti = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CheckPermission checkPermissionMulti = new CheckPermission(getContext(), MULTIPLE_PERMISSIONS_PHOTO);
        checkPermissionMulti.multiProcess(permissionsMulti);
        if (checkPermissionMulti.hasPermissions(getContext(), permissionsMulti)) {
            AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getContext());
            pictureDialog.setTitle("Select Action");
            String[] pictureDialogItems = {
                    "Select video from gallery",
                    "Capture video from camera"};
            pictureDialog.setItems(pictureDialogItems,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Indexes match pictureDialogItems: 0 is the gallery, 1 the camera.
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
            if (checkPermissionMulti.isDNDOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonHelper.openAppSettingsPage(getContext());
                    }
                };
                new AlertDialog.Builder(getContext()).setMessage(getString(R.string.grantAccessCameraAndStorage)).setPositiveButton("Go to Settings", positive).setNegativeButton("Cancel", null).create().show();
            }
        }
    }

    /**
     * The picker is limited to the media store's external video collection; the result comes back
     * under GALLERY.
     */
    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }

    /* Helper Functions for Loading Video Functionality */
    public void takeVideo() {
        // Creates the target file first; a null path from getOutputMediaFileUri or getPath means
        // storage is not usable, so the camera is not launched.
        mediaUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);
        fileUrl = CommonHelper.getPath(getContext(), mediaUri);

        if (fileUrl == null) {
            Toast.makeText(getContext(), "There was a problem accessing your device's external storage", Toast.LENGTH_LONG).show();
        } else {
            Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Recording is capped at 120 seconds, and quality 1 is MediaStore's high-quality
            // setting.
            videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 120);
            videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(videoIntent, REQUEST_TAKE_VIDEO);
        }
    }

    /**
     * Creates an empty mp4 file in the app's external Pictures directory and returns a file URI to
     * it. Returns null if external storage is not mounted, the type is not MEDIA_TYPE_VIDEO, or
     * the file cannot be created.
     */
    private Uri getOutputMediaFileUri(int mediaType) {
        if (isExternalStorageAvailable()) {
            // 1. Get the External Storage Directory
            File mediaStorage = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            // 2. Create a unique file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String fileName = "";
            String type = "";

            if (mediaType == MEDIA_TYPE_VIDEO) {
                fileName = "VID_" + timeStamp;
                type = ".mp4";
            } else {
                return null;
            }

            // 3. Create the file. If successful, return Uri
            try {
                // createTempFile adds random digits between the "VID_"+timestamp prefix and
                // ".mp4", so two calls within the same second still get distinct files.
                File mediaFile = File.createTempFile(fileName, type, mediaStorage);
                Log.i(TAG, "File:" + Uri.fromFile(mediaFile));
                return Uri.fromFile(mediaFile); // return the Uri
            } catch (IOException e) {
                Log.e(TAG, "Error createing file" + mediaStorage.getAbsolutePath() + fileName + type);
            }
        }
        return null;
    }

    /**
     * Close errors are only logged, so the transcoder callbacks can close the descriptor without
     * their own try blocks.
     */
    private void closeDescriptor(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Checks whether external storage is mounted
    private boolean isExternalStorageAvailable() {
        // Only the fully mounted state counts; read-only or removed media make
        // getOutputMediaFileUri return null.
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Restores the post's saved media when the view is built. Type 1 selects photo mode and shows
     * the stored photo or a fallback image, and type 2 rebuilds a YouTube video from the post's
     * fields. Any other type leaves the default view. performClick runs the radio listeners, so
     * the visibility rules live in one place.
     */
    private void setImage() {
        try {
            if (createPost.getMediaType() == 1) {
                // This call uses the radio button field; the local String named photo declared
                // next hides that field only from its declaration onward.
                photo.performClick();
                String photo = "";
                if (createPost.getPhoto() != null && !createPost.getPhoto().equals("")) {
                    photo = createPost.getPhoto();
                }

                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.daily_prayers);
                requestOptions.apply(RequestOptions.fitCenterTransform());
                requestOptions.error(R.drawable.daily_prayers);

                if (!photo.equals("")) {
                    // The stored value becomes imgUrlLocal, so the step passes validate again
                    // without a new pick.
                    imgUrlLocal = photo;
                    Glide.with(getContext())
                            .setDefaultRequestOptions(requestOptions)
                            .load(photo).into(upload);
                } else {
                    // With no stored photo only the fallback image is shown; imgUrlLocal stays
                    // empty, so Next still asks for media.
                    Glide.with(getContext())
                            .setDefaultRequestOptions(requestOptions)
                            .load("https://cdn.example/assets/dailyPrayers.jpg").into(upload);
                }
            } else if (createPost.getMediaType() == 2) {
                youtubeVideo.performClick();
                // Only id, thumbnail and URL are restored from the post; title and description
                // stay unset on this copy.
                selectedVideo = new com.jalrerex.jodistaff.model.YoutubeVideo();
                selectedVideo.setVideoId(createPost.getYoutubeId());
                selectedVideo.setVideoThumbnail(createPost.getYoutubeThumbnail());
                selectedVideo.setVideoUrl(createPost.getYoutubeUrl());
                selectedVideo(selectedVideo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts the image pick once camera and storage access are granted, falling back to the
     * settings prompt like showPictureDialog. setPhotoFlag(0) tells the host before CropImage
     * starts. The pick is started with the host activity, and the cast requires the context to be
     * an Activity.
     */
    private void uploadPhoto() {
        String[] permissionsMulti = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CheckPermission checkPermissionMulti = new CheckPermission(getContext(), MULTIPLE_PERMISSIONS_PHOTO);
        checkPermissionMulti.multiProcess(permissionsMulti);
        if (checkPermissionMulti.hasPermissions(getContext(), permissionsMulti)) {
            onCallback.setPhotoFlag(0);
            CropImage.startPickImageActivity((Activity) getContext());
        } else {
            if (checkPermissionMulti.isDNDOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonHelper.openAppSettingsPage(getContext());
                    }
                };
                new AlertDialog.Builder(getContext()).setMessage(getString(R.string.grantAccessCameraAndStorage)).setPositiveButton("Go to Settings", positive).setNegativeButton("Cancel", null).create().show();
            }
        }
    }

    /**
     * Results are routed by request code: GALLERY and CAMERA transcode a video, and
     * IMAGES_MULTI_SELECT merges image paths. The two video branches check only for data or the
     * request code, not resultCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * Video and multiple image selection results
         */
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY) {
            if (data != null) {
                // The resolved path supplies the base name of the temp file; the file itself is
                // read through a content descriptor below.
                realPath = CommonHelper.getPath(getContext(), data.getData());
                final String fileName = CommonHelper.getOnlyName(new File(realPath).getName());
                final File tmp = CommonHelper.getTempFolder();
                ContentResolver resolver = getContext().getContentResolver();
                ParcelFileDescriptor parcelFileDescriptor;
                try {
                    // The read descriptor must stay open until transcoding ends. It is closed by
                    // the completed, canceled and failed callbacks, or right away if the temp file
                    // cannot be made.
                    parcelFileDescriptor = resolver.openFileDescriptor(data.getData(), "r");
                    Log.d(TAG, parcelFileDescriptor.getFileDescriptor().toString());
                } catch (FileNotFoundException e) {
                    Log.w("Could not open '" + data.getDataString() + "'", e);
                    Toast.makeText(getContext(), "File not found.", Toast.LENGTH_LONG).show();
                    return;
                }
                File file;

                try {
                    // The transcoded output goes into a new mp4 in the temp folder named after the
                    // source.
                    file = File.createTempFile(fileName, ".mp4", tmp);
                } catch (IOException e) {
                    e.printStackTrace();
                    file = null;
                    closeDescriptor(parcelFileDescriptor);
                    Toast.makeText(getContext(), "Could not prepare the video, Please try again", Toast.LENGTH_LONG).show();
                    return;
                }

                // The progress dialog runs from 0 to 100 and can only be closed with Cancel, which
                // cancels mFuture. The click is handled on the UI thread after this method
                // returns, so mFuture is set by then.
                final MaterialDialog dialog = new MaterialDialog.Builder(getContext()).progress(false, 100, true).canceledOnTouchOutside(false).cancelable(false).title("Processing...").negativeText("Cancel").onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mFuture.cancel(true);
                        dialog.dismiss();
                    }
                }).build();

                final FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                final long startTime = SystemClock.uptimeMillis();
                final File finalFile = file;

                MediaTranscoder.Listener listener = new MediaTranscoder.Listener() {
                    @Override
                    public void onTranscodeProgress(double progress) {
                        // The transcoder reports a 0–1 fraction; for example 0.42 becomes 42 on
                        // the bar.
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
                        Log.d(TAG, "New File size => " + CommonHelper.humanReadableByteCount(finalFile.length(), true));
                        Log.d(TAG, "New File path => " + finalFile.getAbsolutePath());

                        // The play button opens the originally picked content URI in an external
                        // player, while the inline VideoView plays the transcoded file.
                        final Uri uri = data.getData();
                        // fileUrl now holds the transcoded file's path.
                        NewsMedia.this.fileUrl = finalFile.getAbsolutePath();
                        closeDescriptor(parcelFileDescriptor);
                        Log.d(TAG, "coming in GALLERY " + NewsMedia.this.fileUrl);
                        Toast.makeText(getContext(), "Inside Complted", Toast.LENGTH_SHORT).show();
                        uploadVideo.setVisibility(View.VISIBLE);
                        uploadVideo.setVideoPath(fileUrl);
                        uploadVideo.requestFocus();
                        // Seeking to 100 ms shows a frame in the VideoView as a still preview
                        // instead of a blank surface.
                        uploadVideo.seekTo(100);
                        playButton.setVisibility(View.VISIBLE);
                        playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setDataAndType(uri, "video/*");
                                startActivity(intent);
                            }
                        });

                    }

                    @Override
                    public void onTranscodeCanceled() {
                        // After a cancel the partly written output is deleted, and fileUrl keeps
                        // its previous value.
                        dialog.dismiss();
                        closeDescriptor(parcelFileDescriptor);
                        try {
                            finalFile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTranscodeFailed(Exception exception) {
                        dialog.dismiss();
                        closeDescriptor(parcelFileDescriptor);
                        Log.d(TAG, "transcoding into " + finalFile);
                        exception.printStackTrace();
                        final Uri uri = data.getData();
                        String stringUri = uri.toString();
                        File f = new File(stringUri);
                        String filePath = CommonHelper.getPath(getContext(), uri);
                        Log.d(TAG, "File Path => " + filePath);
                        File pickedFile = new File(filePath);
                        Log.d(TAG, "File Size => " + pickedFile.length());

                        Uri uri1 = data.getData();
                        NewsMedia.this.fileUrl = CommonHelper.getPath(getContext(), uri1);
                        Log.d(TAG, "coming in GALLERY " + NewsMedia.this.fileUrl);
                        uploadVideo.setVisibility(View.VISIBLE);
                        uploadVideo.setVideoPath(fileUrl);
                        Toast.makeText(getContext(), "Inside Failed", Toast.LENGTH_SHORT).show();

                        uploadVideo.requestFocus();
                        uploadVideo.seekTo(100);
                        playButton.setVisibility(View.VISIBLE);
                        playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setDataAndType(uri, "video/*");
                                startActivity(intent);
                            }
                        });


                        // A warning is shown only when a limit is set and the original is larger.
                        // For example, a 10 MB limit with a 15 MB file shows the toast, but
                        // fileUrl still points at that file.
                        if (NewsMedia.this.maxFileSize != -1 && NewsMedia.this.maxFileSize < pickedFile.length()) {
                            Toast.makeText(getContext(), "supports file sizes of upto " + CommonHelper.humanReadableByteCount(NewsMedia.this.maxFileSize, true), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                Log.d(TAG, "transcoding into " + file);
                Log.d(TAG, "transcoding into " + fileDescriptor.toString());
                dialog.show();

                // The Future is stored so Cancel can stop the work; the output path is the temp
                // file created above, and progress and results arrive through the listener.
                mFuture = MediaTranscoder.getInstance().transcodeVideo(fileDescriptor, file.getAbsolutePath(), MediaFormatStrategyPresets.createAndroid720pStrategy(2500000, 196000, 1), listener);
            }
        } else if (requestCode == CAMERA) {
            realPath = CommonHelper.getPath(getContext(), data.getData());
            final String fileName = CommonHelper.getOnlyName(new File(realPath).getName());
            final File tmp = CommonHelper.getTempFolder();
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
            File file;

            try {
                file = File.createTempFile(fileName, ".mp4", tmp);
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            }

            // Same cancel-only progress dialog as in the gallery branch, tied to mFuture.
            final MaterialDialog dialog = new MaterialDialog.Builder(getContext()).progress(false, 100, true).canceledOnTouchOutside(false).cancelable(false).title("Processing...").negativeText("Cancel").onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    mFuture.cancel(true);
                    dialog.dismiss();
                }
            }).build();

            final FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            final long startTime = SystemClock.uptimeMillis();
            final File finalFile = file;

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
                    Log.d(TAG, "New File size => " + CommonHelper.humanReadableByteCount(finalFile.length(), true));
                    Log.d(TAG, "New File path => " + finalFile.getAbsolutePath());

                    final Uri uri = data.getData();
                    // fileUrl takes the transcoded camera clip's path, and the play button opens
                    // the original URI.
                    NewsMedia.this.fileUrl = finalFile.getAbsolutePath();
                    Log.d(TAG, "coming in Camera " + NewsMedia.this.fileUrl);
                    uploadVideo.setVisibility(View.VISIBLE);
                    uploadVideo.setVideoPath(fileUrl);
                    Toast.makeText(getContext(), "Inside Camera Comp", Toast.LENGTH_SHORT).show();
                    uploadVideo.requestFocus();
                    uploadVideo.seekTo(100);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setDataAndType(uri, "video/*");
                            startActivity(intent);
                        }
                    });

                }

                @Override
                public void onTranscodeCanceled() {
                    // Cancel removes the partial output, leaving fileUrl unchanged.
                    dialog.dismiss();
                    try {
                        finalFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTranscodeFailed(Exception exception) {
                    dialog.dismiss();
                    Log.d(TAG, "transcoding into " + finalFile);
                    exception.printStackTrace();
                    final Uri uri = data.getData();
                    String stringUri = uri.toString();
                    File f = new File(stringUri);
                    String filePath = CommonHelper.getPath(getContext(), uri);
                    Log.d(TAG, "File Path => " + filePath);
                    File pickedFile = new File(filePath);
                    Log.d(TAG, "File Size => " + pickedFile.length());

                    Uri uri1 = data.getData();
                    NewsMedia.this.fileUrl = CommonHelper.getPath(getContext(), uri1);
                    Log.d(TAG, "coming in Camera " + NewsMedia.this.fileUrl);
                    uploadVideo.setVisibility(View.VISIBLE);
                    uploadVideo.setVideoPath(fileUrl);
                    Toast.makeText(getContext(), "Inside Camera Fail", Toast.LENGTH_SHORT).show();

                    uploadVideo.requestFocus();
                    uploadVideo.seekTo(100);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setDataAndType(uri, "video/*");
                            startActivity(intent);
                        }
                    });


                    if (NewsMedia.this.maxFileSize != -1 && NewsMedia.this.maxFileSize < pickedFile.length()) {
                        Toast.makeText(getContext(), "supports file sizes of upto " + CommonHelper.humanReadableByteCount(NewsMedia.this.maxFileSize, true), Toast.LENGTH_SHORT).show();
                    }
                }
            };
            Log.d(TAG, "transcoding into " + file);
            Log.d(TAG, "transcoding into " + fileDescriptor.toString());
            dialog.show();

            // Starts the camera-branch transcode with the same preset and keeps its Future for
            // Cancel.
            mFuture = MediaTranscoder.getInstance().transcodeVideo(fileDescriptor, file.getAbsolutePath(), MediaFormatStrategyPresets.createAndroid720pStrategy(2500000, 196000, 1), listener);
        } else if (resultCode == Activity.RESULT_OK && requestCode == IMAGES_MULTI_SELECT) {
            // Thumbnails are rebuilt from scratch while the new paths are merged into
            // selectedImages without duplicates. For example, a selection of [a, b] with returned
            // [b, c] becomes [a, b, c] and shows three images.
            ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            Log.d(TAG, "returnValue");
            imagesContainer.removeAllViews();
            if (returnValue.size() > 0) {
                for (int k = 0; k < returnValue.size(); k++) {
                    if (!selectedImages.contains(returnValue.get(k))) {
                        selectedImages.add(returnValue.get(k));
                    }
                }
                if (selectedImages.size() > 0) {
                    for (int i = 0; i < selectedImages.size(); i++) {
                        ImageView imageView = new ImageView(getContext());
                        // Each thumbnail is 300×300 raw pixels, while margins and padding use dp
                        // converted by dpToPx.
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(300, 300);
                        imageParams.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
                        imageView.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));

                        imageView.setLayoutParams(imageParams);
                        File imgFile = new File(selectedImages.get(i));
                        Glide.with(getContext()).load(imgFile).into(imageView);
                        // Any multi-image result hides the single-image preview.
                        upload.setVisibility(View.GONE);
                        imagesContainer.addView(imageView);
                    }

                }
            }
        }
        // Runs after every branch, so the clear link appears whenever any images are held, even
        // after a video result.
        if (selectedImages.size() > 0) {
            clearPhotos.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes when a YouTube video or a non-blank photo value is set, with the video checked first;
     * the multi-image list and fileUrl do not count. Otherwise it shows an error toast and returns
     * false.
     */
    private boolean validate() {
        if (selectedVideo != null) {
            return true;
        } else if (!imgUrlLocal.trim().equals("")) {
            return true;
        } else {
            Toasty.error(getContext(), "Please select Image or YouTube Video", Toast.LENGTH_LONG).show();
            return false;
        }
    }


    /**
     * Returning null lets the stepper's own check pass every time; the real check runs in
     * onNextClicked, since this is a BlockingStep.
     */
    @Override
    @Nullable
    public VerificationError verifyStep() {
        //return null if the user can go to the next step, create a new VerificationError instance otherwise
        return null;
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // If validate fails, goToNextStep is not called, so the stepper stays on this step behind
        // the toast.
        if (validate()) {
            // A photo wins if both are somehow set. The type codes 1 and 2 match the media types
            // setImage reads back from the post.
            if (!imgUrlLocal.trim().equals("")) {
                onCallback.setImageUrl(imgUrlLocal.trim(), 1);
            } else if (selectedVideo != null) {
                onCallback.setYouTubeVideo(selectedVideo, 2);
            }
            callback.goToNextStep();
        }
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Going back needs no check and does not report the current choice to the host.
        callback.goToPrevStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onSelected() {
        // Hide keyboard
        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Assumes the view exists when the stepper selects this step; the keyboard left by an
        // earlier step is closed.
        imgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        try {
            // A failure while setting the host's subtitle is logged rather than stopping the step
            // from showing.
            onCallback.setSubTitle("Media Type");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the pixel equlent of the Density Pixel values
     *
     * @param dp The dp value to be converted to pixel
     * @return The equivalent pixel value
     */
    private float dpToPx(float dp) {
        // Scales by the screen density; at density 2.0, 5 dp gives 10.0 px, and the callers' int
        // cast drops any fraction.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Implemented by the host activity, checked and cast in onCreateView. It receives the chosen
     * photo path with type 1 or YouTube video with type 2 when Next is pressed, plus the subtitle
     * and the photo flag set before an image pick.
     */
    public interface OnCallback {
        void setPhotoFlag(int flag);

        void setSubTitle(String subTitle);

        void setImageUrl(String URI, int type);

        void setYouTubeVideo(com.jalrerex.jodistaff.model.YoutubeVideo selectedVideo, int type);

        void setPhoto(String fileUri);
    }
}
