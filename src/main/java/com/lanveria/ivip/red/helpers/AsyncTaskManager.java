/*
 * Ties one Task to a progress dialog: setupTask makes the manager the task's tracker, and the
 * task's progress and end drive the dialog and the listener. The dialog is made once and reused.
 */
package com.lanveria.ivip.red.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

/**
 * Runs a Task behind a progress dialog; cancelling the dialog cancels the task. When the task
 * ends or is cancelled, the dialog closes and the listener gets the task.
 */
public class AsyncTaskManager implements IProgressTracker, OnCancelListener {

	private final OnTaskCompleteListener mTaskCompleteListener;
	private final ProgressDialog mProgressDialog;
	private Task mAsyncTask;

	public AsyncTaskManager(Context context, OnTaskCompleteListener taskCompleteListener) {
		mTaskCompleteListener = taskCompleteListener;
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(this);
	}

	public void setupTask(Task asyncTask) {
		mAsyncTask = asyncTask;
		// Attached before execute, so the task's first onProgress opens the dialog at once.
		mAsyncTask.setProgressTracker(this);
		mAsyncTask.execute();
	}

	/**
	 * Re-attaches a task kept over a restart (as returned by getLastNonConfigurationInstance).
	 */
	public void handleRetainedTask(Object instance) {
		if (instance instanceof Task) {
			mAsyncTask = (Task) instance;
			// If the task ended while detached, attaching calls onComplete at once, so the
			// listener still gets it.
			mAsyncTask.setProgressTracker(this);
		}
	}

	@Override
	public void onProgress(String message) {
		if (!mProgressDialog.isShowing())
			mProgressDialog.show();
		mProgressDialog.setMessage(message);
	}

	@Override
	public void onComplete() {
		mProgressDialog.dismiss();
		Task task = mAsyncTask;
		// Cleared before the listener runs, so a second onComplete reports nothing.
		mAsyncTask = null;
		if (task != null)
			mTaskCompleteListener.onTaskComplete(task);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling makes the Task end through onCancelled, so onComplete still closes the dialog
		// and reports the task.
		mAsyncTask.cancel(true);
	}
}
