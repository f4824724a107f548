// Stand-in for the Bing Maps SDK class BingMapsView, written from this app's calls (TabBingMap, layout bing_map);
// not a renderer: a plain view that keeps the map's layers, pins, centre and zoom, and draws no map.
package org.bingmaps.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BingMapsView extends View {
	private final LayerManager layerManager = new LayerManager();
	private MapLoadedListener mapLoadedListener;
	private EntityClickedListener entityClickedListener;
	private Coordinate center;
	private int zoomLevel;

	public BingMapsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMapLoadedListener(MapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setEntityClickedListener(EntityClickedListener listener) {
		entityClickedListener = listener;
	}

	/** Keeps the centre and zoom, then reports the map loaded once the view runs its posted work. */
	public void loadMap(String key, Coordinate center, int zoomLevel, String culture) {
		// The key and culture are ignored here.
		setCenterAndZoom(center, zoomLevel);
		post(new Runnable() {
			public void run() {
				if (mapLoadedListener != null) {
					mapLoadedListener.onAvailableChecked();
				}
			}
		});
	}

	public LayerManager getLayerManager() {
		return layerManager;
	}

	public void setCenterAndZoom(Coordinate center, int zoomLevel) {
		this.center = center;
		this.zoomLevel = zoomLevel;
	}

	/** Shows the box given as its south-west and north-east corners; the centre moves to its middle. */
	public void setMapView(Coordinate[] bounds) {
		// Only the centre moves and the zoom stays, while Bing's map also picks a zoom that fits
		// the box.
		center = new Coordinate((bounds[0].Latitude + bounds[1].Latitude) / 2, (bounds[0].Longitude + bounds[1].Longitude) / 2);
	}

	public void zoomIn() {
		zoomLevel = Math.min(zoomLevel + 1, 21);
	}

	public void zoomOut() {
		zoomLevel = Math.max(zoomLevel - 1, 1);
	}

	public Coordinate getCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	/** A tap on a pin: the pin with this id on the named layer goes to the EntityClickedListener. */
	public void tapPushpin(String layerName, int entityId) {
		// Called by hand in place of a tap, while Bing's view raises EntityClickedListener itself
		// from taps on its drawn pins.
		EntityLayer layer = layerManager.getLayerByName(layerName);
		if (entityClickedListener != null && layer != null && entityId >= 0 && entityId < layer.getEntities().size()
				&& layer.getEntities().get(entityId) instanceof Pushpin) {
			entityClickedListener.onAvailableChecked(layerName, entityId);
		}
	}
}
