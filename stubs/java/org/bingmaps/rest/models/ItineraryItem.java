// Stand-in for the Bing Maps REST model ItineraryItem (one step of a route), written from this app's calls (TabBingMap).
package org.bingmaps.rest.models;

public class ItineraryItem {
	public Instruction Instruction;
	/** In km. */
	public double TravelDistance;

	public ItineraryItem(Instruction instruction, double travelDistance) {
		Instruction = instruction;
		TravelDistance = travelDistance;
	}
}
