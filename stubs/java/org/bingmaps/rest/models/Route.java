// Stand-in for the Bing Maps REST model Route, written from this app's calls (TabBingMap).
package org.bingmaps.rest.models;

import java.util.ArrayList;
import java.util.List;

import org.bingmaps.sdk.Coordinate;

public class Route {
	public List<RouteLeg> RouteLegs = new ArrayList<RouteLeg>();
	/** The path's points as "lat,lng" separated by spaces, or null when no path was asked for. */
	public String RoutePath;
	/** South-west and north-east corners. */
	public Coordinate[] BoundingBox;
}
