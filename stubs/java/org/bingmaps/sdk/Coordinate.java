// Stand-in for the Bing Maps SDK class Coordinate, written from this app's calls (TabBingMap); not a renderer.
package org.bingmaps.sdk;

public class Coordinate {
	public double Latitude;
	public double Longitude;

	public Coordinate(double latitude, double longitude) {
		Latitude = latitude;
		Longitude = longitude;
	}

	@Override
	public String toString() {
		return Latitude + ", " + Longitude;
	}
}
