// Stand-in for the Bing Maps SDK interface MapLoadedListener, written from this app's calls (TabBingMap); not a renderer.
package org.bingmaps.sdk;

public interface MapLoadedListener {
	void onAvailableChecked();
}
