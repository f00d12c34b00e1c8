/*
 * Stand-in for the office engine's object bar status, slot 6891 (not the project's own code): it
 * tells the name of the frame's current shell, "PageView" while the document shows its print
 * preview, from the state of LibreOffice's print preview (.uno:PrintPreview).
 */
package stubs.engine;

import java.util.ArrayList;
import java.util.List;

import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.uno.Exception;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.URL;
import com.sun.star.util.XURLTransformer;

public class ShellStatus extends WeakBase implements XDispatch, XStatusListener {

	static final String URL = "slot:6891";

	private final XComponentContext context;
	private final Object frame;
	private final List<XStatusListener> listeners = new ArrayList<>();
	private URL url;
	private String shell = "Text";

	public ShellStatus(XComponentContext context, Object frame) {
		this.context = context;
		this.frame = frame;
	}

	public void dispatch(URL url, PropertyValue[] arguments) {
	}

	/** The first listener starts the listening to the frame's print preview state. */
	public synchronized void addStatusListener(XStatusListener listener, URL url) {
		this.url = url;
		listeners.add(listener);
		if (listeners.size() == 1) {
			try {
				URL[] preview = { new URL() };
				preview[0].Complete = ".uno:PrintPreview";
				UnoRuntime.queryInterface(XURLTransformer.class,
						context.getServiceManager().createInstanceWithContext("com.sun.star.util.URLTransformer", context)).parseStrict(preview);
				XDispatch dispatch = UnoRuntime.queryInterface(XDispatchProvider.class, frame).queryDispatch(preview[0], "", 0);
				if (dispatch != null) {
					dispatch.addStatusListener(this, preview[0]);
				}
			} catch (Exception e) {
				throw new com.sun.star.uno.RuntimeException(e.getMessage());
			}
		} else {
			listener.statusChanged(new FeatureStateEvent(this, url, "", true, false, shell));
		}
	}

	public synchronized void removeStatusListener(XStatusListener listener, URL url) {
		listeners.remove(listener);
	}

	public synchronized void statusChanged(FeatureStateEvent state) {
		shell = Boolean.TRUE.equals(state.State) ? "PageView" : "Text";
		for (XStatusListener listener : listeners) {
			listener.statusChanged(new FeatureStateEvent(this, url, "", true, false, shell));
		}
	}

	public void disposing(EventObject event) {
	}
}
