package org.ci.geo.route;

/**
 * The route a Parser returns.
 */
public class Route {
}
