/*
 * Loads a ToolBoxPackage icon on the loader's worker thread, then sets it on the ImageView only if
 * the view still shows the same row.
 */
package com.torvonix.android.applock.utils.ui;

import android.content.Context;
import android.widget.ImageView;

import com.torvonix.android.applock.model.ToolBoxPackage;

public class IconLoadingTask extends LoadingTask<ImageView, ToolBoxPackage> {
    
    public IconLoadingTask(ImageView view, ToolBoxPackage target, int position) {
        super(view, target, position);
    }

    @Override
    void load(Context context) {
        ToolBoxPackage.loadIcon(target, context);
        target.setIconLoaded(true);
    }

    @Override
    void displayResult(Context context) {
        // The tag must be an Integer. A recycled view now tagged with another position keeps its
        // image.
        if (target.hasIcon() && ((Integer)view.getTag()).intValue() == position)
            view.setImageDrawable(target.getIcon());
    }

}
