/*
 * Requests Android runtime permissions from an Activity and tracks whether a permission looks
 * permanently denied. Constructors that take a permission call process at once: it sets mResult
 * when the permission is already granted, or below Android M, and otherwise asks the system. The
 * answer goes to the Activity with requestCode, not to this class. A marker of 1, keyed by the
 * permission name in USER_PREFERENCES, records that a request was made. A later denial without
 * rationale while that marker is set is read as "don't ask again" and reported by isDNDOn.
 */
package com.jalrerex.jodistaff.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

public class CheckPermission
{
    private String PREF_NAME = "USER_PREFERENCES";
    private String PERM_PREF_NAME = "USER_PREFERENCES";
    private Context mContext;
    private String mPermission;
    /**
     * Request code used when the constructor does not supply one.
     */
    private int requestCode = 49;
    private String mMessage = "Please give required permissions";
    /**
     * Set only by process; it is not updated if the user grants the permission after the dialog.
     */
    private boolean mResult = false;
    private boolean dndOn = false;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private static final String TAG = "CheckPermission";

    /**
     * Unlike the other constructors, this one does not call process, and no permission is set. Use
     * it with multiProcess or set a permission first.
     */
    public CheckPermission(Context context, int REQ_CODE)
    {
        this.mContext = context;
        this.requestCode = REQ_CODE;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public CheckPermission(Context context, String permission)
    {
        mContext = context;
        mPermission = permission;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        process();
    }

    public CheckPermission(Context context, String permission, int REQ_CODE)
    {
        mContext = context;
        mPermission = permission;
        requestCode = REQ_CODE;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        process();
    }

    public CheckPermission(Context context, String permission, String message)
    {
        mContext = context;
        mPermission = permission;
        mMessage = message;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        process();
    }

    public Context getContext()
    {
        return mContext;
    }

    public void setContext(Context mContext)
    {
        this.mContext = mContext;
    }

    public String getPermission()
    {
        return mPermission;
    }

    public void setPermission(String mPermission)
    {
        this.mPermission = mPermission;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public void setMessage(String mMessage)
    {
        this.mMessage = mMessage;
    }

    public int getREQUEST_CODE_ASK_PERMISSIONS()
    {
        return requestCode;
    }

    public void setREQUEST_CODE_ASK_PERMISSIONS(int REQ_CODE)
    {
        this.requestCode = REQ_CODE;
    }

    public void process()
    {
        Log.d(TAG, "IN PROCESS");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(mContext, mPermission)
                    != PackageManager.PERMISSION_GRANTED)
            {
                // Permission not granted yet
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, mPermission))
                {
                    // A previous request without rationale means "never show again" was set
                    if (sharedPreferences.getInt(mPermission, 0) == 1)
                    {
                        dndOn = true;
                    }
                    // The marker is saved before the request is made, so the next call sees that a
                    // request already happened.
                    editor.putInt(mPermission, 1);
                    editor.apply();
                    editor.commit();
                }
                // The user's answer is not copied into mResult, so hasPermission stays false until
                // a new check runs.
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{mPermission}, requestCode);
                Log.d(TAG, "Checking the permission");
            }
            else
            {
                mResult = true;
            }
        }
        else
        {
            mResult = true;
        }
    }

    public void multiProcess(String[] permissions)
    {
        // Counts the permissions that are denied without rationale and already have a marker.
        int dndCount = 0;
        for (String permission : permissions)
        {
            if (ActivityCompat.checkSelfPermission(mContext, permission)
                    != PackageManager.PERMISSION_GRANTED)
            {
                // Permission not granted yet
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permission))
                {
                    // Rationale can still be shown, so this is not a permanent denial
                }
                else
                {
                    if (sharedPreferences.getInt(permission, 0) == 1)
                    {
                        dndCount++;
                    }
                }
            }
            // A marker is written for every permission in the array, including permissions that
            // are already granted.
            editor.putInt(permission, 1);
        }
        editor.commit();
        editor.apply();
        // dndOn is set only when every permission counts as permanently denied; for example, with
        // 3 permissions of which 2 count, it stays false. An empty array gives 0 == 0 and sets it.
        if (permissions.length == dndCount)
        {
            dndOn = true;
        }
        // If any permission is missing, the whole array is requested again, including permissions
        // that are already granted.
        if (!hasPermissions(mContext, permissions))
        {
            ActivityCompat.requestPermissions((Activity) mContext, permissions, requestCode);
        }

    }

    public boolean hasPermissions(Context context, String... permissions)
    {
        // Returns true below VERSION_CODES.M, where permissions are granted at install. It also
        // returns true when context or permissions is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null)
        {
            for (String permission : permissions)
            {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Reflects only the last process call, not the current system state.
     */
    public boolean hasPermission()
    {
        return mResult;
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener)
    {
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * True only after process or multiProcess has found a permanent denial; the flag is never
     * cleared on this object.
     */
    public boolean isDNDOn()
    {
        return dndOn;
    }
}
