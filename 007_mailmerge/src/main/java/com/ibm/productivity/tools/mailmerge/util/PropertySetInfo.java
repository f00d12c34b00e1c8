/*
 * Gives a read-only XPropertySetInfo view that forwards each call to its PropertySet, which sees
 * the live registration map. With a null set, getProperties returns null, getPropertyByName
 * returns null without throwing, and hasPropertyByName returns false.
 */
package com.ibm.productivity.tools.mailmerge.util;

import com.sun.star.beans.Property;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySetInfo;

public class PropertySetInfo    implements XPropertySetInfo
{
    private PropertySet    propertySet = null;

    public PropertySetInfo(PropertySet _propertySet)
    {
        propertySet =    _propertySet;
    }

    public Property[] getProperties() {
        return (propertySet == null) ?
                null :
                propertySet.getProperties();
    }

    public Property getPropertyByName(String _name)
            throws UnknownPropertyException {
        Property p = null;

        if (propertySet != null) {
            p = propertySet.getProperty(_name);
            // An unknown name throws here, while a null set skips this check entirely.
            if (p == null) {
                throw new UnknownPropertyException();
            }
        }
        return p;
    }

    public boolean hasPropertyByName(String _strName)
    {
        return propertySet == null ?
                false :
                propertySet.getProperty(_strName) != null;

    }
}
