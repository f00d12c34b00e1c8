/*
 * Tests DocumentUtil's file checks on real files in a temporary folder: the owner's write bit, a
 * lock held by another process, and a file recorded as a view's own. The lock has to come from a
 * second JVM, because a second lock on the same file inside one JVM raises
 * OverlappingFileLockException instead of showing as taken. The helper holds the lock until its
 * standard input closes. Documents are dynamic proxies that answer only for their URI.
 */
package com.ibm.productivity.tools.standalone.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.productivity.tools.common.Document;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.channels.FileLock;

import org.eclipse.ui.IViewPart;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file status tests that decide whether a document opens read-only and where it is saved:
 * read-only files, files locked by another program, and a view's own file.
 */
public class DocumentUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A document of a file, as the editors' documents report it. */
	public static Document document(final URI uri) {
		// getURI gives the URI and isNew is true exactly when the URI is null; every other method
		// answers null.
		return (Document) Proxy.newProxyInstance(Document.class.getClassLoader(), new Class[] { Document.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("getURI")) { //$NON-NLS-1$
							return uri;
						}
						return method.getName().equals("isNew") ? Boolean.valueOf(uri == null) : null; //$NON-NLS-1$
					}
				});
	}

	/** Holds a lock on the file given as argument until its input ends. */
	public static class LockHolder {
		/**
		 * Runs in its own process so that the lock counts as held by another program.
		 */
		public static void main(String[] args) throws Exception {
			RandomAccessFile file = new RandomAccessFile(args[0], "rw"); //$NON-NLS-1$
			FileLock lock = file.getChannel().lock();
			// The test reads this line to know the lock is held before it checks.
			System.out.println("locked"); //$NON-NLS-1$
			System.out.flush();
			// Blocks until the parent closes this process's input.
			while (System.in.read() != -1) {
			}
			lock.release();
			file.close();
		}
	}

	@Test
	public void aFileWithoutTheOwnersWriteBitIsReadOnly() throws Exception {
		File file = folder.newFile("a.odt"); //$NON-NLS-1$
		assertFalse(DocumentUtil.readonlyDetect(document(file.toURI())));
		// A null view means no view's own file is taken into account.
		assertEquals(DocumentUtil.FILE_STATUS_OK, DocumentUtil.touchFile(document(file.toURI()), null));
		// Clears the owner's write bit, which is the case readonlyDetect and touchFile must
		// report.
		file.setWritable(false);
		assertTrue(DocumentUtil.readonlyDetect(document(file.toURI())));
		assertEquals(DocumentUtil.FILE_STATUS_READONLY, DocumentUtil.touchFile(document(file.toURI()), null));
		// A document without a URI is new and never read-only.
		assertFalse(DocumentUtil.readonlyDetect(document(null)));
	}

	@Test
	public void aFileLockedByAnotherProgramIsOpenedUnlessItIsTheViewsOwn() throws Exception {
		File file = folder.newFile("b.odt"); //$NON-NLS-1$
		Document doc = document(file.toURI());
		assertEquals(DocumentUtil.FILE_STATUS_OK, DocumentUtil.lockTest(doc));
		// Starts the same java with the same class path, so LockHolder can be found.
		String java = new File(System.getProperty("java.home"), "bin/java").getPath(); //$NON-NLS-1$ //$NON-NLS-2$
		Process holder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), //$NON-NLS-1$ //$NON-NLS-2$
				LockHolder.class.getName(), file.getPath()).redirectErrorStream(true).start();
		try {
			InputStream out = holder.getInputStream();
			// Waits for the handshake line; before it arrives the lock may not be taken yet.
			assertEquals("locked", new BufferedReader(new InputStreamReader(out)).readLine()); //$NON-NLS-1$
			assertEquals(DocumentUtil.FILE_STATUS_OPENED, DocumentUtil.lockTest(doc));
			assertEquals(DocumentUtil.FILE_STATUS_OPENED, DocumentUtil.touchFile(doc, null));
			IViewPart view = (IViewPart) Proxy.newProxyInstance(IViewPart.class.getClassLoader(),
					new Class[] { IViewPart.class }, new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args) {
							// hashCode is fixed and every other call is answered as equals by
							// identity, which lets the view serve as a lookup key.
							return method.getName().equals("hashCode") ? Integer.valueOf(1) : Boolean.valueOf(proxy == args[0]); //$NON-NLS-1$
						}
					});
			// Records the locked document as this view's own, so its lock no longer counts against
			// the view.
			DocumentUtil.record(view, doc);
			// A different Document object with the same URI still passes, so the match is by file,
			// not by object.
			assertEquals(DocumentUtil.FILE_STATUS_OK, DocumentUtil.touchFile(document(file.toURI()), view));
			// Removes the record so it cannot affect other tests.
			DocumentUtil.clear(view);
		} finally {
			// Closing the helper's input ends its read loop, so it releases the lock and exits
			// before the final check.
			holder.getOutputStream().close();
			holder.waitFor();
		}
		// Once the helper has exited, the file is unlocked again.
		assertEquals(DocumentUtil.FILE_STATUS_OK, DocumentUtil.lockTest(doc));
	}
}
