/*
 * Holds the file names of the plug-in's icons as string constants. Each value is a name relative
 * to the plug-in's icons folder, which is where the activator resolves the help image when the
 * plug-in starts and where its image lookup builds a descriptor before caching it in the plug-in
 * image registry under that same name.
 */
package com.ibm.productivity.tools.mailmerge;

/**
 * Image file names used by the mail merge plug-in.
 */
public class MailMergeImages {

	public static final String HELP_IMAGE = "linkto_help.gif"; //$NON-NLS-1$

	public static final String PLUS_IMAGE = "Plus.gif"; //$NON-NLS-1$
	public static final String MINUS_IMAGE = "Minus.gif"; //$NON-NLS-1$
	
	/**
	 * The navigation icons come in enabled and disabled pairs, and both files of each pair are
	 * expected in the icons folder.
	 */
	public static final String PREVIOUS_RECIP_ENABLED_IMAGE = "previous_recip_enabled.png"; //$NON-NLS-1$
	public static final String PREVIOUS_RECIP_DISABLED_IMAGE = "previous_recip_disabled.png"; //$NON-NLS-1$
	public static final String NEXT_RECIP_ENABLED_IMAGE = "next_recip_enabled.png"; //$NON-NLS-1$
	public static final String NEXT_RECIP_DISABLED_IMAGE = "next_recip_disabled.png"; //$NON-NLS-1$
	
	public static final String BUTTON_PREVIEW_IMAGE = "recipient_list_24.gif"; //$NON-NLS-1$
	public static final String BUTTON_NEWDOCUMENT_IMAGE = "new_document_24.gif"; //$NON-NLS-1$
	public static final String BUTTON_NEWENVELOPE_IMAGE = "new_envelope_24.gif"; //$NON-NLS-1$
	
	public static final String BUTTON_CLOSE_IMAGE = "sidebar_x_h1.gif"; //$NON-NLS-1$
	public static final String BUTTON_CLOSEHOVER_IMAGE = "sidebar_x_h2.gif"; //$NON-NLS-1$
	public static final String BUTTON_CLOSEDOWN_IMAGE = "sidebar_x_dn.gif"; //$NON-NLS-1$
}
