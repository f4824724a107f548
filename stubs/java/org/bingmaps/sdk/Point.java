// Stand-in for the Bing Maps SDK class Point (a pixel offset), written from this app's calls (TabBingMap); not a renderer.
package org.bingmaps.sdk;

public class Point {
	public int X;
	public int Y;

	public Point(int x, int y) {
		X = x;
		Y = y;
	}
}
