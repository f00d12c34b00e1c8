/*
 * Reports a finished asynchronous document load back to a UNO dispatch result listener. A loader
 * calls notify with the viewer that completed. The notifier takes that viewer's main office frame
 * and, on a background Eclipse system job, links the frame's disposal to the optional dispose
 * listener before calling dispatchFinished.
 */
package com.ibm.productivity.tools.core.loader;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.sun.star.frame.DispatchResultEvent;
import com.sun.star.frame.XDispatchResultListener;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XEventListener;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.events.DisposeListener;

public class AsyncLoaderNotifier {

    /** The notifier's message logger. */
    private static final ILogger LOGGER = LoggerAdvisor.getLogger(AsyncLoaderNotifier.class);

    private XDispatchResultListener listener = null;

    private DisposeListener disposeListener = null;

    public AsyncLoaderNotifier(XDispatchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Send the notfication to the sender.
     *
     * @param viewer
     *            the viewer from which the load has just completed
     */
    public void notify(final IRichDocumentViewer viewer) {

        // With no listener there is nobody to report to, so no job is scheduled.
        if (listener == null) {
            return;
        }
        // Without a viewer there is no frame to report, so the call returns quietly.
        if (viewer == null) {
            return;
        }

        // The frame is resolved on the calling thread before scheduling, so a null anywhere in
        // this chain throws from notify itself rather than inside the job.
        final XFrame frame = viewer.getODCControl().getOfficeFrame().getMainFrame();

        Job job = new Job("DispatchResultListener") {

            @Override
			protected IStatus run(IProgressMonitor monitor) {

                try {
                    DispatchResultEvent event = new DispatchResultEvent();

                    // The state is always 1, and the result pairs a fixed tag with the frame so
                    // the receiver can reach the loaded document's window.
                    event.State = 1;
                    event.Result = new Object[] { "AsyncLoader", frame };

                    // This is registered before dispatchFinished, so a frame closed right after
                    // the report still reaches the dispose listener.
                    frame.addEventListener(new XEventListener() {

                        @Override
						public void disposing(EventObject event) {
                            // The field is read when the frame is disposed, not when the listener
                            // is registered, so a listener set after notify still applies.
                            // widgetDisposed receives null, so it must not use its event.
                            if (disposeListener != null) {
                                disposeListener.widgetDisposed(null);
                            }
                        }

                    });
                    listener.dispatchFinished(event);
                } catch (Throwable t) {

                    // Any failure, including one thrown by the receiver's dispatchFinished, is
                    // logged and swallowed, and the job still returns OK.
                    LOGGER.error("error in AsyncLoaderNotifier.notify()", null, t);
                }

                return Status.OK_STATUS;
            }
        };
        // A system job stays out of the user's progress views.
        job.setSystem(true);
        job.schedule();
    }

    /**
     * Sets a dispose listener to be called when the frame is disposed.
     *
     * @param disposeListener
     */
    public void setDisposeListener(DisposeListener disposeListener) {
        this.disposeListener = disposeListener;
    }

}
