// Stand-in for the Bing Maps SDK class EntityLayer, written from this app's calls (TabBingMap); not a renderer.
// An entity's id is its position in the layer, counted from 0 since the last clear().
package org.bingmaps.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EntityLayer {
	final String name;
	private final List<Object> entities = new ArrayList<Object>();
	private final HashMap<Integer, HashMap<String, Object>> metadata = new HashMap<Integer, HashMap<String, Object>>();

	public EntityLayer(String name) {
		this.name = name;
	}

	public void add(Object entity) {
		add(entity, null);
	}

	public void add(Object entity, HashMap<String, Object> entityMetadata) {
		metadata.put(entities.size(), entityMetadata);
		entities.add(entity);
	}

	public HashMap<String, Object> getMetadataByEntityId(int entityId) {
		return metadata.get(entityId);
	}

	/** The pins and lines on this layer; an entity's index is its id. */
	public List<Object> getEntities() {
		return entities;
	}

	public void clear() {
		entities.clear();
		metadata.clear();
	}

	public void updateLayer() {
		// nothing is drawn by this stand-in
	}
}
