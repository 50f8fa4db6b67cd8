// Stand-in video transcoder: it copies the video unchanged to the output path and tells the
// listener as a transcode would.
package com.jalrerex.jodistaff.libs;

import android.os.Handler;
import android.os.Looper;

import com.jalrerex.jodistaff.libs.format.MediaFormatStrategy;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Writes the input video to the output path on a worker thread, whatever the format strategy
 * asks. The listener hears progress, then completion, failure or cancellation (through the
 * returned Future), on the main thread.
 */
public class MediaTranscoder {

    /**
     * Callbacks are posted to the main looper, so they run on the main thread in order. Progress
     * comes first, then completed, canceled or failed, depending on whether the copy ends at end
     * of stream, by interruption or with an IOException.
     */
    public interface Listener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }

    /**
     * One shared instance, created lazily under the class lock by getInstance.
     */
    private static MediaTranscoder instance;

    /**
     * A single worker thread runs submitted jobs one at a time, in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized MediaTranscoder getInstance() {
        if (instance == null) {
            instance = new MediaTranscoder();
        }
        return instance;
    }

    public Future<Void> transcodeVideo(final FileDescriptor inFileDescriptor, final String outPath,
                                       MediaFormatStrategy outFormatStrategy, final Listener listener) {
        // Cancelling the returned Future with interruption sets the worker's interrupt flag, which
        // the loop turns into onTranscodeCanceled.
        return executor.submit(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    // The descriptor belongs to the caller, so the input stream is not closed.
                    InputStream in = new FileInputStream(inFileDescriptor);
                    // The total is what available() reports at the start, and at least 1 so the
                    // progress division never divides by zero.
                    long total = Math.max(1, in.available());
                    long done = 0;
                    byte[] buffer = new byte[64 * 1024];
                    try (OutputStream out = new FileOutputStream(outPath)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            // The flag is checked once per 64 KiB chunk, so a cancel takes effect
                            // at the next chunk read.
                            if (Thread.currentThread().isInterrupted()) {
                                throw new InterruptedException();
                            }
                            out.write(buffer, 0, n);
                            done += n;
                            // Progress is capped at 1.0 in case more bytes arrive than were first
                            // reported; for example, 128 KiB done of 256 KiB posts 0.5.
                            final double progress = Math.min(1.0, (double) done / total);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onTranscodeProgress(progress);
                                }
                            });
                        }
                    }
                    // This is reached only after try-with-resources has closed the output, so the
                    // file is complete when completion is reported, and an error while closing
                    // goes to onTranscodeFailed instead.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTranscodeCompleted();
                        }
                    });
                } catch (InterruptedException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTranscodeCanceled();
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTranscodeFailed(e);
                        }
                    });
                }
                return null;
            }
        });
    }
}
