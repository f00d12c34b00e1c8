/*
 * Passes office feature-state events on to a RichDocumentModifyListener, but only when the state
 * text ends with "*", and runs that callback on the SWT display thread.
 */
package com.ibm.productivity.tools.ui.internal.core;

import com.ibm.productivity.tools.ui.viewer.RichDocumentModifyListener;
import com.sun.star.frame.FeatureStateEvent;
import com.sun.star.frame.XStatusListener;
import com.sun.star.lang.EventObject;

import org.eclipse.swt.widgets.Display;

class DocumentStatusListener implements XStatusListener {

  private final RichDocumentModifyListener listener;

  DocumentStatusListener(RichDocumentModifyListener listener) {
    this.listener = listener;
  }

  public void statusChanged(final FeatureStateEvent state) {
    // Only notify when the reported state text ends with "*"
    if (!state.State.toString().endsWith("*")) {
      return;
    }
    // asyncExec queues the call on the UI thread and returns at once, so the listener can touch
    // widgets but runs after statusChanged has returned.
    Display.getDefault().asyncExec(new Runnable() {
      public void run() {
        listener.statusChanged();
      }
    });

  }

  /**
   * Nothing is released on disposing; the wrapped listener reference stays held.
   */
  public void disposing(EventObject eveObj) {

  }

}
