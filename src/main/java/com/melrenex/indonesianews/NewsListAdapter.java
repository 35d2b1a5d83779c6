/*
 * Turns each entry of the shared static newsItems array into a recycled row. The constructor
 * creates the fragment's image cache the first time and attaches this adapter to it. getView then
 * fills a view holder from the entry's JSON fields. An image shows only once the cache holds a
 * bitmap for the entry's uid; before that, a miss while the network is up starts a download and
 * the image stays hidden. The headline size comes from the newsDatabase settings whenever those
 * exist.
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

/**
 * The live news list's adapter over LiveNewsFragment.newsItems: headline, description, feed name
 * and, when the item has one, its image, downloaded through the fragment's feedSelector cache.
 */
class NewsListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	final LiveNewsFragment fragment;
	LiveNewsFragment parentFragment;

	/**
	 * The inflater is taken from parentFragment's activity, while the image cache uses fragment's
	 * application context.
	 */
	public NewsListAdapter(LiveNewsFragment fragment, LiveNewsFragment parentFragment) {
		this.fragment = fragment;
		this.parentFragment = parentFragment;
		this.inflater = LayoutInflater.from(parentFragment.getActivity());

		// The cache is made and attached only when none exists, so a later adapter over the same
		// fragment reuses it without being attached itself.
		if(fragment.feedSelector==null) {
			fragment.feedSelector = new ImageCache();
			fragment.feedSelector.attach(this, fragment.getActivity().getApplicationContext());
		}
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows rather than throwing.
		return (LiveNewsFragment.newsItems==null)?0:LiveNewsFragment.newsItems.length();
	}

	@Override
	public Object getItem(int position) {
		// Rows are known only by position: getItem gives null and getItemId gives 0 for every row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View result = v;
		JSONObject item = null;

		try {
			item = LiveNewsFragment.newsItems.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A view holder and the two asset fonts are built only for a newly inflated row; a
		// recycled view reuses the holder stored in its tag.
		if(result==null) {
			result = inflater.inflate(R.layout.live_news_item, null);
			NewsItemViewHolder newHolder = new NewsItemViewHolder();
			newHolder.image = (ImageView)result.findViewById(R.id.news_image);
			newHolder.headline = (TextView)result.findViewById(R.id.news_headline);
			newHolder.description = (TextView)result.findViewById(R.id.news_description);
			newHolder.feedName = (TextView)result.findViewById(R.id.news_feed_name);
			newHolder.arrow = (ImageView)result.findViewById(R.id.rightArrow);
			newHolder.headline.setTypeface(Typeface.createFromAsset(this.fragment.getActivity().getAssets(),"fonts/Unna-Regular.otf"));
			newHolder.feedName.setTypeface(Typeface.createFromAsset(this.fragment.getActivity().getAssets(),"fonts/OldStandard-Italic.ttf"));
			result.setTag(newHolder);
		}

		NewsItemViewHolder holder = (NewsItemViewHolder)result.getTag();

		try {
			holder.headline.setText(item.getString("headlines"));
			holder.description.setText(item.getString("description"));
			holder.feedName.setText(item.getString("newsFeedName"));

			// A missing imageUrl defaults to "N/A", and the check ignores case, so "n/a" also
			// means no image.
			String imageUrl = item.optString("imageUrl", "N/A");
			Bitmap imageBitmap = null;

			if(!imageUrl.equalsIgnoreCase("N/A")) {
				String id = item.getString("uid");
				imageBitmap = this.fragment.feedSelector.getCachedBitmap(id);

				if(imageBitmap==null && this.fragment.isNetworkAvailable()) {
					// The null view means this call does not fill the row; the image can only
					// appear when a later getView finds the bitmap cached.
					this.fragment.feedSelector.loadImage(null, id, imageUrl);
				}
			}

			if(imageBitmap!=null) {
				holder.image.setImageBitmap(imageBitmap);
				holder.image.setVisibility(View.VISIBLE);
			} else {
				// GONE clears the image a recycled row may still show from an earlier entry and
				// frees its space.
				holder.image.setVisibility(View.GONE);
			}

			holder.arrow.setImageResource(this.fragment.nextArrowIconId());

			if(this.fragment.newsDatabase!=null) {
				Bundle c = this.fragment.newsDatabase.readAppType();

				if(c!=null) {
					// text_size must hold a whole number such as "18", which is applied in sp.
					holder.headline.setTextSize(Integer.parseInt(c.getString("text_size")));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Holds a row's views and is stored as its tag.
	 */
	static class NewsItemViewHolder {
		ImageView image, arrow;
		TextView headline, description, feedName;
	}
}
