/*
 * Defines a fixed set of measurement units. Each unit is a constant built once, with a numeric id
 * and two localized strings that Messages looks up when the class loads. Units are compared and
 * hashed by id alone, so two units with the same id are equal whatever their strings.
 * FieldUnitTable picks some of these constants and finds them by index, name or id.
 */
package com.ibm.productivity.tools.core.preferences.utils;

import com.ibm.productivity.tools.preferences.utils.Messages;

/**
 * Utilty class for the field unit of document
 * 
 */
public class FieldUnit {

    /** The measurement and the unit of the document */
    public static final FieldUnit FUNIT_NONE = new FieldUnit(0, null, null);

    /**
     * The second argument is stored in unitName, which getUnitName returns, and the third in
     * measureName, which getMeasureName returns. A missing bundle key gives the key wrapped in '!'
     * rather than an error.
     */
    public static final FieldUnit FUNIT_MM = new FieldUnit(1, Messages
            .getString("FieldUnit.Measurment0"), Messages.getString("FieldUnit.Unit0")); //$NON-NLS-1$ //$NON-NLS-2$

    public static final FieldUnit FUNIT_CM = new FieldUnit(2, Messages.getString("FieldUnit.Measurment1"), //$NON-NLS-1$
            Messages.getString("FieldUnit.Unit1")); //$NON-NLS-1$

    public static final FieldUnit FUNIT_M = new FieldUnit(3, Messages
            .getString("FieldUnit.Measurment2"), Messages.getString("FieldUnit.Unit2")); //$NON-NLS-1$ //$NON-NLS-2$

    public static final FieldUnit FUNIT_KM = new FieldUnit(4, Messages
            .getString("FieldUnit.Measurment3"), Messages.getString("FieldUnit.Unit3")); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * This unit has no unit name, so getUnitName returns null for it.
     */
    public static final FieldUnit FUNIT_TWIP = new FieldUnit(5, null, Messages.getString("FieldUnit.Unit4")); //$NON-NLS-1$

    public static final FieldUnit FUNIT_POINT = new FieldUnit(6, Messages.getString("FieldUnit.Measurment5"), //$NON-NLS-1$
            Messages.getString("FieldUnit.Unit5")); //$NON-NLS-1$

    public static final FieldUnit FUNIT_PICA = new FieldUnit(7, Messages.getString("FieldUnit.Measurment6"), //$NON-NLS-1$
            Messages.getString("FieldUnit.Unit6")); //$NON-NLS-1$

    public static final FieldUnit FUNIT_INCH = new FieldUnit(8, Messages.getString("FieldUnit.Measurment7"), //$NON-NLS-1$
            Messages.getString("FieldUnit.Unit7")); //$NON-NLS-1$

    public static final FieldUnit FUNIT_FOOT = new FieldUnit(9, Messages.getString("FieldUnit.Measurment8"), //$NON-NLS-1$
            Messages.getString("FieldUnit.Unit8")); //$NON-NLS-1$

    public static final FieldUnit FUNIT_MILE = new FieldUnit(10, Messages.getString("FieldUnit.Measurment9"), //$NON-NLS-1$
            Messages.getString("FieldUnit.Unit9")); //$NON-NLS-1$

    public static final FieldUnit FUNIT_CUSTOM = new FieldUnit(11, Messages.getString("FieldUnit.Measurment10"), //$NON-NLS-1$
            Messages.getString("FieldUnit.Unit10")); //$NON-NLS-1$

    public static final FieldUnit FUNIT_PERCENT = new FieldUnit(12, Messages.getString("FieldUnit.Measurment11"), //$NON-NLS-1$
            Messages.getString("FieldUnit.Unit11")); //$NON-NLS-1$

    /**
     * Ids run from 0 to 13 without gaps. FUNIT_NONE and this unit carry no strings at all.
     */
    public static final FieldUnit FUNIT_100TH_MM = new FieldUnit(13, null, null);

    private int unitId;

    private String unitName;
    

    private String measureName;

    /**
     * The parameter names do not match the fields: displayName is stored as unitName, and unitName
     * as measureName. So FUNIT_MM keeps FieldUnit.Measurment0's text as its unit name.
     */
    private FieldUnit(int fieldUnitId, String displayName, String unitName) {
        this.unitId = fieldUnitId;
        this.unitName = displayName;
        this.measureName = unitName;
    }

    public int getId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getMeasureName() {
        return measureName;
    }

    /**
     * Equality looks only at the id, which matches hashCode, so units work as hash keys.
     */
    public boolean equals(Object o) {
        if (null == o)
            return false;

        if (!(o instanceof FieldUnit))
            return false;

        if (this.unitId == ((FieldUnit) o).unitId)
            return true;
        return false;
    }

    public int hashCode() {
        return this.unitId;
    }


}
