/*
 * Declares an empty class with no fields or methods.
 */
package com.melrenex.indonesianews;

class Placeholder {}
