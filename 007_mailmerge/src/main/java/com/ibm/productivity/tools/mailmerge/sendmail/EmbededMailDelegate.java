/*
 * Sends mail-merge messages through the user's Lotus Notes mail database, using the Domino Java
 * API. init attaches the thread to Notes, opens the database named by the MailServer and Mailfile
 * environment values, and keeps session and mailDB for later calls. send turns each MailMessage
 * into a Memo document in that database. terminate releases the database and detaches the thread,
 * so init must run first and terminate last.
 */
package com.ibm.productivity.tools.mailmerge.sendmail;

import com.ibm.productivity.tools.mailmerge.util.MailMergeUtil;

import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.RichTextItem;
import lotus.domino.Session;

public class EmbededMailDelegate implements IMailDelegate {
	private Database mailDB = null;
	private Session session = null;

	public EmbededMailDelegate() {
		// do nothing
	}

	/**
	 * Nothing is returned; the outcome is stored with MailMergeUtil.setRetValue, which
	 * MailSendService.init later reads. On any failure mailDB is left null and the Notes thread is
	 * terminated again.
	 */
	public void init() {
		NotesThread.sinitThread();
		String sMailServer, sMailFile;
		try {
			session = NotesFactory.createSession();
			sMailServer = session.getEnvironmentString("MailServer", true);
			sMailFile = session.getEnvironmentString("Mailfile", true);

			mailDB = session.getDatabase(sMailServer, sMailFile, true);

			if (!mailDB.isOpen()) {
				MailMergeUtil.setRetValue(false);
				mailDB.recycle();

				NotesThread.stermThread();
				mailDB = null;
				return;
			}

			MailMergeUtil.setRetValue(true);
		} catch (NotesException e) {
			mailDB = null;
			MailMergeUtil.setRetValue(false);
			NotesThread.stermThread();
			e.printStackTrace();
		}
	}

	public boolean send(MailMessage message) {
		try {
			Document mailDoc = mailDB.createDocument();

			// 0.sign the mail, seta sign on send item (SignOnSend) to True
			mailDoc.setSignOnSend(true);
			mailDoc.sign();

			// 1. for "to", "CC", "BCC" use the string[] as address list

			// "Memo"
			mailDoc.replaceItemValue("Form", "Memo");
			mailDoc.replaceItemValue("Subject", message.getSubject());
			if (session != null) {
				DateTime now = session.createDateTime("Today");
				mailDoc.replaceItemValue("PostedDate", now);
			}

			// Each address field is created empty and then filled from the message array, one
			// Vector entry per address, so an empty array gives an empty field.
			Item sendToItem = mailDoc.replaceItemValue("SendTo", null);
			sendToItem.setValues(addToVector(message.getSendToList()));

			Item sendCCItem = mailDoc.replaceItemValue("CopyTo", null);
			sendCCItem.setValues(addToVector(message.getCopyToList()));

			Item sendBCCItem = mailDoc.replaceItemValue("BlindCopyTo", null);
			sendBCCItem.setValues(addToVector(message.getBlindCopyToList()));

			// All attachments go into one rich text item, named after the first attachment name,
			// or "Attachment" when there is none.
			String attachmentName = "Attachment";
			if (message.getAttachFileNames().length > 0) {
				attachmentName = message.getAttachFileNames()[0];
			}

			RichTextItem attachment = mailDoc.createRichTextItem(attachmentName);

			String[] srcNames = message.getSourceFileNames();
			String[] targetNames = message.getAttachFileNames();

			// Source path i is embedded under attachment name i, so both arrays must be in the
			// same order.
			for (int i = 0; i < srcNames.length; i++) {
				attachment.embedObject(RichTextItem.EMBED_ATTACHMENT, null, srcNames[i], targetNames[i]);
			}

			mailDoc.save();
			mailDoc.send(false);
		} catch (NotesException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	private Vector addToVector (String[] args) {
		Vector list = new Vector();
		for (int i = 0; i < args.length; i++) {
			list.add(args[i]);
		}
		return list;
	}

	/**
	 * Always returns true; stermThread runs in finally, so the thread is detached even when
	 * recycling throws.
	 */
	public boolean terminate() {
		try {
			if (mailDB != null) {
				mailDB.recycle();
			}
		} catch (NotesException e) {
			e.printStackTrace();
		} finally {
			NotesThread.stermThread();
		}
		return true;
	}
}
