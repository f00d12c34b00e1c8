package com.ibm.productivity.tools.mailmerge.sendmail;

import com.ibm.productivity.tools.mailmerge.util.MailMergeUtil;
import com.sun.star.comp.loader.FactoryHelper;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XSingleServiceFactory;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.registry.XRegistryKey;
import com.sun.star.text.XMailSend;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.swt.widgets.Display;

/**
 * Mail Send service implementation, forwarding mails to the current mail
 * delegate.
 * 
 */
public class MailSendService extends WeakBase implements XMailSend, XServiceInfo {

	/**
	 * the service name for send mail service
	 */
	public final static String SERVICE_NAME = "com.sun.star.text.MailService";

	/**
	 * the prototype for init function
	 * 
	 * @return return the status of the init operation
	 */
	public boolean init() throws com.sun.star.uno.Exception {
		// Reports the flag that the delegate's init last stored in MailMergeUtil. This method does
		// not call init itself.
		return MailMergeUtil.getRetValue();
	}

	/**
	 * Transform the simple message instance to mail message which do not depend
	 * on openoffice, so it can be support by other delegates
	 * 
	 * @param simpleMessage
	 *            instance of SimpleMail
	 * @return true if mail send successful else false
	 * @throws com.sun.star.uno.Exception
	 *             Open office exception for openoffice delegate
	 */
	public boolean send(com.sun.star.text.MailMessage simpleMessage) throws com.sun.star.uno.Exception {
		if (simpleMessage != null) {
			String[] attachments = simpleMessage.Attachement;
			String[] bccRecips = simpleMessage.BccRecipient;
			String[] ccRecips = simpleMessage.CcRecipient;
			String recip = simpleMessage.Recipient;

			String[] sendToList = null;

			// Recipient is a single comma-separated string, so "a@x,b@y" becomes two entries.
			// Spaces after a comma stay in the entry. A null Recipient leaves the send-to list
			// null.
			if (recip != null)
				sendToList = recip.split(",");

			String subject = simpleMessage.Subject;

			// convert the URI string to file path string
			String[] attachs = new String[attachments.length];
			String[] attachNames = new String[attachments.length];

			for (int i = 0; i < attachs.length; i++) {
				try {
					File file = new File(new URI(attachments[i]));
					attachs[i] = file.getPath();
					attachNames[i] = file.getName();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}

			MailMessage mail = new MailMessage();
			mail.setSubject(subject);
			mail.setSendToList(sendToList);
			mail.setCopyToList(ccRecips);
			mail.setBlindCopyToList(bccRecips);

			mail.setSourceFileNames(attachs);
			mail.setAttachFileNames(attachNames);

			// The one-element array lets the Runnable hand its result back, because a captured
			// local variable cannot be assigned.
			final boolean[] ret = new boolean[1];

			// syncExec blocks until the delegate finishes on the display thread. Every send and
			// terminate therefore runs on that same thread.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					ret[0] = MailLauncher.getLauncher().getMailDelegate().send(mail);
				}
			});

			return ret[0];
		}

		// A null message is not sent, and the call reports false.
		return false;
	}

	/**
	 * the terminate function, recycle the mail delegate
	 */
	public boolean terminate() throws com.sun.star.uno.Exception {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				MailLauncher.getLauncher().getMailDelegate().terminate();
			}
		});

		return true;
	}

	/* 
	 * @see com.sun.star.lang.XServiceInfo#getImplementationName()
	 */
	public String getImplementationName() {
		return this.getClass().getName();
	}

	/*
	 * @see com.sun.star.lang.XServiceInfo#supportsService(java.lang.String)
	 */
	public boolean supportsService(String serviceName) {
		// The match is exact and case-sensitive.
		if (serviceName.equals(SERVICE_NAME)) {
			// current service name is supported
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @see com.sun.star.lang.XServiceInfo#getSupportedServiceNames()
	 */
	public String[] getSupportedServiceNames() {
		return new String[] { SERVICE_NAME };
	}

	/**
	 * 
	 * @return Return one single service factory for the send mail service
	 */
	public static XSingleServiceFactory __getServiceFactory(String implName, XMultiServiceFactory multiFactory,
			XRegistryKey regKey) {
		XSingleServiceFactory xSingleServiceFactory = null;
		// A factory is returned only when the name equals SERVICE_NAME. Any other name gives null.
		if (implName.equals(SERVICE_NAME)) {
			xSingleServiceFactory = FactoryHelper.getServiceFactory(MailSendService.class, SERVICE_NAME, multiFactory, regKey);
		}
		return xSingleServiceFactory;
	}
}
