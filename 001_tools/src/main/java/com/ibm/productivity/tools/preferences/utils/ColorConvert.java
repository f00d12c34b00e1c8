/*
 * Converts between SWT colors and colors packed as one number: red times 65536 plus green times
 * 256 plus blue.
 */
package com.ibm.productivity.tools.preferences.utils;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * This class helps convert long to color and color to long
 */
public class ColorConvert
{	
	public static Color longToColor(Long along)
	{
		// Example: 1193046 gives red 18, green 52, blue 86.
		int b = along.intValue() % 256;
		int g = ((along.intValue() / 256) % 256);
		int r = ((along.intValue() / 65536) % 256);

		return new Color(Display.getCurrent(), r, g, b);
	}

	public static Long ColorTolong(Color color)
	{
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();
		long l = r * 65536 + g * 256 + b;
		return new Long(l);
	}

}
