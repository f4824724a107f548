// Stand-in for the Bing Maps REST class RouteRequest, written from this app's calls (TabBingMap).
package org.bingmaps.rest;

import java.util.ArrayList;
import java.util.List;

public class RouteRequest {
	final List<String> waypoints = new ArrayList<String>();
	int routePathOutput;

	/** A waypoint as "lat , lng" text. */
	public void addWaypoint(String waypoint) {
		// Only "lat,lng" text gets a route here, while Bing also takes addresses and place names.
		waypoints.add(waypoint);
	}

	/** 1 asks for the route's path points; 0 for none. */
	public void setRoutePathOutput(int output) {
		routePathOutput = output;
	}
}
