package com.ibm.productivity.tools.mailmerge.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.productivity.tools.mailmerge.util.MailMergeUtil;
import com.ibm.productivity.tools.mailmerge.util.UNOUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;

/**
 * The settings that execute() checks before it runs the office's merge, and their error codes.
 */
public class MailMergeTest {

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
		OfficeFactory.install(new Object());
		MailMerge mailMerge = new MailMerge();
		assertEquals(MailMergeException.ERR_SOURCEDOCUMENT, errorCode(mailMerge));
		mailMerge.setSourceDocURL("file:///tmp/letter.odt");
		mailMerge.setMailMergeType(MailMergeUtil.MAILMERGETYPE_FILE);
		assertEquals(MailMergeException.ERR_DATASOURCE, errorCode(mailMerge));
	}

	@Test
	public void aDataSourceThatCannotBeBuiltIsRefusedWithCode9() throws Exception {
		OfficeFactory.install(new Object());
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
}
