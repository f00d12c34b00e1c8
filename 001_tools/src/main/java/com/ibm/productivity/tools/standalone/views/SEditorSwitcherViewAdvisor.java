/*
 * Acts as the lifecycle advisor for one standalone editor view and also performs process-wide
 * setup once. initialize prepares the office environment and registers listeners for crashes,
 * service exit, new-document requests from the office frame and configuration updates, and a
 * static flag makes this happen only once. For each view, preViewOpen and postViewOpen notify the
 * extended editors, preDocumentOpen applies menu action sets, and postViewOpen wires the Save As
 * state, the recent-file updates and the "openInNewWindow" handler. postDocumentOpen sets the
 * title, records the file and attaches the static crash manager's listener to the viewer, so it
 * relies on initialize having created that manager first.
 */
package com.ibm.productivity.tools.standalone.views;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.EditorEvent;
import com.ibm.productivity.tools.common.EditorViewAdvisor;
import com.ibm.productivity.tools.common.IDocumentable;
import com.ibm.productivity.tools.common.IEditorActionListener;
import com.ibm.productivity.tools.common.IEditorViewConfigurer;
import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.loader.AsyncLoaderNotifier;
import com.ibm.productivity.tools.core.recovery.IRichDocumentCrashListener;
import com.ibm.productivity.tools.core.recovery.IRichDocumentCrashManager;
import com.ibm.productivity.tools.core.recovery.IServiceExitListener;
import com.ibm.productivity.tools.core.recovery.RichDocumentCrashManagerFactory;
import com.ibm.productivity.tools.core.recovery.ServiceExitManager;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.service.IExtendEditor;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.actions.CommonAction;
import com.ibm.productivity.tools.standalone.common.DocumentUtil;
import com.ibm.productivity.tools.standalone.common.MenuHelper;
import com.ibm.productivity.tools.standalone.common.ProductHelper;
import com.ibm.productivity.tools.standalone.common.SEditorUtil;
import com.ibm.productivity.tools.standalone.internal.ExtendEditors;
import com.ibm.productivity.tools.standalone.internal.RecentFileManager;
import com.ibm.productivity.tools.standalone.ui.UIMessage;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.io.File;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;

public class SEditorSwitcherViewAdvisor extends EditorViewAdvisor
{
   /**
    * Passed to logp as the source class name of the warnings logged when an extended editor fails.
    */
   private static final String CLAZZ = SEditorSwitcherViewAdvisor.class.getName();
   private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.standalone");
   /**
    * Shared by all advisor instances, so the listener registrations in initialize happen once per
    * loaded class rather than once per view. It is set to true only after every registration has
    * run.
    */
   private static Boolean bInitialize = false;
   /**
    * Handed to the viewer unchanged in preDocumentOpen, including the leading null entry.
    */
   private String actionSetIds[] = {null,
                                    "com.ibm.productivity.tools.spreadsheet.actionSet.menu",
                                    "com.ibm.productivity.tools.writer.actionSet.menu",
                                    "com.ibm.productivity.tools.presentation.actionSet.menu",
                                    "com.ibm.productivity.tools.chart.actionSet.menu"};
   
   public SEditorSwitcherViewAdvisor(IEditorViewConfigurer configurer)
   {
      super(configurer);
   }
      
   public void initialize()
   {
       // The outer test skips locking once setup is done. The inner test stops a thread that
       // waited on the lock from registering every listener a second time.
       if(!bInitialize)
       {
           synchronized(bInitialize){
               if(!bInitialize)
               {
                   try
                   {
                       // If environment preparation throws, the trace is printed and the listener
                       // registrations below still run.
                       SuperODCControl.prepareEnvironment();
                   }
                   catch(Exception e)
                   {
                       e.printStackTrace();
                   }
                   // Must run before any postDocumentOpen, which reads _cshmgr to attach its OSM
                   // listener to the viewer.
                   initializeCrashManager();
                   registerServiceExitListener();
                   registerNewDocRequestListener();
                   registerUpdateConfigListener();
                   bInitialize = true;
               }
           }
       }
   }
   
   /**
    * Called before view creation
    */
   @Override
   public void preViewOpen()
   {
      super.preViewOpen();
      /** notify exended editor listener for preViewOpen()*/
      IExtendEditor extendEditors[] = ExtendEditors.INSTANCE.getExtendEditors();
      // Each extended editor is called inside SafeRunner, so an exception from one is logged as a
      // warning and the remaining editors are still notified.
      for(int i=0; i < extendEditors.length; ++i)
      {
         final IExtendEditor editor = extendEditors[i];
         SafeRunner.run(new ISafeRunnable()
         {
            public void handleException(Throwable t)
            {
                  logger.logp(Level.WARNING, CLAZZ, "preViewOpen", "Failed to run preViewOpen.", t);
            }

            public void run() throws Exception
            {
               editor.preViewOpen(getEditorViewConfigurer().getViewPart());
            }
         });
      }
   }
   
   public void preDocumentOpen()
   {
       IViewPart part = getEditorViewConfigurer().getViewPart();
       // If the part does not adapt to IRichDocumentViewer nothing happens. Otherwise action sets
       // are applied only when the configurer shows a menu bar.
       IRichDocumentViewer viewer = (IRichDocumentViewer)part.getAdapter(IRichDocumentViewer.class);
       if(viewer != null)
       {
           if(getEditorViewConfigurer().getShowMenuBar())
           {
               viewer.setActionSetName(actionSetIds);
           }
       }
   }
   
   /**
    * Called after view creation
    */
   @Override
   public void postViewOpen()
   {

      super.postViewOpen();
      // Focus is set only after the superclass has finished opening the view, and before the
      // extended editors are notified below.
      getEditorViewConfigurer().getViewPart().setFocus();
      listenSaveAction();

      // Returns without doing anything for the Symphony product or when the plugin has no switcher
      // service.
      registerSwitcherAction();

      refreshMenus();
      /** notify exended editor listener for postViewOpen()*/
      IExtendEditor extendEditors[] = ExtendEditors.INSTANCE.getExtendEditors();
      for(int i=0; i < extendEditors.length; ++i)
      {
         final IExtendEditor editor = extendEditors[i];
         // Same isolation as in preViewOpen: a failing extension is logged and the loop continues.
         SafeRunner.run(new ISafeRunnable()
         {
            public void handleException(Throwable t)
            {
                  logger.logp(Level.WARNING, CLAZZ, "preViewOpen", "Failed to run postViewOpen.", t);
            }

            public void run() throws Exception
            {
               editor.postViewOpen(getEditorViewConfigurer().getViewPart());
            }
         });
      }
   }

   /**
    * Installs a global "openInNewWindow" handler on the switcher's action bars for this window and
    * perspective. The handler closes the current view and then reopens its document through an
    * open action. Nothing is registered when the switcher returns no action bars.
    */
   private void registerSwitcherAction()
   {
      if (ProductHelper.isSymphonyProduct())
         return;
      final IViewPart part = getEditorViewConfigurer().getViewPart();
      
      // register a standalone switcher action only, if an underlying service
      // is available.
      SwitcherService switcher = SEditorPlugin.getDefault().getSwitcherService();
      if (switcher != null)
      {
         IActionBars actionBars = switcher.getActionBars(part.getViewSite().getWorkbenchWindow(), getEditorViewConfigurer().getPerspectiveId());
         if (actionBars != null)
         {
            actionBars.setGlobalActionHandler("openInNewWindow", new Action()
            {
               @Override
               public void runWithEvent(Event arg0)
               {
                  // The Document is fetched before the part is closed, and the reopen below uses
                  // this reference.
                  Document doc = (Document)part.getAdapter(Document.class);
                  // close current editor first
                  SEditorPlugin.getDefault().getEditorService().close(part);
                  
                  if (doc != null)
                  {
                     CommonAction.AbstractOpenAction action = null;
                     // A new document has no URI to open, so an empty document of the same kind is
                     // created instead: type 1 gives a spreadsheet, 2 a text document and 3 a
                     // presentation. Any other type leaves action null, so the view stays closed
                     // and nothing is reopened.
                     if (doc.isNew())
                     {
                        switch (doc.getType())
                        {
                          case 1:
                          {
                             action = new CommonAction.NewSpreadsheetAction();
                             break;
                          }
                          case 2:
                          {
                             action = new CommonAction.NewDocumentAction();
                             break;
                          }
                          case 3:
                          {
                             action = new CommonAction.NewPresentationAction();
                             break;
                          }
                          default:
                             break;
                        }
                     }
                     else
                     {
                        // A document that already exists is reopened from its own URI.
                        action = new CommonAction.OpenAction();
                        ((CommonAction.OpenAction)action).setURI(doc.getURI());
                     }
                     
                     if (action != null)
                     {
                        // Both the new-document actions and the open action receive the same
                        // "windowmode" property before they run.
                        action.setProperty("windowmode", String.valueOf(3));
                        action.run(null);
                     }
                  }
               }
            });
            // Makes the newly set global handler take effect on the action bars.
            actionBars.updateActionBars();
         }
      } 
   }
   
   /**
    * Routes editor action events to the recent-file list. Parts that do not adapt to IDocumentable
    * get no listener.
    */
   private void listenSaveAction()
   {
      IDocumentable documentable = (IDocumentable)getEditorViewConfigurer().getViewPart().getAdapter(IDocumentable.class);
      if (documentable != null)
      {
         documentable.registerActionListener(new IEditorActionListener()
         {
            public void handleAction(EditorEvent event)
            {
               switch (event.eventType)
               {
                  // Event types 0 and 1 are handled the same way, using the URI of
                  // event.newDocument. A local file is recorded by its absolute file-system path,
                  // and any other URI by its path component only. All other event types are
                  // ignored.
                  case 0:
                  case 1:
                  {
                     URI uri = event.newDocument.getURI();
                     if (DocumentUtil.isLocalFile(uri))
                     {
                        RecentFileManager.getDefault().updateRecentMenu (new File(uri).getAbsolutePath(), false);                        
                     }
                     else
                     {
                        RecentFileManager.getDefault().updateRecentMenu (uri.getPath(), false);                        
                     }
                     break;
                  }
                  default:
                     break;
               }
            }
         });
      }  
   }
   
   /**
    * Enables Save As for documents opened locally and disables it for documents opened from a
    * remote source. Returns early, with no change, when the workbench window is not an
    * ApplicationWindow, because the menu bar manager is reached through that class.
    */
   private void refreshMenus()
   {
      boolean disableSaveAs = false;
      IViewPart part = getEditorViewConfigurer().getViewPart();
      Document doc = (Document)part.getAdapter(Document.class);  
      if(DocumentUtil.isOpenFromRemote(doc))
      {
      	disableSaveAs = true;
      }	
      IWorkbenchWindow window = part.getViewSite().getWorkbenchWindow();

      ApplicationWindow appWin = null;
      if (window instanceof ApplicationWindow)  
      {
         appWin = (ApplicationWindow)window;
      }
      else
      {
         return;
      }
      
      IMenuManager topMgr   = appWin.getMenuBarManager();
      IMenuManager    fileMenu = MenuHelper.findChildMenu(topMgr, "file");
      // The action is looked up by its id inside the "file" menu. When it is not found, the
      // enabled state is left untouched but the menu is still updated.
      IAction         saveAsAction = MenuHelper.findChildAction(fileMenu, "com.ibm.productivity.tools.core.ui.filemenu.SaveAs");
      if (saveAsAction != null)
      {
         saveAsAction.setEnabled(!disableSaveAs);  //Should disable when open from remote
      }
      // Refreshes the File menu so the change in enabled state is shown.
      fileMenu.update();

      return;
      
   }
   
   /**
    * Called after document open
    */
   @Override
   public void postDocumentOpen()
   {
      IViewPart part = getEditorViewConfigurer().getViewPart();
      Document document = getEditorViewConfigurer().getDocument();
      
      // A new document has no saved location yet, so it is left out of the recent-file menu.
      // Opened documents use the same local-versus-remote path choice as listenSaveAction.
      if(!document.isNew())
      {
         if (DocumentUtil.isLocalFile(document.getURI()))
         {
            RecentFileManager.getDefault().updateRecentMenu (new File(document.getURI()).getAbsolutePath(), false);
         }
         else
         {
            RecentFileManager.getDefault().updateRecentMenu(document.getURI().getPath(), false);
         }
      }

      ((SEditorAbstractView)part).setPerspectiveId(getEditorViewConfigurer().getPerspectiveId());

      ((SEditorAbstractView)part).setTitleAndPartName(SEditorUtil.wrapWithLREandPDF(DocumentUtil.decorateName(document)));
      
      IRichDocumentViewer viewer = (IRichDocumentViewer)part.getAdapter(IRichDocumentViewer.class);
      if(viewer != null)
      {
         // Routes the viewer's OSM exceptions to the crash listener obtained from _cshmgr, whose
         // handler was registered in initializeCrashManager. This is skipped when the part has no
         // viewer.
         viewer.getODCControl().addOSMExceptionListener(_cshmgr.getOSMCrashListener());
      }
      
      // hand the viewer to the async loader notifier stored in the document,
      // and close this view once the loader's control is disposed
      AsyncLoaderNotifier notifier= (AsyncLoaderNotifier)document.getData("AsyncLoaderNotifier");
      // The notifier is read from the document's data under the key "AsyncLoaderNotifier", and it
      // is skipped when absent. The viewer passed to it may be null if the part had no viewer
      // adapter.
      if(notifier != null)
      {
         notifier.notify(viewer);
         notifier.setDisposeListener(new DisposeListener()
         {
            public void widgetDisposed(DisposeEvent arg0)
            {
               // Closing goes through the same CloseAction path that the crash and service-exit
               // handlers use.
               CommonAction.CloseAction action = new CommonAction.CloseAction();
               action.setViewPart(part);
               action.run(null);
            }
         });
      }
   }
   
   /**
    * Each update event sets one boolean preference, with evt.data as the key and evt.doit as the
    * value. For example, an event with data "x" and doit false stores false under "x" in the
    * plugin's preference store.
    */
   private void registerUpdateConfigListener() 
   {
      Listener updateConfigListener = new Listener() 
      {
         public void handleEvent(Event evt)
         {
            IPreferenceStore store = SEditorPlugin.getDefault().getPreferenceStore();
            store.setValue((String)evt.data, evt.doit);           
         }
      };
      
      RemoteOfficeFrame.addUpdateConfigListener(updateConfigListener);      
   }
   
   /**
    * Treats evt.data as a file-system path, converts it to a file URI and opens it in the
    * currently active workbench window through the standard open action.
    */
   private void registerNewDocRequestListener() 
   {
       Listener newDocReqLstner = new Listener() 
       {
           public void handleEvent(Event evt)
           {
               String url = (String) evt.data ;
               IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
               CommonAction.OpenAction action = new CommonAction.OpenAction();
               action.init(window);
               action.setURI(new File(url).toURI());
               action.run(null);
           }
       };
       RemoteOfficeFrame.addNewDocRequestListener(newDocReqLstner);
   }
   
   /**
    * Static, so all advisors share one crash manager. It is set only in initializeCrashManager and
    * read in postDocumentOpen.
    */
   private static IRichDocumentCrashManager _cshmgr;
   
   
   private void initializeCrashManager()
   {
      if(_cshmgr == null)
          _cshmgr = RichDocumentCrashManagerFactory.getCrashManager();
      // A listener is added on each call, but the call is reached only from the guarded block in
      // initialize, so in practice it is added once.
      _cshmgr.AddRichDocumentCrashListener(new IRichDocumentCrashListener()
      {
         public void handle(String message)
         {
            // The user is asked once, and the answer applies to every open editor. Parts that do
            // not adapt to IDocumentable are neither saved nor closed; a new document has no file
            // to save to, so it is only closed.
            boolean save = UIMessage.confirmDialogSavingBeforeCrash(null);

            IViewPart[] parts = SEditorPlugin.getDefault()
                  .getEditorService().getEditors();

            for (int i = 0; i < parts.length; i++)
            {
               IDocumentable documentable = (IDocumentable) parts[i]
                     .getAdapter(IDocumentable.class);
               if (documentable != null)
               {
                  // Assumes every part that adapts to IDocumentable also adapts to Document. A new
                  // document is never saved here, even when the user chose to save.
                  if (save && !((Document) parts[i].getAdapter(Document.class)).isNew())
                  {
                     documentable.save(false);                    
                  }
                  CommonAction.CloseAction action = new CommonAction.CloseAction();
                  action.setViewPart(parts[i]);
                  action.run(null);
               }
            }
         }
      });
   }
   
   /**
    * On service exit, every open editor is closed without saving and without checking which
    * adapters it supports.
    */
   private void registerServiceExitListener()
   {
      ServiceExitManager svrExitMgr = ServiceExitManager.getDefault();
      svrExitMgr.addListener(new IServiceExitListener()
      {
         public void handleEvent()
         {
            IViewPart[] parts = SEditorPlugin.getDefault()
                  .getEditorService().getEditors();

            for (int i = 0; i < parts.length; i++)
            {
                  CommonAction.CloseAction action = new CommonAction.CloseAction();
                  action.setViewPart(parts[i]);
                  action.run(null);
            }
         }
      });
   }
   
   /* (non-Javadoc)
    * @see com.ibm.productivity.tools.common.EditorViewAdvisor#enableContext()
    */
   @SuppressWarnings("unchecked") 
   @Override
   protected IContextActivation enableContext(String contextId)
   {
      // The activation token returned here is the value disableContext later hands back to the
      // same view site's context service.
      IContextService contextService = (IContextService)getEditorViewConfigurer().getViewPart().getViewSite().getService(IContextService.class);
      return contextService.activateContext(contextId);
   }
   
   /* (non-Javadoc)
    * @see com.ibm.productivity.tools.common.EditorViewAdvisor#disableContext()
    */
   @SuppressWarnings("unchecked") 
   @Override
   protected void disableContext(IContextActivation contextToken)
   {
      IContextService contextService = (IContextService)getEditorViewConfigurer().getViewPart().getViewSite().getService(IContextService.class);
      contextService.deactivateContext(contextToken);
   }
}
