/*
 * Round-trips one colour through ColorConvert, from a 0xRRGGBB number to an SWT Color and back.
 * 0x123456 must give red 0x12, green 0x34 and blue 0x56, and then the same number again.
 */
package com.ibm.productivity.tools.preferences.utils;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * The office stores colours as 0xRRGGBB numbers; the pages show them as SWT colours.
 */
public class ColorConvertTest {

	@Test
	public void colourAndNumberConvertBothWays() {
		// An SWT display must exist before colours can be created; getDefault creates one on this
		// thread if there is none.
		Display.getDefault();
		Color color = ColorConvert.longToColor(Long.valueOf(0x123456));
		assertEquals(new RGB(0x12, 0x34, 0x56), color.getRGB());
		assertEquals(Long.valueOf(0x123456), ColorConvert.ColorTolong(color));
	}
}
