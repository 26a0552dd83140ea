/*
 * Immutable pair that updateCheck turns into the channel and debug query parameters of the update
 * description request.
 */
package com.torvonix.android.common.update;

/**
 * What an update check sends along: the channel and whether it is a debug check.
 */
public class UpdateCheckInfo {
    private final String mChannel;
    private final boolean mIsDebug;

    public UpdateCheckInfo(String channel, boolean isDebug) {
        mChannel = channel;
        mIsDebug = isDebug;
    }

    public String getChannel() {
        return mChannel;
    }

    public boolean isDebug() {
        return mIsDebug;
    }
}
