/*
 * Exercises the unit lookup table and MetricFormatter's conversions between stored numbers
 * (hundredths of a unit, or twips for the one-argument and status bar forms) and displayed text.
 * It also covers rounding typed text to the field's digits and the range check on input. The
 * default locale is fixed first because the formatter's output follows it.
 */
package com.ibm.productivity.tools.preferences.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The unit table and the conversions behind the measurement fields of the preference pages.
 */
public class MetricFormatterTest {

	@BeforeClass
	public static void useUsNumbers() {
		// The formatter takes the default locale's number format; the texts below are in US form.
		Locale.setDefault(Locale.US);
	}

	@Test
	public void unitNamesAndIdsFindTheirUnits() {
		// Names and ids both resolve to the shared unit constants, so identity (assertSame) holds.
		assertSame(FieldUnit.FUNIT_INCH, FieldUnitTable.getValueByName("inch"));
		// A name with no unit of its own maps to FUNIT_NONE rather than null; only an out-of-range
		// index such as -1 gives null.
		assertSame(FieldUnit.FUNIT_NONE, FieldUnitTable.getValueByName("twip"));
		assertSame(FieldUnit.FUNIT_PICA, FieldUnitTable.getValueById(7));
		assertNull(FieldUnitTable.getValue(-1));
	}

	@Test
	public void formatsAValueInAnotherUnit() {
		// 25.40 mm is one inch; points show one decimal.
		assertEquals("1.00", new MetricFormatter(FieldUnit.FUNIT_MM).FormatUnit(2540, FieldUnit.FUNIT_INCH));
		MetricFormatter inch = new MetricFormatter(FieldUnit.FUNIT_INCH);
		// 100 hundredths of an inch is one inch, which is 72 points.
		assertEquals("72.0", inch.FormatUnit(100, FieldUnit.FUNIT_POINT));
		// After the conversion to points, the formatter reports one decimal digit.
		assertEquals(1, inch.getDecDigit());
	}

	@Test
	public void metresShowAsCentimetres() {
		MetricFormatter cm = new MetricFormatter(FieldUnit.FUNIT_CM);
		// 100 hundredths of a centimetre is 1 cm. Asking for metres still shows the value in
		// centimetres, and the current unit stays FUNIT_CM.
		assertEquals("1.00", cm.FormatUnit(100, FieldUnit.FUNIT_M));
		assertSame(FieldUnit.FUNIT_CM, cm.getCurrentUnit());
	}

	@Test
	public void statusBarTakesHundredthsOfMillimetresOrTwips() {
		MetricFormatter f = new MetricFormatter();
		// With false the value is in hundredths of a millimetre, so 2540 is 25.40 mm, which is
		// 1.00 inch.
		assertEquals("1.00", f.FormatUnit_ForStatusBar(2540, FieldUnit.FUNIT_INCH, false));
		// With true the value is in twips, so 1440 twips is one inch, which is 2.54 cm.
		assertEquals("2.54", f.FormatUnit_ForStatusBar(1440, FieldUnit.FUNIT_CM, true));
	}

	@Test
	public void typedTextIsRoundedToTheFieldsDigits() throws Exception {
		MetricFormatter cm = new MetricFormatter(FieldUnit.FUNIT_CM);
		// "1.15" in a centimetre field becomes 115 hundredths.
		assertEquals(115, cm.convertUnit("1.15", FieldUnit.FUNIT_CM));
		// "2.545" has three decimals and is rounded to the field's two, giving 2.55 and so 255.
		assertEquals(255, cm.convertUnit("2.545", FieldUnit.FUNIT_CM));
		// The text is read as 2.54 cm and returned in hundredths of an inch: one inch, so 100.
		assertEquals(100, cm.convertUnit("2.54", FieldUnit.FUNIT_INCH));
		// The one-argument form returns twips: 2.54 cm is one inch, which is 1440.
		assertEquals(1440, cm.convertUnit("2.54"));
	}

	@Test
	public void inputOutsideTheRangeIsRefused() throws Exception {
		// The range 0 to 1000 is in hundredths, so with two digits the largest accepted text is
		// "10" (1000); "10.01" gives 1001 and is refused.
		MetricFormatter cm = new MetricFormatter(FieldUnit.FUNIT_CM, 0, 1000, 2);
		assertTrue(cm.isInputValid("10"));
		assertFalse(cm.isInputValid("10.01"));
	}
}
