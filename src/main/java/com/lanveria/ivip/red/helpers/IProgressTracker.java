package com.lanveria.ivip.red.helpers;

/**
 * Receives progress as a percentage String, plus a completion signal.
 */
public interface IProgressTracker {
	public void onProgress(String percentage);
	public void onComplete();
}
