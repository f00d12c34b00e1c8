/*
 * Tests the order in which MailMerge checks its settings, through the error code of the
 * MailMergeException it throws. Each test first installs an office object with
 * OfficeFactory.install: null, a plain Object, or a proxy that records property writes.
 */
package com.ibm.productivity.tools.mailmerge.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.productivity.tools.mailmerge.util.MailMergeUtil;
import com.ibm.productivity.tools.mailmerge.util.UNOUtil;
import com.sun.star.beans.XPropertySet;
import com.sun.star.beans.XPropertySetInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The settings that execute() checks before it runs the office's merge, and their error codes.
 */
public class MailMergeTest {

	/**
	 * fail() throws an AssertionError when execute() returns, so the final return 0 is only there
	 * for the compiler.
	 */
	private static int errorCode(MailMerge mailMerge) {
		try {
			mailMerge.execute();
			fail("execute() ran with wrong settings");
		} catch (MailMergeException e) {
			return e.getErrorCode();
		}
		return 0;
	}

	@Test
	public void withoutTheOfficeServiceTheMergeIsRefused() throws Exception {
		OfficeFactory.install(null);
		assertEquals(MailMergeException.ERR_NO_MAILMERGESERVICE, errorCode(new MailMerge()));
	}

	@Test
	public void aSourceDocumentAndThenADataSourceAreRequired() throws Exception {
		// A plain Object gets past the service check, so the next check, the source document, is
		// the one that fails.
		OfficeFactory.install(new Object());
		MailMerge mailMerge = new MailMerge();
		assertEquals(MailMergeException.ERR_SOURCEDOCUMENT, errorCode(mailMerge));
		mailMerge.setSourceDocURL("file:///tmp/letter.odt");
		mailMerge.setMailMergeType(MailMergeUtil.MAILMERGETYPE_FILE);
		// With a source URL and a merge type set, the data source is the next missing setting.
		assertEquals(MailMergeException.ERR_DATASOURCE, errorCode(mailMerge));
	}

	@Test
	public void aDataSourceThatCannotBeBuiltIsRefusedWithCode9() throws Exception {
		OfficeFactory.install(new Object());
		// The static handler list is emptied by reflection, so no handler can build "sdbc:none"
		// and the open fails with ERR_OPEN_DATASOURCE.
		Field handlers = UNOUtil.class.getDeclaredField("dataSourceHandlerList");
		handlers.setAccessible(true);
		handlers.set(null, new ArrayList());
		try {
			new MailMerge().openDataSource("sdbc:none");
			fail("openDataSource() opened nothing");
		} catch (MailMergeException e) {
			assertEquals(MailMergeException.ERR_OPEN_DATASOURCE, e.getErrorCode());
		}
	}

	@Test
	public void aPrefixSetAfterAFileNameColumnKeepsTheColumn() throws Exception {
		final Map<String, Object> sent = new HashMap<String, Object>();
		OfficeFactory.install(Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { XPropertySet.class, XPropertySetInfo.class }, (proxy, method, args) -> {
					if (method.getName().equals("setPropertyValue")) {
						sent.put((String) args[0], args[1]);
					}
					return method.getName().equals("getPropertySetInfo") ? proxy
							: method.getName().equals("hasPropertyByName") ? Boolean.TRUE : null;
				}));
		MailMerge mailMerge = new MailMerge();
		mailMerge.setFieldForFileName("LastName");
		mailMerge.setFilePrefixName("letters");
		// A prefix set while a file-name column is set leaves FileNamePrefix at "LastName";
		// clearing the column with null sends "letters".
		assertEquals("LastName", sent.get("FileNamePrefix"));
		mailMerge.setFieldForFileName(null);
		assertEquals("letters", sent.get("FileNamePrefix"));
	}
}
