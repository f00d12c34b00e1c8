package com.ibm.productivity.tools.mailmerge.notes.db;

import com.ibm.productivity.tools.mailmerge.api.DatabaseConnection;
import com.ibm.productivity.tools.mailmerge.api.DatabaseDriver;
import com.sun.star.beans.PropertyValue;
import com.sun.star.lang.EventObject;
import com.sun.star.sdbc.SQLException;
import com.sun.star.sdbc.XConnection;
import com.sun.star.util.CloseVetoException;
import com.sun.star.util.XCloseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The Lotus Notes Connection Driver. The XDriver service is the service for a
 * SDBC driver. The service represents the driver for the special url format.
 * 
 */
public class NotesDriver extends DatabaseDriver {
	/**
	 * Holds each connection made by connect until that connection reports it is closing.
	 */
	private List connectionList = null;
	private XCloseListener listener = null;

	/**
	 * Constructor of the NotesDriver Class.
	 */
	public NotesDriver() {
		connectionList = (List) new ArrayList();
		listener = new XCloseListener() {
			// Only DatabaseConnection sources are removed, so the list tracks connections that
			// have not yet closed.
			public void notifyClosing(EventObject event) {
				if (event.Source instanceof DatabaseConnection) {
					DatabaseConnection connection = (DatabaseConnection) event.Source;
					if (connectionList.contains(connection)) {
						connectionList.remove(connection);
					}
				}
			}

			// Closing is never vetoed.
			public void queryClosing(EventObject event, boolean getsOwnership)
					throws CloseVetoException {
				// Do nothing here
			}

			public void disposing(EventObject event) {
				// Do nothing here
			}
		};
	}

	/**
	 * Returns whether the driver can open a Connection for the given URL.
	 * 
	 * @param url
	 *            The URL for possible connection. Should start with
	 *            "sdbc:notes:"
	 * @return true if this driver can connect to the given URL; false
	 *         otherwise
	 */
	public boolean acceptsURL(String url) throws SQLException {
		if (url != null) {
			// The prefix test is case-sensitive, and a null URL is rejected.
			if (url.startsWith("sdbc:notes:")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Tries to make a Connection to the given URL.
	 * 
	 * @param url
	 *            A String containing a database URL of the form: sdbc:notes:FILEPATH/DATABASE.nsf
	 * @param propertyValues
	 *            The appropriate sequence of string tag/value pairs as
	 *            connection parameters.
	 * @return A Connection object that represents a connection to the URL
	 */
	public XConnection connect(String url, PropertyValue[] propertyValues) {
		// acceptsURL is not checked here. The constructor blocks until the open is attempted, and
		// the connection is returned even if the open failed, so callers check isDatabaseOpened().
		NotesConnection connection = new NotesConnection(url, propertyValues);
		connection.addCloseListener(listener);
		connectionList.add(connection);

		return connection;
	}
}
