/*
 * Fetches app icons for list rows without blocking the list. A ToolBoxPackage is cached for each
 * package name. A cached package with an icon is shown at once; otherwise the load is queued on
 * the runner as an IconRequest tied to the ImageView. Recycled rows call cancelRequest so a late
 * result is not drawn into a row that now shows another app, and stop ends the runner and forgets
 * pending requests.
 */
package com.torvonix.android.applock.utils.ui;

import android.content.Context;
import android.widget.ImageView;

import com.torvonix.android.applock.model.ToolBoxPackage;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads app icons for list rows in the background (one ListViewLoadingRunner) and keeps them by
 * package name. The ImageView's tag must hold the row position, as IconLoadingTask checks it.
 */
public class IconLoader {

    private final ListViewLoadingRunner<ImageView, ToolBoxPackage> mRunner;
    private final Map<String, ToolBoxPackage> mPackages = new HashMap<String, ToolBoxPackage>();
    /**
     * Holds the most recent pending request for each ImageView; cancelRequest and displayResult
     * look entries up here.
     */
    private final Map<ImageView, IconRequest> mRequests = new HashMap<ImageView, IconRequest>();

    public IconLoader(Context context) {
        mRunner = new ListViewLoadingRunner<ImageView, ToolBoxPackage>(context);
    }

    /**
     * Shows the icon at once when it is loaded already and returns true; otherwise queues the load
     * (unless the package has no icon) and returns false: nothing is shown yet.
     */
    public boolean loadIcon(ImageView view, String packageName) {
        ToolBoxPackage pack = mPackages.get(packageName);
        if (pack == null) {
            pack = new ToolBoxPackage();
            pack.setPackageName(packageName);
            mPackages.put(packageName, pack);
        }
        if (pack.hasIcon()) {
            view.setImageDrawable(pack.getIcon());
            return true;
        }
        // A package whose load has finished without an icon is not queued again, so its row keeps
        // whatever it shows.
        if (!pack.isIconLoaded()) {
            // If the tag is missing, the position is -1.
            Integer position = (Integer) view.getTag();
            IconRequest request = new IconRequest(view, pack, position == null ? -1 : position.intValue());
            mRequests.put(view, request);
            mRunner.addLoadingInfo(request);
        }
        return false;
    }

    /** The pending load for this view (a recycled row) will not be shown in it. */
    public void cancelRequest(ImageView view) {
        IconRequest request = mRequests.remove(view);
        if (request != null) {
            request.cancelled = true;
        }
    }

    /** Ends the background loop; call it when the list goes away. */
    public void stop() {
        mRunner.cancel(true);
        mRequests.clear();
    }

    private class IconRequest extends IconLoadingTask {
        /**
         * The field is volatile, so a cancel made on one thread is seen by displayResult running
         * on another.
         */
        private volatile boolean cancelled = false;

        IconRequest(ImageView view, ToolBoxPackage target, int position) {
            super(view, target, position);
        }

        @Override
        void displayResult(Context context) {
            if (!cancelled) {
                // The entry is removed only when the result is shown; for a cancelled request,
                // cancelRequest has already removed it.
                mRequests.remove(view);
                super.displayResult(context);
            }
        }
    }
}
