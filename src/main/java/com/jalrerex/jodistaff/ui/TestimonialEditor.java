/*
 * Provides the rich-text step of a testimonial form inside a stepper: a toolbar drives a
 * RichEditor, existing content is loaded from the Testimonial passed in, and the HTML is handed to
 * the host when the user moves on. The host activity must implement OnCallback; it receives the
 * content, the subtitle and the photo flag, and opens the colour picker, whose choice comes back
 * through setColors. Image insertion has two halves: uploadPhoto checks permissions and starts the
 * image picker, and updatePhoto takes a picked uri, compresses and uploads the file, then inserts
 * the returned url. Links are added through a dialog that accepts only well-formed URLs.
 */
package com.jalrerex.jodistaff.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CheckPermission;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.model.Testimonial;
import com.google.gson.Gson;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.richeditor.RichEditor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint rule that a fragment needs a public no-argument constructor, since this one
 * is built with a Testimonial.
 */
@SuppressLint("ValidFragment")
public class TestimonialEditor extends Fragment implements BlockingStep {

    private static final String TAG = TestimonialEditor.class.getSimpleName();

    private RichEditor mEditor;
    SharedPreferences sharedPreferences;
    private static final String PREF_NAME = "USER_PREFERENCES";

    /**
     * Request code handed to CheckPermission for the camera and storage permission request.
     */
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10531;

    /**
     * Set from the host context in onCreateView; null until then, which onSelected has to
     * tolerate.
     */
    private OnCallback onCallback;
    Gson gson = new Gson();
    private boolean showing = false;
    /**
     * Path of the image being uploaded: first the file resolved from the uri, then replaced by the
     * compressed copy.
     */
    private String localImage = "";
    String testing = "", link;
    ZDBHelper dbHelper = new ZDBHelper();
    private boolean newColorAdded = false;

    Testimonial createPost;

    /**
     * createPost may be null; setData reads its content only after the view exists.
     */
    public TestimonialEditor(Testimonial createPost) {
        this.createPost = createPost;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_add_testimonial_editor, container, false);
        // The same preference file the rest of the app reads by PREF_NAME.
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        mEditor = (RichEditor) v.findViewById(R.id.editor);
        mEditor.setEditorHeight(200);
        mEditor.setEditorFontColor(Color.BLACK);
        mEditor.setPadding(10, 10, 10, 10);
        mEditor.setPlaceholder("Insert text here...");
        FloatingActionButton mFAB = (FloatingActionButton) v.findViewById(R.id.fab);
        mFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "Preview Will show", Toast.LENGTH_SHORT).show();

            }
        });
        // Tints the button with the colour saved under "M_COLOR", or the default colour resource;
        // Color.parseColor throws IllegalArgumentException if the stored string is not a colour
        // such as "#3F51B5".
        mFAB.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color)))));


        // Focus is requested at once, so typing can start without tapping into the editor first.
        mEditor.focusEditor();


        // Each toolbar button below applies one formatting command to the editor's current
        // selection or caret.
        v.findViewById(R.id.action_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.undo();
            }
        });
        v.findViewById(R.id.action_redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.redo();
            }
        });
        v.findViewById(R.id.action_bold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setBold();
            }
        });
        v.findViewById(R.id.action_italic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setItalic();
            }
        });
        v.findViewById(R.id.action_subscript).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setSubscript();
            }
        });
        v.findViewById(R.id.action_superscript).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setSuperscript();
            }
        });
        v.findViewById(R.id.action_strikethrough).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setStrikeThrough();
            }
        });
        v.findViewById(R.id.action_underline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setUnderline();
            }
        });
        // The six heading buttons pass levels 1 to 6 to setHeading.
        v.findViewById(R.id.action_heading1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setHeading(1);
            }
        });
        v.findViewById(R.id.action_heading2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setHeading(2);
            }
        });
        v.findViewById(R.id.action_heading3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setHeading(3);
            }
        });
        v.findViewById(R.id.action_heading4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setHeading(4);
            }
        });
        v.findViewById(R.id.action_heading5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setHeading(5);
            }
        });
        v.findViewById(R.id.action_heading6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setHeading(6);
            }
        });

        // This button does not change the editor itself; the chosen colour is applied only when
        // setColors is later called with the matching type string, "text" here and "background"
        // below.
        v.findViewById(R.id.action_txt_color).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;

            @Override
            public void onClick(View v) {
                newColorAdded = true;
                onCallback.openColourPicker("text");
            }
        });

        v.findViewById(R.id.action_bg_color).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;

            @Override
            public void onClick(View v) {
                newColorAdded = true;
                onCallback.openColourPicker("background");
            }
        });
        v.findViewById(R.id.action_indent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setIndent();
            }
        });
        v.findViewById(R.id.action_outdent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setOutdent();
            }
        });
        v.findViewById(R.id.action_align_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setAlignLeft();
            }
        });
        v.findViewById(R.id.action_align_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setAlignCenter();
            }
        });
        v.findViewById(R.id.action_align_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setAlignRight();
            }
        });
        v.findViewById(R.id.action_blockquote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setBlockquote();
            }
        });
        v.findViewById(R.id.action_insert_bullets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setBullets();
            }
        });
        v.findViewById(R.id.action_insert_numbers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setNumbers();
            }
        });
        // Sets the photo flag on the host before the permission check; uploadPhoto sets it again
        // once permissions are held.
        v.findViewById(R.id.action_insert_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCallback.setPhotoFlag(1);
                uploadPhoto();
            }
        });
        v.findViewById(R.id.action_insert_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog();
            }
        });
        v.findViewById(R.id.action_insert_checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.insertTodo();
            }
        });

        // The host context must implement OnCallback. This runs before setData and before any
        // toolbar button can be tapped, so onCallback is set whenever the listeners above use it.
        if (!(getContext() instanceof OnCallback))
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        onCallback = (OnCallback) getContext();
        // setData needs mEditor, so it can only run after the editor view is found.
        setData();
        return v;
    }

//Set values if testimonial is being edited

    private void setData() {

        // The content is first treated as URL-encoded UTF-8, e.g. "%3Cb%3EHi%3C%2Fb%3E" decodes to
        // "<b>Hi</b>" and is loaded as HTML; a "+" also decodes to a space.
        try {
            String response = URLDecoder.decode(createPost.getContent(), "UTF-8");
            Log.d(TAG, response);
            mEditor.setHtml(response);
        } catch (Exception e) {
            e.printStackTrace();
            if (createPost != null) {
                if (createPost.getContent() != null) {
                    if (!createPost.getContent().equals("")) {
                        mEditor.setHtml(Html.fromHtml(createPost.getContent()).toString());

                    }
                }
            }
        }
    }


    //Compresses the picked image, uploads it and inserts its url into the editor
    public void updatePhoto(String resultUri) {
        // The uri string is parsed and resolved by CommonHelper.getPath to a file path, because
        // Compressor reads a File.
        final Uri uri = Uri.parse(resultUri);
        Log.d("resultUri", "Editor" + uri);

        localImage = CommonHelper.getPath(getContext(), uri);
        Log.d("resultUri", "local" + localImage);
        final File image = new File(localImage);
        Log.d("resultUri", "image" + image.getAbsolutePath());

        try {
            Log.d(TAG, "updatePhoto: " + getContext());
            // Writes a downscaled JPEG copy (quality 75, size limits of 1000 by 1000) into the app
            // folder, so the upload sends this copy and not the original file.
            File compressedImage = new Compressor(getContext())
                    .setMaxWidth(1000)
                    .setMaxHeight(1000)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(CommonHelper.getAppFolder())
                    .compressToFile(image);

            localImage = compressedImage.getAbsolutePath();
            /*upload the photo if the network is available*/
            NetworkConnectivity networkConnectivity = new NetworkConnectivity(getContext());
            // With no network, no file at the compressed path, or a null call from fileUpload,
            // nothing is uploaded and no message is shown.
            if (networkConnectivity.isNetworkAvailable()) {
                File file = new File(localImage);
                if (file.exists()) {
                    JSONObject jsonParameters = new JSONObject();
                    // The JSON parameters carry type 1 and the map holds the compressed file under
                    // the key "file"; both go to ZDBHelper.fileUpload with the "upload" path and
                    // POST.
                    jsonParameters.put("type", 1);
                    Map<String, File> arr = new HashMap<String, File>();
                    arr.put("file", file);
                    final Call call = dbHelper.fileUpload(getContext(), "upload", jsonParameters, arr, "POST");
                    if (call != null) {

                        // A spinner that cannot be cancelled blocks the screen while the upload
                        // runs; the callbacks below dismiss it on the UI thread.
                        final MaterialDialog addLocationDialog = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                                .content("Uploading Image")
                                .progress(true, 0)
                                .cancelable(false)
                                .progressIndeterminateStyle(true)
                                .show();

                        // OkHttp runs these callbacks on a background thread, so every UI change
                        // below is posted with runOnUiThread.
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                                // getContext() is cast to Activity; if the fragment is detached,
                                // the call throws and the catch only logs it.
                                try {
                                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            addLocationDialog.dismiss();
                                            Toast.makeText(getContext(), "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body can be read only once. It is read into a string before
                                // being closed. A read that breaks off is handled as a failed call,
                                // so the dialog is dismissed.
                                String myResponse;
                                try {
                                    myResponse = response.body().string();
                                } catch (IOException e) {
                                    onFailure(call, e);
                                    return;
                                }

                                response.body().close();
                                Log.d(TAG + "FILE", myResponse);
                                // With no activity the fragment is no longer attached, so the
                                // response is dropped after being logged.
                                final Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                try {
                                    final JSONObject jsonObj = new JSONObject(myResponse);

                                    // matches() tests the whole status string against "success" as
                                    // a regular expression, so only that exact value passes;
                                    // "Success" or "success!" take the error branch.
                                    if (jsonObj.getString("status").matches("success")) {
                                        final JSONObject dataObj = jsonObj.getJSONObject("data");
                                        Log.d(TAG, gson.toJson(dataObj));

                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {


                                                addLocationDialog.dismiss();
                                                try {
                                                    testing = dataObj.getString("url");
                                                    // Inserts an image at the caret with the url
                                                    // returned under "data" and the alt text "url".
                                                    mEditor.insertImage(dataObj.getString("url"), "url");
                                                    // After 500 ms the editor's HTML is read back and
                                                    // two line breaks are appended below the image.
                                                    mEditor.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mEditor.setHtml(mEditor.getHtml() + "<br/><br/>");
                                                        }
                                                    }, 500);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    } else {
                                        // Shows the server's "errors" string; the dialog is
                                        // dismissed first, so a missing "errors" key only logs a
                                        // JSONException and the spinner is still gone.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    addLocationDialog.dismiss();
                                                    CommonHelper.showError(activity, jsonObj.getString("errors"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    }
                                } catch (Exception e) {

                                    // Invalid JSON or a missing "status" or "data" key lands here
                                    // and shows a generic error instead of the server message.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                addLocationDialog.dismiss();
                                                CommonHelper.showError(activity, "Something went wrong! Please restart the app and try again.");

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    e.printStackTrace();
                                }
                            }
                        });


                    }
                }
            }


        } catch (Exception e) {
            // Failures in path resolution, compression or building the request end here; they are
            // logged and the user sees no message.
            Log.d("resultUri", "Catch" + localImage);
            e.printStackTrace();
        }
    }

    /**
     * Only the raw HTML string is trimmed, so an editor holding only spaces fails, while markup
     * left behind such as "<br>" counts as content. On failure an error toast is shown and
     * onNextClicked does not advance.
     */
    private boolean validate() {
        if (mEditor.getHtml().toString().trim().equals("")) {
            Toasty.error(getContext()," Please enter post content",Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

//Add link to post

    public void getDialog() {
        final View view = getLayoutInflater().inflate(R.layout.link_input, null);

        // autoDismiss(false) keeps the dialog open after a button press, so bad input can be
        // corrected; each button callback dismisses the dialog itself when it should close.
        new MaterialDialog.Builder(getContext())
                .title("Add Link")
                .customView(view, true)
                .positiveText("Add")
                .cancelable(true)

                .canceledOnTouchOutside(true)
                .autoDismiss(false)
                .positiveColor(getResources().getColor(R.color.colorPrimary))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        EditText comment = (EditText) view.findViewById(R.id.log_comment);

                        if (!comment.getText().toString().trim().equals("")) {
                            if (URLUtil.isValidUrl(comment.getText().toString().trim())) {
                                mEditor.insertLink(comment.getText().toString().trim(), comment.getText().toString().trim());
                                dialog.dismiss();
                            } else {
                                Toast.makeText(getContext(), "Please enter valid link", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(getContext(), "Please add link", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .negativeText("Close")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();

    }

    public void uploadPhoto() {
        // Both camera and external storage write permission must be held before the picker opens.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CheckPermission checkPermission = new CheckPermission(getContext(), MULTIPLE_PERMISSIONS_PHOTO);
        checkPermission.multiProcess(permissions);
        // hasPermissions is checked right after multiProcess, and the picker opens only if both
        // permissions are held at that moment.
        if (checkPermission.hasPermissions(getContext(), permissions)) {
            onCallback.setPhotoFlag(1);
            // getContext() must be an Activity here, because the pick is started from it.
            CropImage.startPickImageActivity((Activity) getContext());
        } else if (checkPermission.isDNDOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommonHelper.openAppSettingsPage(getContext());
                }
            };
            new AlertDialog.Builder(getContext())
                    .setMessage(getString(R.string.grantAccessCameraAndStorage))
                    .setPositiveButton("Go to Settings", listener)
                    .setNegativeButton("Cancel", null)
                    .create()
                    .show();
        }
    }

    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
        // The stepper moves on only after goToNextStep; if validation fails the callback is never
        // called, the content is not passed on, and the stepper stays on this step.
        if (validate()) {
            onCallback.setContent(mEditor.getHtml().toString());
            callback.goToNextStep();
        }
    }

    @Override
    public void onBackClicked(final StepperLayout.OnBackClickedCallback callback) {

        callback.goToPrevStep();

    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    /**
     * Returning null reports the step as valid; the real check runs in onNextClicked.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onSelected() {

        // onCallback is null if this step is selected before onCreateView has run; the catch
        // absorbs the resulting exception.
        try {
            onCallback.setSubTitle("Editor");
            onCallback.setPhotoFlag(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Contract the host activity must implement; onCreateView throws a RuntimeException if the
     * host does not.
     */
    public interface OnCallback {
        void setPhoto(final String photo);

        void setContent(final String content);

        void setSubTitle(final String subTitle);

        void setPhotoFlag(final int flag);

        void openColourPicker(final String type);
    }


//Set text or background colour chosen in the colour picker

    public void setColors(int colour, String type) {
        Log.d(TAG, "INT -> " + colour);
        // Any type other than "text" or "background" is ignored.
        if (type.equals("text")) {
            try {
                // The round trip through getColorHex drops alpha, e.g. a half-transparent red
                // 0x80FF0000 becomes "#ff0000" and is applied as opaque red.
                mEditor.setTextColor(Color.parseColor(getColorHex(colour)));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type.equals("background")) {
            try {
                mEditor.setTextBackgroundColor(Color.parseColor(getColorHex(colour)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds "#rrggbb" from the red, green and blue bytes as two-digit lowercase hex, e.g.
     * Color.rgb(18, 52, 86) gives "#123456".
     */
    private String getColorHex(int colour) {
        return String.format("#%02x%02x%02x", Color.red(colour), Color.green(colour), Color.blue(colour));
    }
}
