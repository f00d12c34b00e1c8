/*
 * Preference page that shows the Help Agent settings from the office configuration and writes back
 * any changed values. init must run first, because it creates the SODCConfigSettings that
 * performOk uses. createContents then reads the enabled flag and timeout into options, or falls
 * back to the plugin's default preferences, and builds a checkbox plus an editable timeout combo.
 * On OK, getDiffPreference compares the widgets against options and sends only the values that
 * differ.
 */
package com.ibm.productivity.tools.core.preferences.documenteditors;

import com.ibm.productivity.tools.preferences.Messages;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.beans.XPropertyState;
import com.sun.star.container.XHierarchicalNameAccess;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * This is the class HelpEditor which reads and sets the configuration values for
 * the Help Agent
 */
public class HelpEditor extends PreferencePage implements IWorkbenchPreferencePage
{
		//Logger initialization, The Main source of Logging information provided by this class is Trace Events.
	private static final ILogger logger = LoggerAdvisor.getLogger(HelpEditor.class);
		//Private member of Help Options which will provide the time out value and to check if the help agent is enabled or not
	private HelpOptions options;
		// widgets for different options on the help preference page
	private Button agentEnable;
	private Composite composite;
	private Combo timeout;
	private Label labelSeconds;
	private Label labelDispTime;
	/**
	 * Mirror of the checkbox state that the selection listener flips on each click, so it must
	 * start equal to the loaded enabled flag.
	 */
	private boolean isEnabled;
  	//Constant strings corresponding to the configuration values for Help Agent
	private final String aHelpAgentEnabled = "General/HelpAgent/Enabled";
	private final String aHelpAgentTimeout = "General/HelpAgent/Timeout";
	private SODCConfigSettings mConfigSettings;
	private XHierarchicalPropertySet xProperties;
	private Object xViewRoot;
	/**
	 * Opens an updatable view on the Help node, copies Enabled and Timeout into a new HelpOptions
	 * stored in options, and disposes the view; any UNO exception propagates to createContents,
	 * which substitutes defaults.
	 */
	protected HelpOptions readConfiguration() throws com.sun.star.uno.Exception
	{
		xViewRoot = new SODCViewRoot().createUpdatableView( "/org.openoffice.Office.Common/Help" );
		options= new HelpOptions();
		xProperties = (XHierarchicalPropertySet) UnoRuntime.queryInterface( XHierarchicalPropertySet.class, xViewRoot);
		Object aObject = xProperties.getHierarchicalPropertyValue("HelpAgent/Enabled");
		options.HelpEnable = ( (Boolean) aObject ).booleanValue();
		Object aObjct = xProperties.getHierarchicalPropertyValue("HelpAgent/Timeout");
		options.Timeout = ( (Integer) aObjct ).intValue();
		XHierarchicalNameAccess xHierarchicalAccess = ( (XHierarchicalNameAccess) UnoRuntime.queryInterface( XHierarchicalNameAccess.class, xViewRoot) );
		Object  modelNode = xHierarchicalAccess.getByHierarchicalName("HelpAgent" );
		XPropertyState pState = ( (XPropertyState) UnoRuntime.queryInterface( XPropertyState.class, modelNode) );
		pState.getPropertyDefault("Enabled");
		XComponent xComp = (XComponent) UnoRuntime.queryInterface(XComponent.class, xViewRoot);
		xComp.dispose();
		return options;

	}

	/*
	 * Create the contents of the help preference page
	 */
	protected Control createContents(Composite parent) {
		ScrolledComposite scrolledComposite = new ScrolledComposite(parent,
				SWT.H_SCROLL | SWT.V_SCROLL);
		Composite composite = new Composite(scrolledComposite, SWT.NONE);
		scrolledComposite.setContent(composite);

		GridData gridData1 = new GridData(GridData.FILL_HORIZONTAL);
		gridData1.grabExcessHorizontalSpace = true;
		composite
			.setLayoutData(gridData1);
		composite.setLayout(new GridLayout());



		try
			{
				// The return value is not needed because readConfiguration already assigns the
				// options field.
				this.readConfiguration();
			} catch (com.sun.star.uno.Exception e) {
			if (logger.isTraceEventEnabled())
				{
					logger.traceEvent(this, "createContents", "Exception", e);
				}
			// Fallback baseline taken from the plugin preference store, so later diffs compare
			// against these defaults.
			options = new HelpOptions();
			options.HelpEnable = getIDEPreferenceStore().getDefaultBoolean("Help_Agent_Activate");
			options.Timeout = getIDEPreferenceStore().getDefaultInt("Help_Agent_Duration");
		}
		// The checkbox listener relies on this flag, not on the button's selection, to decide the
		// new enabled state of the timeout widgets.
		isEnabled = this.options.HelpEnable;


		Composite grpGeneral_21 = new Composite(composite, SWT.NONE);
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 3;
			grpGeneral_21.setLayout(gridLayout3);

			new Label(grpGeneral_21, SWT.NONE);
			agentEnable = new Button(grpGeneral_21, SWT.CHECK);
			GridData gridData5 = new GridData();
			gridData5.horizontalSpan = 3;
			agentEnable.setLayoutData(gridData5);
			agentEnable.setSelection(this.options.HelpEnable);
			agentEnable.addSelectionListener(new SelectionAdapter()
				{
						public void widgetSelected(SelectionEvent event) {



							// Each click inverts the state, so the combo and both labels follow
							// the checkbox as long as isEnabled started in step with it.
							timeout.setEnabled(!isEnabled);
							labelDispTime.setEnabled(!isEnabled);
							labelSeconds.setEnabled(!isEnabled);
							isEnabled = !isEnabled;
							}
				});
			agentEnable.setText(Messages.getString("HelpEditor.Activate"));


	    Composite grpGeneral_22= new Composite(composite, SWT.NONE);
   	    GridData gridData6 = new GridData();
	    gridData6.horizontalSpan = 3;
   	    grpGeneral_22.setLayoutData(gridData6);
   	    GridLayout gridLayout4 = new GridLayout();
  	    // Three equal columns hold the duration label, the combo and the seconds label; the margin
  	    // indents them under the checkbox.
  	    gridLayout4.makeColumnsEqualWidth = true;
   	    gridLayout4.numColumns = 3;
   	    gridLayout4.marginWidth = 23;
   	    grpGeneral_22.setLayout(gridLayout4);
		 	labelDispTime = new Label(grpGeneral_22, SWT.NONE);
		 	GridData gridData7 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		 	labelDispTime.setLayoutData(gridData7);
   	    	labelDispTime.setText(Messages.getString("HelpEditor.DisplayDuration"));
		   	labelDispTime.setEnabled(this.options.HelpEnable);
	   		// Without SWT.READ_ONLY the combo accepts typed text, so values outside the preset
	   		// list are possible and are checked by the modify listener.
	   		timeout = new Combo(grpGeneral_22, SWT.NONE);
	   		GridData gridData8 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			timeout.setLayoutData(gridData8);
			timeout.setItems(new String[]{"5","10","20","30","40","50","60"});
			// A loaded timeout such as 30 is shown as "30"; this is set before the listener is
			// added, so the initial value is not validated.
			timeout.setText(String.valueOf(this.options.Timeout));
			timeout.setEnabled(this.options.HelpEnable);

	    // Keeps the page invalid while the text is not a whole number, so performOk and
	    // getDiffPreference can parse it with Integer.parseInt.
	    timeout.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent event)
				{
					try
					{
						int i = Integer.parseInt(timeout.getText());
						// Accepts 5 through 60 inclusive, for example "4" or "61" sets the warning
						// and marks the page invalid, "60" clears it.
						if ((4 < i) & (i < 61))
						{
							setErrorMessage(null);
							setTitle(getTitle());
							setValid(true);
						}
						else
						{
							setErrorMessage(Messages.getString("HelpEditor.TimeoutWarning"));
							setValid(false);
						}
					}
					catch (NumberFormatException e)
					{
						// Empty or non-numeric text such as "abc" lands here and is treated like
						// an out-of-range value.
						setErrorMessage(Messages.getString("HelpEditor.TimeoutWarning"));
						setValid(false);
					}
				}
			});

	 		labelSeconds = new Label(grpGeneral_22, SWT.NONE);
   	    	labelSeconds.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
   	    	labelSeconds.setText(Messages.getString("HelpEditor.Seconds"));
		   	labelSeconds.setEnabled(this.options.HelpEnable);
	//Adjust size of group

	    parent.pack();
	    // Gives the content its preferred size so the ScrolledComposite can show scroll bars when
	    // the page is smaller.
	    composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		SuperODCPlugin.getInstance().setShellDisposeListener(getShell());
		return scrolledComposite;
	}

	/*
	 * Validate the page. It sets the error message and the valid state
	 * according to the validity of the widgets it contains.
	 */
	protected void updateValidState()
	{
		if (isValid() == false)
		{
			return;
		}
	}

	/*
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init()
	 */
	public void init(IWorkbench workbench) {

		//Set description for this preference page
		setDescription(Messages.getString("HelpEditor.Description")); //$NON-NLS-1$
		mConfigSettings = new SODCConfigSettings();
	}

	/**
	 * Writes only when something changed, then updates options so a second OK in the same session
	 * compares against the values just applied.
	 */
	public boolean performOk()
	{
		PropertyValue[] pDiffProps = getDiffPreference();
		if (pDiffProps != null)
		{
			mConfigSettings.ApplyChanges(pDiffProps);
			options.HelpEnable = agentEnable.getSelection();
			options.Timeout = Integer.parseInt(timeout.getText());
		}
		return super.performOk();
	}

		/*
	 * Perform configuration values initialization
	 */

	protected void performDefaults()
	{
		//retrieve the default value from the IDE preference store
		IPreferenceStore store = SuperODCPlugin.getInstance().getPreferenceStore();
		// Defaults come from the plugin store's default values, not from the office configuration.
		boolean useJavaHelpDefault = store.getDefaultBoolean("Help_Agent_Activate");
		agentEnable.setSelection(useJavaHelpDefault);
		String timeoutDefault = store.getDefaultString("Help_Agent_Duration");
		timeout.setText(timeoutDefault);
		// Resets the toggle mirror so later checkbox clicks keep the dependent widgets in step.
		isEnabled = useJavaHelpDefault;
		timeout.setEnabled(useJavaHelpDefault);
		labelDispTime.setEnabled(useJavaHelpDefault);
		labelSeconds.setEnabled(useJavaHelpDefault);

		super.performDefaults();
	}

	/**
	 * Get a reference to the IDE preference store
	 *
	 * @return IPreferenceStore
	 */
	protected IPreferenceStore getIDEPreferenceStore()
	{
		return SuperODCPlugin.getInstance().getPreferenceStore();
	}

		/**
		* Returns a PropertyValue[] if any value is different from the Office options
		* @return null if no diff
		*
		*/
	private PropertyValue[] getDiffPreference()
	{
		// Builds one PropertyValue per changed setting; for example, an unchanged checkbox and a
		// timeout moved from 10 to 20 yields a single entry named General/HelpAgent/Timeout with
		// value 20, and no change yields null.
		ArrayList l = new ArrayList();
		PropertyValue[] props = null;
		if (options.HelpEnable != agentEnable.getSelection()){
			PropertyValue p = new PropertyValue();
			p.Name = aHelpAgentEnabled;
			p.Value = new Boolean(agentEnable.getSelection());
			l.add(p);
		}
		if (options.Timeout != Integer.parseInt(timeout.getText()))
		{
			PropertyValue p = new PropertyValue();
			p.Name = aHelpAgentTimeout;
			p.Value = new Integer(Integer.parseInt(timeout.getText()));
			l.add(p);
		}
		if (l.size()==0) {
			return null;
		}

		props = new PropertyValue[l.size()];
		// Copies the untyped list into a PropertyValue array of the same length for ApplyChanges.
		System.arraycopy(l.toArray(),0,props,0,props.length);
		return props;
	}
public void performHelp()
{
	IWorkbench wrkbench = PlatformUI.getWorkbench();
	wrkbench.getHelpSystem().displayHelp() ;
}

	/**
	 * Plain holder for the baseline values that getDiffPreference compares against.
	 */
	public static class HelpOptions
	{
			public boolean HelpEnable;
			public int Timeout;
	}

}
