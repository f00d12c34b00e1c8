/*
 * Holds nine of the FieldUnit constants in a fixed order and finds one by array index, by unit
 * name ignoring case, or by id. The name and id lookups fall back to FUNIT_NONE.
 */
package com.ibm.productivity.tools.core.preferences.utils;

public class FieldUnitTable {

    /** Field unit table counts */
    public static final int UNIT_NUM = 9;

    /**
     * The array of the document field units
     *  
     */
    public static final FieldUnit[] FIELD_UNIT_TABLE = new FieldUnit[] { FieldUnit.FUNIT_MM,
            FieldUnit.FUNIT_CM, FieldUnit.FUNIT_M, FieldUnit.FUNIT_KM, FieldUnit.FUNIT_INCH,
            FieldUnit.FUNIT_FOOT, FieldUnit.FUNIT_MILE, FieldUnit.FUNIT_PICA,
            FieldUnit.FUNIT_POINT };

    /**
     * @return the size of Field Unit Table
     */
    public static int getCount() {
        return FIELD_UNIT_TABLE.length;
    }

    public static FieldUnit getValue(int which) {

        if (which == -1)
            return null;
        // This takes an index, not an id: getValue(4) is FUNIT_INCH while getValueById(4) is
        // FUNIT_KM. Any index other than -1 outside 0..8 throws ArrayIndexOutOfBoundsException.
        return FIELD_UNIT_TABLE[which];
    }

    public static FieldUnit getValueByName(String fiedUnitName) {
        FieldUnit fieldUnitIns = FieldUnit.FUNIT_NONE;
        for (int i = 0; i < FIELD_UNIT_TABLE.length; i++) {
            // Compares against getUnitName. A null argument throws NullPointerException.
            if (fiedUnitName.equalsIgnoreCase(FIELD_UNIT_TABLE[i].getUnitName())) {
                fieldUnitIns = FIELD_UNIT_TABLE[i];
                break;
            }
        }
        return fieldUnitIns;
    }

    public static FieldUnit getValueById(int fieldUnitId) {
        for (int i = 0; i < FIELD_UNIT_TABLE.length; i++) {
            if (fieldUnitId == FIELD_UNIT_TABLE[i].getId()) {
                return FIELD_UNIT_TABLE[i];
            }
        }
        // Ids of units that are not in the table, such as FUNIT_TWIP's 5, also end here.
        return FieldUnit.FUNIT_NONE;
    }
}
