package com.ibm.productivity.tools.mailmerge.sendmail;

/**
 * Lifecycle of a mail backend: call init once, then send any number of times, then terminate.
 */
public interface IMailDelegate {

	/**
	 * Init the mail delegate
	 */
	public void init();

	/**
	 * Send a MailMessage to the services.
	 * 
	 * @param message
	 *            MailMessage instance.
	 * @return return the status of the mail send operation
	 * 
	 */
	public boolean send(MailMessage message);

	/**
	 * Terminate the mail delegate.
	 * 
	 * @return return the status of terminate
	 */
	public boolean terminate();

}
