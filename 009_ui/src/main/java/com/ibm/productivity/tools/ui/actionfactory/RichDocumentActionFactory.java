/*
 * Supplies shared factories that build JFace edit actions (redo, undo, copy, paste, select all)
 * bound to a RichDocumentViewer. Each constant is an anonymous subclass constructed with a command
 * id. Both create variants check the viewer, wrap it in an Action whose run forwards that same id
 * through processAction to the viewer, and stamp the action with the factory's id. A factory keeps
 * no per-viewer state, so one constant can create actions for any number of viewers, and each
 * action's viewer is fixed when the action is made.
 */
package com.ibm.productivity.tools.ui.actionfactory;

import com.ibm.productivity.tools.ui.viewer.RichDocumentViewer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public abstract class RichDocumentActionFactory {

	/**
	 * Serves as the id set on every created action and, in each factory below, also as the command
	 * string handed to the viewer, so the two stay equal.
	 */
	private final String actionId;
	
	/**
	 * Package-private, so new factories can only be declared inside this package, as the constants
	 * below are.
	 */
	RichDocumentActionFactory(String id){
		actionId = id;
	}

	/**
     * Returns the action's id.
     * 
     * @return the action id
     */
	public String getId() {
		return actionId;
	}
	/* -------------------------Define static factory instance-------------------------- */
	public abstract IAction create(RichDocumentViewer viewer);
	
	/**
	 * The style goes to the JFace Action constructor with empty text, e.g. IAction.AS_CHECK_BOX or
	 * IAction.AS_PUSH_BUTTON, so callers set the label and image themselves.
	 */
	public abstract IAction create(RichDocumentViewer viewer, int style);
	
	/**
	 * The redo factory.
	 */
	final public static RichDocumentActionFactory EDIT_REDO = new RichDocumentActionFactory("com.ibm.rcp.ui.editmenu.redo") {
		public IAction create(final RichDocumentViewer viewer) {
            // Rejecting null here makes a missing viewer fail when the action is created rather
            // than later, when run would dereference it.
            if (viewer == null) {
                throw new IllegalArgumentException();
            }
            // The anonymous Action captures the final viewer, so each created action stays bound
            // to the viewer it was made for.
            IAction action = new Action() {               
            	public void run() {
            		processAction(viewer, "com.ibm.rcp.ui.editmenu.redo");
            	}
            };
            // Gives the action the factory's id, e.g. com.ibm.rcp.ui.editmenu.redo, so menus and
            // handlers that look actions up by id can find it.
            action.setId(getId());
            return action;
		}  

		@Override
		public IAction create(final RichDocumentViewer viewer, int style) {
            if (viewer == null) {
                throw new IllegalArgumentException();
            }
            // Same as the one-argument create except that the action's style comes from the
            // caller.
            IAction action = new Action("",style) {               
            	public void run() {
            		processAction(viewer, "com.ibm.rcp.ui.editmenu.redo");
            	}
            };
            action.setId(getId());
            return action;
		}  		
	};
	
	/**
	 * The undo factory.
	 */
	final public static RichDocumentActionFactory EDIT_UNDO = new RichDocumentActionFactory("com.ibm.rcp.ui.editmenu.undo") {
		public IAction create(final RichDocumentViewer viewer) {
            if (viewer == null) {
                throw new IllegalArgumentException();
            }
            IAction action = new Action() {               
            	public void run() {
            		processAction(viewer, "com.ibm.rcp.ui.editmenu.undo");
            	}
            };
            action.setId(getId());
            return action;
		}  
		
		@Override
		public IAction create(final RichDocumentViewer viewer, int style) {
            if (viewer == null) {
                throw new IllegalArgumentException();
            }
            IAction action = new Action("", style) {               
            	public void run() {
            		processAction(viewer, "com.ibm.rcp.ui.editmenu.undo");
            	}
            };
            action.setId(getId());
            return action;
		}  		
	};
	
	/**
	 * The copy factory.
	 */	
	final public static RichDocumentActionFactory EDIT_COPY = new RichDocumentActionFactory("copy") {
		public IAction create(final RichDocumentViewer viewer) {
            if (viewer == null) {
                throw new IllegalArgumentException();
            }
            IAction action = new Action() {               
            	public void run() {
            		// The command sent is the plain id copy, unlike the qualified ids used by undo
            		// and redo.
            		processAction(viewer, "copy");
            	}
            };
            action.setId(getId());
            return action;
		}  		
		
		@Override
		public IAction create(final RichDocumentViewer viewer, int style) {
            if (viewer == null) {
                throw new IllegalArgumentException();
            }
            IAction action = new Action("",style) {               
            	public void run() {
            		processAction(viewer, "copy");
            	}
            };
            action.setId(getId());
            return action;
		}  		
	};
	
	/**
	 * The paste factory.
	 */	
	final public static RichDocumentActionFactory EDIT_PASTE = new RichDocumentActionFactory("paste") {
		public IAction create(final RichDocumentViewer viewer) {
            if (viewer == null) {
                throw new IllegalArgumentException();
            }
            IAction action = new Action() {               
            	public void run() {
            		processAction(viewer, "paste");
            	}
            };
            action.setId(getId());
            return action;
		}  				
		
		@Override
		public IAction create(final RichDocumentViewer viewer, int style) {
            if (viewer == null) {
                throw new IllegalArgumentException();
            }
            IAction action = new Action("",style) {               
            	public void run() {
            		processAction(viewer, "paste");
            	}
            };
            action.setId(getId());
            return action;
		}  	
	};
	
	/**
	 * The selectAll factory.
	 */	
	final public static RichDocumentActionFactory EDIT_SELECTALL = new RichDocumentActionFactory("selectAll") {
		public IAction create(final RichDocumentViewer viewer) {
            if (viewer == null) {
                throw new IllegalArgumentException();
            }
            IAction action = new Action() {               
            	public void run() {
            		processAction(viewer, "selectAll");
            	}
            };
            action.setId(getId());
            return action;
		}  
		@Override
		public IAction create(final RichDocumentViewer viewer, int style) {
            if (viewer == null) {
                throw new IllegalArgumentException();
            }
            IAction action = new Action("",style) {               
            	public void run() {
            		processAction(viewer, "selectAll");
            	}
            };
            action.setId(getId());
            return action;
		} 		
	};
			
	/**
	 * All five factories route their actions through this method with their own id, so a change
	 * here affects every created action.
	 */
	protected static void processAction(final RichDocumentViewer viewer, String actionId) {
		viewer.processAction(actionId);
	}
}
