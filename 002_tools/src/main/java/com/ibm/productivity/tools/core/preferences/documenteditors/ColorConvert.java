/*
 * Converts between SWT Colors and colours packed as red*65536 + green*256 + blue.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class ColorConvert {
	static public Color longToColor(Long colorValue) {
		Color resultColor;
		// Example: 1193046 (0x123456) gives blue 86, green 52 and red 18. The new Color is made on
		// the calling thread's Display, and the caller must dispose it.
		int colorBlue = colorValue.intValue() % 256;
		int colorGreen = (colorValue.intValue() / 256) % 256;
		int colorRed = (colorValue.intValue() / (256 * 256)) % 256;
		resultColor = new Color(Display.getCurrent(), colorRed, colorGreen,
				colorBlue);

		return resultColor;

	}

	static public Long ColorTolong(Color colorValue) {
		Long resultColor;
		long longvalue = colorValue.getRed() * 65536 + colorValue.getGreen()
				* 256 + colorValue.getBlue();
		resultColor = new Long(longvalue);
		return resultColor;

	}
}
