package com.lanveria.ivip.red.helpers;

/**
 * Receives progress as a message String, plus a completion signal.
 */
public interface IProgressTracker {
	public void onProgress(String message);
	public void onComplete();
}
