package com.melrenex.indonesianews;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URL;

import org.json.JSONObject;

/**
 * Sends one server request, given as the JSON string {REQUEST_TYPE, REQUIRED_ITEM, SERVER_URL},
 * and hands the reply's text to the listener. The body is REQUEST_TYPE=REQUIRED_ITEM, posted the
 * way AddNewPaperTask posts its own. A failed request gives null; a cancelled task reports
 * nothing.
 */
class NewsLoadTask extends AsyncTask<String, Integer, String> {

	final StringResultListener listener;

	/**
	 * The context is not used, so a never-attached activity may be passed.
	 */
	NewsLoadTask(Context context, StringResultListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			JSONObject request = new JSONObject(params[0]);
			return AddNewPaperTask.post(new URL(request.getString("SERVER_URL")),
					request.getString("REQUEST_TYPE") + "=" + request.getString("REQUIRED_ITEM"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		listener.onServerResponse(result);
	}
}
