/*
 * List adapter that binds each JSON object in the activity's appsArray to a more_apps_item row.
 * Each row is inflated once, and its child views are kept in an AppViewHolder tag for reuse. Icons
 * come from the shared ImageCache by uid, are downloaded only when not cached and the device is
 * online, and are rounded by the activity. Text sizes follow the list helper's text_size setting.
 */
package com.melrenex.indonesianews;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppsAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	CListMoreApps activity = null;
	int index = 0;
	final CListMoreApps apps;

	public MoreAppsAdapter(CListMoreApps outerclass, CListMoreApps a) {
		super();
		this.apps = outerclass;
		this.activity = a;
		inflater = LayoutInflater.from(a.getBaseContext());

		// The image cache belongs to the activity and is created only once, by the first adapter
		// built while it is null.
		if (apps.appsHelper == null) {
			apps.appsHelper = new ImageCache();
			apps.appsHelper.attach(this, apps);
		}
	}

	public int getCount() {
		// A null appsArray gives an empty list instead of an error.
		return apps.appsArray != null ? apps.appsArray.length() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		JSONObject details = null;
		try {
			details = (apps.appsArray != null ? apps.appsArray.getJSONObject(position) : null);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		AppViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.more_apps_item, null);

			holder = new AppViewHolder(apps);
			holder.icon = (ImageView) convertView.findViewById(R.id.apps_icon);
			holder.name = (TextView) convertView.findViewById(R.id.apps_name);
			holder.caption = (TextView) convertView.findViewById(R.id.apps_caption);
			holder.priceLabel = (TextView) convertView.findViewById(R.id.free_or_paid);
			holder.arrow = (ImageView) convertView.findViewById(R.id.rightArrow);

			holder.name.setTypeface(Typeface.createFromAsset(
					apps.getAssets(),
					"fonts/Unna-Regular.otf"));
			holder.caption.setTypeface(Typeface.createFromAsset(
					apps.getAssets(),
					"fonts/OldStandard-Italic.ttf"));
			holder.priceLabel.setTypeface(Typeface.createFromAsset(
					apps.getAssets(),
					"fonts/Unna-Regular.otf"));
			
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}
		try {
			// No image key shows the launcher icon, an empty image name shows the info icon, and
			// any other name loads that file from the publisher's server.
			if (details.has("image")) {
				if (details.getString("image").length() > 0) {
					String id = details.getString("uid");
					Bitmap bitmap = null;
					String urlString = "http://www.app-publisher.example/developerapps/"
							+ details.getString("image");
					// The cache is keyed by the app's uid, not by the URL. A cache miss while
					// offline leaves bitmap null, and that null is passed on to roundCornerBitmap.
					bitmap = apps.appsHelper.getCachedBitmap(id);
					if (bitmap == null) {
						if (apps.isOnline()) {
							bitmap = apps.appsHelper.loadImage("", id, urlString);
						}
					}
					holder.icon.setImageBitmap(apps.roundCornerBitmap(bitmap));
				} else {
					holder.icon.setImageResource(R.drawable.ic_list_view_info_48x48);
				}
			} else {
				holder.icon.setImageResource(R.drawable.ic_launcher);
			}
			holder.name.setSelected(true);
			holder.name.setText(details.getString("name"));
			holder.caption.setSelected(true);
			holder.caption.setText(details.getString("caption"));
			// Without a freeorpaid key the label is cleared, since a reused row may still hold the
			// previous app's text.
			if(details.has("freeorpaid"))
				holder.priceLabel.setText(details.getString("freeorpaid"));
			else
				holder.priceLabel.setText("");
			holder.arrow.setImageResource(apps.readAppType());
			
			if(apps.listHelper != null) {
				Bundle settings = apps.listHelper.readAppType();
				if(settings != null) {
				
					holder.name.setTextSize(Integer.parseInt(settings.getString("text_size")));
				    // The caption is 4 units smaller than the name; for example, a text_size of
				    // "18" gives 18 for the name and 14 for the caption.
				    holder.caption.setTextSize((float) Integer.parseInt(settings.getString("text_size")) - (float) 4);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
