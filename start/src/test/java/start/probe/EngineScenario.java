/*
 * Drives the office engine directly from inside the program. It checks that the core's connection
 * yields a service factory. Then, in a temporary shell, it loads, edits and saves a text document
 * through a SuperODCControl's frame and reloads it from a stream. It sends one setting through the
 * engine's settings messages and reads it back, and finally creates and disposes the UI plug-in's
 * RichDocumentControl. Each part records lines and catches its own failures, so later parts still
 * run.
 */
package start.probe;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import com.ibm.productivity.tools.core.SUPERODC;
import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.SODCServiceConnection;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.ui.RichDocumentControl;
import com.sun.star.beans.PropertyValue;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;

/**
 * Runs inside the started program (test code): starts the office engine through the core's
 * connection, loads the text file named by start.probe.document into the core's own office frame
 * (a SuperODCControl, as the writer view holds it), changes the text and saves it through the
 * frame's save call to start.probe.saved, then loads the file again from a stream; a setting goes
 * through the engine's settings messages.
 */
class EngineScenario {

	static void run(Display display, List<String> lines) {
		// Asking for the factory starts the engine; the line records only whether one came back.
		lines.add("factory " + (SODCServiceConnection.getServiceFactory() != null));
		display.syncExec(() -> {
			Shell shell = new Shell(display);
			shell.setLayout(new FillLayout());
			shell.setSize(640, 480);
			// The shell is sized and opened before the control is made, and laid out afterwards,
			// so the FillLayout gives the control the shell's full area.
			shell.open();
			SuperODCControl control = new SuperODCControl(shell, SUPERODC.WRITER);
			shell.layout();
			try {
				RemoteOfficeFrame frame = control.getOfficeFrame();
				// Loads by file URL with the txt filter; the line carries the call's result.
				lines.add("loaded " + frame.loaddocument(url("start.probe.document"), "txt"));
				XTextDocument text = UnoRuntime.queryInterface(XTextDocument.class, frame.getXModel());
				// Appends at the end of the text, so the saved file holds the original text
				// followed by " changed".
				text.getText().getEnd().setString(" changed");
				frame.save(url("start.probe.saved"));
				lines.add("saved");
				// The stream reads the original document, not the saved copy, and is closed once
				// loaddocument returns.
				try (java.io.InputStream in = new java.io.FileInputStream(System.getProperty("start.probe.document"))) {
					lines.add("stream loaded " + frame.loaddocument(in, "txt"));
				}
				lines.add("stream text " + UnoRuntime.queryInterface(XTextDocument.class, frame.getXModel()).getText().getString());
			} catch (Exception e) {
				lines.add("failed " + e);
				e.printStackTrace();
			} finally {
				// The control is disposed before its shell, whether the steps passed or failed.
				control.dispose();
				shell.dispose();
			}
		});
		// A preference page's write reaches the office configuration under the name the page sends,
		// and a page's question is answered in the layout the page reads.
		try {
			SODCConfigSettings settings = new SODCConfigSettings();
			PropertyValue guide = new PropertyValue();
			guide.Name = "SW/Layout/Line/Guide";
			guide.Value = Boolean.TRUE;
			// Sent under SW/Layout/Line/Guide, while the read back below uses Layout/Line/Guide of
			// the Writer node.
			settings.ApplyChanges("SODCConfig:SW.ApplyChanges()", new PropertyValue[] { guide });
			// Only the number of answered values is recorded.
			lines.add("locales " + settings.sendConfigMsgWithFeedback("SODCConfig::DefaultLocaleAll", new PropertyValue[0]).length);
			lines.add("guide " + new SODCConfigSettings("/org.openoffice.Office.Writer").getPropertyValue("Layout/Line/Guide"));
		} catch (Exception e) {
			lines.add("settings failed " + e);
			e.printStackTrace();
		}
		// The UI plug-in's control embeds the office through its own copy of the native library.
		display.syncExec(() -> {
			Shell shell = new Shell(display);
			shell.setLayout(new FillLayout());
			shell.setSize(640, 480);
			shell.open();
			try {
				// Created and disposed at once; the shell is disposed in finally either way.
				RichDocumentControl control = new RichDocumentControl(shell, SWT.NONE);
				lines.add("ui control created");
				control.dispose();
			} catch (Throwable e) {
				lines.add("ui control failed " + e);
				e.printStackTrace();
			} finally {
				shell.dispose();
			}
		});
	}

	private static String url(String property) {
		return new java.io.File(System.getProperty(property)).toURI().toString().replaceFirst("^file:/(?!/)", "file:///");
	}
}
