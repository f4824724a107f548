// Stand-in for the Bing Maps SDK class Pushpin, written from this app's calls (TabBingMap); not a renderer.
package org.bingmaps.sdk;

public class Pushpin {
	public Coordinate Location;
	public PushpinOptions Options;
	public String Title;

	public Pushpin(Coordinate location, PushpinOptions options) {
		Location = location;
		Options = options;
	}
}
