// Stand-in for the Bing Maps REST service class BingMapsRestService, written from this app's calls (TabBingMap).
// A small working replacement for the routing service: a walking route along the straight line between
// the first two waypoints, one instruction, and the great-circle distance in km. It calls no server.
package org.bingmaps.rest;

import android.os.Handler;

import org.bingmaps.rest.models.Instruction;
import org.bingmaps.rest.models.ItineraryItem;
import org.bingmaps.rest.models.Route;
import org.bingmaps.rest.models.RouteLeg;
import org.bingmaps.sdk.Coordinate;

public class BingMapsRestService {
	private static final double EARTH_RADIUS_KM = 6371;
	/** Receives the Route as msg.obj, or null when no route could be made. */
	public Handler RouteAsyncCompleted;

	/**
	 * The key and culture are ignored, while Bing's REST service answers no request that lacks a
	 * valid key.
	 */
	public BingMapsRestService(String key, String culture) {
	}

	public void RouteAsync(RouteRequest request) {
		Route route = null;
		// Only the first two waypoints count here, while Bing routes through every waypoint it is
		// given.
		if (request.waypoints.size() >= 2) {
			Coordinate start = parse(request.waypoints.get(0));
			Coordinate end = parse(request.waypoints.get(1));
			if (start != null && end != null) {
				route = route(start, end, request.routePathOutput);
			}
		}
		if (RouteAsyncCompleted != null) {
			// The answer is posted before RouteAsync returns, and no background request is made.
			RouteAsyncCompleted.obtainMessage(0, route).sendToTarget();
		}
	}

	private static Coordinate parse(String waypoint) {
		String[] parts = waypoint.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			return new Coordinate(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Route route(Coordinate start, Coordinate end, int routePathOutput) {
		RouteLeg leg = new RouteLeg();
		leg.ActualStart = start;
		leg.ActualEnd = end;
		leg.ItineraryItems.add(new ItineraryItem(new Instruction("Walk to " + end), distanceKm(start, end)));
		Route route = new Route();
		route.RouteLegs.add(leg);
		if (routePathOutput == 1) {
			route.RoutePath = start.Latitude + "," + start.Longitude + " " + end.Latitude + "," + end.Longitude;
		}
		route.BoundingBox = new Coordinate[] {
				new Coordinate(Math.min(start.Latitude, end.Latitude), Math.min(start.Longitude, end.Longitude)),
				new Coordinate(Math.max(start.Latitude, end.Latitude), Math.max(start.Longitude, end.Longitude)) };
		return route;
	}

	/** Haversine distance. */
	private static double distanceKm(Coordinate a, Coordinate b) {
		double dLat = Math.toRadians(b.Latitude - a.Latitude);
		double dLng = Math.toRadians(b.Longitude - a.Longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.Latitude))
				* Math.cos(Math.toRadians(b.Latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(h));
	}
}
