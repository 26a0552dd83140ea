/*
 * Handles a tap in the icon grid. It hides the tick on the previously chosen cell and shows it on
 * the tapped one, then posts both indices to the activity's IconHandler, which carries out the
 * change afterwards.
 */
package com.torvonix.android.applock.ui.changicon;

import android.view.View;
import android.widget.AdapterView;

/**
 * Moves the tick to the tapped icon, then lets IconHandler apply it.
 */
class IconClickListener implements AdapterView.OnItemClickListener {
    private final ChangeApplockIconActivity mActivity;

    IconClickListener(ChangeApplockIconActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int previous = mActivity.settings.getLockIconIndex();
        // getChildAt counts only visible children, so the stored index is shifted by the first
        // visible position. For example, with first visible 6 and previous 8, child 2 is used.
        ChangeApplockIconActivity.setTickVisibility(parent.getChildAt(previous - parent.getFirstVisiblePosition()),
                View.INVISIBLE);
        ChangeApplockIconActivity.setTickVisibility(view, View.VISIBLE);
        mActivity.iconHandler.sendMessage(
                mActivity.iconHandler.obtainMessage(IconHandler.MSG_APPLY_ICON, position, previous));
    }
}
