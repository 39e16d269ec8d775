package com.belralix.iq.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A small replacement for AsyncTask: onPreExecute runs on the caller's thread, doInBackground on a
 * new background thread, then onPostExecute on the main thread.
 */
public abstract class BackgroundTask {

    public abstract void onPreExecute();

    public abstract void doInBackground();

    public abstract void onPostExecute();

    public void execute() {
        onPreExecute();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute();
                    }
                });
            }
        }).start();
    }
}
