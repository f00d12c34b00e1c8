package com.ibm.productivity.tools.core.recovery;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;

import sun.misc.Signal;

/**
 * Wrapper class for registering signal handlers with the crash manager.
 * 
 */

public class HandlersRegisterWrapper {

    /**
     * Counts calls to registerSignals that got past the guard; only 0 lets a call install
     * handlers.
     */
    private int RegSigNum = 0;

    private int RegHookNum = 0;

    private IRichDocumentCrashManager crashManager;

    /**
     * Read once in the constructor; a later change to the property has no effect here.
     */
    private String osName = ""; //$NON-NLS-1$

    private static final ILogger logger = LoggerAdvisor.getLogger(HandlersRegisterWrapper.class);

    /**
     * manager is handed to every handler installed through this wrapper.
     */
    public HandlersRegisterWrapper(IRichDocumentCrashManager manager) {
        this.crashManager = manager;
        osName = System.getProperty("os.name"); //$NON-NLS-1$
    }

    /**
     * Register the signal
     * 
     * if either sigName is empty or the signal is invalid, return false, else register the signal and return true
     * 
     * @param sigName
     *            specific signal, with SIG prefix
     */
    public boolean registerSignal(String sigName) {
        // The Signal object is built only to test the name; an unknown name throws
        // IllegalArgumentException and nothing is installed.
        try {
            new Signal(sigName);
        } catch (IllegalArgumentException iae) {
            if (logger.isTraceEventEnabled()) {
                logger.traceEvent(this, "registerSignal", "invalid signal:" + sigName, iae); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return false;
        }

        // Drops the first three characters, e.g. "SIGTERM" becomes "TERM", the form of
        // IRichDocumentCrashListener's constants; a name shorter than three characters throws
        // StringIndexOutOfBoundsException. There is no once-only guard, so each successful call
        // invokes install again.
        RcpSignalHandler.install(this.crashManager, sigName.substring(3));

        return true;
    }

    /**
     * Register signals
     * 
     * It will register signals if it is invoked the first time. If it's invoked by the second or n time, register nothing and return
     * false.
     * 
     * @return true if invoked the first time, else false.
     */
    public boolean registerSignals() {
        // Only the first call installs; the counter is never reset, so every later call returns
        // false.
        if (RegSigNum == 0) {
            // Windows is matched by prefix, e.g. "Windows 10"; the other platforms need an exact,
            // case-sensitive os.name.
            if (osName.length() >= 7 && osName.substring(0, 7).equals("Windows")) { //$NON-NLS-1$
                // Each install call receives this wrapper's crashManager and a bare signal name
                // without the SIG prefix; Windows gets only its four constants.
                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.WINDOWS_SIGNAL_INT);// SIGINT

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.WINDOWS_SIGNAL_TERM);// SIGTERM

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.WINDOWS_SIGNAL_BREAK);// SIGBREAK

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.WINDOWS_SIGNAL_ABRT);// SIGABRT
            } else if (osName.equals("Linux")) { //$NON-NLS-1$
                // Installs the LINUX_SIGNAL_ constants of the signals that end the program,
                // listed here alphabetically by signal name. CHLD, CONT, STP, TTIN, TTOU, URG and
                // WINCH are left out: they come while the program runs on (a child process ends,
                // the terminal is resized), and the crash manager would close the documents.
                RcpSignalHandler
                        .install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_ABRT);//SIGABRT

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_ALRM);// SIGALRM

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_BUS);// SIGBUS

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_FPE);// SIGFPE

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_HUP);// SIGHUP

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_ILL); //SIGILL

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_INT);//SIGINT

                RcpSignalHandler
                        .install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_KILL);//SIGKILL

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_PIPE);// SIGPIPE

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_PROF);// SIGPROF

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_PWR);// SIGPWR

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_QUIT);// SIGQUIT

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_SEGV);// SIGSEGV

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_STOP);// SIGSTOP

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_TERM);// SIGTERM

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_TRAP);// SIGTRAP

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_USR1);// SIGUSR1

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_USR2);// SIGUSR2

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_VTALRM);// SIGVTALRM

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_XCPU);// SIGXCPU

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.LINUX_SIGNAL_XFSZ);// SIGXFSZ
            } else if (osName.equals("Aix")) { //$NON-NLS-1$
                // Installs all 13 AIX_SIGNAL_ constants; USR1 is not among them.
                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.AIX_SIGNAL_ABRT);//SIGABRT
                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.AIX_SIGNAL_BUS);//SIGBUS
                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.AIX_SIGNAL_EMT);//sigemt
                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.AIX_SIGNAL_HUP);//SIGHUP
                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.AIX_SIGNAL_INT);// SIGINT
                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.AIX_SIGNAL_PIPE);// SIGPIPE
                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.AIX_SIGNAL_QUIT);// SIGQUIT
                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.AIX_SIGNAL_SYS);// sigsys
                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.AIX_SIGNAL_TERM);// SIGTERM
                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.AIX_SIGNAL_TRAP);// SIGTRAP
                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.AIX_SIGNAL_USR2);// sigusr2
                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.AIX_SIGNAL_XCPU);// sigxcpu
                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.AIX_SIGNAL_XFSZ);// sigxfsz
            } else if (osName.equals("Solaris")) { //$NON-NLS-1$
                // Installs all 32 SOLARIS_SIGNAL_ constants.
                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_ABRT);// SIGABRT

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_ALRM);// SIGALRM

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_BUS);//SIGBUS

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_CHLD);//SIGCHLD

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_CONT);//SIGCONT

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_EMT);//sigemt

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_FPE);// SIGFPE

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_HUP);// SIGHUP

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_ILL);// SIGILL

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_INT);// SIGINT

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_IO);// SIGIO

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_KILL);// SIGKILL

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_PIPE);// SIGPIPE

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_POLL);// SIGPOLL

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_PROF);// SIGPROF

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_PWR);// SIGPWR

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_QUIT);// SIGQUIT

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_SEGV);// SIGSEGV

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_STOP);// SIGSTOP

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_SYS);// sigsys

                RcpSignalHandler
                        .install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_TERM);// SIGTERM

                RcpSignalHandler
                        .install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_TRAP);// SIGTRAP

                RcpSignalHandler
                        .install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_STP);// SIGSTP

                RcpSignalHandler
                        .install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_TTIN);// SIGTTIN

                RcpSignalHandler
                        .install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_TTOU);// SIGTTOU

                RcpSignalHandler.install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_URG);// SIGURG

                RcpSignalHandler
                        .install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_USR1);// SIGUSR1

                RcpSignalHandler
                        .install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_USR2);// sigusr2

                RcpSignalHandler.install(this.crashManager,
                        IRichDocumentCrashListener.SOLARIS_SIGNAL_VTALRM);// SIGVTALRM

                RcpSignalHandler.install(this.crashManager,
                        IRichDocumentCrashListener.SOLARIS_SIGNAL_WINCH);// SIGWINCH

                RcpSignalHandler
                        .install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_XCPU);// sigxcpu

                RcpSignalHandler
                        .install(this.crashManager, IRichDocumentCrashListener.SOLARIS_SIGNAL_XFSZ);// sigxfsz
            }

            // Counted even when os.name matched no branch and nothing was installed, so such a
            // platform never gets handlers from here.
            RegSigNum++;
            return true;
        }
        return false;
    }
}
