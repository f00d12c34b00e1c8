/*
 * Stand-in for the client platform's annotation framework (com.ibm.rcp.annotation), which is not available here.
 * Written for this build from the project's calls; not the project's own code.
 * How found content is marked: on by default or not, the colour and height of the line.
 */
package com.ibm.rcp.annotation;

public class AnnotationSettings {

	private final boolean onByDefault;

	private final int red, green, blue, height;

	public AnnotationSettings(boolean onByDefault, int red, int green, int blue, int height) {
		this.onByDefault = onByDefault;
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.height = height;
	}

	public boolean isOnByDefault() {
		return onByDefault;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	public int getHeight() {
		return height;
	}
}
