/*
 * Base class for list-row loads. load runs once on a worker thread, and afterwards displayResult
 * shows the result for this row position.
 */
package com.torvonix.android.applock.utils.ui;

import android.content.Context;
import android.view.View;

public abstract class LoadingTask<V extends View, T> {
    protected final V view;
    protected final T target;
    protected final int position;
    /**
     * The field is volatile because the worker thread sets it and the thread that adds tasks reads
     * it.
     */
    protected volatile boolean isLoaded = false;

    protected LoadingTask(V view, T target, int position) {
        this.view = view;
        this.target = target;
        this.position = position;
    }

    void doLoading(Context context) {
        if (!isLoaded) {
            load(context);
            // The flag is set only after load returns, so a load that throws stays unloaded.
            isLoaded = true;
        }
    }

    abstract void load(Context context);

    abstract void displayResult(Context context);

    boolean isLoaded() {
        return isLoaded;
    }

    boolean isDifferentPosition() {
        Integer newPosition = (Integer) view.getTag();
        // A missing tag counts as a different position. Position 3 with tag 5 also returns true.
        return !(newPosition != null && newPosition.intValue() == position);
    }
}
