package com.melrenex.indonesianews;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the link-shortening service for a short link to the bundle's url; the result is that url
 * itself when the service gives none. In "package" mode the link is the app's own store link and
 * is kept; in "imageUrl" mode it goes into the shared text of a live news item.
 */
class ShortenUrlTask extends AsyncTask<Bundle, Integer, String> {

	final LiveNewsFragment fragment;
	Bundle request = null;

	ShortenUrlTask(LiveNewsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected String doInBackground(Bundle... params) {
		request = params[0];
		String url = request.getString("url");
		try {
			URL service = new URL("http://short.link.example/api/shorten?url=" + URLEncoder.encode(url, "UTF-8"));
			BufferedReader reader = new BufferedReader(new InputStreamReader(service.openStream(), "UTF-8"));
			String shortLink = reader.readLine();
			reader.close();
			if (shortLink != null && shortLink.trim().startsWith("http")) {
				return shortLink.trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	@Override
	protected void onPostExecute(String link) {
		if (fragment.getActivity() == null) {
			return;
		}
		if ("package".equals(request.getString("mode"))) {
			PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().putString("APP_SHORTEN_PAKAGE_NAME", link).commit();
			fragment.shortenedAppLink = link;
		} else if ("imageUrl".equals(request.getString("mode"))) {
			String text = request.getString("firstItem") + link + request.getString("secondItem") + fragment.shortenedAppLink;
			ClipboardManager clipboard = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText(fragment.getResources().getString(R.string.clip_board_copy_lable), text));
			Bundle share = new Bundle();
			share.putString("headlines", request.getString("headlines"));
			share.putString("description", text);
			fragment.shareNews(share);
		}
	}
}
