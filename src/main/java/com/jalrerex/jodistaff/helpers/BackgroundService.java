/*
 * Asynchronous task whose background step only logs and returns null; once it finishes,
 * onPostExecute logs a second line on the UI thread.
 */
package com.jalrerex.jodistaff.helpers;

import android.os.AsyncTask;
import android.util.Log;

public class BackgroundService extends AsyncTask<Void, Void, Void>
{
    private static final String TAG = "BackgroundService";

    @Override
    protected void onPreExecute()
    {
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        Log.d(TAG, "************ RUNNING");
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        Log.d(TAG, "************ HERE BACKGROUND PROCESS EXECUTED");
    }
}
