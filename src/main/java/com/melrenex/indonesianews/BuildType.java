/*
 * Names two build kinds: a development build and a release build.
 */
package com.melrenex.indonesianews;

public enum BuildType {

	DEV_BUILD,
	RELEASE_BUILD;
}
