/*
 * Declares no methods, so any class can implement it as a tag.
 */
package com.melrenex.indonesianews;

public interface NewsFeedMarker {
}
