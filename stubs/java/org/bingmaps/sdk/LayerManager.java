// Stand-in for the Bing Maps SDK's layer manager, written from this app's calls (TabBingMap); not a renderer.
package org.bingmaps.sdk;

import java.util.LinkedHashMap;

public class LayerManager {
	private final LinkedHashMap<String, EntityLayer> layers = new LinkedHashMap<String, EntityLayer>();

	public EntityLayer getLayerByName(String name) {
		return layers.get(name);
	}

	public void addLayer(EntityLayer layer) {
		layers.put(layer.name, layer);
	}

	/** Empties the named layer, or every layer when name is null. */
	public void clearLayer(String name) {
		for (EntityLayer layer : layers.values()) {
			if (name == null || name.equals(layer.name)) {
				layer.clear();
			}
		}
	}
}
