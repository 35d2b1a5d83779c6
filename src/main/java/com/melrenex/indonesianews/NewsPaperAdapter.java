/*
 * Feeds the newspaper grid from the fragment's newsItems, one JSON object per row. Each row gets
 * the paper's name and a logo. The logo comes, in order, from image bytes stored with the item,
 * from the fragment's shared ImageCache keyed by config_row_id, or from a download started through
 * that cache. When none of these gives a bitmap, the placeholder background is shown.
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

class NewsPaperAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	final TabWebNewsFragment fragment;
	TabWebNewsFragment parentFragment;
	
	public NewsPaperAdapter(TabWebNewsFragment fragment, TabWebNewsFragment parentFragment) {
		this.fragment = fragment;
		this.parentFragment = parentFragment;
		this.inflater = LayoutInflater.from(parentFragment.getActivity());
		
		// Only the first adapter for a fragment creates the cache and attaches it with the
		// application context.
		if(fragment.imageLoader==null) {
			fragment.imageLoader = new ImageCache();
			fragment.imageLoader.attach(this, fragment.getActivity().getApplicationContext());
		} else {
			// the fragment builds a new adapter on every start; finished logos must refresh this one
			fragment.imageLoader.adapter = this;
		}
	}
	
	@Override
	public int getCount() {
		return (fragment.newsItems==null)?0:fragment.newsItems.length();
	}

	@Override
	public Object getItem(int position) {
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
			
			item = (fragment.newsItems==null)?null:
					fragment.newsItems.getJSONObject(position);

		} catch (JSONException e) {			
			e.printStackTrace();
		}
		
		if(result==null) {
			result = inflater.inflate(R.layout.news_paper_item, null);
			NewsPaperViewHolder newHolder = new NewsPaperViewHolder(fragment);
			newHolder.image = (ImageView)result.findViewById(R.id.news_paper_image);
			newHolder.title = (TextView)result.findViewById(R.id.news_paper_title);
			newHolder.title.setTypeface(Typeface.createFromAsset(this.fragment.getActivity().getAssets(),"fonts/Unna-Regular.otf"));
			result.setTag(newHolder);
		}
		
		NewsPaperViewHolder holder = (NewsPaperViewHolder)result.getTag();
		
		try {

			// Items without a paper name fall back to the generic news string.
			if (item.has("news_paper_name")) {
				holder.title.setText(item.getString("news_paper_name"));
			} else {
				holder.title.setText(this.fragment.getActivity().getResources().getString(R.string.news));
			}

			// Only items that name a logo link can show a logo; the rest get the placeholder
			// background.
			if (item.has("news_paper_image_link")) {

				if (!item.isNull("news_paper_image")) {
					byte[] byteArray = (byte[]) item.get("news_paper_image");
					Bitmap imageBitmap = this.fragment.newsStore.decodeBitmap(byteArray);
					holder.image.setImageBitmap(imageBitmap);
					holder.image.setImageLevel(15);
				} else {
					String id = item.getString("config_row_id");
					// The URL joins the server path, the app name and the link, and every space in
					// the whole string becomes an underscore, so app name "My App" and link "a
					// b.png" end in "My_App/a_b.png".
					String imageUrl = "http://www.news-server.example/news/" +  
							this.fragment.getResources().getString(R.string.app_name)+"/" + 
							item.getString("news_paper_image_link");
					imageUrl = imageUrl.replaceAll(" ", "_");
					
					// The cache is keyed by config_row_id, which is also passed as both key
					// arguments to loadImage.
					Bitmap imageBitmap = this.fragment.imageLoader.getCachedBitmap(id);
					
					if(imageBitmap==null) {	
						if(this.fragment.isNetworkAvailable()) {
							// When no bitmap comes back, whether offline or from loadImage, the
							// placeholder is shown.
							imageBitmap = this.fragment.imageLoader.loadImage(id, id, imageUrl);	
						}
						
						if(imageBitmap==null) {						
							holder.image.setImageResource(R.drawable.ic_news_paper_background);
						}
					}
					
					if(imageBitmap!=null) {	
						// A ready logo is passed through addTitleToBitmap with the fragment's
						// appName before display.
						holder.image.setImageBitmap(TabWebNewsFragment.addTitleToBitmap(
								imageBitmap, 
								this.fragment.appName));
					} else {
						holder.image.setImageResource(R.drawable.ic_news_paper_background);
					}	
				}
			} else {
				holder.image.setImageResource(R.drawable.ic_news_paper_background);
			}
			
			if(this.fragment.newsStore!=null && this.fragment.newsStore!=null) {
				Bundle c = this.fragment.newsStore.readAppType();

				if(c!=null) {
					// Titles are four sp larger than the stored text size, so "14" gives 18.
					int textSize = Integer.parseInt(c.getString("text_size"))+4;
					holder.title.setTextSize(textSize);
				}				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
}
