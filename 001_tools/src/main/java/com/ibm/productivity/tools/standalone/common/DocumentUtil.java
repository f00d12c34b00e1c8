/*
 * Classifies a document's backing file as usable, read-only or opened by someone else before it is
 * shown in a view. touchFile runs the checks in order: new documents, missing local files and a
 * view that already holds the same URI are all OK; after that come readonlyDetect and then
 * lockTest. The record map, filled by record and emptied by clear, holds the document last shown
 * for each view part.
 */
package com.ibm.productivity.tools.standalone.common;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.standalone.ui.LogMessage;
import com.ibm.productivity.tools.standalone.ui.UIMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IViewPart;

public class DocumentUtil {
	
	private final static String CLAZZ = DocumentUtil.class.getName();
	private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.standalone");

	/**
	 * Status codes returned by touchFile; lockTest only returns OK or OPENED.
	 */
	public static final int	FILE_STATUS_OK=0;
	public static final int	FILE_STATUS_READONLY=1;
	public static final int	FILE_STATUS_OPENED=2;
	
	public static final String PROTOCOL_FILE = "file";
	public static final String PROTOCOL_SAMBA = "smb";
	
	private static final Map record = new HashMap();
	
	public static void record(IViewPart part, Document doc) {
		record.put(part, doc);
	}
	
	public static void clear(IViewPart part) {
		record.remove(part);
	}
	
	public static String decorateName(Document doc) {
		if (doc.isReadonly())
			return UIMessage.getMessage("title.readonly", new String[]{doc.getName()});
		else
			return doc.getName();
	}
	
	/**
	 * @param doc a Document
	 * @return if doc is open from remote, return true; otherwise return false
	 */
	public static boolean isOpenFromRemote(Document doc) 
	{
		if (null!=doc && !doc.isNew() && null!=doc.getURI()) {
			String scheme = doc.getURI().getScheme();
			// Any scheme other than file, compared ignoring case, counts as remote, for example
			// smb; new documents and documents without a URI count as local.
			return !PROTOCOL_FILE.equalsIgnoreCase(scheme);
		}
		return false;
	}
	/**
	 * Returns the file status of a document: ok, read-only or opened.
	 */
	public static int touchFile(Document doc, IViewPart part) {
		String method = "touchFile";
		logger.entering(CLAZZ, "touchFile", doc.getURI());
		if(doc.isNew()){
			return FILE_STATUS_OK;
		}
		if(isLocalFile(doc.getURI())){
			File file = new File(doc.getURI());
			if (!file.exists() || file.isDirectory()) {
				return FILE_STATUS_OK;
			}
		}
		if(null != part){
			if( record.containsKey(part)){
				// The view part already shows a document with this URI, so its file is not tested
				// again.
				if( doc.getURI().equals(((Document)record.get(part)).getURI()) ){
					return FILE_STATUS_OK;
				}
			}
		}
		boolean rdOnly = readonlyDetect(doc);
		if(rdOnly){
			return FILE_STATUS_READONLY;
		}else{
			logger.exiting(CLAZZ, "touchFile");
			return lockTest(doc);
		}
	}
	/**
	 * Check if a doc is opened.
	 */
	public static int lockTest(Document doc){
		String method = "lockTest";
		logger.entering(CLAZZ, "lockTest", doc.getURI());
		int rt = FILE_STATUS_OK;
		URI uri = doc.getURI();
		if( null==uri)
			return rt;	
		// Only local files are lock-tested; other schemes report OK.
		if(isLocalFile(doc.getURI())){
			File file = new File(doc.getURI());
			FileChannel channel = null;
			try {
				// Opening in rw mode creates a missing file, and throws FileNotFoundException when
				// the file cannot be opened for writing, which is reported as opened.
				channel = new RandomAccessFile(file,"rw").getChannel();
				// tryLock returns null when another program holds an overlapping lock; a granted
				// lock is released at once so the test leaves none behind.
				FileLock lock = channel.tryLock();
				if (lock == null) {
					rt = FILE_STATUS_OPENED;
				}else{
					lock.release();
					lock = null;
				}
			} catch(FileNotFoundException e){
				rt = FILE_STATUS_OPENED;
				logger.logp(Level.INFO, CLAZZ, "lockTest", NLS.bind(LogMessage.I_DocumentIsOpened, file.getAbsoluteFile()));
			} catch (IOException e) {
				rt = FILE_STATUS_OPENED;
			} finally {
				try {
					if (channel != null) {
						channel.close();
					}
				} catch (IOException e) {
					logger.logp(Level.WARNING, CLAZZ, "lockTest", "Can't close FileChannel.");
				}
			}
		}
		logger.exiting(CLAZZ, "lockTest", new Integer(rt));
		return rt;
	}
	public static boolean isLocalFile(URI uri) {
		return PROTOCOL_FILE.equals(uri.getScheme());
	}
	/**
	 * Detect if a file is read-only.
	 */
	public static boolean readonlyDetect(Document doc){
		if (doc.isNew()) {
			return false;
		}
		boolean rdonly = false;
		if(isLocalFile(doc.getURI())){
			File file = new File(doc.getURI());
			if (!file.exists() || file.isDirectory()) {
				return rdonly;
			}
			if (! SEditorUtil.isWindowsPlatform()){
				try{
					// ls -l output starts with the mode string; only a single read of up to 1024
					// bytes is examined.
					String[] cmds = {"ls", "-l", file.getCanonicalPath()};
					Process p = Runtime.getRuntime().exec(cmds);
					p.waitFor();
					String ret ="";
					byte[] buff = new byte[1024];
					InputStream is = p.getInputStream();
					if( is!=null){
						int len = is.read(buff);
						is.close();
						if( len>0){
							ret = new String(buff,0,len);
							// The third character is the owner write bit: -rw-r--r-- is writable
							// and -r--r--r-- is read-only; other entry types or short output leave
							// false.
							if(ret.length()>10&&ret.startsWith("-")){
								if( ret.charAt(2)=='w')
									rdonly = false;
								else
									rdonly = true;
							}
						}
					}
				}
				catch(Exception e){
					rdonly =false;
				}
			}else{
				// Windows relies on File.canWrite instead of running a command.
				rdonly = ! file.canWrite();
			}
		}
		return rdonly;
	}
}
