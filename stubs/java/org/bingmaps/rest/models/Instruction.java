// Stand-in for the Bing Maps REST model Instruction, written from this app's calls (TabBingMap).
package org.bingmaps.rest.models;

public class Instruction {
	public String Text;

	public Instruction(String text) {
		Text = text;
	}
}
