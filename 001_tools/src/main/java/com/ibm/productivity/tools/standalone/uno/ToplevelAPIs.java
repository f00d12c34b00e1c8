/*
 * Serves as a UNO dispatch service that lets callers open, close, save or save-as rich document
 * views by command name. dispatchWithNotification picks an action from the URL name. Each action
 * takes what it needs from the URL or the properties, posts its work to the SWT display thread and
 * returns at once. On that thread it finds the target view (by frame name, for every action except
 * open), runs the operation and reports a DispatchResultEvent to the given listener.
 */
package com.ibm.productivity.tools.standalone.uno;

import com.ibm.productivity.tools.core.unoservice.UNOService;
import com.ibm.productivity.tools.standalone.common.StandaloneLoader;
import com.ibm.productivity.tools.ui.RichDocumentViewFactory;
import com.ibm.productivity.tools.ui.views.RichDocumentType;
import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.ibm.productivity.tools.ui.views.operations.OperationFactory;
import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.DispatchResultEvent;
import com.sun.star.frame.DispatchResultState;
import com.sun.star.frame.XDispatchResultListener;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XNotifyingDispatch;
import com.sun.star.frame.XStatusListener;
import com.sun.star.io.IOException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.URL;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;

public class ToplevelAPIs extends UNOService implements XServiceInfo, XNotifyingDispatch {
	/**
	 * Logs under the package name of StandaloneLoader, so records share that loader's logger.
	 */
	private final static Logger logger = Logger.getLogger(StandaloneLoader.class.getPackage().getName());
	
	public ToplevelAPIs() {
	}
	
	public String getImplementationName() {
		return this.getClass().getName();
	}
	
	public String[] getSupportedServiceNames() {
		String[] services = new String[1];
		services[0] = m_ServiceName;
		return services;
	}
	
	/**
	 * Only one service name is advertised, and it matches ignoring case, so an all-lowercase
	 * spelling of it still returns true.
	 */
	public boolean supportsService(String serviceName) {
		if (serviceName.equalsIgnoreCase(m_ServiceName)) {
			return true;
		}
		return false;
	}
	
	public void addStatusListener(final XStatusListener listener, URL url) {
	}
	
	public void dispatch(URL url, PropertyValue[] props) {
	}
	
	public void removeStatusListener(XStatusListener listener, URL url) {
	}
	
	public static final String m_ServiceName = "com.ibm.productivity.tools.ToplevelAPIs";
	
	/**
	 * Command names match ignoring case. Any other name, such as "Print", does nothing and the
	 * listener is never called. An IOException from the save paths is printed rather than
	 * reported.
	 */
	public void dispatchWithNotification(URL url, PropertyValue[] props, XDispatchResultListener resultListener) {
		try {
			if ("Open".equalsIgnoreCase(url.Name)) {
				openWithNotification(url, props, resultListener);
			} else if ("Close".equalsIgnoreCase(url.Name)) {
				closeWithNotification(url, props, resultListener);
			} else if ("Save".equalsIgnoreCase(url.Name)) {
				saveWithNotification(url, props, resultListener);
			} else if ("SaveAs".equalsIgnoreCase(url.Name)) {
				saveAsWithNotification(url, props, resultListener);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	public void saveAsWithNotification(URL url, PropertyValue[] props, final XDispatchResultListener resultListener)
			throws IOException {
		// The first property is read as the target frame name and the decoded complete URL as the
		// new location, so props must hold at least one element.
		final String frameName = (String) props[0].Value;
		final String tabURL = decodeFileURL(url.Complete);
		final String filterName = props.length > 1 ? (String) props[1].Value : null;
		
		// Runs later on the UI thread, so the caller returns before the save happens and learns
		// the outcome only through the listener.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				RichDocumentView[] views = RichDocumentViewFactory.getViews();
				DispatchResultEvent event = new DispatchResultEvent();
				event.Result = null;
				// State stays DONTKNOW when no view's frame name matches, rather than becoming
				// FAILURE.
				event.State = DispatchResultState.DONTKNOW;
				
				for (int i = 0; i < views.length; i++) {
					RichDocumentView view = views[i];
					XModel model = (XModel) UnoRuntime.queryInterface(XModel.class, view.getUNOModel());
					String name = model.getCurrentController().getFrame().getName();
					// Frame names compare ignoring case and the first matching view wins; a frame
					// with a null name is skipped.
					if (name != null && name.equalsIgnoreCase(frameName)) {
						view.executeOperation(OperationFactory.createSaveAsOperation(tabURL));
						event.State = DispatchResultState.SUCCESS;
						break;
					}
				}
				resultListener.dispatchFinished(event);
			}
		});
	}
	
	public void saveWithNotification(URL url, PropertyValue[] props, final XDispatchResultListener resultListener)
			throws IOException {
		// Only props[0], the frame name, is used; the URL plays no part in a plain save.
		final String frameName = (String) props[0].Value;
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				RichDocumentView[] views = RichDocumentViewFactory.getViews();
				DispatchResultEvent event = new DispatchResultEvent();
				event.Result = null;
				event.State = DispatchResultState.DONTKNOW;
				
				for (int i = 0; i < views.length; i++) {
					RichDocumentView view = views[i];
					XModel model = (XModel) UnoRuntime.queryInterface(XModel.class, view.getUNOModel());
					String name = model.getCurrentController().getFrame().getName();
					if (name != null && name.equalsIgnoreCase(frameName)) {
						view.executeOperation(OperationFactory.createSaveOperation(true));
						event.State = DispatchResultState.SUCCESS;
						break;
					}
				}
				resultListener.dispatchFinished(event);
			}
		});
	}
	
	public void openWithNotification(URL dispatchUrl, final PropertyValue[] props,
			final XDispatchResultListener resultListener) {
		final String url = decodeFileURL(dispatchUrl.Complete);
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				boolean asTemplate = false;
				// The first property named AsTemplate, in any case, decides template opening. Its
				// value must be a Boolean, and without the property the file opens normally.
				if (props != null && props.length > 0) {
					for (int i = 0; i < props.length; i++) {
						PropertyValue property = props[i];
						if (property.Name.equalsIgnoreCase("AsTemplate")) {
							asTemplate = (Boolean) property.Value;
							break;
						}
					}
				}
				RichDocumentView view = null;
				DispatchResultEvent event = new DispatchResultEvent();
				event.Result = null;
				event.State = DispatchResultState.DONTKNOW;
				// The three factory URLs create an empty document of the matching type; anything
				// else is treated as a file location. For example, "private:factory/scalc" gives a
				// new spreadsheet.
				if (url.equalsIgnoreCase("private:factory/swriter")) {
					view = RichDocumentViewFactory.openView(RichDocumentType.DOCUMENT_TYPE);
				} else if (url.equalsIgnoreCase("private:factory/simpress")) {
					view = RichDocumentViewFactory.openView(RichDocumentType.PRESENTATION_TYPE);
				} else if (url.equalsIgnoreCase("private:factory/scalc")) {
					view = RichDocumentViewFactory.openView(RichDocumentType.SPREADSHEET_TYPE);
				} else {
					view = RichDocumentViewFactory.openView(url, asTemplate);
				}
				// A null view is the only case reported as FAILURE. On success the result carries
				// the view's UNO model as an XComponent.
				if (view != null) {
					XComponent component = (XComponent) UnoRuntime.queryInterface(XComponent.class, view.getUNOModel());
					event.Result = component;
					event.State = DispatchResultState.SUCCESS;
				} else {
					event.State = DispatchResultState.FAILURE;
				}
				
				resultListener.dispatchFinished(event);
			}
		});
	}
	
	public void closeWithNotification(URL url, final PropertyValue[] propValues,
			final XDispatchResultListener resultListener) {
		// For close, the frame name comes from the decoded complete URL, not from the properties.
		final String frameName = decodeFileURL(url.Complete);
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				RichDocumentView[] views = RichDocumentViewFactory.getViews();
				DispatchResultEvent event = new DispatchResultEvent();
				event.Result = null;
				event.State = DispatchResultState.DONTKNOW;
				boolean saveChanges = false;
				// SaveChanges defaults to false when absent. The first property with that name, in
				// any case, supplies the Boolean passed to closeView.
				if (propValues != null && propValues.length > 0) {
					for (int j = 0; j < propValues.length; j++) {
						PropertyValue property = propValues[j];
						if (property.Name.equalsIgnoreCase("SaveChanges")) {
							saveChanges = (Boolean) property.Value;
							break;
						}
					}
				}
				for (int i = 0; i < views.length; i++) {
					RichDocumentView view = views[i];
					XModel model = (XModel) UnoRuntime.queryInterface(XModel.class, view.getUNOModel());
					String name = model.getCurrentController().getFrame().getName();
					if (name != null && name.equalsIgnoreCase(frameName)) {
						RichDocumentViewFactory.closeView(view, saveChanges);
						event.State = DispatchResultState.SUCCESS;
						break;
					}
				}
				// The listener is called once on the UI thread, whether or not a view matched.
				resultListener.dispatchFinished(event);
			}
		});
	}
	
	/**
	 * URL-decodes with UTF-8. "%20" becomes a space and "+" stays, so "C:/My%20Docs/a+b.odt" becomes
	 * "C:/My Docs/a+b.odt". On the checked encoding exception the input is returned unchanged.
	 */
	private String decodeFileURL(String surl) {
		String url = surl;
		try {
			url = URLDecoder.decode(url.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.logp(Level.SEVERE, ToplevelAPIs.class.getSimpleName(), "decodeFileURL",
					"Error occurred when decoding the file url ", e);
		}
		return url;
	}
	
}
