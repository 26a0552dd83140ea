/*
 * Callbacks a ShareProvider uses to report how an authorize or follow request ended: completed
 * with a result map, failed, or cancelled.
 */
package com.torvonix.android.common.share;

import java.util.Map;

/**
 * Result of a provider action. action is ShareProvider.ACTION_AUTHORIZE (1) or
 * ShareProvider.ACTION_FOLLOW (3).
 */
public interface ShareActionListener {
	void onComplete(ShareProvider provider, int action, Map<String, Object> result);

	void onError(ShareProvider provider, int action, Throwable t);

	void onCancel(ShareProvider provider, int action);
}
