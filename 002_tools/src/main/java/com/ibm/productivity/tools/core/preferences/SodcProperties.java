package com.ibm.productivity.tools.core.preferences;

import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XHierarchicalPropertySet;
import com.sun.star.container.XNameAccess;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;
import com.sun.star.util.XChangesBatch;

/**
 * Reads and writes properties below one configuration root path through an update-access view.
 * Call dispose when finished.
 */
public class SodcProperties{

    private XHierarchicalPropertySet rootProperties;

    private Object xViewRoot;
    /**
     * Constructor for SodcProperties.
     * Call the constructor with a root path and be able to view and modify
     * the properties of its components(subnodes and or properties)
     * @param rootPath
     * @throws com.sun.star.uno.Exception
     */
    public SodcProperties(String rootPath) throws com.sun.star.uno.Exception{
		SODCViewRoot xRoot = new SODCViewRoot();
		xViewRoot = xRoot.createUpdatableView(rootPath);
        // Null if the view does not offer XHierarchicalPropertySet, in which case every accessor
        // throws NullPointerException.
        rootProperties = (XHierarchicalPropertySet) UnoRuntime.queryInterface(
                XHierarchicalPropertySet.class, xViewRoot);
    }


    /**
     * Returns the value of the property of the specified name
     * @param propertyName
     * @return Object
     * @throws com.sun.star.uno.Exception
     */
    public Object getPropertyValue(String propertyName) throws com.sun.star.uno.Exception{
        // Property names are hierarchical paths relative to the root path.
        return rootProperties.getHierarchicalPropertyValue(propertyName);
    }

    /**
     * Sets the value to the property specified in the propertyName
     * Doesn't return anything, but logs if an exception is encountered
     * @param propertyName
     * @param value
     */
    public void setPropertyValue( String propertyName, Object value )    {
        // Failures are printed, not thrown. If the set fails, nothing is committed.
        try
        {
            rootProperties.setHierarchicalPropertyValue(propertyName, value);
	        // since the update view may write lazily, we need to explicity commit our changes
	        //
	        XChangesBatch commiter = (XChangesBatch) UnoRuntime.queryInterface(
	                XChangesBatch.class, rootProperties);
	        // The commit covers every pending change in the view, not only this property.
	        if ( null != commiter )
	        {
	            commiter.commitChanges();
	        }
	    }	catch ( UnknownPropertyException e )	{
	    	e.printStackTrace();
	    }	
        catch ( PropertyVetoException e )	{
	    	e.printStackTrace();
	    }
        catch ( com.sun.star.lang.IllegalArgumentException e ) {
	    	e.printStackTrace();
	    }
    	catch ( WrappedTargetException e )	{
	    	e.printStackTrace();
	    }
    }
    
    /**
     * Returns all the subnodes under the nodepath given by the subPath
     * @param subPath
     * @return Object[]
     * @throws com.sun.star.uno.Exception
     */
    public Object[] getSubNodeList( String subPath ) throws com.sun.star.uno.Exception {
        // Get the subnode element
        XInterface xElement = (XInterface) rootProperties.getHierarchicalPropertyValue(subPath);

        // Get the element names.
        XNameAccess xChildAccess = (XNameAccess)UnoRuntime.queryInterface(
                XNameAccess.class,
                xElement );
        // Values are returned in the order of getElementNames, one per name.
        String[] aElementNames = xChildAccess.getElementNames();

        // Start reading the subnodes
        Object[] list= new Object[aElementNames.length];
        for( int i = 0; i < aElementNames.length; i++ ) {
            list[i] = xChildAccess.getByName( aElementNames[i] );
        }
        
        return list;
    }

    /**
     * Returns the value of the property( propertyName ) under the subNode
     * @param subNode
     * @param propertyName
     * @return Object
     * @throws com.sun.star.uno.Exception
     */
    public Object getSubPropertyValue( Object subNode, String propertyName ) throws com.sun.star.uno.Exception {
    	// subNode is expected to be one of the objects returned by getSubNodeList.
    	XHierarchicalPropertySet subProperties = (XHierarchicalPropertySet) UnoRuntime.queryInterface(XHierarchicalPropertySet.class, subNode);
    	return subProperties.getHierarchicalPropertyValue(propertyName);
    }
    
	public void dispose() {
		// Disposes the shared view root, so this object must not be used afterwards.
		XComponent xComponent = (XComponent) UnoRuntime.queryInterface(XComponent.class, xViewRoot);
        xComponent.dispose();
	}

}
