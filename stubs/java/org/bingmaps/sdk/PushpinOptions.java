// Stand-in for the Bing Maps SDK class PushpinOptions, written from this app's calls (TabBingMap); not a renderer.
package org.bingmaps.sdk;

public class PushpinOptions {
	public String Icon;
	public int Width;
	public int Height;
	public Point Anchor;
	public Point TextOffset;

	@Override
	public PushpinOptions clone() {
		PushpinOptions copy = new PushpinOptions();
		copy.Icon = Icon;
		copy.Width = Width;
		copy.Height = Height;
		copy.Anchor = Anchor;
		copy.TextOffset = TextOffset;
		return copy;
	}
}
