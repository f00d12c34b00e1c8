/*
 * Implements the UNO property-set interfaces for access by name, by handle and by several names at
 * once, on top of ComponentBase. Subclasses call registerProperty to put a Property under its name
 * in one map, and may store a default value under the same name in a second map. Named calls turn
 * the name into a handle with getHandleByName, and the handle methods then find the Property again
 * by scanning the map. setFastPropertyValue checks and converts a value, runs the vetoable pass,
 * stores the value under a lock and then runs the bound pass. Listeners for one property sit in
 * two containers keyed by name, while listeners for all properties sit in the inherited
 * listenerContainer, keyed by listener interface.
 */
package com.ibm.productivity.tools.mailmerge.util;

import com.sun.star.beans.Property;
import com.sun.star.beans.PropertyAttribute;
import com.sun.star.beans.PropertyChangeEvent;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XFastPropertySet;
import com.sun.star.beans.XMultiPropertySet;
import com.sun.star.beans.XPropertiesChangeListener;
import com.sun.star.beans.XPropertyChangeListener;
import com.sun.star.beans.XPropertySet;
import com.sun.star.beans.XPropertySetInfo;
import com.sun.star.beans.XVetoableChangeListener;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lib.uno.helper.ComponentBase;
import com.sun.star.lib.uno.helper.InterfaceContainer;
import com.sun.star.lib.uno.helper.MultiTypeInterfaceContainer;
import com.sun.star.uno.Any;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.Type;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PropertySet      extends      ComponentBase
                    implements  XPropertySet,
                                XFastPropertySet,
                                XMultiPropertySet
{
    /**
     * Holds each registered Property keyed by its name. A handle lookup scans all of its values,
     * so a handle is only found once its Property is here.
     */
    private HashMap nameToPropertiesMap;
    /**
     * Holds the current values keyed by property name. A name with no entry reads as null, and
     * storing a null converted value removes the entry.
     */
    private HashMap nameToValueMap;

    /**
     * Holds the XPropertyChangeListeners registered for one named property, keyed by that name.
     * Only BOUND properties get entries, because addPropertyChangeListener ignores every other
     * property.
     */
    private MultiTypeInterfaceContainer propertyChangeLC;
    /**
     * Holds the XVetoableChangeListeners registered for one named property, keyed by name. Only
     * CONSTRAINED properties are added here.
     */
    private MultiTypeInterfaceContainer vetoableChangeLC;

    public PropertySet() {
        nameToPropertiesMap =    null;
        nameToValueMap      =    null;
        propertyChangeLC    =    null;
        vetoableChangeLC    =    null;

        // Both maps start empty, so no property exists until a subclass calls registerProperty.
        nameToPropertiesMap =    new HashMap();
        nameToValueMap      =    new HashMap();
        propertyChangeLC    =    new MultiTypeInterfaceContainer();
        vetoableChangeLC    =    new MultiTypeInterfaceContainer();
    }

    //-----------------------------------------------------------------------------------
    // Notifies per-property and general listeners; for bound changes also the
    // XPropertiesChangeListeners with all events at once.
    protected void firePropertiesChangeEvent(
            Property[] properties,
            Object[] newValues,
            Object[] oldValues,
            boolean isVetoable) throws PropertyVetoException
    {
        InterfaceContainer interfaceContainer   =    null;
        int i                                   =    0,
            iSize                               =    0;
        PropertyChangeEvent propertyChangeEvent =    null;
        int iPropArributes                      =    0;

        // The three arrays are parallel: index i pairs properties[i] with newValues[i] and
        // oldValues[i]. Both value arrays must be at least as long as properties.
        iSize    =    properties.length;
        if (iSize > 0) {
            List propertyChangeEventList    =    new ArrayList();
            for (i=0; i < iSize; i++) {
                iPropArributes    =    properties[i].Attributes;
                // The vetoable pass keeps only CONSTRAINED properties and the bound pass keeps
                // only BOUND ones. For example, a property that is BOUND but not CONSTRAINED
                // yields an event in the bound pass only.
                if ((isVetoable && (iPropArributes & PropertyAttribute.CONSTRAINED) != 0) ||
                        (!isVetoable && (iPropArributes & PropertyAttribute.BOUND) != 0)) {
                    // The event's Further flag is false, and its handle comes from the Property.
                    propertyChangeEvent    =    new PropertyChangeEvent(this, properties[i].Name, false,
                            properties[i].Handle, oldValues[i], newValues[i]);
                    propertyChangeEventList.add(propertyChangeEvent);
                }
            }

            // From here iSize counts only the kept events. The batched call further down is
            // therefore skipped when no property passed the attribute filter.
            iSize    =    propertyChangeEventList.size();
            for (i=0; i < iSize; i++) {
                propertyChangeEvent    =    (PropertyChangeEvent)propertyChangeEventList.get(i);
                // For each event, the listeners registered for that property's name run first, and
                // then the general ones. A PropertyVetoException thrown by a vetoable listener
                // leaves this method at once. The remaining listeners are skipped, and
                // setFastPropertyValue never reaches its store.
                if (isVetoable) {
                    interfaceContainer    =    vetoableChangeLC.getContainer(propertyChangeEvent.PropertyName);
                }
                else {
                    interfaceContainer    =    propertyChangeLC.getContainer(propertyChangeEvent.PropertyName);
                }
                if (interfaceContainer != null) {
                    Iterator it;
                    for (it=interfaceContainer.iterator(); it.hasNext();) {
                        Object obj    =    it.next();
                        if (isVetoable) {
                            ((XVetoableChangeListener)obj).vetoableChange(propertyChangeEvent);
                        }
                        else {
                            ((XPropertyChangeListener)obj).propertyChange(propertyChangeEvent);
                        }
                    }
                }

                // General listeners were added with an empty name and sit in the inherited
                // listenerContainer under their interface class. Each of them receives every event
                // of the matching kind.
                if (isVetoable) {
                    interfaceContainer    =    listenerContainer.getContainer(XVetoableChangeListener.class);
                }
                else {
                    interfaceContainer    =    listenerContainer.getContainer(XPropertyChangeListener.class);
                }
                if (interfaceContainer != null) {
                    Iterator it;
                    Object obj    =    null;
                    for (it=interfaceContainer.iterator(); it.hasNext();) {
                        obj    =    it.next();
                        if (isVetoable) {
                            ((XVetoableChangeListener)obj).vetoableChange(propertyChangeEvent);
                        }
                        else {
                            ((XPropertyChangeListener)obj).propertyChange(propertyChangeEvent);
                        }
                    }
                }
            }

            // Only bound changes reach XPropertiesChangeListeners, and each one gets all the
            // events of this call as one array. The names given to addPropertiesChangeListener
            // play no part in this.
            if (!isVetoable && iSize > 0) {
                PropertyChangeEvent[] propertyChangeEvents    =    (PropertyChangeEvent[])
                        propertyChangeEventList.toArray(new PropertyChangeEvent[iSize]);
                interfaceContainer    =    listenerContainer.getContainer
                    (XPropertiesChangeListener.class);
                if (interfaceContainer != null)
                {
                    XPropertiesChangeListener xPropertiesChangeListener    =    null;
                    Iterator it;
                    for (it=interfaceContainer.iterator();
                            it.hasNext();) {
                        xPropertiesChangeListener    =    (XPropertiesChangeListener)
                                                                                        it.next();
                        xPropertiesChangeListener.propertiesChange(propertyChangeEvents);
                    }
                }
            }
        }
    }

    //-----------------------------------------------------------------------------------
    private boolean isValidValue(Object _value)
    {
        // Accepts null and the value kinds listed: Boolean, Character, any Number, String,
        // XInterface, Type, arrays and Any. Any other object, such as a java.util.Date, makes
        // setFastPropertyValue throw "Invalid UNO type". Passing here does not mean that convert
        // accepts the value for the property's type.
        return _value == null ||
                _value instanceof Boolean ||
                _value instanceof Character ||
                _value instanceof Number ||
                _value instanceof String ||
                _value instanceof XInterface ||
                _value instanceof Type ||
                _value.getClass().isArray() ||
                _value instanceof Any;
    }

    //-----------------------------------------------------------------------------------
    private Object convert(Type _type, Object _value)
        throws com.sun.star.lang.IllegalArgumentException
    {
        Object retVal    =    null;

        // A null value and an Any holding null both give null, whatever the declared type. For
        // example, a void Any sent to a Type.LONG property converts to null, and the caller then
        // removes the stored value.
        if (_value == null || (_value instanceof Any &&
                ((Any)_value).getObject() == null)) {
            retVal    =    null;
        }
        else {
            // The checks compare references, so only the Type constants themselves match. A Type
            // built separately for the same UNO type reaches the throw at the end.
            if (_type == Type.ANY) {
                if (_value instanceof Any) {
                    _value    =    ((Any)_value).getObject();
                }
                retVal    =    _value;
            }
            else if (_type == Type.BOOLEAN) {
                retVal    =    new Boolean(AnyConverter.toBoolean(_value));
            }
            else if (_type == Type.CHAR) {
                retVal    =    new Character(AnyConverter.toChar(_value));
            }
            else if (_type == Type.BYTE) {
                retVal    =    new Byte(AnyConverter.toByte(_value));
            }
            else if (_type == Type.SHORT) {
                retVal    =    new Short(AnyConverter.toShort(_value));
            }
            else if (_type == Type.UNSIGNED_LONG) {
                // UNSIGNED_LONG and LONG both come back as Integer, because both go through
                // AnyConverter.toInt.
                retVal    =    new Integer(AnyConverter.toInt(_value));
            }
            else if (_type == Type.LONG) {
                retVal    =    new Integer(AnyConverter.toInt(_value));
            }
            else if (_type == Type.HYPER) {
                retVal    =    new Long(AnyConverter.toLong(_value));
            }
            else if (_type == Type.FLOAT) {
                retVal    =    new Float(AnyConverter.toFloat(_value));
            }
            else if (_type == Type.DOUBLE) {
                retVal    =    new Double(AnyConverter.toDouble(_value));
            }
            else if (_type == Type.STRING) {
                // AnyConverter does not parse text. A String sent to a numeric type throws
                // IllegalArgumentException, and a number sent to Type.STRING is rejected in the
                // same way.
                retVal    =    AnyConverter.toString(_value);
            }
            else if (_type == Type.TYPE) {
                retVal    =    AnyConverter.toType(_value);
            }
            else {
                // Declared types not listed above, such as sequences, interfaces or unsigned short
                // and hyper, always end here.
                throw
                    new com.sun.star.lang.IllegalArgumentException("Invalid argument");
            }
        }
        return retVal;
    }

    //-----------------------------------------------------------------------------------
    private Object convertPropertyValue(
            Property _property,
            Object _oldPropertyValue,
            Object _rawNewPropertyValue)
    {
        Object newValue    =    null;

        // A property registered with a null Type gets null back for every value. For a non-null
        // input, setFastPropertyValue then reports the value as unconvertible.
        Type type        =   _property.Type;
        if (type != null) {
            // ANY-typed properties store an Any wrapper instead of going through convert.
            // getPropertyValue therefore returns the Any and not the bare value.
            if (type == Type.ANY) {
                if (_rawNewPropertyValue instanceof Any) {
                    newValue = _rawNewPropertyValue;

                }
                else if (_rawNewPropertyValue instanceof XInterface) {
                    // If queryInterface returns null, newValue stays null and the caller rejects
                    // the value as unconvertible.
                    XInterface xi = (XInterface)
                        UnoRuntime.queryInterface(XInterface.class,
                                _rawNewPropertyValue);
                    if (xi != null) {
                        newValue =
                                new Any(new Type(XInterface.class), xi);
                    }
                }
                else if (_rawNewPropertyValue == null) {
                    // A null value becomes a void Any. When the old value is an Any, the void
                    // keeps its type.
                    if (!(_oldPropertyValue instanceof Any)) {
                        newValue =
                                new Any(new Type(), null);
                    }
                    else {
                        newValue =
                                new Any(((Any)_oldPropertyValue).getType(), null);
                    }
                }
                else {
                    // The wrapper type comes from the value's Java class. For example, the String
                    // "x" is stored as an Any of the string type holding "x".
                    newValue =
                        new Any(new Type(_rawNewPropertyValue.getClass()),
                                _rawNewPropertyValue);
                }
            }
            else {
                try {
                    // A failed conversion is printed and turns into null. setFastPropertyValue
                    // then reports it as an IllegalArgumentException.
                    newValue    =    convert(type, _rawNewPropertyValue);
                }
                catch (com.sun.star.lang.IllegalArgumentException e) {    e.printStackTrace();    }
            }
        }
        return newValue;
    }

    //-----------------------------------------------------------------------------------
    protected void registerProperty(
        String _name,
        int _propID,
        Type _type,
        short _attributes)
    {
        // Registering a name a second time replaces the earlier Property but keeps any value
        // already stored. Handles are not checked for duplicates.
        Property p    =    new Property(_name, _propID, _type, _attributes);
        nameToPropertiesMap.put(_name, p);
    }

    //-----------------------------------------------------------------------------------
    protected void registerProperty(
        String _name,
        int _propID,
        Type _type,
        short _attributes,
        Object _defaultValue)
    {
        registerProperty(_name, _propID, _type, _attributes);
        // The default is stored as given, without isValidValue or convertPropertyValue. For
        // example, a default for an ANY property stays unwrapped until the first set replaces it.
        nameToValueMap.put(_name, _defaultValue);
    }

    //-----------------------------------------------------------------------------------
    protected int getHandleByName(String _propertyName) {
        Object obj    =    nameToPropertiesMap.get(_propertyName);
        if (obj instanceof Property) {
            Property p    =    (Property)obj;
            return p.Handle;
        }
        // Integer.MIN_VALUE means the name is unknown. getPropertyByHandle never matches that
        // handle, so an unknown name ends in UnknownPropertyException.
        return Integer.MIN_VALUE;
    }

    //-----------------------------------------------------------------------------------
    protected Property getPropertyByHandle(int _iHandle)
    {
        Property retVal        =    null, property    =    null;
        Collection v        =    nameToPropertiesMap.values();
        Object obj            =    null;

        if (v != null) {
            Iterator it;
            // Each named get or set runs this linear scan over all registered properties. If two
            // properties share a handle, which one comes back depends on HashMap iteration order.
            for (it=v.iterator(); it.hasNext();) {
                obj    =    it.next();
                if (obj instanceof Property) {
                    property    =    (Property)obj;
                    if (property.Handle == _iHandle && _iHandle != Integer.MIN_VALUE) {
                        retVal    =    property;
                        break;
                    }
                }
            }
        }
        return retVal;
    }

    //-----------------------------------------------------------------------------------
    public void addPropertyChangeListener(
        String _propertyName,
        XPropertyChangeListener _xListener)
        throws UnknownPropertyException, WrappedTargetException
    {
        Property p    =    null;
        if (!bInDispose && !bDisposed) {
            // An empty name registers the listener for all properties. A named but unknown
            // property throws, and a known property that is not BOUND is skipped without any
            // error. During or after disposal the call does nothing.
            if (_propertyName.length() > 0) {
                p    =    getProperty(_propertyName);
                if (p == null) {
                    throw
                        new UnknownPropertyException("Property " + _propertyName +
                                    " is unknown");
                }
                if ((p.Attributes & PropertyAttribute.BOUND) != 0) {
                    propertyChangeLC.addInterface(_propertyName, _xListener);
                }
            }
            else {
                listenerContainer.addInterface(XPropertyChangeListener.class, _xListener);
            }
        }
    }

    //-----------------------------------------------------------------------------------
    public void addVetoableChangeListener(
        String _propertyName,
        XVetoableChangeListener _xListener)
        throws UnknownPropertyException,
                WrappedTargetException
    {
        Property p    =    null;
        if (!bInDispose && !bDisposed) {
            // This follows the same rules as addPropertyChangeListener, with CONSTRAINED in place
            // of BOUND.
            if (_propertyName.length() > 0) {
                p    =    getProperty(_propertyName);
                if (p == null) {
                    throw new UnknownPropertyException("Property " + _propertyName +
                            " is unknown");
                }
                if ((p.Attributes & PropertyAttribute.CONSTRAINED) != 0) {
                    vetoableChangeLC.addInterface(_propertyName, _xListener);
                }
            }
            else {
                listenerContainer.addInterface(XVetoableChangeListener.class, _xListener);
            }
        }
    }

    //-----------------------------------------------------------------------------------
    public XPropertySetInfo getPropertySetInfo()
    {
        // Returns a new view on each call. The view reads the live map, so properties registered
        // later still show up in it.
        return new PropertySetInfo(this);
    }

    //-----------------------------------------------------------------------------------
    public Object getPropertyValue(String _propertyName)
        throws UnknownPropertyException, WrappedTargetException
    {
        int iHandle    =    getHandleByName(_propertyName);
        // An unknown name gives Integer.MIN_VALUE, which makes getFastPropertyValue throw
        // UnknownPropertyException.
        return getFastPropertyValue(iHandle);
    }

    //-----------------------------------------------------------------------------------
    public void removePropertyChangeListener(
        String _propertyName,
        XPropertyChangeListener _xListener)
        throws UnknownPropertyException,
                WrappedTargetException
    {
        Property p    =    null;
        if (!bInDispose && !bDisposed) {
            if (_propertyName.length() > 0) {
                p    =    getProperty(_propertyName);
                if (p == null) {
                    throw
                        new UnknownPropertyException("Property " + _propertyName +
                                " is unknown");
                }
                // A known property that is not BOUND can have no per-name listeners, so the method
                // returns without doing anything.
                if ((p.Attributes & PropertyAttribute.BOUND) == 0) {
                    return;
                }
                propertyChangeLC.removeInterface(_propertyName, _xListener);
            }
            else {
                listenerContainer.removeInterface
                        (XPropertyChangeListener.class, _xListener);
            }
        }
    }

    //-----------------------------------------------------------------------------------
    public void removeVetoableChangeListener(
        String _propertyName,
        XVetoableChangeListener _xListener)
        throws UnknownPropertyException,
                WrappedTargetException
    {
        Property p    =    null;
        if (!bInDispose && !bDisposed) {
            if (_propertyName.length() > 0) {
                p    =    getProperty(_propertyName);
                if (p == null) {
                    throw
                        new UnknownPropertyException("Property " + _propertyName +
                                " is unknown");
                }
                if ((p.Attributes & PropertyAttribute.CONSTRAINED) != 0) {
                    vetoableChangeLC.removeInterface(_propertyName, _xListener);
                }
            }
            else {
                listenerContainer.removeInterface
                        (XVetoableChangeListener.class, _xListener);
            }
        }
    }

    //-----------------------------------------------------------------------------------
    public void setPropertyValue(
        String _propertyName,
        Object _value)
        throws UnknownPropertyException,
                PropertyVetoException,
                com.sun.star.lang.IllegalArgumentException,
                WrappedTargetException
    {
        int iHandle    =    getHandleByName(_propertyName);
        setFastPropertyValue(iHandle, _value);
    }

    //-----------------------------------------------------------------------------------
    public Object getFastPropertyValue(int nHandle)
        throws UnknownPropertyException, WrappedTargetException
    {
        Property p    =    getPropertyByHandle(nHandle);
        if (p == null) {
            throw new UnknownPropertyException();
        }
        // A property registered without a default and never set returns null.
        return nameToValueMap.get(p.Name);
    }

    //-----------------------------------------------------------------------------------
    public void setFastPropertyValue(
        int nHandle,
        Object aValue)
        throws UnknownPropertyException,
                PropertyVetoException,
                com.sun.star.lang.IllegalArgumentException,
                WrappedTargetException
    {
        Property p    =    null;
        Object oldPropertyValue    =    null,
                newPropertyValue = null;

        p    =    getPropertyByHandle(nHandle);
        if (p != null && p.Name != null) {
            // The READONLY and null checks come before the disposal check. A read-only property
            // therefore reports a veto even after the component is disposed.
            if ((p.Attributes & PropertyAttribute.READONLY) != 0) {
                throw new PropertyVetoException();
            }
            if (aValue == null && (p.Attributes & PropertyAttribute.MAYBEVOID) == 0) {
                throw
                    new com.sun.star.lang.IllegalArgumentException("The property can't be set to null");
            }
            if (!bInDispose && !bDisposed) {
                // isValidValue is checked before any conversion, so an unsupported Java class
                // fails here with "Invalid UNO type".
                if (!isValidValue(aValue)) {
                    throw
                        new com.sun.star.lang.IllegalArgumentException("Invalid UNO type");
                }

                oldPropertyValue    =    nameToValueMap.get(p.Name);
                newPropertyValue    =    convertPropertyValue(p, oldPropertyValue, aValue);
                // A null result only counts as a failure when there was a real input. For example,
                // "abc" sent to a Type.LONG property makes AnyConverter.toInt throw; the result is
                // null, and this check throws. A null input or a void Any is allowed to clear the
                // value.
                if (newPropertyValue == null && aValue != null &&
                        !(aValue instanceof Any && ((Any)aValue).getObject() == null)) {
                    throw
                        new com.sun.star.lang.IllegalArgumentException("The value can't be converted to the property type");
                }
                boolean objectsEqual =    false;
                // True means the value changed. That is either a non-null new value that is not
                // equal to the old one, or a null new value replacing a non-null one. Setting
                // Integer 5 over a stored Integer 5 gives false, so nothing is stored and no
                // listener runs.
                objectsEqual =    newPropertyValue != null &&
                        !newPropertyValue.equals(oldPropertyValue) ||
                        newPropertyValue == null && oldPropertyValue != null;

                if (objectsEqual) {
                    // The vetoable pass runs before the store, so a veto leaves the old value in
                    // place.
                    if ((p.Attributes & PropertyAttribute.CONSTRAINED) != 0) {
                        firePropertiesChangeEvent(new Property[]{p},
                                                    new Object[]{newPropertyValue},
                                                                new Object[]{oldPropertyValue},
                                                                true);
                    }
                    // A null converted value removes the entry, so the property reads as null.
                    // Bound listeners run after the store and outside this lock.
                    synchronized (this) {
                        // For an ANY property, a null input has already become a void Any, so it
                        // is stored here rather than removed.
                        if (newPropertyValue != null) {
                            nameToValueMap.put (p.Name, newPropertyValue);
                        }
                        else {
                            nameToValueMap.remove(p.Name);
                        }
                    }
                    // An exception thrown by a bound listener reaches the caller even though the
                    // new value is already stored.
                    firePropertiesChangeEvent(new Property[]{p},new Object[]{newPropertyValue},
                                                new Object[]{oldPropertyValue}, false);
                }
            }
            else {
                throw new DisposedException("Component has been disposed");
            }
        }
        else {
            throw new UnknownPropertyException();
        }
    }

    //-----------------------------------------------------------------------------------
    public void addPropertiesChangeListener(
        String[] _aPropertyNames,
        XPropertiesChangeListener _xListener
    )
   {
        // The names are ignored: the listener is added once for every bound change. Unlike the
        // single-property add methods, this one has no check for disposal.
        listenerContainer.addInterface(XPropertiesChangeListener.class, _xListener);
    }

    //-----------------------------------------------------------------------------------
    public void firePropertiesChangeEvent(
        String[] _aPropertyNames,
        XPropertiesChangeListener _xListener)
    {
        Property property                       =    null;
        int i                                   =    0,
            iSize                               =    0;
        PropertyChangeEvent propertyChangeEvent =    null;
        Object propertyValue                    =    null;

        // Sends the current values of the named properties to the one given listener, with the old
        // and new values equal in each event. The values are read under the lock, while the
        // listener runs after the lock is released. Unknown names are skipped, and a null or empty
        // list sends nothing.
        if (_aPropertyNames != null && _aPropertyNames.length > 0) {
            List propertyChangeEventList    =    new ArrayList();
            iSize    =    _aPropertyNames.length;
            synchronized (this) {
                for (i=0; i < iSize; i++) {
                    property    =    getProperty(_aPropertyNames[i]);
                    if (property != null) {
                        try {
                            propertyValue    =    getPropertyValue(_aPropertyNames[i]);
                        }
                        catch (WrappedTargetException e)    {    continue;    }
                        catch (UnknownPropertyException e)    {    continue;    }
                        propertyChangeEvent    =    new PropertyChangeEvent(this, property.Name, false,
                                property.Handle, propertyValue, propertyValue);
                        propertyChangeEventList.add(propertyChangeEvent);
                    }
                }
            }
            if (propertyChangeEventList.size() > 0) {
                PropertyChangeEvent[] propertyChangeEvents    =    (PropertyChangeEvent[])
                        propertyChangeEventList.toArray(new PropertyChangeEvent[propertyChangeEventList.size()]);
                _xListener.propertiesChange(propertyChangeEvents);
            }
        }
    }

    //-----------------------------------------------------------------------------------
    public Object[] getPropertyValues(String[] _aPropertyNames)
    {
        Object[] retVal    =    null;
        Object propertyValue    =    null;
        int i    =    0, iSize    =    0;

        // The result is parallel to the input. An unknown name is printed and leaves null in its
        // slot, so ["A", "nope"] gives [value of A, null]. A null or empty input returns null, not
        // an empty array.
        if (_aPropertyNames != null && _aPropertyNames.length > 0) {
            iSize    =    _aPropertyNames.length;
            retVal    =    new Object[iSize];
                for (i=0; i < iSize; i++) {
                try {
                    propertyValue    =    getPropertyValue(_aPropertyNames[i]);
                    retVal[i]    =    propertyValue;
                }
                catch (UnknownPropertyException e)    {    e.printStackTrace();    }
                catch (WrappedTargetException e)    {    e.printStackTrace();    }
            }
        }
        return retVal;
    }

    //-----------------------------------------------------------------------------------
    public void removePropertiesChangeListener(XPropertiesChangeListener _xListener)
    {
        listenerContainer.removeInterface
                (XPropertiesChangeListener.class, _xListener);
    }

    //-----------------------------------------------------------------------------------
    public void setPropertyValues(
            String[] _aPropertyNames,
            Object[] _aValues)
            throws PropertyVetoException,
                com.sun.star.lang.IllegalArgumentException,
                WrappedTargetException
    {
        int i    =    0, iSize    =    0;

        if (_aPropertyNames != null && _aPropertyNames.length > 0) {
            iSize    =    _aPropertyNames.length;
            // Values are set one at a time in order, each with its own listener events. An unknown
            // name is printed and skipped. A veto or a bad value stops the loop and leaves the
            // earlier values applied. _aValues must be at least as long as the names.
            for (i=0; i < iSize; i++) {
                try {
                    setPropertyValue(_aPropertyNames[i], _aValues[i]);
                }
                catch (UnknownPropertyException e)    {    e.printStackTrace();    }
            }
        }
    }

    //-----------------------------------------------------------------------------------
    public Property getProperty(String _propertyName)
    {
        // Returns null for a name that is not registered.
        Object obj    =    nameToPropertiesMap.get(_propertyName);
        if (obj instanceof Property) {
            return (Property)obj;
        }
        return null;
    }

    //-----------------------------------------------------------------------------------
    public Property[] getProperties()
    {
        Property[] retVal    =    null;
        Collection v        =    nameToPropertiesMap.values();

        // Returns null rather than an empty array when no property is registered. The order
        // follows HashMap iteration.
        if (v != null && v.size() > 0) {
            int iSize    =    v.size();
            retVal    =    (Property[])v.toArray(new Property[iSize]);
        }
        return retVal;
    }

    //-----------------------------------------------------------------------------------
    public void dispose()
    {
        // The maps and listener containers are cleared and set to null before the base class
        // dispose runs.
        if (nameToPropertiesMap != null) {
            nameToPropertiesMap.clear();
            nameToPropertiesMap =    null;
        }

        if (nameToValueMap != null) {
            nameToValueMap.clear();
            nameToValueMap =    null;
        }

        if (propertyChangeLC != null) {
            propertyChangeLC.clear();
            propertyChangeLC =    null;
        }

        if (vetoableChangeLC != null) {
            vetoableChangeLC.clear();
            vetoableChangeLC =    null;
        }
        super.dispose();
    }
}
