/*
 * A settings screen: it tints the toolbar and status bar with the stored "M_COLOR", shows the
 * stored "TOKEN" and offers a database export button. A test-notification button is wired up but
 * hidden. The export asks CheckPermission for both storage permissions. When they are held and
 * external storage is writable, it copies the app database "jodi.db" to the external storage root
 * under a date-stamped name, then opens a content chooser there.
 */
package com.jalrerex.jodistaff.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CheckPermission;
import com.jalrerex.jodistaff.helpers.CommonHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Date;

public class Settings extends AppCompatActivity {


    private static final String PREF_NAME = "USER_PREFERENCES",TAG =Settings.class.getSimpleName();
    /**
     * MULTIPLE_PERMISSIONS_PHOTO is the request code given to CheckPermission for the storage
     * permission request.
     */
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10231,PLACE_AUTOCOMPLETE_REQUEST_CODE=786;
    SharedPreferences  sharedPreferences;
    SharedPreferences.Editor editor;
    TextView token;
    Button downloadDB,testNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // parseColor accepts forms such as "#RRGGBB"; a stored value it cannot parse throws here,
        // outside the try below.
        toolbar.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR",  getString(R.string.default_color))));
        try {
            Window window=getWindow();
            // The status bar colour only takes effect when the window draws system bar backgrounds
            // and is not translucent, so both flags are set first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor exists only from API 21, so older devices keep the default status
            // bar.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.parseColor(sharedPreferences.getString("M_COLOR",  getString(R.string.default_color))));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        token=(TextView)findViewById(R.id.token);
        downloadDB=(Button)findViewById(R.id.downloadDB);
        testNotification=(Button)findViewById(R.id.test_notifications);
        // The click listener below is still attached; the button only needs to be made visible to
        // use it.
        testNotification.setVisibility(View.GONE);
        downloadDB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            downloadDatabase();
            }
        });
        testNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNotification();
            }
        });
        // Shows "NO TOKEN" when no token has been stored.
        token.setText(sharedPreferences.getString("TOKEN","NO TOKEN"));
        setTitle("Settings");

    }

    /**
     * Posts two notifications and a summary in the same group, so the system can bundle them under
     * the summary.
     */
    private void sendNotification() {
        try {
            String CHANNEL_ID =getString(R.string.default_notification_channel_id);
            final int emailNotificationId1 = 12;
            final int emailNotificationId2 = 13;
            // Each id identifies one posted notification; posting again with the same id replaces
            // the earlier one instead of adding another.
            final int summaryNotificationId = 0;
            final String summaryNotificationGroup = "com.jalrerex.jodi.NOTIFICATION";
            Notification notification;


            notification =
                    new NotificationCompat.Builder(Settings.this, CHANNEL_ID)

                            .setSmallIcon(R.drawable.ic_notification_icon)
                            .setContentTitle("emailNotificationId1")
                            .setContentText("You will not believe...")
                            .setGroup(summaryNotificationGroup)
                            .build();

            Notification notification2 =
                    new NotificationCompat.Builder(Settings.this, CHANNEL_ID)

                            .setSmallIcon(R.drawable.ic_notification_icon)
                            .setContentTitle("emailNotificationId2")
                            .setContentText("Please join us to celebrate the...")
                            .setGroup(summaryNotificationGroup)
                            .build();

            Notification summaryNotification =
                    new NotificationCompat.Builder(Settings.this, CHANNEL_ID)
                            .setContentTitle("JODI")
                            .setContentText("Two new messages")
                            .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                            .setSmallIcon(R.drawable.ic_notification_icon)
                                /* Build the notification's appearance */
                            .setStyle(new NotificationCompat.InboxStyle()
                                    .addLine("Sam Rivera  Check this out")
                                    .addLine("Lee Moreno    Launch Party")
                                    .setBigContentTitle("2 new messages")
                                    .setSummaryText("janedoe@example.com"))
                            .setGroup(summaryNotificationGroup)
                            .setGroupSummary(true)
                            .build();

                    /* Get the notification manager */
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(Settings.this);
                    /* Issue the notifications */
            notificationManager.notify(emailNotificationId1, notification);
            notificationManager.notify(emailNotificationId2, notification2);
            notificationManager.notify(summaryNotificationId, summaryNotification);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exports the database only if the permissions are already held at this moment; if they are
     * not, nothing is copied on this tap, so the user must tap again after granting.
     */
    public void downloadDatabase() {
        try {

            String PERMISSIONS_PHOTO[] = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};

            CheckPermission permission = new CheckPermission(Settings.this, MULTIPLE_PERMISSIONS_PHOTO);
            permission.multiProcess(PERMISSIONS_PHOTO);

            if (permission.hasPermissions(Settings.this, PERMISSIONS_PHOTO)) {

                File externalStorage = Environment.getExternalStorageDirectory();

                Date date = new Date();
                // getYear counts from 1900 and getMonth from 0, so the name gets the calendar year
                // and a 1-based month without padding; day 7 of the ninth month gives "-9-7".
                int year = date.getYear() + 1900;
                int month = date.getMonth();
                int day = date.getDate();
                String SIMPLE_STRING =(year)+"-"+(month+1)+"-"+day;

                if (externalStorage.canWrite()) {
                    // The app-private database file that DatabaseHandler opens.
                    String currentDBPath = getDatabasePath("jodi.db").getPath();
                    // Exporting twice on the same day overwrites the earlier copy, because the
                    // name changes only with the date.
                    String backupDBPath = "jodi_member-"+SIMPLE_STRING+".db";
                    File currentDB = new File(currentDBPath);
                    File backupDB = new File(Environment.getExternalStorageDirectory(), backupDBPath);

                    // The copy runs only if the database exists, but the chooser below opens
                    // either way.
                    if (currentDB.exists()) {
                        FileChannel src = new FileInputStream(currentDB).getChannel();
                        try {
                            FileChannel dst = new FileOutputStream(backupDB).getChannel();
                            try {
                                // Copies src.size() bytes starting at position 0; the nested
                                // finally blocks close both channels even when the copy throws.
                                dst.transferFrom(src, 0, src.size());
                            } finally {
                                dst.close();
                            }
                        } finally {
                            src.close();
                        }
                    }

                    // The chooser starts at the external storage root, where the backup was
                    // written.
                    Uri selectedUri = Uri.parse(Environment.getExternalStorageDirectory().getPath());
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setDataAndType(selectedUri, "*/*");
                    startActivity(Intent.createChooser(intent, "Open Folder"));


                }
            } else if (permission.isDNDOn() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // This dialog appears only when isDNDOn() is true on API 23 or higher, and it
                // sends the user to the app's system settings page; in every other denied case the
                // tap ends with no feedback.
                DialogInterface.OnClickListener goToSettings = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonHelper.openAppSettingsPage(Settings.this);
                    }
                };

                new AlertDialog.Builder(Settings.this)
                        .setMessage(getString(R.string.grantAccessCameraAndStorage))
                        .setPositiveButton("Go to Settings", goToSettings)
                        .setNegativeButton("Cancel", null)
                        .create()
                        .show();

            }
        } catch (Exception e) {
            // Any failure in permission handling, file copying or starting the chooser is only
            // printed.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Home is handled by going back; the call to super still runs for every item.
        return super.onOptionsItemSelected(item);
    }
}
