// Stand-in for the Bing Maps SDK interface MapMovedListener, written from this app's calls (TabBingMap); not a renderer.
package org.bingmaps.sdk;

public interface MapMovedListener {
	void onAvailableChecked();
}
