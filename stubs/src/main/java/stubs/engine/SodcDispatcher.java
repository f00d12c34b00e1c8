/*
 * Stand-in for the office engine's dispatcher of the ".uno:SodcDispatcher" commands (not the
 * project's own code), registered in LibreOffice as a protocol handler. It hands the
 * "SODCConfig:*" messages to ConfigMessages. Status listeners of the engine's notifications are
 * kept; LibreOffice sends none.
 * LibreOffice's own ".uno" commands and slots, which its application dispatcher served before this
 * handler took their protocols (engine/sodc-engine/ProtocolHandler.xcu), are handed on to that
 * dispatcher; the engine's object bar slot goes to ShellStatus.
 */
package stubs.engine;

import java.util.ArrayList;
import java.util.List;

import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.DispatchDescriptor;
import com.sun.star.frame.DispatchResultEvent;
import com.sun.star.frame.DispatchResultState;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XDispatchResultListener;
import com.sun.star.frame.XNotifyingDispatch;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.XInitialization;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.uno.Exception;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.URL;

public class SodcDispatcher extends WeakBase implements XDispatchProvider, XNotifyingDispatch, XInitialization, XServiceInfo {

	static final String SERVICE = "com.sun.star.frame.ProtocolHandler";
	static final String PROTOCOL = ".uno:SodcDispatcher";

	static final String OFFICE_DISPATCHER = "com.sun.star.comp.sfx2.AppDispatchProvider";

	private final XComponentContext context;
	private final ConfigMessages messages;
	private final List<XStatusListener> listeners = new ArrayList<>();
	private Object[] frame = new Object[0];
	private XDispatchProvider office;

	public SodcDispatcher(XComponentContext context) {
		this.context = context;
		messages = new ConfigMessages(context);
	}

	/** Takes the frame that the handler serves, for LibreOffice's dispatcher. */
	public void initialize(Object[] arguments) {
		frame = arguments;
	}

	public XDispatch queryDispatch(URL url, String target, int flags) {
		if (url.Complete.startsWith(PROTOCOL)) {
			return this;
		}
		if (url.Complete.equals(ShellStatus.URL)) {
			return new ShellStatus(context, frame[0]);
		}
		try {
			if (office == null) {
				Object dispatcher = context.getServiceManager().createInstanceWithContext(OFFICE_DISPATCHER, context);
				UnoRuntime.queryInterface(XInitialization.class, dispatcher).initialize(frame);
				office = UnoRuntime.queryInterface(XDispatchProvider.class, dispatcher);
			}
			return office.queryDispatch(url, target, flags);
		} catch (Exception e) {
			throw new com.sun.star.uno.RuntimeException(e.getMessage());
		}
	}

	public XDispatch[] queryDispatches(DispatchDescriptor[] requests) {
		XDispatch[] result = new XDispatch[requests.length];
		for (int i = 0; i < requests.length; i++) {
			result[i] = queryDispatch(requests[i].FeatureURL, requests[i].FrameName, requests[i].SearchFlags);
		}
		return result;
	}

	public void dispatch(URL url, PropertyValue[] arguments) {
		messages.answer(url.Complete, arguments);
	}

	public void dispatchWithNotification(URL url, PropertyValue[] arguments, XDispatchResultListener listener) {
		PropertyValue[] result = messages.answer(url.Complete, arguments);
		if (listener != null) {
			listener.dispatchFinished(new DispatchResultEvent(this, DispatchResultState.SUCCESS, result));
		}
	}

	public synchronized void addStatusListener(XStatusListener listener, URL url) {
		listeners.add(listener);
	}

	public synchronized void removeStatusListener(XStatusListener listener, URL url) {
		listeners.remove(listener);
	}

	public String getImplementationName() {
		return getClass().getName();
	}

	public boolean supportsService(String name) {
		return SERVICE.equals(name);
	}

	public String[] getSupportedServiceNames() {
		return new String[] { SERVICE };
	}
}
