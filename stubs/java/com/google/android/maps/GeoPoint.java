// Stand-in for com.google.android.maps.GeoPoint from the Google Maps add-on library, which
// Maven Central does not serve. Storage only declares a field of this type.
package com.google.android.maps;

/**
 * Empty here, while Google's GeoPoint holds a latitude and a longitude in microdegrees.
 */
public class GeoPoint {
}
