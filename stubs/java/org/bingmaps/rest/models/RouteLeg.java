// Stand-in for the Bing Maps REST model RouteLeg, written from this app's calls (TabBingMap).
package org.bingmaps.rest.models;

import java.util.ArrayList;
import java.util.List;

import org.bingmaps.sdk.Coordinate;

public class RouteLeg {
	public Coordinate ActualStart;
	public Coordinate ActualEnd;
	public List<ItineraryItem> ItineraryItems = new ArrayList<ItineraryItem>();
}
