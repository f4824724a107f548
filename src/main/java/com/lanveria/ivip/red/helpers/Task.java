/*
 * Runs one SOAP request off the main thread and reports to an IProgressTracker, which may be
 * attached, detached and re-attached while it runs. The last message and the done flag are kept so
 * that a late tracker can catch up.
 */
package com.lanveria.ivip.red.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.lanveria.ivip.red.R;
import com.lanveria.ivip.red.core.Storage;

/**
 * Posts a SOAP body to the service in the background. The result is true when an answer came
 * back; getResponse() gives that answer. Progress and the end are reported to the tracker.
 */
public class Task extends AsyncTask<Void, String, Boolean> {

	private Resources mResources;
	private String mBody;
	private Context mContext;
	private String mResponse = "";
	private String mProgressMessage;
	private IProgressTracker mProgressTracker;
	private boolean mDone = false;

	public Task(Resources resources, String soapBody, Context context) {
		mResources = resources;
		mBody = soapBody;
		mContext = context;
		// The first message a tracker sees if it attaches before any progress is published.
		mProgressMessage = mResources.getString(R.string.task_starting);
	}

	/**
	 * Attaches a tracker (or detaches with null); a newly attached tracker gets the current
	 * progress, and the end if the task is already over.
	 */
	public void setProgressTracker(IProgressTracker progressTracker) {
		mProgressTracker = progressTracker;
		if (mProgressTracker != null) {
			mProgressTracker.onProgress(mProgressMessage);
			if (mDone)
				mProgressTracker.onComplete();
		}
	}

	public String getResponse() {
		return mResponse;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// publishProgress delivers to onProgressUpdate on the main thread, so the tracker is only
		// touched there.
		publishProgress(mResources.getString(R.string.task_working));
		mResponse = Storage.getInstance(mContext).CallWebService(
				"https://service.example/api3/service.asmx", "", mBody);
		// If CallWebService gives null, the result is false and getResponse gives null.
		return mResponse != null && mResponse.length() > 0;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		mProgressMessage = values[0];
		if (mProgressTracker != null)
			mProgressTracker.onProgress(mProgressMessage);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		finish();
	}

	@Override
	protected void onCancelled() {
		finish();
	}

	private void finish() {
		// mDone is set before notifying so a tracker attached later still gets onComplete; the
		// tracker is dropped so it is told only once.
		mDone = true;
		if (mProgressTracker != null)
			mProgressTracker.onComplete();
		mProgressTracker = null;
	}
}
