package com.qualara.utilities.control;

/**
 * Receives the progress, from 0 to 1, that a ProgressWatcher reports.
 */
public interface ProgressMonitor {

	void onProgress(float progress);
}
