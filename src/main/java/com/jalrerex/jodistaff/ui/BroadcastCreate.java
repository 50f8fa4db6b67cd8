/*
 * Runs a multi-step wizard that composes a broadcast to members, sends it to the server and saves
 * the result locally. The step fragments call back into the activity, and each callback stores its
 * piece in a field: the type in messageType, the filters in filterJSONObject, the texts and video
 * in finalJSONObject, and the photo in photoJSONObject. The videoUploadData callback is what
 * triggers uploadAllData, so every earlier callback must already have run by then. uploadAllData
 * posts the assembled body to "broadcasts/create", parses the reply into a Broadcast, stores it
 * with Database and opens BroadcastDetails. Image-picker results, group choices and video choices
 * are passed back into the stepper adapter.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.CreateBroadcastStepperAdapter;
import com.jalrerex.jodistaff.Adaptor.GlobalMultiListAdapter;
import com.jalrerex.jodistaff.Adaptor.YoutubeVideoAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.model.Broadcast;
import com.jalrerex.jodistaff.model.YoutubeVideo;
import com.google.gson.Gson;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the stepper and as the callback target for each step fragment and list
 * adapter, so all wizard state lives in this activity's fields.
 */
public class BroadcastCreate extends AppCompatActivity implements StepperLayout.StepperListener, BroadcastMessageTypeFragment.OnCallback,
                BroadcastMemberFilterFragment.OnCallback, BroadcastMessageContentFragment.OnCallback,BroadcastPhotoUploadFragment.OnCallback,
                BroadcastVideoUploadFragment.OnCallback, GlobalMultiListAdapter.OnCallback, YoutubeVideoAdapter.OnCallback {
    private static final String TAG = BroadcastCreate.class.getSimpleName();

    /**
     * Used only to turn objects into text for log messages; it plays no part in building the
     * request.
     */
    Gson gson = new Gson();
    private StepperLayout mStepperLayout;
    Toolbar toolbar;
    CreateBroadcastStepperAdapter createBroadcastStepperAdapter;
    /**
     * Set through setPhotoFlag and passed unchanged to the adapter with the path of the next
     * picked image.
     */
    int photoFlag=0;

    /**
     * A fresh, empty Broadcast is handed to the stepper adapter when the screen is created.
     */
    Broadcast broadcast = null;
    int broadcastId = 0;
    /**
     * Collects the message texts, the member filter and the video fields across callbacks.
     * uploadAllData requires messageContent, emailSubject and emailBody to be present here,
     * because getString throws when a key is absent and the request is then never sent.
     */
    JSONObject finalJSONObject = new JSONObject();
    /**
     * Stays 0 until messageTypeData stores a value. It is sent as "broadcastType" and returned to
     * the fragments by getBroadcastType.
     */
    private int messageType = 0;
    /**
     * Null until memberFilterData runs, and sent as "filters" in the request body.
     */
    JSONObject filterJSONObject=null;
    JSONArray messageJSONArray=null;
    /**
     * Replaced on each setPhoto call. It holds a "photo" key only when the fragment supplied a
     * non-empty path.
     */
    JSONObject photoJSONObject=null;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Path of the image most recently picked through onActivityResult.
     */
    String fileUrl;
    private static final String PREF_NAME = "USER_PREFERENCES";

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // The Bundle is discarded on purpose, so a recreated screen starts the wizard from the
        // first step with an empty Broadcast.
        super.onCreate( null ); // steps take the record in their constructors, so none is restored

        sharedPreferences = this.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE );
        editor = sharedPreferences.edit();
        // Resets the "P_P" preference to an empty string every time this screen is created.
        editor.putString( "P_P", "" );
        editor.commit();
        editor.apply();
        // Loads the back arrow and tints it white with SRC_ATOP before it becomes the toolbar's up
        // indicator below.
        Drawable drawable = AppCompatResources.getDrawable( this, R.drawable.ic_arrow_back_black_24dp );
        drawable.setColorFilter(getResources().getColor( android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        setContentView( R.layout.activity_broadcast_create );
        mStepperLayout = findViewById( R.id.stepperLayout );
        toolbar = findViewById( R.id.toolbar );
        // Must come before the getSupportActionBar calls, which would otherwise return null.
        setSupportActionBar( toolbar );
        getSupportActionBar().setHomeAsUpIndicator( drawable );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        // Prepares Database for this context. The response handler calls it again before
        // addBroadcast.
        Database.initiate( this );
        // Read from the "brodcastId" extra, with the key spelled as shown. The value is 0 when the
        // extra is missing.
        broadcastId = getIntent().getIntExtra( "brodcastId", 0 );

        broadcast = new Broadcast();
        // The adapter receives the fragment manager, this activity and the shared Broadcast, and
        // builds the step pages from them.
        createBroadcastStepperAdapter = new CreateBroadcastStepperAdapter( getSupportFragmentManager(), this, broadcast );
        mStepperLayout.setAdapter( createBroadcastStepperAdapter );

    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        // The toolbar's home arrow behaves like the system back key, and the item is still passed
        // to super afterwards.
        if ( item.getItemId() == android.R.id.home ) {
            onBackPressed();
        }
        return super.onOptionsItemSelected( item );

    }

    @Override
    public void onCompleted( View completeButton ) {

        // Finishing the last step only navigates back; the upload itself is started by
        // videoUploadData.
        onBackPressed();

    }

    /**
     * Verification errors from a step are not handled here, so the stepper's own feedback is all
     * the user sees.
     */
    @Override
    public void onError( VerificationError verificationError ) {
    }

    @Override
    public void onStepSelected( int newStepPosition ) {

    }

    @Override
    public void onReturn() {

    }

    @Override
    public void setSubTitle( String title ) {

        // The string concatenation turns a null title into the text "null" instead of throwing.
        toolbar.setSubtitle( "" + title );

    }

    @Override
    public void messageTypeData( JSONObject messageTypeObject ) {

        // Reads the int "broadcastType". If the key is missing or not numeric, the error is logged
        // and messageType keeps its previous value, which is 0 on first use.
        try {
            messageType = messageTypeObject.getInt( "broadcastType" );
        } catch  ( Exception e ) {
            e.printStackTrace();
        }

    }

    @Override
    public void memberFilterData( JSONObject memberFilterDataObject ) {

        try {
            Log.d(TAG, "memberFilterDataObject: " + memberFilterDataObject);
            // A new object on each call, so running the filter step again replaces the earlier
            // selection instead of merging with it.
            filterJSONObject=new JSONObject();
            // Copies seventeen array filters and two int settings one by one. If any key is
            // missing, the copy stops there: filterJSONObject keeps the partial result and
            // finalJSONObject is left unchanged.
            filterJSONObject.put( "gender",memberFilterDataObject.getJSONArray( "gender" ) );
            filterJSONObject.put( "languagesKnown",memberFilterDataObject.getJSONArray( "languagesKnown" ) );
            filterJSONObject.put( "maritalStatus",memberFilterDataObject.getJSONArray( "maritalStatus" ) );
            filterJSONObject.put( "motherTongue",memberFilterDataObject.getJSONArray( "motherTongue" ) );
            filterJSONObject.put( "denomination",memberFilterDataObject.getJSONArray( "denomination" ) );
            filterJSONObject.put( "subCaste",memberFilterDataObject.getJSONArray( "subCaste" ) );
            filterJSONObject.put( "skintone",memberFilterDataObject.getJSONArray( "skintone" ) );
            filterJSONObject.put( "bloodGroup",memberFilterDataObject.getJSONArray( "bloodGroup" ) );
            filterJSONObject.put( "education",memberFilterDataObject.getJSONArray( "education" ) );
            filterJSONObject.put( "occupation",memberFilterDataObject.getJSONArray( "occupation" ) );
            filterJSONObject.put( "annualIncome",memberFilterDataObject.getJSONArray( "annualIncome" ) );
            filterJSONObject.put( "diet",memberFilterDataObject.getJSONArray( "diet" ) );
            filterJSONObject.put( "drink",memberFilterDataObject.getJSONArray( "drink" ) );
            filterJSONObject.put( "smoke",memberFilterDataObject.getJSONArray( "smoke" ) );
            filterJSONObject.put( "age",memberFilterDataObject.getJSONArray( "age" ) );
            filterJSONObject.put( "height",memberFilterDataObject.getJSONArray( "height" ) );
            filterJSONObject.put( "weight",memberFilterDataObject.getJSONArray( "weight" ) );
            filterJSONObject.put( "sendTo",memberFilterDataObject.getInt( "sendTo" ));
            filterJSONObject.put( "successStory",memberFilterDataObject.getInt( "successStory" ) );
            // Also kept under "memberFilter" in finalJSONObject, although the request body takes
            // the filter from filterJSONObject directly.
            finalJSONObject.put("memberFilter",filterJSONObject);
            Log.d(TAG, "memberFilterData: "+finalJSONObject);
        } catch  ( Exception e ) {
            e.printStackTrace();
        }
    }

    @Override
    public void memberMessageData( JSONObject memberMessageDataObject ) {

        try {
            Log.d(TAG, "createBroadcastStep3 jsonobj"+memberMessageDataObject.getString( "messageContent") );
            // All three strings are required; getString throws on the first missing one, and the
            // catch leaves finalJSONObject without the remaining keys.
            messageJSONArray=new JSONArray();
            messageJSONArray.put( memberMessageDataObject.getString( "messageContent" ) );
            messageJSONArray.put( memberMessageDataObject.getString( "emailSubject" ) );
            messageJSONArray.put( memberMessageDataObject.getString( "emailBody" ) );
            if (messageJSONArray != null){
                // Stored under the same keys that uploadAllData reads back; messageContent goes
                // out as "smsBody".
                finalJSONObject.put( "messageContent", memberMessageDataObject.getString( "messageContent" ) );
                finalJSONObject.put( "emailSubject", memberMessageDataObject.getString( "emailSubject" ) );
                finalJSONObject.put( "emailBody", memberMessageDataObject.getString( "emailBody" ) );
            }
        } catch  ( Exception e ) {
            e.printStackTrace();
        }

    }

    @Override
    public void setPhoto( JSONObject photoObject ) {
        try {
            // Reset before reading, so a previous photo is dropped even when the new value is
            // empty.
            photoJSONObject=new JSONObject(  );
            Log.d(TAG, "image==>"+photoObject.getString( "photo" ));
            // An empty path leaves the object without "photo". uploadAllData's getString then
            // throws inside its own try, and the broadcast is sent without a file.
            if (!photoObject.getString( "photo" ).equals( "" )){
                photoJSONObject.put( "photo",photoObject.getString( "photo" ) );
            }
            Log.d(TAG, "image==>"+photoObject.getString( "photo" ));
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
    }

    @Override
    public void videoUploadData( JSONObject videoUploadDataObject ) {
        JSONObject videoUploadDataJson = new JSONObject();

        try {
            // The video fields are copied only when "videoId" is present, and videoType is always
            // stored as 1.
            if ( videoUploadDataObject.has( "videoId" ) ) {
                finalJSONObject.put( "videoId", videoUploadDataObject.getString( "videoId" ) );
                finalJSONObject.put( "videoUrl", videoUploadDataObject.getString( "videoUrl" ) );
                finalJSONObject.put( "videoType", 1 );
                finalJSONObject.put( "videoThumb", videoUploadDataObject.getString( "videoThumb" ) );
            }
        } catch  ( Exception e ) {
            e.printStackTrace();
        }
        // Runs whether or not the video copy succeeded, so this callback is the point where the
        // broadcast is actually submitted.
        uploadAllData();

    }

    /**
     * Builds the request body from the stored fields, picks a multipart or plain form request, and
     * handles the asynchronous reply. Every reply path closes the progress dialog.
     */
    private void uploadAllData() {
        JSONObject broadcastObject = new JSONObject();
        try {
            // With no network, only a toast is shown; no dialog appears and no request is made.
            if (new NetworkConnectivity( BroadcastCreate.this ).isNetworkAvailable()) {
            // Cannot be cancelled, so it blocks the screen until a callback dismisses it on the UI
            // thread.
            final MaterialDialog addBroadcastDialog = new MaterialDialog.Builder( new ContextThemeWrapper( BroadcastCreate.this, R.style.AppTheme ) )
                    .content( "Creating broadcast. Please wait..." )
                    .progress( true, 0 )
                    .cancelable( false )
                    .progressIndeterminateStyle( true )
                    .show();

                broadcastObject.put( "broadcastType",messageType );
                // The message texts come from finalJSONObject, and a missing key throws to the
                // JSONException handler at the end of this method.
                broadcastObject.put("smsBody",finalJSONObject.getString( "messageContent" ));
                broadcastObject.put("emailSubject",finalJSONObject.getString( "emailSubject" ));
                broadcastObject.put("emailBody",finalJSONObject.getString( "emailBody" ));
                broadcastObject.put("filters",filterJSONObject );

                // The video fields are optional. Keys put before the first missing one remain in
                // the body, and videoType is added only after all three strings were found.
                try {
                    broadcastObject.put("videoId",finalJSONObject.getString( "videoId" ));
                    broadcastObject.put("videoUrl",finalJSONObject.getString( "videoUrl" ));
                    broadcastObject.put("videoThumb",finalJSONObject.getString( "videoThumb" ));
                    broadcastObject.put("videoType",1);
                } catch  ( Exception e ) {
                    e.printStackTrace();
                }
                Log.d("SENDFDFFDDD",gson.toJson( broadcastObject ));
                // Holds at most one entry, under the part name "file".
                Map<String, File> filesToUpload = new HashMap<>();
                try {
                    String filepath = photoJSONObject.getString( "photo" ).replace( "file://","" );
                    File originalFile = new File( filepath );
                    Log.d(TAG, "File name ==> "+originalFile.getName());
                    // A path that no longer points to an existing file is ignored, and the request
                    // falls back to the plain form.
                    if (originalFile.exists()) {
                        filesToUpload.put( "file", originalFile );
                    }
                } catch  ( Exception e ) {
                    e.printStackTrace();
                }
                Log.d(TAG, gson.toJson( broadcastObject ));
                Log.d(TAG, gson.toJson( filesToUpload ));
                Call call;
                // With a photo, fileUpload sends a multipart POST; otherwise formSubmit sends the
                // fields alone. Both target "broadcasts/create".
                if ( filesToUpload.size()>0 ) {
                    Log.d(TAG, "photo selected");
                    call = dbHelper.fileUpload( BroadcastCreate.this, "broadcasts/create",broadcastObject, filesToUpload, "POST" );
                } else {
                    Log.d(TAG, "photo not selected");
                    call = dbHelper.formSubmit( BroadcastCreate.this, "broadcasts/create", broadcastObject, "POST" );
                }

                // The call runs asynchronously and OkHttp invokes these callbacks off the main
                // thread, so every dialog and toast change below goes through runOnUiThread.
                call.enqueue( new Callback() {
                    @Override
                    public void onFailure( Call call, IOException e ) {
                        // A transport failure closes the dialog and leaves the wizard open, so the
                        // user can retry.
                        BroadcastCreate.this.runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                addBroadcastDialog.dismiss();
                                Toast.makeText( BroadcastCreate.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT ).show();
                            }
                        } );
                    }

                    @Override
                    public void onResponse( Call call, Response response ) throws IOException {
                        Log.d(TAG, "InaBroadcastData"+response);
                        try {
                            // The body is read once as a string and then parsed. A body that is
                            // not a JSON object throws into the generic handler at the end.
                            String responseStr = response.body().string();
                            Broadcast broadcastObject = null;
                            final JSONObject jsonObj = new JSONObject( responseStr );
                            response.body().close();
                            Log.d( TAG, responseStr );
                            // Re-initialises Database from this background thread before
                            // addBroadcast is called further down.
                            Database.initiate( BroadcastCreate.this );
                            // matches is a whole-string regex test, and "success" has no special
                            // characters, so the status must equal exactly "success".
                            if ( jsonObj.getString( "status" ).matches( "success" ) ) {
                                Log.d(TAG, "InaBroadcastSuccess");
                                JSONObject dataObj = jsonObj.getJSONObject( "data" );
                                // A count of 0 means no member matched. The user gets a toast and
                                // stays on the wizard to change filters, and nothing is saved. A
                                // missing memberCount throws into the generic handler.
                                if ( dataObj.getInt( "memberCount" )==0 ) {
                                    BroadcastCreate.this.runOnUiThread( new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                addBroadcastDialog.dismiss();
                                                Toast.makeText( BroadcastCreate.this, "No members match the selected filters. Please update the filters and try again", Toast.LENGTH_SHORT ).show();
                                            } catch  ( Exception e ) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } );
                                } else {
                                    broadcastObject = new Broadcast();
                                    Log.d( TAG, "DATA OBJECT" );
                                    Log.d( TAG, gson.toJson( dataObj ) );
                                    // The id is required; if it is missing, the exception skips
                                    // the inner handler and reaches the outer "Something went
                                    // wrong!" handler.
                                    broadcastObject.setId( dataObj.getInt( "id" ) );
                                    try {
                                        if ( dataObj.has( "memberCount" ) && !dataObj.isNull( "memberCount" ) ) {
                                            broadcastObject.setMemberCount( dataObj.getInt( "memberCount" ) );
                                        }
                                    } catch  ( Exception e ) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        if ( dataObj.has( "send" ) && !dataObj.isNull( "send" ) ) {
                                            broadcastObject.setSend( dataObj.getInt( "send" ) );
                                        }
                                    } catch  ( Exception e ) {
                                        e.printStackTrace();
                                    }

                                    // Outside any inner try, so a non-numeric value falls to the
                                    // outer handler. Only positive types are copied; 0 leaves the
                                    // Broadcast default.
                                    if ( dataObj.has( "broadcastType" ) && !dataObj.isNull( "broadcastType" ) ) {
                                        if ( dataObj.getInt( "broadcastType" ) > 0 ) {
                                            broadcastObject.setBroadcastType( dataObj.getInt( "broadcastType" ) );
                                        }
                                    }

                                    // Any exception from here through the local save shows
                                    // "Something went wrong!" through the catch below, and nothing
                                    // navigates.
                                    try {
                                        if ( dataObj.has( "sendTo" ) && !dataObj.isNull( "sendTo" ) ) {
                                            if ( dataObj.getInt( "sendTo" ) > 0 ) {
                                                broadcastObject.setSendTo( dataObj.getInt( "sendTo" ) );
                                                Log.d( TAG, "onResponse: sendTo "+broadcastObject.getSendTo() );
                                            }
                                        }
                                        // The server's "successStory" value is stored through
                                        // setSendStoryTo and later passed on as the "successStory"
                                        // extra.
                                        if ( dataObj.has( "successStory" ) && !dataObj.isNull( "successStory" ) ) {
                                            if ( dataObj.getInt( "successStory" ) > 0 ) {
                                                broadcastObject.setSendStoryTo( dataObj.getInt( "successStory" ) );
                                                Log.d( TAG, "onResponse: successStory "+broadcastObject.getSendStoryTo() );
                                            }
                                        }
                                        // smsBody is required, so getString throws if the server
                                        // omitted it.
                                        broadcastObject.setSmsBody( dataObj.getString( "smsBody" ) );
                                        // Each optional text field follows the same rule: it is
                                        // copied only when the key exists, is not JSON null and is
                                        // not empty; otherwise the Broadcast keeps its default.
                                        if ( dataObj.has( "emailSubject" ) ) {
                                            if ( !dataObj.isNull( "emailSubject" ) && !dataObj.getString( "emailSubject" ).equals( "" ) ) {
                                                broadcastObject.setEmailSubject( dataObj.getString( "emailSubject" ) );
                                            }
                                        }
                                        if ( dataObj.has( "emailBody" ) ) {
                                            if ( !dataObj.isNull( "emailBody" ) && !dataObj.getString( "emailBody" ).equals( "" ) ) {
                                                broadcastObject.setEmailBody( dataObj.getString( "emailBody" ) );
                                            }
                                        }
                                        if ( dataObj.has( "minAge" ) ) {
                                            // getString also accepts numbers and returns their
                                            // text, so an age sent as 25 is stored as "25".
                                            if ( !dataObj.isNull( "minAge" ) && !dataObj.getString( "minAge" ).equals( "" ) && dataObj.getString( "minAge" ) != null ) {
                                                broadcastObject.setMinAge( dataObj.getString( "minAge" ) );
                                            }
                                        }

                                        if ( dataObj.has( "maxAge" ) ) {
                                            if ( !dataObj.isNull( "maxAge" ) && !dataObj.getString( "maxAge" ).equals( "" ) && dataObj.getString( "maxAge" ) != null ) {
                                                broadcastObject.setMaxAge( dataObj.getString( "maxAge" ) );
                                            }
                                        }
                                        if ( dataObj.has( "minHeight" ) ) {
                                            if ( !dataObj.isNull( "minHeight" ) && !dataObj.getString( "minHeight" ).equals( "" ) && dataObj.getString( "minHeight" ) != null ) {
                                                broadcastObject.setMinHeight( dataObj.getString( "minHeight" ) );
                                            }
                                        }

                                        if ( dataObj.has( "maxHeight" ) ) {
                                            if ( !dataObj.isNull( "maxHeight" ) && !dataObj.getString( "maxHeight" ).equals( "" ) && dataObj.getString( "maxHeight" ) != null ) {
                                                broadcastObject.setMaxHeight( dataObj.getString( "maxHeight" ) );
                                            }
                                        }
                                        if ( dataObj.has( "minWeight" ) ) {
                                            if ( !dataObj.isNull( "minWeight" ) && !dataObj.getString( "minWeight" ).equals( "" ) && dataObj.getString( "minWeight" ) != null ) {
                                                broadcastObject.setMinWeight( dataObj.getString( "minWeight" ) );
                                            }
                                        }

                                        if ( dataObj.has( "maxWeight" ) ) {
                                            if ( !dataObj.isNull( "maxWeight" ) && !dataObj.getString( "maxWeight" ).equals( "" ) && dataObj.getString( "maxWeight" ) != null ) {
                                                broadcastObject.setMaxWeight( dataObj.getString( "maxWeight" ) );
                                            }
                                        }

                                        if ( dataObj.has( "maritalStatus" ) ) {
                                            if ( !dataObj.isNull( "maritalStatus" ) && !dataObj.getString( "maritalStatus" ).equals( "" ) && dataObj.getString( "maritalStatus" ) != null ) {
                                                broadcastObject.setMaritalStatus( dataObj.getString( "maritalStatus" ) );
                                            }
                                        }

                                        if ( dataObj.has( "gender" ) ) {
                                            if ( !dataObj.isNull( "gender" ) && !dataObj.getString( "gender" ).equals( "" ) && dataObj.getString( "gender" ) != null ) {
                                                broadcastObject.setGender( dataObj.getString( "gender" ) );
                                            }
                                        }

                                        if ( dataObj.has( "motherTongue" ) ) {
                                            if ( !dataObj.isNull( "motherTongue" ) && !dataObj.getString( "motherTongue" ).equals( "" ) && dataObj.getString( "motherTongue" ) != null ) {
                                                broadcastObject.setMotherTongue( dataObj.getString( "motherTongue" ) );
                                            }
                                        }

                                        if ( dataObj.has( "denomination" ) ) {
                                            if ( !dataObj.isNull( "denomination" ) && !dataObj.getString( "denomination" ).equals( "" ) && dataObj.getString( "denomination" ) != null ) {
                                                broadcastObject.setDenomination( dataObj.getString( "denomination" ) );
                                            }
                                        }

                                        if ( dataObj.has( "subCaste" ) ) {
                                            if ( !dataObj.isNull( "subCaste" ) && !dataObj.getString( "subCaste" ).equals( "" ) && dataObj.getString( "subCaste" ) != null ) {
                                                broadcastObject.setSubCaste( dataObj.getString( "subCaste" ) );
                                            }
                                        }

                                        if ( dataObj.has( "bloodGroup" ) ) {
                                            if ( !dataObj.isNull( "bloodGroup" ) && !dataObj.getString( "bloodGroup" ).equals( "" ) && dataObj.getString( "bloodGroup" ) != null ) {
                                                broadcastObject.setBloodGroup( dataObj.getString( "bloodGroup" ) );
                                            }
                                        }

                                        if ( dataObj.has( "education" ) ) {
                                            if ( !dataObj.isNull( "education" ) && !dataObj.getString( "education" ).equals( "" ) && dataObj.getString( "education" ) != null ) {
                                                broadcastObject.setEducation( dataObj.getString( "education" ) );
                                            }
                                        }

                                        if ( dataObj.has( "occupation" ) ) {
                                            if ( !dataObj.isNull( "occupation" ) && !dataObj.getString( "occupation" ).equals( "" ) && dataObj.getString( "occupation" ) != null ) {
                                                broadcastObject.setOccupation( dataObj.getString( "occupation" ) );
                                            }
                                        }

                                        if ( dataObj.has( "languagesKnown" ) ) {
                                            if ( !dataObj.isNull( "languagesKnown" ) && !dataObj.getString( "languagesKnown" ).equals( "" ) && dataObj.getString( "languagesKnown" ) != null ) {
                                                // The server key is "languagesKnown", but the value
                                                // is stored through setLanguage.
                                                broadcastObject.setLanguage( dataObj.getString( "languagesKnown" ) );
                                            }
                                        }

                                        if ( dataObj.has( "annualIncome" ) ) {
                                            if ( !dataObj.isNull( "annualIncome" ) && !dataObj.getString( "annualIncome" ).equals( "" ) && dataObj.getString( "annualIncome" ) != null ) {
                                                broadcastObject.setAnnualIncome( dataObj.getString( "annualIncome" ) );
                                            }
                                        }

                                        if ( dataObj.has( "diet" ) ) {
                                            if ( !dataObj.isNull( "diet" ) && !dataObj.getString( "diet" ).equals( "" ) && dataObj.getString( "diet" ) != null ) {
                                                broadcastObject.setDiet( dataObj.getString( "diet" ) );
                                            }
                                        }

                                        if ( dataObj.has( "drink" ) ) {
                                            if ( !dataObj.isNull( "drink" ) && !dataObj.getString( "drink" ).equals( "" ) && dataObj.getString( "drink" ) != null ) {
                                                broadcastObject.setDrink( dataObj.getString( "drink" ) );
                                            }
                                        }

                                        if ( dataObj.has( "smoke" ) ) {
                                            if ( !dataObj.isNull( "smoke" ) && !dataObj.getString( "smoke" ).equals( "" ) && dataObj.getString( "smoke" ) != null ) {
                                                broadcastObject.setSmoke( dataObj.getString( "smoke" ) );
                                            }
                                        }

                                        if ( dataObj.has( "createdOn" ) ) {
                                            if ( !dataObj.isNull( "createdOn" ) && !dataObj.getString( "createdOn" ).equals( "" ) ) {
                                                broadcastObject.setCreatedAt( dataObj.getString( "createdOn" ) );
                                            }
                                        }
                                        if ( dataObj.has( "createdBy" ) ) {
                                            // getInt accepts a number or numeric text; a
                                            // non-numeric value throws into the catch below. Only
                                            // ids above 0 are copied.
                                            if ( !dataObj.isNull( "createdBy" ) && dataObj.getInt( "createdBy" ) > 0 ) {
                                                broadcastObject.setCreatedBy( dataObj.getInt( "createdBy" ) );
                                            }
                                        }

                                        if ( dataObj.has( "scheduledOn" ) ) {
                                            if ( !dataObj.isNull( "scheduledOn" ) && !dataObj.getString( "scheduledOn" ).equals( "" ) ) {
                                                broadcastObject.setScheduledOn( dataObj.getString( "scheduledOn" ) );
                                            }
                                        }

                                        if ( dataObj.has( "updatedOn" ) ) {
                                            if ( !dataObj.isNull( "updatedOn" ) && !dataObj.getString( "updatedOn" ).equals( "" ) ) {
                                                broadcastObject.setUpdatedAt( dataObj.getString( "updatedOn" ) );
                                            }
                                        }

                                        if ( dataObj.has( "updatedBy" ) ) {
                                            if ( !dataObj.isNull( "updatedBy" ) && dataObj.getInt( "updatedBy" ) > 0 ) {
                                                broadcastObject.setUpdatedBy( dataObj.getInt( "updatedBy" ) );
                                            }
                                        }

                                        if ( dataObj.has( "isArchived" ) ) {
                                            // Only positive values are copied, so an isArchived of
                                            // 0 leaves the Broadcast default.
                                            if ( !dataObj.isNull( "isArchived" ) && dataObj.getInt( "isArchived" ) > 0 ) {
                                                broadcastObject.setArchived( dataObj.getInt( "isArchived" ) );
                                            }
                                        }
                                        if ( dataObj.has( "photo" ) ) {
                                            if ( !dataObj.isNull( "photo" ) && !dataObj.getString( "photo" ).equals( "" ) ) {
                                                // The server's "photo" value becomes the broadcast
                                                // image.
                                                broadcastObject.setBroadcastImage( dataObj.getString( "photo" ) );
                                            }
                                        }
                                        if ( dataObj.has( "videoId" ) ) {
                                            if ( !dataObj.isNull( "videoId" ) && !dataObj.getString( "videoId" ).equals( "" ) ) {
                                                broadcastObject.setBroadcastVideoId( dataObj.getString( "videoId" ) );
                                            }
                                        }
                                        if ( dataObj.has( "videoUrl" ) ) {
                                            if ( !dataObj.isNull( "videoUrl" ) && !dataObj.getString( "videoUrl" ).equals( "" ) ) {
                                                broadcastObject.setBroadcastVideoUrl( dataObj.getString( "videoUrl" ) );
                                            }
                                        }
                                        if ( dataObj.has( "videoType" ) ) {
                                            // The value is checked as text and then read as an
                                            // int, so both 1 and "1" give 1.
                                            if ( !dataObj.isNull( "videoType" ) && !dataObj.getString( "videoType" ).equals( "" ) ) {
                                                broadcastObject.setBroadcastVideoType( dataObj.getInt( "videoType" ) );
                                            }
                                        }
                                        if ( dataObj.has( "videoThumb" ) ) {
                                            if ( !dataObj.isNull( "videoThumb" ) && !dataObj.getString( "videoThumb" ).equals( "" ) ) {
                                                broadcastObject.setBroadcastVideoThumb( dataObj.getString( "videoThumb" ) );
                                            }
                                        }
                                        // addBroadcast returns -1 on failure. In that case the
                                        // dialog still closes below, but the screen stays open and
                                        // no navigation happens.
                                        final Long value = Database.addBroadcast( broadcastObject );
                                        // broadcastObject is reassigned above, so a final copy is
                                        // needed for the anonymous Runnable to capture it.
                                        final Broadcast finalBroadcastObject = broadcastObject;

                                        BroadcastCreate.this.runOnUiThread( new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    addBroadcastDialog.dismiss();

                                                    if (value != -1) {
                                                        // Opens BroadcastDetails with the new id and the two
                                                        // recipient settings. finish removes the wizard, so
                                                        // back does not return to it.
                                                        Intent intent = new Intent( BroadcastCreate.this, BroadcastDetails.class );
                                                        intent.putExtra( "id", finalBroadcastObject.getId() );
                                                        intent.putExtra( "sendTo", finalBroadcastObject.getSendTo() );
                                                        intent.putExtra( "successStory", finalBroadcastObject.getSendStoryTo() );
                                                        startActivity( intent );
                                                        finish();
                                                    }
                                                } catch  ( Exception e ) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } );
                                    } catch  ( Exception e ) {
                                        BroadcastCreate.this.runOnUiThread( new Runnable() {
                                            @Override
                                            public void run() {
                                                addBroadcastDialog.dismiss();

                                                Toast.makeText( BroadcastCreate.this, "Something went wrong!", Toast.LENGTH_SHORT ).show();
                                            }
                                        } );
                                        e.printStackTrace();
                                    }
                                }
                            }
                            else {
                                // Any status other than "success" shows the server's "errors"
                                // text. jsonObj is final so this Runnable can read it.
                                BroadcastCreate.this.runOnUiThread( new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            addBroadcastDialog.dismiss();
                                            CommonHelper.showError( BroadcastCreate.this, jsonObj.getString( "errors" ) );
                                        } catch  ( JSONException e ) {
                                            e.printStackTrace();
                                        }
                                    }
                                } );
                            }
                        } catch  ( Exception e ) {
                            // Catches a bad body, a missing required key and failures outside the
                            // inner try blocks; each closes the dialog and shows a generic toast.
                            BroadcastCreate.this.runOnUiThread( new Runnable() {
                                @Override
                                public void run() {
                                    addBroadcastDialog.dismiss();

                                    Toast.makeText( BroadcastCreate.this, "Something went wrong!", Toast.LENGTH_SHORT ).show();
                                }
                            } );
                            e.printStackTrace();
                        }
                    }
                } );

            }
            else {
                Toast.makeText( BroadcastCreate.this, "Please check your Internet Connection and try again.", Toast.LENGTH_SHORT ).show();
        }
        } catch  ( JSONException e ) {
            e.printStackTrace();
        } catch  ( IOException e ) {

            e.printStackTrace();
        }

    }

    /**
     * Field initialisers run when the activity is constructed, so this is set before uploadAllData
     * can run even though it is declared below it.
     */
    private ZDBHelper dbHelper = new ZDBHelper();

    @Override
    public int getBroadcastType() {

        // Lets the fragments read the type chosen earlier; it is 0 before messageTypeData has
        // stored one.
        return messageType;

    }

    @Override
    public void setPhotoFlag( int photoFlag ) {

        // Kept until the next picked image arrives in onActivityResult, which passes it to the
        // adapter.
        this.photoFlag = photoFlag;
    }

    @Override
    public void selectedGroup( String groupId, String group, int selection ) {

        // The activity only relays the group choice to the stepper adapter, which owns the list
        // state.
        createBroadcastStepperAdapter.selectedGroup( groupId, group, selection );

    }

    @Override
    public void setGroups( Map<String, String> groupsList ) {

        // Passes the full group map to the adapter unchanged.
        createBroadcastStepperAdapter.setGroups( groupsList );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

        // Cancelled or failed picker results are ignored.
        if ( resultCode == RESULT_OK ) {
            // Only results for the picker's request code are handled. This must match the code
            // used when the picker was started.
            if ( requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE ) {
                try {
                    // Resolves the picked content into a Uri. getPath is tried first, and
                    // getAbsoluteFilePath is used when it yields null or an empty string.
                    final Uri selectedImage = ( CropImage.getPickImageResultUri( BroadcastCreate.this, data ) );
                    try {
                        fileUrl = CommonHelper.getPath( BroadcastCreate.this, selectedImage );
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                    if ( fileUrl == null || fileUrl.equals( "" ) ) {
                        fileUrl = CommonHelper.getAbsoluteFilePath( BroadcastCreate.this, selectedImage );
                    }
                    Log.d( TAG, fileUrl );
                    // The path goes through File and back to a string before it reaches the
                    // adapter together with the current photoFlag.
                    File file = new File( fileUrl );
                    createBroadcastStepperAdapter.updatePhoto( file.toString(), photoFlag );
                } catch  ( Exception  e ) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void selectedVideo( YoutubeVideo youtubeVideo ) {

        // The chosen video is relayed to the stepper adapter; its fields reach the request only
        // through videoUploadData.
        createBroadcastStepperAdapter.selectedVideo( youtubeVideo );

    }
}
