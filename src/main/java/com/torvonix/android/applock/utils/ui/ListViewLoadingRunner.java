package com.torvonix.android.applock.utils.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A single background loop that serves queued LoadingTasks in order and shows each result on the
 * UI thread.
 */
public class ListViewLoadingRunner<V extends View, T> extends AsyncTask<Void, LoadingTask<V, T>, Void>  {
    
    private final LinkedBlockingQueue<LoadingTask<V, T>> queue = new LinkedBlockingQueue<LoadingTask<V, T>>();
    
    private final Context context;
    
    public ListViewLoadingRunner(Context context) {
        this.context = context;
    }

    public void addLoadingInfo(LoadingTask<V, T> info) {
        if (!info.isLoaded()) {
            queue.add(info);
            // An AsyncTask runs only once. While the loop is running, new items just join the
            // queue. The loop never ends by itself, so it gets a pool thread of its own (execute()
            // would hold the one serial AsyncTask thread from API 11 on).
            if (!getStatus().equals(AsyncTask.Status.RUNNING)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    execute();
            }
        }
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        while(true) {
            try {
                // The one-second poll lets cancellation be noticed even when the queue stays
                // empty.
                LoadingTask<V, T> info = queue.poll(1, TimeUnit.SECONDS);
                if (isCancelled())
                    return null;
                if (info != null) {
                    info.doLoading(context);
                    publishProgress(info);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    protected void onProgressUpdate(LoadingTask<V, T>... values) {
        // Drops the result if the view now shows a different position.
        if(!values[0].isDifferentPosition())
            values[0].displayResult(context);
    }
}
