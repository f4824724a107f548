// Stand-in for the Bing Maps SDK class Polyline, written from this app's calls (TabBingMap); not a renderer.
// It keeps the route path text it is given (see BingMapsRestService).
package org.bingmaps.sdk;

public class Polyline {
	public String Path;

	public Polyline(String path) {
		Path = path;
	}
}
