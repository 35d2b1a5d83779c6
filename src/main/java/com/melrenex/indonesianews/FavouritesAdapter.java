/*
 * Feeds the favourites list, where each row shows one JSON object from the fragment's
 * favouritesArray. getView reuses recycled rows through a FavouriteViewHolder kept in the view's
 * tag. It picks an icon from the item's own image bytes, from the paper image saved in
 * favouritesDb under the item's name, or from the fragment's next fallback icon, and rounds it
 * with makeRoundedIcon. The image cache lives on the fragment, so every adapter built for that
 * fragment shares it.
 */
package com.melrenex.indonesianews;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FavouritesAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	TabMyFavouriteFragment host = null;
	int position = 0;
	final TabMyFavouriteFragment fragment;

	/**
	 * The first fragment supplies the data, cache and helpers; the second only supplies the
	 * activity context for the inflater. The cache is created only when the fragment has none yet.
	 */
	public FavouritesAdapter(TabMyFavouriteFragment fragment, TabMyFavouriteFragment f) {
		this.fragment = fragment;
		this.host = f;
		this.inflater = LayoutInflater.from(f.getActivity().getBaseContext());

        if(this.fragment.newsCache==null) {
    		this.fragment.newsCache = new ImageCache();
        }
	}
	
	/**
	 * A missing array counts as an empty list rather than an error.
	 */
	@Override
	public int getCount() {
		return this.fragment.favouritesArray==null?0:this.fragment.favouritesArray.length();
	}

	/**
	 * Rows are addressed by position only; no item object or id is exposed.
	 */
	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	/**
	 * Fills a recycled or newly inflated row; a JSONException while reading fields is printed and
	 * leaves the remaining views as the recycled row had them.
	 */
	@Override
	public View getView(int pos, View previousView, ViewGroup parent) {
		View v = previousView;
		JSONObject news = null;

		
		Bitmap b = null;

		try {
			news = this.fragment.favouritesArray==null?null:this.fragment.favouritesArray.getJSONObject(pos);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (v == null) {
			v = inflater.inflate(R.layout.my_favourites_news_item, null);
			FavouriteViewHolder newHolder = new FavouriteViewHolder(fragment);
			newHolder.icon = (ImageView) v.findViewById(R.id.icon);
			newHolder.name = (TextView) v.findViewById(R.id.name);
			newHolder.category = (TextView) v.findViewById(R.id.category);
			newHolder.newsSource = (TextView) v.findViewById(R.id.newsSource);
			newHolder.caption = (TextView) v.findViewById(R.id.caption);
			newHolder.arrow = (ImageView) v.findViewById(R.id.rightArrow);
			
 			// Fonts are loaded from assets each time a row is inflated, not each time one is
 			// bound.
 			newHolder.name.setTypeface(Typeface.createFromAsset(this.fragment.getActivity().getAssets(),"fonts/Unna-Regular.otf"));
 			newHolder.category.setTypeface(Typeface.createFromAsset(this.fragment.getActivity().getAssets(),"fonts/Junicode-BoldItalic.ttf"));
 			newHolder.caption.setTypeface(Typeface.createFromAsset(this.fragment.getActivity().getAssets(),"fonts/OldStandard-Italic.ttf"));

			v.setTag(newHolder);
		}

		FavouriteViewHolder h = (FavouriteViewHolder) v.getTag();

		try {
			// Inline image bytes are decoded through the cache; if decoding yields null, the next
			// fallback icon is used instead.
			if (!news.isNull("newsImage")) {
				byte[] byteArray = (byte[]) news.get("newsImage");
				b = this.fragment.newsCache.decodeBitmap(byteArray);

				if(b!=null) {

					// Above API 18 the rounded icon is used at its own size; on older versions it
					// is scaled to 120 by 48 pixels without filtering.
					if(android.os.Build.VERSION.SDK_INT>18) {
						h.icon.setImageBitmap(
								fragment.makeRoundedIcon(
										b,
										fragment.getResources().getString(R.string.tab_my_favourite)
									)
							);
					} else {

						h.icon.setImageBitmap(
								Bitmap.createScaledBitmap(
										fragment.makeRoundedIcon(
												b,
												fragment.getResources().getString(R.string.tab_my_favourite)
											), 120, 48, false
									)
							);
					}

				} else {
					b = BitmapFactory.decodeResource(this.fragment.getResources(), this.fragment.nextFavoriteIconId());

					if(android.os.Build.VERSION.SDK_INT>18) {
						h.icon.setImageBitmap(
								fragment.makeRoundedIcon(
										b,
										fragment.getResources().getString(R.string.tab_my_favourite)
									)
							);
					} else {
						h.icon.setImageBitmap(
								Bitmap.createScaledBitmap(
										fragment.makeRoundedIcon(
												b,
												fragment.getResources().getString(R.string.tab_my_favourite)
											), 120, 48, false
									)
							);					
					}
				}
			} else {
				// Without inline bytes, the paper image stored under the item's name is looked up;
				// only the first matching record is used.
				JSONArray r = this.fragment.favouritesDb.loadNewsPaperImage(news.getString("name"));

				if (r != null && r.length() > 0) {
					JSONObject rec = r.getJSONObject(0);

					if (rec.isNull("news_paper_image")) {
						// This fallback, and the one for no stored record, set the rounded icon
						// unscaled on every API level.
						b = BitmapFactory.decodeResource(this.fragment.getResources(), this.fragment.nextFavoriteIconId());
						h.icon.setImageBitmap(fragment.makeRoundedIcon(
								b,
								this.fragment.getResources().getString(R.string.tab_my_favourite)
							)
						);
					} else {
						byte[] byteArray = (byte[]) rec.get("news_paper_image");
						b = this.fragment.newsCache.decodeBitmap(byteArray);

						if(android.os.Build.VERSION.SDK_INT>18) {
							h.icon.setImageBitmap(
									fragment.makeRoundedIcon(
											b,
											this.fragment.getResources().getString(R.string.tab_my_favourite)
										)
								);
						} else {
							h.icon.setImageBitmap(
									Bitmap.createScaledBitmap(
											fragment.makeRoundedIcon(
													b,
													this.fragment.getResources().getString(R.string.tab_my_favourite)
												), 120, 48, false
										)
								);
						}
					}
				} else {
					b = BitmapFactory.decodeResource(this.fragment.getResources(), this.fragment.nextFavoriteIconId());
					h.icon.setImageBitmap(fragment.makeRoundedIcon(b, this.fragment.getResources().getString(R.string.tab_my_favourite)));						
				}
			}
			
			

			// Selecting the text views lets a marquee ellipsize scroll long text.
			h.name.setSelected(true);
			h.name.setText(news.getString("name"));
			h.newsSource.setText(news.getString("newsSource"));

			if (news.has("caption")) {
				h.caption.setSelected(true);
				h.caption.setText(news.getString("caption"));
			} else {

				// Absent captions and categories are cleared so a recycled row does not keep the
				// previous item's text.
				h.caption.setSelected(true);
				h.caption.setText(null);
			}

			if (news.has("category")) {
				h.category.setSelected(true);
				h.category.setText(news.getString("category"));
			} else {

				h.category.setSelected(true);
				h.category.setText(null);
			}

			h.arrow.setImageResource(this.fragment.nextArrowIconId());

			if (this.fragment.favouritesDb != null) {
				Bundle c = this.fragment.favouritesDb.readAppType();

				if (c != null) {
					// The stored text_size must be an integer string; it sets the name's size as
					// is.
					int textSize = Integer.parseInt(c.getString("text_size"));
					h.name.setTextSize(textSize);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return v;
	}
	
}
