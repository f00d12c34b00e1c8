package com.ibm.productivity.tools.core.recovery;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * RcpSignalHandler
 * 
 * An implementation of the sun signal handler interface to allow
 * the crash manager to handle crashes from these singals.
 */
public class RcpSignalHandler implements SignalHandler 
{
  public IRichDocumentCrashManager crashManager;

  private SignalHandler oldHandler;
  private static final ILogger logger = LoggerAdvisor.getLogger(RcpSignalHandler.class);
  
  /**
   * Create the signal handler with a handle to thte crash manager
   * @param manager
   */
  public RcpSignalHandler(IRichDocumentCrashManager manager)
  {
      this.crashManager = manager;
  }

  /**
   * Register a new handler
   * 
   * @param manager
   * @param signalName
   * @return RcpSignalHandler
   */
  public static RcpSignalHandler install(IRichDocumentCrashManager manager, String signalName)
  {
    // Signal names are given without the "SIG" prefix, for example "TERM" or "INT".
    RcpSignalHandler handler = new RcpSignalHandler(manager);
    try {
        Signal signal = new Signal(signalName);
        // Signal.handle throws IllegalArgumentException when the name is unknown or cannot be
        // handled on this platform. The handler is still returned, so the caller always gets an
        // object even when nothing was registered.
        handler.oldHandler = Signal.handle(signal, handler);
    }
    // if not supported for current platform, ignore
    catch (IllegalArgumentException e)
    {
      if ( logger.isTraceEventEnabled() )
      {
        logger.traceEvent(RcpSignalHandler.class.getSimpleName(), "install", 
                          "IllegalArgumentException", e);
      }
    }

    return handler;
  }
  

  @Override
  public void handle(Signal signal)
  {
    try {
      // The crash manager acts only on reasons containing "SIG", so the prefix is added here; a
      // signal named "INT" is passed on as "SIGINT".
      crashManager.handleSignal("SIG" + signal.getName());
    }
    catch (Exception e)
    {
      if ( logger.isTraceEventEnabled() )
      {
        logger.traceEvent(this, "handle", "Signal handler failed", e);
      }
    }

    if (oldHandler != null && oldHandler != SIG_DFL && oldHandler != SIG_IGN)
    {
      oldHandler.handle(signal);
    }
    
  }

}
