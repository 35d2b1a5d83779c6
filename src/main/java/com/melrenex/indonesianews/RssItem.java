/*
 * Mutable holder for one feed entry; RssFeedParser appends text chunks to these fields and reads
 * them when the entry closes.
 */
package com.melrenex.indonesianews;

class RssItem
{

    public String headline;

    public String description;

    public String link;

    public String author;

    final RssFeedParser parser;

    public RssItem(RssFeedParser rssFeedParser)
    {
        parser = rssFeedParser;
    }
}
