package com.ibm.productivity.tools.standalone.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivity;
import org.eclipse.ui.activities.IActivityRequirementBinding;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;

/**
 * Collects enable/disable requests and applies them in one workbench change on update(). The
 * pending sets are guarded by lock.
 */
public class ActivityController {
   public static final String NEW_LINE = System.getProperty("line.separator", "\n");
   private Set enable;
   private Set disable;
   private IWorkbenchActivitySupport was;
   private Object lock = new Object();
   private static final String CLASS_NAME = ActivityController.class.getName();
   private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.standalone");
   /**
    * Created when the class loads. The constructor calls PlatformUI.getWorkbench(), so the
    * workbench must exist by then.
    */
   public static final ActivityController INSTANCE  = new ActivityController();
   
   private ActivityController() {
      enable = new HashSet();
      disable = new HashSet();
      was = PlatformUI.getWorkbench().getActivitySupport();
   }
   
   public void enable(String act) {
      logger.info("Acquiring lock prior to enabling " + act);
      synchronized(lock) {
         logger.fine("Adding activity " + act + " to ENABLE list");
         enable.add(act);
         logger.info("Releasing lock after enabling " + act);
      }
   }
   
   public void enable(String[] acts) {
      for (int index = 0; index < acts.length; index++) {
         enable(acts[index]);
      }
   }
   
   public void disable(String[] acts) {
      for (int index = 0; index < acts.length; index++) {
         disable(acts[index]);
      }
   }
   
   public void disable(String act) {
      logger.info("Acquiring lock prior to disabling " + act);
      synchronized(lock) {
         logger.fine("Adding activity " + act + " to DISABLE list");
         disable.add(act);
         logger.info("Releasing lock after disabling " + act);
      }
   }
   
   /**
    * For each id, adds the enabled activities that declare it as required. The result may contain
    * duplicates.
    */
   private List getRequired(Set set) {
      List required = new ArrayList();
      Iterator i = set.iterator();
      while (i.hasNext()) {
         String id = (String)i.next();
         required.addAll(Arrays.asList(getRequiredActivities(id)));
      }
      return required;
   }
   
   public boolean isEnabled(String id) {
      synchronized(lock) {
         IActivity activity = was.getActivityManager().getActivity(id);
         if (activity != null) {
            return activity.isEnabled();
         }
         return false;
      }
   }
   
   /**
    * An update is needed when an enabled activity (or one tied to it) is to be disabled and not
    * re-requested, or when a requested enable is missing.
    */
   private boolean shouldUpdate(Set changeSet) {
      if (disable.size() == 0 && enable.size() == 0) return false;
      List disableList = new ArrayList(getRequired(disable));
      disableList.addAll(disable);
      List enableList = new ArrayList(getRequired(enable));
      enableList.addAll(enable);
      // checking if IDs that are supposed to be disabled is in that enabledIDs changeSet...
      // note that even if changeSet has a disable ID, we need to check if the enableList
      // doesn't have them as well since the disableList might have the same ID (required
      // by a disable flag) but can be added back manually to enableList...
      for (Iterator i = disableList.iterator(); i.hasNext();) {
         String id = (String)i.next();
         if (changeSet.contains(id) && !enableList.contains(id)) {
            return true;
         }
      }
      // Example: enabled {a,b}, enable {a}, disable {} gives false, so no transaction.
      if (changeSet.containsAll(enableList)) return false;
      return true;
   }
   
   /**
    * Updates the list of enabled activities in the workbench.
    */
   public void update() {
      logger.entering(CLASS_NAME, "update");
      // This returns before the try, so queued requests are kept for a later update.
      if (!PlatformUI.isWorkbenchRunning()) return;
      try {
         logger.info("Acquiring lock prior to updating activities");
         synchronized(lock) {
            Set changeSet = new HashSet(was.getActivityManager().getEnabledActivityIds());
            if (!shouldUpdate(changeSet)) {
               logger.info("There are no activity changes so no activity transactions will occur");
               return;
            }
            // Once this set of activities to enabled with respect to all the disabled and enabled
            // IDs is calculated, it might include dependent IDs parsed.  Remove them before doing
            // the setEnabledActivitiesIds
            changeSet.removeAll(getRequired(disable));
            changeSet.removeAll(disable);
            // We need to put our requested enabled IDs so that the dependent activities will not
            // be removed.
            changeSet.addAll(getRequired(enable));
            changeSet.addAll(enable);
            // Before we do this, validate that each of the IDs in this list is a defined ID and
            // filter out those that are not.
            Set notDefined = new HashSet();
            for (Iterator i = changeSet.iterator(); i.hasNext();) {
               String id = (String)i.next();
               // Undefined ids are dropped so only activities the workbench defines are passed to
               // setEnabledActivityIds.
               Set defined = was.getActivityManager().getDefinedActivityIds();
               if (!defined.contains(id))
                  notDefined.add(id);
            }
            // Remove the activities that are not defined in the workbench
            changeSet.removeAll(notDefined);
            was.setEnabledActivityIds(changeSet);
            if (logger.isLoggable(Level.FINE)) {
               logger.fine("Enabling activities: " + NEW_LINE);
               message(changeSet);
               logger.fine("Activities disabled: " + NEW_LINE);
               message(disable);
            }
            logger.info("Releasing lock after updating activities");
         }
      } finally {
         // Pending requests are cleared even when nothing changed or an exception occurred.
         clear();
         logger.exiting(CLASS_NAME, "update");
      }
   }
   
   private void clear() {
      enable.clear();
      disable.clear();
   }
   
   private void message(Set ids) {
      StringBuffer buf = new StringBuffer();
      for (Iterator i = ids.iterator(); i.hasNext();) {
         String id = (String)i.next();
         buf.append("ACTIVITY ID = " + id + NEW_LINE);
      }
      logger.fine(buf.toString());
   }
   
   /**
    * Returns the currently enabled activities whose requirement bindings name the given activity.
    */
   private String[] getRequiredActivities(String activity) {
      List theList = new ArrayList();
      Set enabled = was.getActivityManager().getEnabledActivityIds();
      for (Iterator i = enabled.iterator(); i.hasNext();) {
         String id = (String)i.next();
         IActivity act = was.getActivityManager().getActivity(id);
         Set bindings = act.getActivityRequirementBindings();
         for (Iterator bindIter = bindings.iterator(); bindIter.hasNext();) {
            IActivityRequirementBinding binding = (IActivityRequirementBinding)bindIter.next();
            if (activity.equals(binding.getRequiredActivityId())) {
               theList.add(id);
               break;
            }
         }
      }
      return (String[])theList.toArray(new String[0]);
   }
}
