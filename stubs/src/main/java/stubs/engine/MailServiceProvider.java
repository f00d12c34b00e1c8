/*
 * Stand-in for the office engine's mail sending (not the project's own code). The engine sends
 * each mail of an e-mail merge through the service com.sun.star.text.MailService, which the
 * plug-ins offer through com.ibm.productivity.tools.ExpeditorServiceFactory. LibreOffice sends
 * it through com.sun.star.mail.MailServiceProvider instead: this provider's SMTP service hands
 * each mail on to com.sun.star.text.MailService, with its attachments written to files.
 */
package stubs.engine;

import com.sun.star.datatransfer.UnsupportedFlavorException;
import com.sun.star.datatransfer.XTransferable;
import com.sun.star.io.AlreadyConnectedException;
import com.sun.star.io.NotConnectedException;
import com.sun.star.lang.XInitialization;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.mail.MailAttachment;
import com.sun.star.mail.MailException;
import com.sun.star.mail.MailServiceType;
import com.sun.star.mail.NoMailServiceProviderException;
import com.sun.star.mail.SendMailMessageFailedException;
import com.sun.star.mail.XAuthenticator;
import com.sun.star.mail.XConnectionListener;
import com.sun.star.mail.XMailMessage;
import com.sun.star.mail.XMailService;
import com.sun.star.mail.XMailServiceProvider;
import com.sun.star.mail.XSmtpService;
import com.sun.star.text.MailMessage;
import com.sun.star.text.XMailSend;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.uno.XCurrentContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class MailServiceProvider extends WeakBase implements XMailServiceProvider, XInitialization {

	static final String SERVICE = "com.sun.star.mail.MailServiceProvider";

	private final XComponentContext context;

	public MailServiceProvider(XComponentContext context) {
		this.context = context;
	}

	/**
	 * LibreOffice creates the provider with createInstanceWithArgumentsAndContext, and the Java
	 * factory passes even an empty argument list on to XInitialization.
	 */
	public void initialize(Object[] arguments) {
	}

	public XMailService create(MailServiceType type) throws NoMailServiceProviderException {
		// LibreOffice's own mail service provider also creates POP3 and IMAP services, but this
		// stub creates only the SMTP one and throws NoMailServiceProviderException for any other
		// type.
		if (type.getValue() != MailServiceType.SMTP_value) {
			throw new NoMailServiceProviderException("Only SMTP goes to com.sun.star.text.MailService", this);
		}
		return new SmtpService();
	}

	/** Sends through the plug-ins' com.sun.star.text.MailService. */
	private class SmtpService extends WeakBase implements XSmtpService {

		/** Set by connect; LibreOffice sends from its own mail thread. */
		private volatile XMailSend mailSend;
		private XCurrentContext connectionContext;

		public String[] getSupportedConnectionTypes() {
			return new String[] { "Insecure", "Ssl" };
		}

		/** LibreOffice's mail merge adds no connection listener: none is kept. */
		public void addConnectionListener(XConnectionListener listener) {
		}

		public void removeConnectionListener(XConnectionListener listener) {
		}

		public XCurrentContext getCurrentConnectionContext() throws NotConnectedException {
			if (mailSend == null) {
				throw new NotConnectedException("Not connected", this);
			}
			return connectionContext;
		}

		/** The server settings in the context are the plug-ins' concern: they are not read. */
		public void connect(XCurrentContext connectionContext, XAuthenticator authenticator)
				throws AlreadyConnectedException, MailException {
			if (mailSend != null) {
				throw new AlreadyConnectedException("Already connected", this);
			}
			XMailSend send;
			try {
				XMultiServiceFactory services = UnoRuntime.queryInterface(XMultiServiceFactory.class, context
						.getServiceManager().createInstanceWithContext("com.ibm.productivity.tools.ExpeditorServiceFactory", context));
				send = services == null ? null
						: UnoRuntime.queryInterface(XMailSend.class, services.createInstance("com.sun.star.text.MailService"));
				if (send == null) {
					throw new MailException("No com.sun.star.text.MailService", this);
				}
				if (!send.init()) {
					throw new MailException("com.sun.star.text.MailService failed to start", this);
				}
			} catch (MailException e) {
				throw e;
			} catch (com.sun.star.uno.Exception e) {
				throw new MailException(e.getMessage(), this);
			}
			mailSend = send;
			this.connectionContext = connectionContext;
		}

		public void disconnect() throws MailException {
			if (mailSend == null) {
				return;
			}
			XMailSend send = mailSend;
			mailSend = null;
			connectionContext = null;
			try {
				send.terminate();
			} catch (com.sun.star.uno.Exception e) {
				throw new MailException(e.getMessage(), this);
			}
		}

		public boolean isConnected() {
			return mailSend != null;
		}

		/**
		 * Each attachment goes into a fresh temporary folder under its readable name (the mail
		 * merge's AttachmentName), which is removed after the send: com.sun.star.text.MailService
		 * takes the files while it sends. The body has no place in com.sun.star.text.MailMessage.
		 */
		public void sendMailMessage(XMailMessage message)
				throws NotConnectedException, MailException, UnsupportedFlavorException {
			if (mailSend == null) {
				throw new NotConnectedException("Not connected", this);
			}
			MailMessage mail = new MailMessage();
			mail.Recipient = String.join(",", message.getRecipients());
			mail.CcRecipient = message.getCcRecipients();
			mail.BccRecipient = message.getBccRecipients();
			mail.Subject = message.getSubject();
			MailAttachment[] attachments = message.getAttachments();
			mail.Attachement = new String[attachments.length];
			Path folder = null;
			try {
				folder = Files.createTempDirectory("mail");
				for (int i = 0; i < attachments.length; i++) {
					String name = new File(attachments[i].ReadableName).getName();
					if (name.isEmpty()) {
						throw new MailException("An attachment has no name (the mail merge's AttachmentName)", this);
					}
					XTransferable data = attachments[i].Data;
					Path file = folder.resolve(name);
					Files.write(file, (byte[]) AnyConverter.toArray(data.getTransferData(data.getTransferDataFlavors()[0])));
					mail.Attachement[i] = file.toUri().toString();
				}
				if (!mailSend.send(mail)) {
					throw new SendMailMessageFailedException("com.sun.star.text.MailService did not send the mail to "
							+ mail.Recipient);
				}
			} catch (MailException | UnsupportedFlavorException e) {
				throw e;
			} catch (com.sun.star.uno.Exception | IOException e) {
				throw new MailException(e.getMessage(), this);
			} finally {
				delete(folder);
			}
		}

		private void delete(Path folder) {
			File[] files = folder == null ? null : folder.toFile().listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
				folder.toFile().delete();
			}
		}
	}
}
