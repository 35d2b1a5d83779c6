/*
 * Turns an RSS or Atom stream into JSON news items as SAX callbacks arrive. startElement sets bits
 * in elementFlags for known tags and starts a new RssItem at each item or entry. characters
 * appends text to that item only when the flags match exactly one field inside an item. endElement
 * clears the bits, and at the item's end it cleans the text and adds a JSON object to items. Each
 * stored item takes its uid from the "rss_uid" string in the shared settings Bundle and writes the
 * next number back, so the Bundle must carry "rss_uid", "newsSource", "language", "newsFeedName"
 * and "news_cut_off_count".
 */
package com.melrenex.indonesianews;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class RssFeedParser extends DefaultHandler
{
	
	/**
	 * Bit set of the known elements currently open: 4 item, 8 title, 16 link, 32 description, 64
	 * date, 128 author, 0x100 channel title.
	 */
	private int elementFlags;
	
	private RssItem currentItem;
	
	private static HashMap tagFlags;
	/**
	 * Tags that share a meaning share a bit, so "content:encoded" and "description" both set 32;
	 * the keys are matched against qName, so prefixes must appear exactly as written.
	 */
	static
	{
	    tagFlags = new HashMap();
	    tagFlags.put("item", new Integer(4));
	    tagFlags.put("entry", new Integer(4));
	    tagFlags.put("title", new Integer(8));
	    tagFlags.put("link", new Integer(16));
	    tagFlags.put("description", new Integer(32));
	    tagFlags.put("content", new Integer(32));
	    tagFlags.put("content:encoded", new Integer(32));
	    tagFlags.put("dc:date", new Integer(64));
	    tagFlags.put("updated", new Integer(64));
	    tagFlags.put("pubDate", new Integer(64));
	    tagFlags.put("dc:author", new Integer(128));
	    tagFlags.put("author", new Integer(128));
	}
	
	private Handler handler;
	
	private long channelState;
	
	private String currentElement;
	
	/**
	 * Holds the most recent object built in endElement; it is replaced at every closing item tag,
	 * even when no fields are stored.
	 */
	JSONObject currentJson;
	
	/**
	 * The items of this parser's feed only.
	 */
	JSONArray  items = new JSONArray();

	Bundle settings;
	
	private NewsDataStore callback = null;
	
	// It is used to get the latest news
	public JSONArray getLatestNews()
	{
		
		// The cut-off is read as an integer string from settings; a missing or non-numeric value
		// throws NumberFormatException.
		int cutOffCount = Integer.parseInt( settings.getString( "news_cut_off_count" ));
	
		JSONArray localItems = items;
		
		// When the list is longer than the cut-off, only indexes 0 to 4 are copied; any of those
		// past the end throws a JSONException, which is printed and skipped.
		if( localItems.length() > cutOffCount )
		{
			localItems = new JSONArray();
			for( int listItem = 0 ; listItem < 5 ; listItem++ )
			{
				try
				{
					localItems.put( items.getJSONObject( listItem ));
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return localItems;
		
	}

	public RssFeedParser( Bundle settings , NewsDataStore dataStoreCallback )
	{
		currentJson = null;
		currentElement = null;
		handler = null;
		channelState = 0;
		callback = null;
		this.settings = settings;
		callback = dataStoreCallback;
	}
	
	 public void startElement(String uri, String localName, String qName, Attributes attributes)
	    {
	        if(channelState == -1L && qName.equals("title") && (elementFlags & 4) == 0)
	        {
	            elementFlags |= 0x100;
	        } else
	        {
	            // Unknown tags leave the flags unchanged, so their text is still collected for any
	            // field tag around them.
	            Integer integer = (Integer)tagFlags.get(qName);
	            if(integer != null)
	            {
	                elementFlags |= integer.intValue();
	                // A fresh RssItem per item or entry makes sure text from the previous item is
	                // never mixed in.
	                if(integer.intValue() == 4)
	                {
	                    currentItem = new RssItem(this);
	                }
	            }
	        }
	    }

	    public void endElement(String uri, String localName, String qName)
	    {
	        Integer integer = (Integer)tagFlags.get(qName);
	        
	        
	        // Reread on every end tag; each stored item writes the next uid back to rss_uid.
	        int newsUID = Integer.parseInt( settings.getString( "rss_uid" ));
	        	
	        if(integer != null)
	        {
	            elementFlags &= ~integer.intValue();
	            // Only the closing item or entry tag turns the gathered text into a JSON object;
	            // closing a field tag just clears its bit.
	            if(integer.intValue() == 4 && channelState != -1L)
	            {
	            	currentJson = new JSONObject();
	            	
	            	String headLine = null;
	            	if ( currentItem.headline != null )
	            	{
	            		// Removes HTML-like tags from the headline, with or without attributes;
	            		// for example, "<b>Rain</b> in Jakarta" becomes "Rain in Jakarta", then it
	            		// is trimmed.
	            		headLine = currentItem.headline.replaceAll("</?\\w+((\\s+\\w+(\\s*=\\s*(?:\".*?\"|'.*?'|[^'\">\\s]+))?)+\\s*|\\s*)/?>","");
	            		
	            		if( headLine != null && headLine.length() > 0 )
	            			headLine = headLine.trim();
	            	}
	            	
	            	String description = null;;
	            	
	            	if( currentItem.description != null )
	            	{
	            		// Html.fromHtml decodes entities and markup first, then both patterns
	            		// remove any tag text that survives as literal angle brackets.
	            		description = Html.fromHtml( currentItem.description ).toString();
	            		description = description.replaceAll("</?\\w+((\\s+\\w+(\\s*=\\s*(?:\".*?\"|'.*?'|[^'\">\\s]+))?)+\\s*|\\s*)/?>","").replaceAll("\\<.*?>","");
	            	}
	            	else
	            	{
	            		// Without a description, the raw headline is used, with no tag stripping
	            		// or trimming.
	            		description = currentItem.headline;
	            	}
	            	
	            	
	            	if( description != null )
	            	{
	            		// Long text is cut to 1000 chars, then back to the last space if it has one,
	            		// with "..." appended.
	            		if( description.length() > 1000 )
	            		{
		            		description = description.substring( 0 , 1000 );
		            		int lastSpace = description.lastIndexOf(" ");
		            		// For example, if the first 1000 characters have their last space at
		            		// index 990, the result is those 990 characters plus "..."; with no
		            		// space at all it stays at 1000 plus "...".
		            		description = description.substring( 0 , lastSpace < 0 ? 1000 : lastSpace ) + "...";
		            		description = description.trim();
	            		}
	            	}
	            	
	            	
	            	String link = currentItem.link;
	            	
	            	if( link != null )
	            	{
	            		if( link.contains("http") || link.contains("https"))
	            		{
	            			if( link.indexOf("http") != 0 )
	                			link = link.substring( link.indexOf("http") , link.length() ).trim();		
	            		}
	            		else
	            		{
	            			link = null;
	            		}
	            	}
	            	
	            	// An item is stored only when the headline, description and link all survived
	            	// the cleaning above.
	            	if( headLine != null && description != null && link != null )
	            	{
	            	
		            	// Descriptions under 10 characters are replaced by the headline, so very
		            	// short summaries are never shown.
		            	if( description.length() < 10 )
		            	{
		            		description = headLine;
		            	}
	            				
	            		try
						{
							currentJson.put( "headlines", headLine );
							currentJson.put( "description", description );
							currentJson.put( "link" , link );
							currentJson.put( "newsSource" , settings.getString( "newsSource" ));
			            	currentJson.put( "language" , settings.getString( "language" ));
			            	currentJson.put( "imageUrl" , "N/A" );
			            	currentJson.put( "newsFeedName" , settings.getString( "newsFeedName" ));
			            	// For example, if "rss_uid" is "40", this item gets uid "40" and the
			            	// setting becomes "41" for the next item or the next parser using the
			            	// same Bundle.
			            	currentJson.put( "uid" , Integer.toString( newsUID++ ) );
			            	currentJson.put( "newsInsertDateAndTime", currentTimestamp() );
			            	
			            	items.put(currentJson);
			            	settings.putString( "rss_uid" , Integer.toString( newsUID ));
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
	            	}
	            	
	            }
	        }
	    }

	    public void characters(char ch[], int i, int j)
	    {
	        if(channelState == -1L && (elementFlags & 0x100) != 0)
	        {
	            elementFlags &= 0xfffffeff;
	        } else
	        if((elementFlags & 4) != 0)
	        {
	            // The switch needs an exact flag value, so only text directly inside item+title
	            // (12), item+link (20), item+description (36) or item+author (132) is kept; date
	            // text (68) falls to default.
	            switch(elementFlags)
	            {
	            default:
	                break;

	            case 12: // '\f'
	                // SAX may split the text into several calls, so each chunk is appended.
	                currentItem.headline = (currentItem.headline == null ? "" : currentItem.headline) + new String(ch, i, j);
	                break;

	            case 20: // '\024'
	                currentItem.link = (currentItem.link == null ? "" : currentItem.link) + new String(ch, i, j);
	                break;

	            case 36: // '$'
	                currentItem.description = (currentItem.description == null ? "" : currentItem.description) + new String(ch, i, j);
	                break;

	            case 132: 
	                currentItem.author = (currentItem.author == null ? "" : currentItem.author) + new String(ch, i, j);
	                break;
	            }
	        }
	    }
	    
	    /**
	     * Local time at the moment the item is stored, as text such as "2020-01-31 14:05:09",
	     * using the default locale and time zone.
	     */
	    public String currentTimestamp()
	    {
	    	Calendar c = Calendar.getInstance();
	    	SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
	    	return dateFormat.format( c.getTime() );
	    }
	
}
