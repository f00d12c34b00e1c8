package com.ibm.productivity.tools.core.recovery;

/**
 * All RichDocument need implement this interface and add themselves as crash
 * manager in order to be saved when crash happens.
 * 
 */
public interface IRichDocumentCrashListener {
	/**
	 * Not a signal name; it differs from every signal constant below.
	 */
	public static final String SHUTDOWN_HOOK_FLAG = "SHUTDOWNHOOK";  //$NON-NLS-1$

    /**
     * Values are bare signal names without the "SIG" prefix, the form HandlersRegisterWrapper
     * passes to RcpSignalHandler.install.
     */
    public static final String WINDOWS_SIGNAL_INT = "INT";  //$NON-NLS-1$
    public static final String WINDOWS_SIGNAL_ABRT = "ABRT";  //$NON-NLS-1$
    public static final String WINDOWS_SIGNAL_TERM = "TERM";  //$NON-NLS-1$
    /**
     * BREAK appears only in the Windows set.
     */
    public static final String WINDOWS_SIGNAL_BREAK = "BREAK";  //$NON-NLS-1$

    /**
     * LINUX SIGNALS
     */
    public static final String LINUX_SIGNAL_HUP = "HUP";  //$NON-NLS-1$
    /**
     * Constants of different platforms share values, e.g. LINUX_SIGNAL_INT and WINDOWS_SIGNAL_INT
     * are both "INT", so a handled name does not reveal the platform.
     */
    public static final String LINUX_SIGNAL_INT = "INT";  //$NON-NLS-1$
    public static final String LINUX_SIGNAL_QUIT = "QUIT";  //$NON-NLS-1$
    public static final String LINUX_SIGNAL_ILL = "ILL"; //$NON-NLS-1$ 
    public static final String LINUX_SIGNAL_TRAP = "TRAP";  //$NON-NLS-1$
    public static final String LINUX_SIGNAL_ABRT = "ABRT";  //$NON-NLS-1$
    public static final String LINUX_SIGNAL_FPE = "FPE"; //$NON-NLS-1$
    public static final String LINUX_SIGNAL_KILL = "KILL";  //$NON-NLS-1$
    public static final String LINUX_SIGNAL_BUS = "BUS"; //$NON-NLS-1$
    public static final String LINUX_SIGNAL_SEGV = "SEGV"; //$NON-NLS-1$
    public static final String LINUX_SIGNAL_PIPE = "PIPE";  //$NON-NLS-1$
    public static final String LINUX_SIGNAL_ALRM = "ALRM";  //$NON-NLS-1$
    public static final String LINUX_SIGNAL_TERM = "TERM";  //$NON-NLS-1$
    public static final String LINUX_SIGNAL_USR1 = "USR1";  //$NON-NLS-1$
    public static final String LINUX_SIGNAL_USR2 = "USR2";  //$NON-NLS-1$
    public static final String LINUX_SIGNAL_CHLD = "CHLD";  //$NON-NLS-1$
    public static final String LINUX_SIGNAL_PWR = "PWR";  //$NON-NLS-1$
    public static final String LINUX_SIGNAL_WINCH = "WINCH";  //$NON-NLS-1$
    public static final String LINUX_SIGNAL_URG = "URG"; //$NON-NLS-1$
    public static final String LINUX_SIGNAL_CONT = "CONT"; //$NON-NLS-1$
    public static final String LINUX_SIGNAL_PROF = "PROF"; //$NON-NLS-1$
    public static final String LINUX_SIGNAL_STOP = "STOP"; //$NON-NLS-1$
    public static final String LINUX_SIGNAL_STP = "STP"; //$NON-NLS-1$
    public static final String LINUX_SIGNAL_TTIN = "TTIN"; //$NON-NLS-1$
    public static final String LINUX_SIGNAL_TTOU = "TTOU"; //$NON-NLS-1$
    public static final String LINUX_SIGNAL_VTALRM = "VTALRM";  //$NON-NLS-1$
    public static final String LINUX_SIGNAL_XCPU = "XCPU"; //$NON-NLS-1$
    public static final String LINUX_SIGNAL_XFSZ = "XFSZ"; //$NON-NLS-1$


    /**
     * AIX SIGNALS
     */
    public static final String AIX_SIGNAL_BUS = "BUS";  //$NON-NLS-1$
    /**
     * The AIX set has EMT and SYS, which the Linux set lacks, and has no USR1.
     */
    public static final String AIX_SIGNAL_SYS = "SYS"; //$NON-NLS-1$
    public static final String AIX_SIGNAL_XCPU = "XCPU"; //$NON-NLS-1$
    public static final String AIX_SIGNAL_XFSZ = "XFSZ"; //$NON-NLS-1$
    public static final String AIX_SIGNAL_EMT = "EMT";  //$NON-NLS-1$
    public static final String AIX_SIGNAL_ABRT = "ABRT";  //$NON-NLS-1$
    public static final String AIX_SIGNAL_INT = "INT";  //$NON-NLS-1$
    public static final String AIX_SIGNAL_TERM = "TERM";  //$NON-NLS-1$    
    public static final String AIX_SIGNAL_HUP = "HUP";  //$NON-NLS-1$
    public static final String AIX_SIGNAL_USR2 = "USR2";  //$NON-NLS-1$
    public static final String AIX_SIGNAL_QUIT = "QUIT";  //$NON-NLS-1$
    public static final String AIX_SIGNAL_TRAP = "TRAP";  //$NON-NLS-1$
    public static final String AIX_SIGNAL_PIPE = "PIPE";  //$NON-NLS-1$  

    /**
     * Solaris SIGNALS
     */
    public static final String SOLARIS_SIGNAL_HUP = "HUP";  //$NON-NLS-1$
    /**
     * The Solaris set holds every Linux name plus EMT, SYS, POLL and IO.
     */
    public static final String SOLARIS_SIGNAL_INT = "INT";  //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_QUIT = "QUIT";  //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_ILL = "ILL";  //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_TRAP = "TRAP";  //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_ABRT = "ABRT";  //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_EMT = "EMT";  //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_FPE = "FPE"; //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_KILL = "KILL";  //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_BUS = "BUS"; //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_SEGV = "SEGV"; //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_SYS = "SYS"; //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_PIPE = "PIPE";  //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_ALRM = "ALRM";  //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_TERM = "TERM";  //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_USR1 = "USR1";  //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_USR2 = "USR2";  //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_CHLD = "CHLD";  //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_PWR = "PWR";  //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_WINCH = "WINCH";  //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_URG = "URG";  //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_POLL = "POLL";  //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_CONT = "CONT"; //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_IO = "IO"; //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_PROF = "PROF"; //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_STOP = "STOP"; //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_STP = "STP"; //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_TTIN = "TTIN"; //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_TTOU = "TTOU"; //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_VTALRM = "VTALRM";  //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_XCPU = "XCPU"; //$NON-NLS-1$
    public static final String SOLARIS_SIGNAL_XFSZ = "XFSZ"; //$NON-NLS-1$



	/**
	 * Method to handle signal and exception events
	 * 
	 * @param signalName
	 *            the name of the signal
	 */
	public void handle(java.lang.String signalName);
}
