/*
 * Checks the unit lookups by id and by name, and how MetricFormatter turns office positions into
 * status-line text in a chosen unit. The default locale is set once for the class because the
 * expected strings use a point as the decimal separator.
 */
package com.ibm.productivity.tools.ui.internal.statusline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The units of the status line: the unit table lookups and the formatting of office positions.
 */
public class MetricFormatterTest {

	@BeforeClass
	public static void usLocale() {
		// Without this, a locale with a decimal comma would format "1,00" and every string
		// comparison would fail.
		Locale.setDefault(Locale.US);
	}

	@Test
	public void unitsAreFoundByIdAndByNameOnlyInTheTable() {
		assertSame(FieldUnit.FUNIT_INCH, FieldUnitTable.getValueById(8));
		// An id that is not in the table gives FUNIT_NONE rather than null, and so does an unknown
		// name.
		assertSame(FieldUnit.FUNIT_NONE, FieldUnitTable.getValueById(5));
		assertSame(FieldUnit.FUNIT_CM, FieldUnitTable.getValueByName("centimeter"));
		assertSame(FieldUnit.FUNIT_NONE, FieldUnitTable.getValueByName("twip"));
		assertEquals("cm", FieldUnit.FUNIT_CM.getMeasureName());
	}

	/**
	 * The boolean gives the source unit: true for twips, false for hundredths of a millimetre. For
	 * example, 1440 twips is 1.00 inch, 2540 hundredths of a mm is 2.54 cm, and 200 twips divided
	 * by 20 is 10.0 points.
	 */
	@Test
	public void officePositionsAreShownInTheChosenUnit() {
		// twips, as a text document reports them
		assertEquals("1.00", new MetricFormatter(FieldUnit.FUNIT_INCH).FormatUnit_ForStatusBar(1440, FieldUnit.FUNIT_INCH, true));
		// hundredths of a millimetre, as spreadsheets and presentations report them
		assertEquals("2.54", new MetricFormatter(FieldUnit.FUNIT_CM).FormatUnit_ForStatusBar(2540, FieldUnit.FUNIT_CM, false));
		// points keep one decimal
		assertEquals("10.0", new MetricFormatter(FieldUnit.FUNIT_POINT).FormatUnit_ForStatusBar(200, FieldUnit.FUNIT_POINT, true));
		// metres are shown as centimetres
		MetricFormatter formatter = new MetricFormatter(FieldUnit.FUNIT_MM);
		// Asking for metres shows 1440 twips (one inch) as 2.54 and switches the formatter's
		// current unit to centimetres, which getCurrentUnit then reports.
		assertEquals("2.54", formatter.FormatUnit_ForStatusBar(1440, FieldUnit.FUNIT_M, true));
		assertSame(FieldUnit.FUNIT_CM, formatter.getCurrentUnit());
	}

	@Test
	public void typedMeasuresKeepTheirLastDigit() throws Exception {
		// The typed value comes back multiplied by 100, so "1.15" gives 115. A plain double
		// multiply would give 114.999…, and truncating that would lose the last digit.
		assertEquals(115, new MetricFormatter(FieldUnit.FUNIT_CM).convertUnit("1.15", FieldUnit.FUNIT_CM));
	}
}
