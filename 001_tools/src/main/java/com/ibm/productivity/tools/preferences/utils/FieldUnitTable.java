/*
 * Lists the units offered for selection, in display order, and looks them up by position, name or
 * id, returning FUNIT_NONE when a name or id is absent.
 */
package com.ibm.productivity.tools.preferences.utils;

/**
 * Class FieldUnitTable implements the measurement units table.
 */
public class FieldUnitTable {
	
	public static final FieldUnit [] FIELD_UNIT_TABLE = {
											FieldUnit.FUNIT_MM,
											FieldUnit.FUNIT_CM,
											FieldUnit.FUNIT_M,
											FieldUnit.FUNIT_KM,
											FieldUnit.FUNIT_INCH,
											FieldUnit.FUNIT_FOOT,
											FieldUnit.FUNIT_MILE,
											FieldUnit.FUNIT_PICA,
											FieldUnit.FUNIT_POINT //8
	};
	
	/**
	 * Must match FIELD_UNIT_TABLE.length; getCount reads the array itself, so the two have to be
	 * kept in step.
	 */
	public static final int UNIT_NUM = 9; 
	
	public static int getCount()
	{
		return FIELD_UNIT_TABLE.length;
	}
	
	public static FieldUnit getValue(int index)
	{
		// -1 means no selection and yields null; any other index outside 0 to 8 throws
		// ArrayIndexOutOfBoundsException.
		if(index ==-1)
			return null;
		return FIELD_UNIT_TABLE[index];
	}
	
	public static FieldUnit getValueByName(String unitName)
	{
		FieldUnit unit = FieldUnit.FUNIT_NONE;
		for (int i = 0; i < FIELD_UNIT_TABLE.length; i++)
		{
			// Case-insensitive match on the unit name; unitName must not be null, since the method
			// is called on it.
			if ( unitName.equalsIgnoreCase( FIELD_UNIT_TABLE[i].getUnitName() ) ) 
			{
				unit = FIELD_UNIT_TABLE[i];
				break;
			}
		}
		return unit;
	}
	
	/**
	 * Only the nine listed units can be found; TWIP (id 5), for example, returns FUNIT_NONE.
	 */
	public static FieldUnit getValueById(int id)
	{
		for (int i = 0; i < FIELD_UNIT_TABLE.length; i++)
		{
			if ( id == FIELD_UNIT_TABLE[i].getId() ) 
			{
				return FIELD_UNIT_TABLE[i];
			}
		}
		return FieldUnit.FUNIT_NONE;
	}
}
