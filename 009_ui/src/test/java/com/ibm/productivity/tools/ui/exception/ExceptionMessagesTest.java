/*
 * Checks that each exception of the plug-in builds its message by looking up its key in the
 * message bundle, and that an absent or unknown key yields a fixed placeholder text rather than an
 * error. The expected texts follow the bundle's entries, so changing those entries means changing
 * these expectations.
 */
package com.ibm.productivity.tools.ui.exception;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The exceptions' messages come from the plug-in's message bundle by key.
 */
public class ExceptionMessagesTest {

	@Test
	public void eachExceptionReadsItsMessageByKey() {
		assertEquals("No document was given.", new EmptyFileObjectException().getMessage());
		assertEquals("The document format is not supported.", new InvalidDocumentFormatException().getMessage());
		assertEquals("The document has not been loaded.", new UninitializedDocumentException().getMessage());
		assertEquals("The office service is not connected.", new ServiceNotConnectedException().getMessage());
	}

	@Test
	public void aMissingOrUnknownKeyGivesThePlaceholder() {
		assertEquals("*** Error message unavailable (invalid message key) ***", new LocalizedProductivityToolsException().getMessage());
		// An unknown key such as err.none gives the same placeholder as no key at all.
		assertEquals("*** Error message unavailable (invalid message key) ***", new LocalizedProductivityToolsException("err.none").getMessage());
	}

}
