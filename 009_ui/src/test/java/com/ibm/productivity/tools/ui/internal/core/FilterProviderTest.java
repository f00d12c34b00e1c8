/*
 * Checks how FilterProvider maps between format names and office filter names within a document
 * family. A family is chosen either by number (1 to 3) or by the office's document service name.
 * The static lookups turn a filter back into its format name and turn a template extension into a
 * family. They also give the plain-document filter that a template is saved with. Each test builds
 * its own providers, so no state is shared between tests.
 */
package com.ibm.productivity.tools.ui.internal.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * FilterProvider: the filter chosen for a format name, by document family, and the template
 * rules used by loading and saving.
 */
public class FilterProviderTest {

	@Test
	public void aFormatNameGivesItsFilterOnlyInItsOwnFamily() {
		// The service name and the family number 1 pick the same family, so both give the Word 97
		// filter.
		assertEquals("MS Word 97", new FilterProvider("com.sun.star.text.TextDocument").getFilterName("MS Word 97"));
		assertEquals("MS Word 97", new FilterProvider(1).getFilterName("MS Word 97"));
		assertEquals("MS Excel 97", new FilterProvider(2).getFilterName("MS Excel 97"));
		assertEquals("MS PowerPoint 97", new FilterProvider("com.sun.star.presentation.PresentationDocument").getFilterName("MS PowerPoint 97"));
		// A format of another family is not translated but gives null, as does a service name that
		// names no family.
		assertNull(new FilterProvider(2).getFilterName("MS Word 97"));
		assertNull(new FilterProvider("com.sun.star.drawing.DrawingDocument").getFilterName("MS Word 97"));
		// Family 0 offers an empty array rather than null.
		assertEquals(0, new FilterProvider(0).getSupportedFormats().length);
	}

	@Test
	public void everyOfferedFormatHasAFilterInItsOwnFamily() {
		// Every format that a family offers must come back as a filter in that family, so the
		// offered list and the lookup table stay in step.
		for (int type = 1; type <= 3; type++) {
			FilterProvider provider = new FilterProvider(type);
			for (String format : provider.getSupportedFormats()) {
				assertNotNull(format, provider.getFilterName(format));
			}
		}
		// The lookup is by format name, which can differ from the filter name: here the format has
		// no space before the parenthesis and the filter has one.
		assertEquals("Lotus 1-2-3 (2000/97/OS2)", new FilterProvider(2).getFilterName("Lotus 1-2-3(2000/97/OS2)"));
		assertNull(new FilterProvider(1).getFilterName("Lotus Freelance Graphics"));
	}

	@Test
	public void aFilterNameGivesItsFormatName() {
		// getTypeName is static and searches all families; an unknown filter gives null.
		assertEquals("Rich Text Format", FilterProvider.getTypeName("Rich Text Format"));
		assertEquals("Microsoft Word 97/2000/XP Template", FilterProvider.getTypeName("MS Word 97 Vorlage"));
		assertNull(FilterProvider.getTypeName("no such filter"));
		// the office's OpenDocument filter names give the OpenDocument formats
		assertEquals("OASIS OpenDocument Text 1.0", FilterProvider.getTypeName("writer8"));
		// A round trip from a filter to its format and back to a filter of family 1 ends at the
		// same filter.
		assertEquals("writer8", new FilterProvider(1).getFilterName(FilterProvider.getTypeName("writer8")));
	}

	@Test
	public void aTemplateExtensionGivesItsFamilyAndFormat() {
		// The array is read and written: index 0 holds the extension to look up, and index 1
		// receives the format name. The upper-case "DOT" is recognized, and a null first argument
		// is accepted.
		String[] extension = { "DOT", null };
		assertEquals(1, FilterProvider.getDefaultTypeFromTemplateExtension(null, extension));
		assertEquals("Microsoft Word 97/2000/XP Template", extension[1]);

		// An extension that is not a template of any family gives 0 and leaves index 1 as it was.
		extension = new String[] { "odt", "kept" };
		assertEquals(0, FilterProvider.getDefaultTypeFromTemplateExtension(null, extension));
		assertEquals("kept", extension[1]);
	}

	@Test
	public void aTemplateIsSavedWithTheFilterOfItsPlainDocument() {
		// A template filter of the given family is replaced by the filter of its plain document,
		// for example Excel 97's template becomes "MS Excel 97".
		assertEquals("MS Word 97", FilterProvider.getTemplateDefaultDocType(null, 1, "MS Word 97 Vorlage"));
		assertEquals("MS Excel 97", FilterProvider.getTemplateDefaultDocType(null, 2, "MS Excel 97 Vorlage/Template"));
		assertEquals("calc8", FilterProvider.getTemplateDefaultDocType(null, 2, "calc8_template"));
		// A filter that no family knows is returned unchanged.
		assertEquals("unknown", FilterProvider.getTemplateDefaultDocType(null, 1, "unknown"));
		// a format of another family keeps the filter it had
		assertEquals("MS Word 97 Vorlage", FilterProvider.getTemplateDefaultDocType(null, 3, "MS Word 97 Vorlage"));
	}
}
