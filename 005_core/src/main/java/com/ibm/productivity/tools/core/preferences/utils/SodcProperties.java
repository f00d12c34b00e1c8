/*
 * Wraps one updatable configuration view, opened for a node name through SODCViewRoot, and reads
 * and writes its properties by hierarchical path. The constructor sets rootProperties, which every
 * read and write uses. dispose releases the view, and the object should not be used after that.
 * Each write is committed on its own.
 */
package com.ibm.productivity.tools.core.preferences.utils;

import com.ibm.productivity.tools.core.preferences.documenteditors.SODCViewRoot;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.container.XNameAccess;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;
import com.sun.star.util.XChangesBatch;

public class SodcProperties {

    private XHierarchicalPropertySet rootProperties;

    /**
     * Kept so that dispose can release the same view the properties came from.
     */
    private Object xViewRoot;

    public SodcProperties(String nodeName)throws com.sun.star.uno.Exception {
    	        
        SODCViewRoot sodcViewRoot = new SODCViewRoot();
    	
    	xViewRoot = sodcViewRoot.createUpdatableView(nodeName);
    	
    	// Later calls go through this interface. UnoRuntime.queryInterface returns null when the
    	// view does not offer it.
    	rootProperties = (XHierarchicalPropertySet)UnoRuntime.queryInterface(XHierarchicalPropertySet.class, xViewRoot);
    }

    public Object getPropertyValue(String propertyPath) throws com.sun.star.uno.Exception {

        return rootProperties.getHierarchicalPropertyValue(propertyPath);
    }

    public void setPropertyValue(String propertyPath, Object value){
        try {
            // The commit follows each set, so every change is its own batch. If the view lacks
            // XChangesBatch, the value is set but not committed.
            rootProperties.setHierarchicalPropertyValue(propertyPath, value);
            XChangesBatch changesBatch = (XChangesBatch) UnoRuntime.queryInterface(
                    XChangesBatch.class, rootProperties);
            if (null != changesBatch) {
                changesBatch.commitChanges();
            }
        } catch (UnknownPropertyException e) {
            e.printStackTrace();
        } catch (PropertyVetoException e) {
            e.printStackTrace();
        } catch (com.sun.star.lang.IllegalArgumentException e) {
            e.printStackTrace();
        } catch (WrappedTargetException e) {
            e.printStackTrace();
        }
    }

    public Object[] getSubNodeList(String nodePath) throws com.sun.star.uno.Exception {
        XInterface subNode = (XInterface) rootProperties.getHierarchicalPropertyValue(nodePath);
        
        XNameAccess iNameAccess = (XNameAccess) UnoRuntime.queryInterface(XNameAccess.class,
                subNode);
        
        // Children come back in getElementNames order. A node with no children gives an empty
        // array.
        String[] subNodeName = iNameAccess.getElementNames();
        Object[] subNodes = new Object[subNodeName.length];
        for (int i = 0; i < subNodeName.length; i++) {
            subNodes[i] = iNameAccess.getByName(subNodeName[i]);
        }
        
        return subNodes;
    }

    public Object getSubPropertyValue(Object parentNode, String propertyPath) throws com.sun.star.uno.Exception {
        // The path here is relative to parentNode, such as an element from getSubNodeList, not to
        // the view root.
        XHierarchicalPropertySet hierarchicalProperties = (XHierarchicalPropertySet) UnoRuntime
                .queryInterface(XHierarchicalPropertySet.class, parentNode);
        
        return hierarchicalProperties.getHierarchicalPropertyValue(propertyPath);
    }

    public void dispose() {

        XComponent xDisposeComponent = (XComponent) UnoRuntime.queryInterface(XComponent.class,
                xViewRoot);
        xDisposeComponent.dispose();

    }
}
