/*
 * Declares one operation, parse(), which produces and returns a Route.
 */
package org.ci.geo.route;

public interface Parser {
 
	public Route parse();
}
