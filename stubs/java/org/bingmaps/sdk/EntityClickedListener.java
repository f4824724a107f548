// Stand-in for the Bing Maps SDK interface EntityClickedListener, written from this app's calls (TabBingMap); not a renderer.
package org.bingmaps.sdk;

public interface EntityClickedListener {
	void onAvailableChecked(String layerName, int entityId);
}
