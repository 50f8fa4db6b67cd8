/*
 * onCreateView checks that the host is an OnCallback, wires the toolbar buttons and fills the
 * editor from the post's stored HTML. The colour buttons only ask the host to open its picker, and
 * setColors applies the chosen colour. The image button sets photo flag 1 and starts the image
 * chooser; updatePhoto later receives a file path, uploads it and inserts the returned URL. On
 * Next the HTML goes to the host through setContent.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.model.News;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.richeditor.RichEditor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Rich-text step of the news post stepper: the post's content, with bold, italic, underline,
 * text and background colours and images uploaded to the server. The host activity must
 * implement OnCallback; the content goes to it on Next.
 */
@SuppressLint("ValidFragment")
public class Editor extends Fragment implements BlockingStep {

    private static final String TAG = Editor.class.getSimpleName();
    private RichEditor mEditor;
    /**
     * Set in onCreateView; the buttons, onSelected and onNextClicked all call through it.
     */
    private OnCallback onCallback;
    /**
     * May be null for a new post; null or empty content leaves the editor blank, showing its
     * placeholder.
     */
    private final News newsPost;
    private final ZDBHelper dbHelper = new ZDBHelper();

    public Editor(News newsPost) {
        this.newsPost = newsPost;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_news_editor, container, false);
        if (!(getContext() instanceof OnCallback))
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        onCallback = (OnCallback) getContext();
        mEditor = (RichEditor) v.findViewById(R.id.editor);
        mEditor.setEditorFontColor(Color.BLACK);
        mEditor.setPlaceholder("Insert text here...");
        v.findViewById(R.id.action_bold).setOnClickListener(view -> mEditor.setBold());
        v.findViewById(R.id.action_italic).setOnClickListener(view -> mEditor.setItalic());
        v.findViewById(R.id.action_underline).setOnClickListener(view -> mEditor.setUnderline());
        v.findViewById(R.id.action_txt_color).setOnClickListener(view -> onCallback.openColourPicker("text"));
        v.findViewById(R.id.action_bg_color).setOnClickListener(view -> onCallback.openColourPicker("background"));
        v.findViewById(R.id.action_insert_image).setOnClickListener(view -> {
            // Flag 1 is this step's photo flag; it is set before the chooser opens so that the
            // picked image can be routed to this step.
            onCallback.setPhotoFlag(1);
            CropImage.startPickImageActivity((Activity) getContext());
        });
        if (newsPost != null && !newsPost.getContent().equals("")) {
            mEditor.setHtml(newsPost.getContent());
        }
        return v;
    }

    /**
     * Uploads the picked image (a file path) to the server's "upload" and puts the URL it answers
     * into the content.
     */
    public void updatePhoto(String path) {
        File file = new File(path);
        // A path that does not exist returns silently, with no upload and no message.
        if (!file.exists()) return;
        try {
            JSONObject params = new JSONObject();
            // The image goes as the multipart part "file" with type 1; a null call from the helper
            // means nothing is sent.
            params.put("type", 1);
            Map<String, File> files = new HashMap<>();
            files.put("file", file);
            Call call = dbHelper.fileUpload(getContext(), "upload", params, files, "POST");
            if (call == null) return;
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // getActivity() is null once the fragment is detached, and the failure is then
                    // dropped without a message.
                    Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(() -> Toast.makeText(activity, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    response.body().close();
                    // As in onFailure, a fragment detached before the reply arrives drops it; the
                    // body has already been read and closed.
                    Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(() -> {
                        try {
                            JSONObject reply = new JSONObject(body);
                            // Example: {"status":"success","data":{"url":"U"}} inserts an image
                            // with source U and alt text "image" into the content; any other
                            // status shows the "errors" text.
                            if (reply.getString("status").equals("success")) {
                                mEditor.insertImage(reply.getJSONObject("data").getString("url"), "image");
                            } else {
                                CommonHelper.showError(activity, reply.getString("errors"));
                            }
                        } catch (Exception e) {
                            // A reply that is not the expected JSON is logged with its body and
                            // reported as a failed upload.
                            Log.d(TAG, body, e);
                            Toast.makeText(activity, "Could not upload the image, Please try again", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Applies a colour from the host's colour picker to the text ("text") or its background. */
    public void setColors(int colour, String type) {
        // Any type other than "text" or "background" is ignored.
        if (type.equals("text")) {
            mEditor.setTextColor(colour);
        } else if (type.equals("background")) {
            mEditor.setTextBackgroundColor(colour);
        }
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // getHtml() can return null before anything is typed, and that is treated as empty; only
        // whitespace counts as empty, so markup with no visible text passes.
        String html = mEditor.getHtml() == null ? "" : mEditor.getHtml();
        if (html.trim().equals("")) {
            Toasty.error(getContext(), " Please enter post content", Toast.LENGTH_LONG).show();
            return;
        }
        // The content reaches the host only here; going back does not send it.
        onCallback.setContent(html);
        callback.goToNextStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Returning null lets the stepper call onNextClicked, which does the check and advances
        // itself.
        return null;
    }

    @Override
    public void onSelected() {
        onCallback.setSubTitle("Editor");
        // Each time the step is shown, it sets the flag back to 1, since other steps use other
        // flags.
        onCallback.setPhotoFlag(1);
    }

    @Override
    public void onError(@NonNull VerificationError error) {
    }

    public interface OnCallback {
        void setContent(String content);

        void setSubTitle(String subTitle);

        void setPhotoFlag(int flag);

        void openColourPicker(String type);
    }
}
