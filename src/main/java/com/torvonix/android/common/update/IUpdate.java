/*
 * Callback for update steps: one start, repeated progress while the package downloads, and a
 * result carrying UpdateModel's code.
 */
package com.torvonix.android.common.update;

/**
 * Receives the steps of an update check or download from UpdateLogic. The calls may come from the
 * download thread.
 */
public interface IUpdate {
	void handleUpdateStart(UpdateModel model);

	void handleUpdateProgress(UpdateModel model);

	void handleUpdateResult(UpdateModel model);
}
