package com.ibm.productivity.tools.mailmerge.preferences;

import com.ibm.productivity.tools.mailmerge.Activator;
import com.ibm.productivity.tools.mailmerge.Messages;
import com.ibm.productivity.tools.mailmerge.ui.RestartSymphonyDialog;
import com.ibm.productivity.tools.mailmerge.util.MailMergeUtil;
import com.ibm.productivity.tools.mailmerge.util.NotesBootstrap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The Preferences page class for the mail merge work on the symphony RCP.
 * It displays the link to the notes install directory and enables configuring
 * jars if the mail merge features are required. 
 * 
 *
 */
public class MailMergePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Properties key that receives the chosen notes directory; it is written only on the gtk
	 * platform.
	 */
	private static final String SET_NOTES_EXEC_DIRECTORY="env.set.Notes_ExecDirectory"; 

	private static final String BOOT_CLASS_PATH = "Xbootclasspath.append"; 

	/**
	 * Relative jar location under the notes directory, for example "jvm\lib\ext\Notes.jar" on
	 * Windows. It is appended to a directory ending in a separator.
	 */
	private static final String NOTES_JAR_PATH = "jvm" + File.separator + "lib" + File.separatorChar + "ext"		//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			+ File.separator + "Notes.jar";												//$NON-NLS-1$

	/**
	 * Path last saved in the preference store, or read from the bootstrap. writeProperties also
	 * uses it to find the old entry to remove.
	 */
	private String notesPath = null;
	private Text notesInstallPathText = null;
	private static final String DEFAULT_PATH_ON_WIN32 = "C:\\Program Files\\IBM\\Lotus\\Notes";
	
	private static final String DEFAULT_PATH_ON_LINUX = "/opt/ibm/lotus/notes/";

	/*
	 * (non-Javadoc)
	 * <P> Creates the UI for the Preference Page.
	 */
	protected Control createContents(Composite parent) {
		Composite parentComp = new Composite(parent, SWT.None);

		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.verticalSpacing = 10;
		parentComp.setLayout(gridLayout);

		Label desc1 = new Label(parentComp, SWT.WRAP);
		desc1.setText(Messages
				.getString("str.mailmerge.preference.desc1"));	//$NON-NLS-1$

		Label desc2 = new Label(parentComp, SWT.WRAP);
		desc2.setText(Messages
				.getString("str.mailmerge.preference.desc2"));	//$NON-NLS-1$

		notesInstallPathText = new Text(parentComp, SWT.BORDER | SWT.LEFT_TO_RIGHT);
		// The path can only be changed through the Browse dialog.
		notesInstallPathText.setEditable(false);

        final Button browseBtn = new Button(parentComp, SWT.PUSH);
        browseBtn.setText(Messages
                .getString("str.mailmerge.preference.btn.browse"));
        browseBtn.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                	DirectoryDialog directoryDialog=new DirectoryDialog(getShell());
                	directoryDialog.setMessage(Messages.getString("str.mailmerge.preference.desc2"));
                	String filePath=directoryDialog.open();
                	// A cancelled dialog returns null. A null or empty result keeps the previous
                	// text.
                	if(filePath!=null && !filePath.equals(""))
                		notesInstallPathText.setText(filePath);
                }
        });
		
		Label desc3 = new Label(parentComp, SWT.WRAP);
        String defaultNotesPath =null;
        // The default path only fills the description text. On other systems null is passed to the
        // message.
        if(Platform.getOS().equals(Platform.OS_WIN32))
        	defaultNotesPath = DEFAULT_PATH_ON_WIN32;
        else if(Platform.getOS().equals(Platform.OS_LINUX) ||
        		Platform.getOS().equals(Platform.OS_MACOSX)){
        	defaultNotesPath = DEFAULT_PATH_ON_LINUX;
        }
		desc3.setText(MessageFormat.format(Messages
				.getString("str.mailmerge.preference.desc3"), defaultNotesPath));	//$NON-NLS-1$

		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		gridData.widthHint = 400;
		gridData.grabExcessHorizontalSpace = true;

		desc1.setLayoutData(gridData);

		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = true;
		desc2.setLayoutData(gridData);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		
		notesInstallPathText.setLayoutData(gridData);

		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = true;
		desc3.setLayoutData(gridData);
		
		// An empty store value falls back to the path the bootstrap loaded. In that case an
		// embedded install also gets Browse disabled.
		if (notesPath == null || notesPath.equals("")) //$NON-NLS-1$
        { // notes path not present in the PreferenceStore, read it from the NotesBootstrap
			NotesBootstrap notesBootstrap = NotesBootstrap.getNotesBootstrap();

			String libraryNotesPath =notesBootstrap.getLibraryNotesPath();
			if(libraryNotesPath!=null){
				notesInstallPathText.setText(libraryNotesPath);
				notesPath = libraryNotesPath;
			}
			if(MailMergeUtil.isEmbeddedSymphony()){
				browseBtn.setEnabled(false);
			}
		} else {
			notesInstallPathText.setText(notesPath);
		}
		
		return parentComp;
	}

	/*
	 * (non-Javadoc)
	 * <P>Get preference store from the Activator and store in it.Read the notes path from the preference store.
	 * 
	 */
	public void init(IWorkbench workbench) {
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		notesPath = getPreferenceStore().getString(PreferenceConstants.NOTES_PATH_STRING);
	}

	/*
	 * (non-Javadoc)
	 * <P>
	 * Set the default notes path.
	 * 
	 */
	@Override
	protected void performDefaults() {
		//Restore the current notes path as default  
		notesInstallPathText.setText(notesPath);
		// The default restores the last saved path, not a fixed location.
		super.performDefaults();
	}
	
	/*
	 * (non-Javadoc)
	 * <P>Configures the notes path according to user preferences.Sets the library path property in the config file.
	 */
	public boolean performOk() {

		String newNotesPath = notesInstallPathText.getText();

		// An empty or unchanged path saves nothing, and the page closes.
		if(!newNotesPath.equals("") && !newNotesPath.equals(notesPath)){
			//Check if user has entered a wrong notes installation directory then give a warning 
			boolean isNotesPath = NotesBootstrap.getNotesBootstrap().isNotesPath(newNotesPath);
			if(!isNotesPath){
				// Answering yes keeps the page open (false) so another directory can be picked.
				// Answering no restores the saved path and closes without saving.
				boolean retValue = MessageDialog.openQuestion(null,Messages.getString("str.mailmerge.msgbox.title"), 
						Messages.getString("str.mailmerge.notesinteg.incorrectpath"));
				if(retValue)
					return false;
				else{
					notesInstallPathText.setText(notesPath);
					return true;
				}
			}
			// A trailing separator lets NOTES_JAR_PATH be appended directly and keeps the stored
			// form consistent.
			if (!newNotesPath.endsWith(File.separator))			//$NON-NLS-1$
				newNotesPath = newNotesPath.concat(File.separator);
			// The bootstrap and store take the new path before the file is written, so they hold
			// it even if writeProperties fails.
			NotesBootstrap.getNotesBootstrap().setNewNotesPath(newNotesPath);			
			//If new notes path is set using the preference page then store the value into the preference store
			getPreferenceStore().setValue(PreferenceConstants.NOTES_PATH_STRING, newNotesPath);
			boolean success = writeProperties(newNotesPath);
			if(success) {
				
				NotesBootstrap notesBootstrap = NotesBootstrap.getNotesBootstrap();
				String libraryNotesPath =notesBootstrap.getLibraryNotesPath();
				// The restart dialog is offered only when the path the bootstrap loaded differs
				// from the new one.
				if(!newNotesPath.equals(libraryNotesPath)){
					RestartSymphonyDialog restartDialog = new RestartSymphonyDialog(getShell());
					restartDialog.open();
				}
			}
		}
		return true;
	}
	/**
	 * This method reads the properties file containing various keys used for configuring the application,
	 * replaces the previous notes path in the library path with the user specified path
	 * and updates the properties file.
	 * @param newNotesPath the notes path chosen by the user
	 */
	private boolean writeProperties(String newNotesPath) {
		boolean success = false;
		String configPath = Platform.getConfigurationLocation().getURL().getPath();

		String propertiesPath = configPath+PreferenceConstants.LIBRARY_PATH_FILE;	//$NON-NLS-1$

		try{
			File propertiesFile = new File(propertiesPath);

			// If the file is missing, unreadable or unwritable, nothing is written and false is
			// returned, so no restart is offered.
			if(propertiesFile.exists() && propertiesFile.canRead() && propertiesFile.canWrite()){

				FileInputStream fis = new FileInputStream(propertiesFile);
				Properties prop = new Properties();

				prop.load(fis);			
				fis.close();

				// Entries are joined with ";" on Windows and ":" on Linux and Mac OS X.
				String tokenizer = ";";
				if(Platform.getOS().equals(Platform.OS_LINUX) ||
						Platform.getOS().equals(Platform.OS_MACOSX)){
					tokenizer = ":";
				}

				String bootClassPath = prop.getProperty(PreferenceConstants.LIBRARY_PATH_KEY);
				/*
				 * Remove the previous notes path, preceded by the path separator,
				 * from the library path; the new notes path is appended below
				 * if it is not already present
				 */
				if (notesPath != null && !notesPath.equals("")) { //$NON-NLS-1$
					// For example, with notesPath "/opt/n/" and value "a:/opt/n/", ":/opt/n/" is
					// cut, leaving "a". Appending then gives "a:/new/".
					String oldPath = tokenizer+notesPath;
					int startIndex = bootClassPath.indexOf(oldPath);
					if (startIndex != -1) {
						bootClassPath = bootClassPath.substring(0,
								startIndex)
								+ bootClassPath.substring(startIndex
										+ oldPath.length());
					}
				}
				if(SWT.getPlatform().equals("gtk")){
					prop.setProperty(SET_NOTES_EXEC_DIRECTORY, newNotesPath);
				}
				// If the new path already appears anywhere in the value, the file is not
				// rewritten, but true is still returned.
				if (bootClassPath.indexOf(newNotesPath) == -1) {
					bootClassPath = bootClassPath.concat(tokenizer+newNotesPath);

					prop.setProperty(PreferenceConstants.LIBRARY_PATH_KEY, bootClassPath);

					//If isEmbeddedSymphony is false then only update the boot classpath
					if(!MailMergeUtil.isEmbeddedSymphony()){
						// On an embedded install the boot class path is left untouched.
						configClassPath(prop, newNotesPath, tokenizer);
					}

					FileOutputStream fos = new FileOutputStream(propertiesFile);
					prop.store(fos,"");
					fos.close();
				}
				success = true;
			}
		}catch(FileNotFoundException e){
			// Failures are only printed, and the method returns false.
			e.printStackTrace();
		}catch(IOException ioe){
			ioe.printStackTrace();
		}
		return success;
	}

	/**
	 * This method is used to configure "Xbootclasspath.append" property key according to the .properties  
	 * file on the basis of information available.
	 * @param prop property object being used to read the .properties file
	 * @param newNotesPath if user chooses the path from the preferences page
	 * @param tokenizer the path separator
	 */
	private void configClassPath(Properties prop, String newNotesPath, String tokenizer){
	
		String bootClassPath = prop.getProperty(BOOT_CLASS_PATH);
		if (!newNotesPath.endsWith(File.separator))
			newNotesPath = newNotesPath.concat(File.separator);
		String notesJarPath= newNotesPath + NOTES_JAR_PATH;
		
		if (bootClassPath != null) {
			// The old jar entry is built from the saved notesPath with its leading separator, e.g.
			// ":/opt/n/jvm/lib/ext/Notes.jar".
			String oldNotesJarpath = tokenizer
					+ notesPath + NOTES_JAR_PATH;
			int startIndex = bootClassPath
					.indexOf(oldNotesJarpath);
			if (startIndex != -1) {
				bootClassPath = bootClassPath.substring(0,
						startIndex)
						+ bootClassPath.substring(startIndex
								+ oldNotesJarpath
										.length());
			}
			
			// The new jar is appended last, after any old entry is removed.
			bootClassPath = bootClassPath
					.concat(tokenizer+ notesJarPath);
			prop.setProperty (BOOT_CLASS_PATH, bootClassPath);
		}else{
			// With no existing key, the jar path becomes the whole value, without a leading
			// separator.
			prop.setProperty (BOOT_CLASS_PATH, notesJarPath);
		}
	}
	
    public void performHelp() {
		MailMergeUtil.showHelp(PreferenceConstants.HELP_FILE_NAME);
    }
}
