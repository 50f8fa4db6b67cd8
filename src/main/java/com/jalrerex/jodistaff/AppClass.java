/*
 * Sets up shared services for the app and tracks its foreground state to decide when to lock it.
 * On start it resets two sync counters in preferences, initializes Fresco over OkHttp and
 * registers itself for activity lifecycle and component callbacks. The lifecycle callbacks store
 * the latest event in the static stateOfLifeCycle and the resumed activity's name in classname.
 * onTrimMemory reads both to set wasInBackground and the static lockFlag, which setFlag lets other
 * code clear.
 */
package com.jalrerex.jodistaff;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentCallbacks2;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.jalrerex.jodistaff.ui.Conversation;
import com.jalrerex.jodistaff.ui.EmployeeHome;
import com.jalrerex.jodistaff.ui.MemberHomeTab;
import com.jalrerex.jodistaff.ui.PastorHome;
import com.jalrerex.jodistaff.ui.SignIn;
import com.jalrerex.jodistaff.ui.Threads;

import okhttp3.OkHttpClient;

public class AppClass extends Application implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private static final String TAG = AppClass.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Holds only the name of the last lifecycle event seen across all activities, such as "Stop".
     * The starting value matches none of those names.
     */
    public static String stateOfLifeCycle = "NNNNNNNNNN";
    public static boolean wasInBackground;
    public Threads chats;
    public Conversation conversation;
    public EmployeeHome employeeHome;
    public MemberHomeTab membersHome;
    KeyguardManager keyguardManager = null;
    public SignIn signIn;
    public PastorHome pastorHome;
    /**
     * Compared with getLocalClassName, which gives the activity name relative to the app package,
     * so the credential screen is written in that form.
     */
    public String credentialClassName = "ui.CheckLockCredentials";
    public String classname = "";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    static boolean lockFlag;
    Activity activity1;
    private boolean inTrimMemory;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Activity onCreate");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Both sync counters go back to 0 on every process start.
        editor.putInt("SYNC_LOCATION", 0);
        editor.putInt("SYNC_EMPLOYEE", 0);
        editor.commit();
        editor.apply();
        mOkHttpClient.cache();
        mOkHttpClient.followRedirects();
        mOkHttpClient.followSslRedirects();
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(this, mOkHttpClient)
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(this, config);

        registerActivityLifecycleCallbacks(this);
        registerComponentCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        wasInBackground = false;
        stateOfLifeCycle = "Create";
        Log.d(TAG, stateOfLifeCycle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        stateOfLifeCycle = "Start";
        Log.d(TAG, stateOfLifeCycle);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        stateOfLifeCycle = "Resume";
        Log.d(TAG, stateOfLifeCycle);
        // Records which activity is in front so onTrimMemory can skip locking while the credential
        // screen is showing.
        classname = activity.getLocalClassName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        stateOfLifeCycle = "Pause";
        Log.d(TAG, stateOfLifeCycle);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stateOfLifeCycle = "Stop";
        Log.d(TAG, stateOfLifeCycle);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onTrimMemory(int level) {
        // Application.onTrimMemory forwards the call to every registered ComponentCallbacks2, and
        // this object registered itself in onCreate, so super re-enters this method. The flag
        // makes that nested call return at once instead of recursing without end.
        if (inTrimMemory) return;
        inTrimMemory = true;
        try {
            super.onTrimMemory(level);
        } finally {
            inTrimMemory = false;
        }
        try {
            // A memory trim that arrives after an activity has stopped marks the app as having
            // gone to the background.
            if (stateOfLifeCycle.equals("Stop")) wasInBackground = true;
            // Lock the app once its UI is hidden, unless the lock screen itself is showing
            if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                if (!credentialClassName.equals(classname)) {
                    lockFlag = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFlag(boolean flag) {
        // lockFlag is static, so this value is seen by all code that reads it, not only by this
        // instance.
        lockFlag = flag;
    }
}
