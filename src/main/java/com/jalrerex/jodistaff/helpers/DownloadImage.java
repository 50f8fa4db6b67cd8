/*
 * Builds a DownloadManager request from the URL and enqueues it, so the system service does the
 * fetch in the background after startDownload returns. Any exception while parsing, building or
 * enqueuing is printed and shown as a short failure toast instead of reaching the caller.
 */
package com.jalrerex.jodistaff.helpers;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

/**
 * Saves the image at a URL to the public Downloads folder through the system download manager,
 * which shows its progress as a notification.
 */
public class DownloadImage {
    private final Context context;
    private final String url;

    public DownloadImage(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void startDownload() {
        try {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The saved file is named after the URL's last path segment, so a URL ending in
            // photos/a.jpg is saved as a.jpg.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Could not download the image", Toast.LENGTH_SHORT).show();
        }
    }
}
