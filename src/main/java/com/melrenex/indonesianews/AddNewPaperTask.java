/*
 * Sends a new paper's country, name and link to a server on a background thread and passes the
 * reply to onPostExecute. The caller executes the task with one JSON string. postNewPaper takes
 * SERVER_URL out of it, joins the other three fields with "=" and hands them to the static post
 * helper. That helper performs the HTTP POST and reads the reply back. Any parse, URL or network
 * failure is printed and leaves the result as an empty string.
 */
package com.melrenex.indonesianews;

import android.os.AsyncTask;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class AddNewPaperTask extends AsyncTask<String, Long, String> {
	final CAddNewPaper activity;
	private URL serverUrl = null;

	AddNewPaperTask(CAddNewPaper activity) {
		super();
		this.activity = activity;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		return postNewPaper(params);
	}

	protected void onProgressUpdate(Long... values) {
		updateProgress(values);
	}

	protected void onPostExecute(String result) {
		this.onResult(result);
	}

	protected void updateProgress(Long... progress) {
		super.onProgressUpdate(progress);
	}

	/**
	 * Reads COUNTRY_NAME, PAPER_NAME and PAPER_LINK from the first argument and sends them as one
	 * body, so "X", "Y" and "Z" become "X=Y=Z"; a missing key throws JSONException before anything
	 * is sent.
	 */
	protected String postNewPaper(String... requestData) {
		JSONObject request;
		String result = "";
		
		try {
			request = new JSONObject(requestData[0]);

			String location = request.getString("SERVER_URL");
			request.remove("SERVER_URL");

			this.serverUrl = new URL(location);

			String data = request.getString("COUNTRY_NAME")+"="+
					request.getString("PAPER_NAME")+"="+
					request.getString("PAPER_LINK");

			result = post(this.serverUrl, data);

		} catch (JSONException e) {

			e.printStackTrace();
		} catch (MalformedURLException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Posts data as the request body to serverUrl and returns the reply's lines joined; NewsLoadTask
	 * posts its requests through here too.
	 */
	static String post(URL serverUrl, String data) throws IOException {
		String result = "";
		// Installs, on every call, a new process-wide cookie handler that accepts all cookies, so
		// cookies the server sets during this exchange are accepted.
		CookieHandler.setDefault(
				new CookieManager(
						null, 
						CookiePolicy.ACCEPT_ALL));

		HttpURLConnection conn = (HttpURLConnection) serverUrl.openConnection();

		conn.setDoInput(true);
		conn.setDoOutput(true);

		conn.setRequestMethod("POST");

		// This static setting applies to every HttpURLConnection in the process, not only this
		// one.
		HttpURLConnection.setFollowRedirects(true);

		// The length is counted in chars; it matches the bytes sent because writeBytes writes one
		// byte per char.
		conn.setRequestProperty("Content-length", String.valueOf(data.length()));
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows 98; DigExt)");

		try {
			DataOutputStream output = new DataOutputStream(conn.getOutputStream());

			output.writeBytes(data);
			output.close();

			DataInputStream input = new DataInputStream( conn.getInputStream() );

			String line = "";
			// readLine strips line terminators, so a multi-line reply comes back with its lines
			// joined and no separator between them.
			while (null != ((line = input.readLine())) ) {
				result += line;        	
			}

			input.close();
			return result;
		} finally {
			// Also closes the streams left open when a read or write throws.
			conn.disconnect();
		}
	}

	protected void onResult(String result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
