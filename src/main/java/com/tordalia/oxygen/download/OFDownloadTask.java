/*
 * Downloads a URL into a named file in the app's cache directory on a background thread while a
 * non-cancelable progress dialog shows the percentage. onPreExecute creates the dialog and
 * doInBackground streams the body and publishes progress. onPostExecute then dismisses the dialog
 * and either shows a failure toast or passes the absolute path to the listener. The listener must
 * be set before the task finishes to receive the path.
 */
package com.tordalia.oxygen.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;

/**
 * Downloads a file showing progress. execute(url, file name); on success calls OFDownloadListener.onDownSucess(local path).
 */
public class OFDownloadTask extends AsyncTask<String, Integer, String> {
	private Context mContext;
	private ProgressDialog mDialog;
	private OFDownloadListener mListener;

	public OFDownloadTask(Context context) {
		mContext = context;
	}

	public void setDownloadListener(OFDownloadListener listener) {
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		mDialog = new ProgressDialog(mContext);
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setMessage(mContext.getString(R.string.of_downloading));
		mDialog.setCancelable(false);
		mDialog.setMax(100);
		mDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			// getExternalCacheDir returns null when external storage is unavailable, so the
			// internal cache is the fallback; a file of the same name is overwritten.
			File dir = mContext.getExternalCacheDir();
			if (dir == null)
				dir = mContext.getCacheDir();
			File file = new File(dir, params[1]);
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 counts as failure and yields null without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n, done = 0;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				// getContentLength is -1 when the server sends no length; then no progress is
				// published and the bar stays at 0. For example, 4096 of 16384 bytes publishes 25.
				if (total > 0)
					publishProgress(done * 100 / total);
			}
			out.close();
			in.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String path) {
		try {
			mDialog.dismiss();
		} catch (Exception e) {
			// Screen already closed
		}
		// Null covers both a non-200 status and any exception caught in doInBackground.
		if (path == null) {
			Toast.makeText(mContext, R.string.of_download_failed, Toast.LENGTH_SHORT).show();
		} else if (mListener != null) {
			mListener.onDownSucess(path);
		}
	}
}
