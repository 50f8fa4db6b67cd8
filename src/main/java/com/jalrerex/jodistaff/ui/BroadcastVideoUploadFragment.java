/*
 * Implements one step of a stepper in which the user attaches a YouTube video to a broadcast.
 * Tapping the selector area opens a chooser, and then a full-screen bottom dialog. Its search box
 * posts the keyword to the "youtube/search" endpoint through ZDBHelper and fills a list with
 * YoutubeVideo results. A chosen result arrives through selectedVideo, which stores it and shows
 * its thumbnail. onCompleteClicked later packs it into JSON for the host. The host context must
 * implement OnCallback. selectedVideo and videoThumbUrl live on the fragment, so they outlive
 * recreation of the view.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrerex.jodistaff.Adaptor.YoutubeVideoAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Broadcast;
import com.google.gson.Gson;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class BroadcastVideoUploadFragment extends Fragment implements BlockingStep, YoutubeVideoAdapter.OnCallback{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    private static final String TAG = BroadcastVideoUploadFragment.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;

    /**
     * These six views belong to the selector dialog layout, not the fragment layout.
     * openYoutubeSelector reassigns them each time it builds a dialog, and search and its network
     * callbacks update whichever set was assigned last.
     */
    private TextView searchInstruction;
    private TextView noResult;
    private ProgressBar loading;
    private ListView countryListView;
    private EditText searchEditText;
    private ImageView searchVideo;

    LinearLayout videoSelector;
    TextView video;
    TextView videoLabel;
    ImageView videoThumb;


    /**
     * Host context, cast in onCreateView. onSelected and onCompleteClicked call it, so both depend
     * on the view having been created first.
     */
    OnCallback onCallback;
    /**
     * The current search dialog, kept so that a second open, a selection or onDestroyView can
     * dismiss it.
     */
    Dialog mBottomVideoSelectorDialog;


    String allOptions;
    int videoDuration = 0;


    FrameLayout videoThumbContainer;

    Gson gson = new Gson();
    ZDBHelper dbHelper = new ZDBHelper();

    /**
     * The last video chosen from the results. While it is null, onCompleteClicked sends an empty
     * JSON object.
     */
    com.jalrerex.jodistaff.model.YoutubeVideo selectedVideo = null;
    /**
     * Set together with selectedVideo in selectedVideo() and read by setVideo().
     */
    String videoThumbUrl="";

    private OnFragmentInteractionListener mListener;

    Broadcast broadcast;

    @SuppressLint("ValidFragment")
    public BroadcastVideoUploadFragment(Broadcast broadcast) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_broadcast_video_upload, container, false);

        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        allOptions = sharedPreferences.getString("OPTIONS","");


        // The host must implement OnCallback. A context that does not throws here when the view is
        // created, so the step cannot be shown outside such a host.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }


        videoSelector = (LinearLayout) view.findViewById(R.id.video_selector);
        videoLabel = (TextView) view.findViewById(R.id.video_label);
        video = (TextView) view.findViewById(R.id.video);
        videoThumbContainer = (FrameLayout) view.findViewById(R.id.video_thumb_container);
        videoThumb = (ImageView) view.findViewById(R.id.video_thumb);


        // The chooser lists only "YouTube", so index 0 is the only choice that leads anywhere.
        // Dismissing the chooser changes nothing.
        videoSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
// setup the alert builder
                final CharSequence[] options = {"YouTube"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Select Option");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e(TAG, "" + which);
                        if (which == 0)
                        {
                            openYoutubeSelector();
                        }
                    }
                });
                builder.show();
            }
        });

        // The video text and its label forward their clicks to the selector, so all three open the
        // same chooser.
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSelector.performClick();
            }
        });

        videoLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSelector.performClick();
            }
        });


        // videoThumbUrl lives on the fragment rather than the view. When the view is recreated,
        // for example when coming back to this step, the last chosen thumbnail is shown again.
        setVideo();



        return view;
    }

    /**
     * An empty videoThumbUrl means no video has been chosen, and the thumbnail area is hidden.
     * Otherwise the thumbnail is loaded, with the YouTube drawable as both placeholder and error
     * image.
     */
    public void setVideo()
    {
        if(!videoThumbUrl.equals(""))
        {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.youtube);
            options.apply(RequestOptions.fitCenterTransform());
            options.error(R.drawable.youtube);
            Glide.with(getContext()).applyDefaultRequestOptions(options).load(videoThumbUrl).into(videoThumb);
            videoThumb.setVisibility(View.VISIBLE);
            videoThumbContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            videoThumbContainer.setVisibility(View.GONE);
        }
    }


    private void openYoutubeSelector() {

        // Inflated without a parent because the dialog takes the view through setContentView
        // below. All dialog widgets are looked up from this view, not from the fragment layout.
        View dialog_view = getLayoutInflater().inflate(R.layout.video_selector_popup, null);

        // Closes a dialog left open by an earlier call before the field is pointed at the new one.
        // After reassignment nothing else in this class would reach the old dialog to dismiss it.
        try {
            if (mBottomVideoSelectorDialog != null) {
                if (mBottomVideoSelectorDialog.isShowing()) {
                    mBottomVideoSelectorDialog.dismiss();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

// Create custom dialog object
        mBottomVideoSelectorDialog = new Dialog(getContext(), R.style.MaterialDialogSheet);
// Include the popup layout
        mBottomVideoSelectorDialog.setContentView(dialog_view);
        mBottomVideoSelectorDialog.setCancelable(true);
        // The window fills the screen and is anchored at the bottom. ADJUST_RESIZE, set once it is
        // shown, makes the window resize for the keyboard rather than be covered by it.
        mBottomVideoSelectorDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBottomVideoSelectorDialog.getWindow().setGravity(Gravity.BOTTOM);

        mBottomVideoSelectorDialog.show();
        mBottomVideoSelectorDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        searchEditText = (EditText) dialog_view.findViewById(R.id.country_code_picker_search);
        countryListView = (ListView) dialog_view.findViewById(R.id.country_code_picker_listview);
        searchVideo = (ImageView) dialog_view.findViewById(R.id.search);
        searchInstruction = (TextView) dialog_view.findViewById(R.id.welcome_message);
        noResult = (TextView) dialog_view.findViewById(R.id.no_results);
        loading = (ProgressBar)dialog_view.findViewById(R.id.loading);
        // Start state: only the instruction is visible. search() moves the dialog between the
        // loading, list and no-result states from here.
        searchInstruction.setVisibility(View.VISIBLE);
        noResult.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        countryListView.setVisibility(View.GONE);

        Button cancel = (Button)dialog_view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomVideoSelectorDialog.dismiss();
            }
        });

        searchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"CAME HERE");
                mBottomVideoSelectorDialog.dismiss();
            }
        });

        // Only the keyboard search action starts a search, and only for text that is non-blank
        // after trimming; for example, "  cats " is sent as "cats". Returning true consumes the
        // search action even when the text is blank. Any other action returns false, so the
        // default handling runs.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchEditText.getText().toString().trim().length()> 0) {
                        // search
                        Log.d(TAG,"CAME HERE 1");
                        search(searchEditText.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Runs one keyword search and drives the dialog views through their states: loading while the
     * request is in flight, then the result list, the no-result message or a connection error.
     * When NetworkConnectivity reports no network, nothing changes and no message appears.
     */
    private void search(String search)
    {
        Log.d(TAG,"CAME HERE IN SEARCH");
        if (new NetworkConnectivity(getContext()).isNetworkAvailable()) {
            {
                searchInstruction.setVisibility(View.GONE);
                noResult.setVisibility(View.GONE);
                // The text is reset before every request because a failed connection replaces it
                // with an error message. Without this reset, a later empty result would still show
                // the connection error.
                noResult.setText("No results for this keyword");
                loading.setVisibility(View.VISIBLE);
                countryListView.setVisibility(View.GONE);

                Log.d(TAG, "Connection Available");
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("search", search);
                    // formSubmit returns an OkHttp Call that posts {"search": keyword}. enqueue
                    // runs it asynchronously and OkHttp calls back on a background thread, so
                    // every view change below is posted to the UI thread.
                    Call syncTags = dbHelper.formSubmit(getContext(), "youtube/search", jsonObject, "POST");

                    syncTags.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // getActivity() is null once the fragment is detached. In that case
                            // the failure is dropped instead of touching the views.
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

                                // string() reads the whole body into memory, and the body is
                                // closed straight after.
                                String jsonData = response.body().string();

                                response.body().close();

                                Log.d(TAG, jsonData);


                                JSONObject Jobject = new JSONObject(jsonData);


                                // matches() treats "success" as a pattern that must cover the
                                // whole status, so only that exact value counts. Any other status
                                // falls to the else branch.
                                if (Jobject.getString("status").matches("success")) {
                                    JSONArray videoList = Jobject.getJSONArray("data");


                                    final List<com.jalrerex.jodistaff.model.YoutubeVideo> videos = new ArrayList<>();
                                    com.jalrerex.jodistaff.model.YoutubeVideo singleVideo;

                                    if (videoList.length() > 0) {
                                        for (int i = 0; i < videoList.length(); i++) {

                                            singleVideo = new com.jalrerex.jodistaff.model.YoutubeVideo();
                                            //Get JSON object
                                            JSONObject vd = videoList.getJSONObject(i);

                                            // videoId, videoUrl, title and description are
                                            // required. A missing key throws, and the outer catch
                                            // drops the whole response and shows the no-result
                                            // message.
                                            singleVideo.setVideoId(vd.getString("videoId"));
                                            singleVideo.setVideoUrl(vd.getString("videoUrl"));
                                            // The thumbnail address is built from videoId rather
                                            // than read from the response.
                                            singleVideo.setVideoThumbnail("https://i.ytimg.com/vi/" + vd.getString("videoId") + "/mqdefault.jpg");
                                            singleVideo.setVideoTitle(vd.getString("title"));
                                            singleVideo.setVideoDescription(vd.getString("description"));
                                            // channelTitle is optional. When it is absent, an
                                            // empty string is stored instead.
                                            if (vd.has("channelTitle"))
                                                singleVideo.setVideoChannelTitle(vd.getString("channelTitle"));
                                            else
                                                singleVideo.setVideoChannelTitle("");

                                            videos.add(singleVideo);

                                        }
                                    }

                                    // Example: a success response with "data": [] leaves videos
                                    // empty and shows the no-result message. With two entries, the
                                    // list shows two rows.
                                    if (videos.size() > 0) {
                                        // The adapter is built on the callback thread but is
                                        // attached to the ListView only inside runOnUiThread.
                                        final YoutubeVideoAdapter youtubeAdapter = new YoutubeVideoAdapter(getContext(), videos);

                                        ((Activity) getContext()).runOnUiThread(new Runnable() {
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
                                        ((Activity) getContext()).runOnUiThread(new Runnable() {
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
                                else
                                {
                                    ((Activity) getContext()).runOnUiThread(new Runnable() {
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
                                final Activity activity = getActivity();
                                if (activity != null) {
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

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog belongs to the activity window, so it is dismissed here. Otherwise it would
        // stay on screen after this step's view is gone.
        if (mBottomVideoSelectorDialog != null && mBottomVideoSelectorDialog.isShowing()) {
            mBottomVideoSelectorDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Returning null means verification never fails, so the stepper lets the user move on
        // whether or not a video was chosen.
        return null;
    }

    @Override
    public void onSelected() {
        // Sets the host's subtitle each time this step becomes the selected one.
        onCallback.setSubTitle("Upload Video");
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

    }

    /**
     * Builds the step result and then completes the stepper. With a chosen video, the JSON holds
     * videoId, videoUrl, videoThumb and a fixed videoType of 1. With none, the empty object is
     * still sent. The host receives it through videoUploadData before callback.complete() runs.
     */
    @Override
    public void onCompleteClicked(final StepperLayout.OnCompleteClickedCallback callback) {

        JSONObject jsonObject = new JSONObject();

        try
        {
            if(selectedVideo != null)
            {
                jsonObject.put("videoId",selectedVideo.getVideoId());
                jsonObject.put("videoUrl",selectedVideo.getVideoUrl());
                jsonObject.put("videoType",1);
                jsonObject.put("videoThumb",selectedVideo.getVideoThumbnail());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        onCallback.videoUploadData(jsonObject);

        callback.complete();

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Back always returns to the previous step, with no checks.
        callback.goToPrevStep();
    }

    /**
     * Called by the adapter when a result is tapped. The thumbnail URL is kept in videoThumbUrl so
     * that setVideo() can restore it if the view is recreated, and the selector dialog is closed.
     */
    @Override
    public void selectedVideo(com.jalrerex.jodistaff.model.YoutubeVideo video) {
        selectedVideo = video;
        videoThumbUrl = selectedVideo.getVideoThumbnail();

        if(mBottomVideoSelectorDialog != null)
        {
            try
            {
                mBottomVideoSelectorDialog.dismiss();
            }catch (Exception E)
            {
                E.printStackTrace();
            }
        }

        // Loads the thumbnail with the same options as setVideo, taking the address directly from
        // the chosen video rather than through videoThumbUrl.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.youtube);
        options.apply(RequestOptions.fitCenterTransform());
        options.error(R.drawable.youtube);
        Glide.with(getContext()).applyDefaultRequestOptions(options).load(video.getVideoThumbnail()).into(videoThumb);
        videoThumb.setVisibility(View.VISIBLE);
        videoThumbContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Implemented by the host context, which is checked in onCreateView. videoUploadData receives
     * the JSON built in onCompleteClicked, and setSubTitle is called from onSelected.
     */
    public interface OnCallback{
        void videoUploadData(JSONObject jsonObject);
        void setSubTitle(String subTitle);
    }
}
