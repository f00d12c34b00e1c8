/*
 * A resizable JFace dialog that lets the user pair each source field with one target field, or
 * with none. The caller supplies source names, target names and any existing field maps before
 * opening. createDialogArea builds a description and a scrolled grid of label and combo pairs,
 * each combo preselected from the existing maps. okPressed rebuilds fieldMaps from every combo set
 * to a real target, and getFieldMaps returns the result after the dialog closes. A display
 * Settings listener added in createDialogArea and removed in close switches the scroller's
 * background when high contrast changes.
 */
package com.ibm.productivity.tools.mailmerge.ui;

import com.ibm.productivity.tools.mailmerge.Messages;
import com.sun.star.text.MailMergeFieldMap;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class MatchFieldsDialog extends TrayDialog{	
	private static int DEFAULT_WIDTH = 480;
	private static int DEFAULT_MATCH_HEIGHT = 180;

	
	/**
	 * Always the first combo entry (index 0); leaving it selected means the source field gets no
	 * mapping.
	 */
	private static String NOT_AVAILABLE = Messages.getString("str.mailmerge.matchfieldsdialog.notavailable");
	

	private Display display = null;
	
	private Listener settingsListener = null;
	
	private boolean isHighContrast = false;
	
	private String[] sourceFields = null;
	private String[] targetFields = null;
	
	private MailMergeFieldMap[] fieldMaps = null;
	
	private ScrolledComposite scrolledComposite = null;
	
	private Composite parent = null;
	
	private Combo[] targetCombos = null;
	
	public MatchFieldsDialog (Shell shell) {		
		super (shell);
		// Make resizable
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}
	
	public void setSourceFields (String[] sourceFields) {
		this.sourceFields = sourceFields;
	}
	
	public void setTargetFields (String[] targetFields) {
		this.targetFields = targetFields;
	}
	
	public void setFieldMaps (MailMergeFieldMap[] fieldMaps) {
		this.fieldMaps = fieldMaps;
	}
	
	@Override
	protected void configureShell (Shell shell) {
		super.configureShell(shell);
		
		if(shell == null || shell.isDisposed()) return;
		
		shell.setText (Messages.getString("str.mailmerge.matchfieldsdialog.title"));
	}
	
	/**
	 * Linear search over the existing maps where the first source-name match wins; it returns null
	 * if there are no maps, the name is null or nothing matches.
	 */
	private String getMappedField (String fieldName) {
		String mappedName = null;

		if(fieldMaps == null || fieldMaps.length == 0 ||
				fieldName == null) return mappedName;
		
		int len = fieldMaps.length;
		MailMergeFieldMap fieldMap = null;
		for(int i = 0; i < len; i++) {
			fieldMap = fieldMaps[i];
			
			if(fieldMap != null && fieldMap.SourceName != null &&
					fieldMap.SourceName.equals(fieldName)) {
				mappedName = fieldMap.TargetName;
				
				break;
			}
		}
		
		return mappedName;
	}
	
	private void initCombo (Combo combo, String defaultField) {
		if(combo == null || combo.isDisposed()) return;
		
		// Added first, even with no target fields; in that case the method returns before any
		// selection is made, so getSelectionIndex stays -1.
		combo.add(NOT_AVAILABLE);
		
		if(targetFields == null || targetFields.length == 0) return;

		int defaultIndex = -1;
		String mappedField = getMappedField (defaultField);
		
		int len = targetFields.length;
		for(int i = 0; i < len; i++) {
			if(targetFields[i] != null)	combo.add(targetFields[i]);

			// Once a match is found, later targets are still added but no longer compared, so the
			// first equal target wins.
			if(defaultIndex != -1) continue;

			if(mappedField != null && mappedField.equals(targetFields[i]) )
				defaultIndex = i + 1;
		}
		
		// With no existing mapping, the "not available" entry is selected.
		combo.select(defaultIndex < 0 ? 0 : defaultIndex);
	}
	
	private void createMatchControl (Composite topControl) {
		// Create panel
		scrolledComposite = new ScrolledComposite (topControl, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		// White unless high contrast is on; INHERIT_FORCE makes the labels and the content
		// composite take the same background.
		if(!isHighContrast) scrolledComposite.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		scrolledComposite.setBackgroundMode (SWT.INHERIT_FORCE);
		scrolledComposite.setExpandHorizontal(true);
		GridData gridData = new GridData (SWT.FILL, SWT.FILL, true, true);
		gridData.heightHint = DEFAULT_MATCH_HEIGHT;
		scrolledComposite.setLayoutData (gridData);
		GridLayout gridLayout = new GridLayout (1, true);
		gridLayout.marginTop = 10;
		gridLayout.marginLeft = 10;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		scrolledComposite.setLayout (gridLayout);
				 			
		// Kept in a field so onSettings can resize it later; it is the scroller's content.
		parent = new Composite (scrolledComposite, SWT.NULL);
		gridLayout = new GridLayout (2, true);
		gridLayout.marginTop = 5;
		gridLayout.marginBottom = 5;
		gridLayout.marginLeft = 5;
		gridLayout.marginRight = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.verticalSpacing = 5;
		parent.setLayout (gridLayout);

		targetCombos = null;
		
		// Create labels and combo boxes
		if(sourceFields != null && sourceFields.length > 0) {
			int len = sourceFields.length;
			targetCombos = new Combo[len];
			
			for(int i = 0; i < len; i++) {
				Label label = new Label (parent, SWT.NULL);
				gridData = new GridData (SWT.FILL, SWT.CENTER, true, false);
				gridData.verticalAlignment = SWT.TOP;
				label.setLayoutData (gridData);
		    	
		    	// The full text is kept as data; the shown text is shortened to fit
		    	label.setData(sourceFields[i] + ":");
		    	label.addControlListener (new ControlAdapter() {
		    		public void controlResized(final ControlEvent e) {
		    			if(e == null || !(e.widget instanceof Label) || e.widget.isDisposed() ) return;
		    			Label label = (Label)e.widget;
		    			String name = (String)label.getData();
		    			String shortenName = Dialog.shortenText (name, label);
		    			label.setText (shortenName);
		    			
		    			// A tooltip with the full name is set only when the shown text was
		    			// actually shortened, and is otherwise cleared.
		    			if(name != null && !name.equals(shortenName) && name != shortenName)
		    				label.setToolTipText (name);
		    			else
		    				label.setToolTipText ("");
		    		}
		    	});
		    	
		    	targetCombos[i] = new Combo (parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		    	gridData = new GridData ();
		    	gridData.verticalAlignment = SWT.TOP;
		    	gridData = new GridData (SWT.FILL, SWT.CENTER, true, false);
				targetCombos[i].setLayoutData (gridData);
				
				// Preselects using the existing map entry for this source field.
				initCombo(targetCombos[i], sourceFields[i]);
			}
		} else {
			Label noMatchLabel = new Label (parent, SWT.WRAP);
	    	noMatchLabel.setText(Messages.getString("str.mailmerge.matchfieldsdialog.nounmatchfields"));
			gridData = new GridData (SWT.FILL, SWT.CENTER, true, false);
			gridData.horizontalSpan = 2;
			gridData.widthHint = 140;
			noMatchLabel.setLayoutData (gridData);
		}
		
		// The content is sized to its preferred size before it is set, since the scroller uses
		// that size for its scroll range.
		parent.setSize (parent.computeSize(-1, -1));
		scrolledComposite.setContent (parent);
		scrolledComposite.setShowFocusedControl (true);
	}
	
	@Override
	protected Control createDialogArea (Composite parent) {
		display = parent.getDisplay() == null ? Display.getDefault() : parent.getDisplay();
		if(display != null && !display.isDisposed()) isHighContrast = display.getHighContrast();
		
		Composite topControl = new Composite (parent, SWT.NONE);
		
		GridData gridData = new GridData (SWT.FILL, SWT.FILL, true, true);
		gridData.widthHint = DEFAULT_WIDTH;
		topControl.setLayoutData (gridData);
		
		GridLayout gridLayout = new GridLayout (1, false);
		gridLayout.marginTop = 10;
		gridLayout.marginBottom = 0;
		gridLayout.marginLeft = 10;
		gridLayout.marginRight = 10;
		gridLayout.horizontalSpacing = 10;
		gridLayout.verticalSpacing = 10;
		topControl.setLayout (gridLayout);
    	
    	Label labelDesc = new Label (topControl, SWT.WRAP);
    	labelDesc.setText(Messages.getString("str.mailmerge.matchfieldsdialog.desc"));
    	gridData = new GridData (SWT.FILL, SWT.CENTER, true, false);
		labelDesc.setLayoutData (gridData);
		
		createMatchControl (topControl);
		
		// Register Settings listener, so that we will be notified
		// what High Contrast value the user has chosen.
		settingsListener = new Listener() {
			public void handleEvent(final org.eclipse.swt.widgets.Event event) {
				switch(event.type) {
				case SWT.Settings:
					onSettings(event);
					break;
				default:
					break;
				}
			};
		};
		
		// Registered on the display rather than on a widget, so close must remove it.
		if(display != null && !display.isDisposed()) display.addListener(SWT.Settings, settingsListener);
		
		return topControl;
	}

	private void onSettings(final Event event) {
		// The user has changed something in the system settings.
		// Find out, if they changed High Contrast.
		if(display != null && !display.isDisposed() &&
				scrolledComposite != null &&
				!scrolledComposite.isDisposed()) {
			isHighContrast = display.getHighContrast();
			
			if(!isHighContrast) scrolledComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			else scrolledComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		}
		
		// Re-layout, because the high contrast-colors may be bigger or 
		// smaller than the non-high contrast-colors:
		if(parent != null && !parent.isDisposed())
			parent.setSize (parent.computeSize(-1, -1));
	}
	
	@Override
	protected void okPressed () {
		List<MailMergeFieldMap> list = new ArrayList<MailMergeFieldMap>();
		
		MailMergeFieldMap fieldMap = null;
		Combo combo = null;
		
		if(targetCombos != null && targetCombos.length > 0) {
			int len = targetCombos.length;
			for(int i = 0; i < len; i++) {
				combo = targetCombos [i];
				
				// Index 0 is "not available" and -1 means no selection, so only index 1 or higher
				// produces a map; combo i pairs with sourceFields[i].
				if(combo.getSelectionIndex() > 0) {
					fieldMap = new MailMergeFieldMap (sourceFields[i], combo.getText());
					list.add (fieldMap);
				}
			}
			
			targetCombos = null;
		}
		
		// Replaces whatever setFieldMaps supplied; with no pairs chosen the result is null, not an
		// empty array.
		fieldMaps = list.size() == 0 ? null : list.toArray(new MailMergeFieldMap[0]);
		
		super.okPressed();
	}
	
	@Override
	public boolean close () {
		// Removes the display listener before closing so onSettings cannot run against disposed
		// widgets.
		if(display != null && !display.isDisposed()) display.removeListener(SWT.Settings, settingsListener);
		return super.close ();
	}
	
	/**
	 * After OK this returns the rebuilt maps; after cancel it returns the maps given through
	 * setFieldMaps.
	 */
	public MailMergeFieldMap[] getFieldMaps () {
		return fieldMaps;
	}
}
