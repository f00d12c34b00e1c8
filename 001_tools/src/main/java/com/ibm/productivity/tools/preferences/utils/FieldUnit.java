/*
 * Defines a fixed set of measurement units, each a constant built once with a numeric id and two
 * localized strings fetched by key from Messages. The private constructor keeps the set closed, so
 * units can be compared by identity, as MetricFormatter does. Equality and hashing both go by the
 * id alone. The id is also the row and column index into MetricFormatter's conversion table, so
 * renumbering a constant changes which factors it converts with.
 */
package com.ibm.productivity.tools.preferences.utils;

/**
* Class FieldUnit implements the measurement units for the editor.
*/

public class FieldUnit {
	/**
	 * NONE and 100TH_MM have null for both strings, and TWIP has a null unit name, so name lookups
	 * can never match them.
	 */
	public static final FieldUnit FUNIT_NONE = new FieldUnit(0, null, null);
	/**
	 * The first message key fills unitName and the second fills measureName.
	 */
	public static final FieldUnit FUNIT_MM = new FieldUnit(1, Messages.getString("FieldUnit.Measurment0") , Messages.getString("FieldUnit.Unit0") );//$NON-NLS-2$
	public static final FieldUnit FUNIT_CM = new FieldUnit(2, Messages.getString("FieldUnit.Measurment1") , Messages.getString("FieldUnit.Unit1") );//$NON-NLS-1$
	public static final FieldUnit FUNIT_M = new FieldUnit(3, Messages.getString("FieldUnit.Measurment2") , Messages.getString("FieldUnit.Unit2") );//$NON-NLS-1$
	public static final FieldUnit FUNIT_KM = new FieldUnit(4, Messages.getString("FieldUnit.Measurment3") , Messages.getString("FieldUnit.Unit3") );//$NON-NLS-1$
	public static final FieldUnit FUNIT_TWIP = new FieldUnit(5, null, Messages.getString("FieldUnit.Unit4") );//$NON-NLS-1$
	public static final FieldUnit FUNIT_POINT = new FieldUnit(6, Messages.getString("FieldUnit.Measurment5") , Messages.getString("FieldUnit.Unit5") );//$NON-NLS-1$
	public static final FieldUnit FUNIT_PICA = new FieldUnit(7, Messages.getString("FieldUnit.Measurment6") , Messages.getString("FieldUnit.Unit6") );//$NON-NLS-1$
	public static final FieldUnit FUNIT_INCH = new FieldUnit(8, Messages.getString("FieldUnit.Measurment7") , Messages.getString("FieldUnit.Unit7") );//$NON-NLS-1$
	public static final FieldUnit FUNIT_FOOT = new FieldUnit(9, Messages.getString("FieldUnit.Measurment8") , Messages.getString("FieldUnit.Unit8") );//$NON-NLS-1$
	public static final FieldUnit FUNIT_MILE = new FieldUnit(10, Messages.getString("FieldUnit.Measurment9") , Messages.getString("FieldUnit.Unit9") );//$NON-NLS-1$
	public static final FieldUnit FUNIT_CUSTOM = new FieldUnit(11, Messages.getString("FieldUnit.Measurment10") , Messages.getString("FieldUnit.Unit10") );//$NON-NLS-1$
	public static final FieldUnit FUNIT_PERCENT = new FieldUnit(12, Messages.getString("FieldUnit.Measurment11") , Messages.getString("FieldUnit.Unit11") );//$NON-NLS-1$
	public static final FieldUnit FUNIT_100TH_MM = new FieldUnit(13, null, null);
	private int unitId;
	private String unitName;
	private String measureName;
	
	private FieldUnit(int unitId, String unitName, String measureName)
	{
		this.unitId = unitId;
		this.unitName = unitName;
		this.measureName = measureName;
	}
	
	public int getId()
	{
		return unitId;
	}
	
	public String getUnitName()
	{
		return unitName;
	}
	
	public String getMeasureName()
	{
		return measureName;
	}
	
	/**
	 * Compare whether two FieldUnits are equal 
	 * 
	 * @param obj another FieldUnit to compare
	 * @return true if obj is a FieldUnit with the same id
	 */
	public boolean equals(Object obj) 
	{
		if (null == obj)
			return false;
		
		if (!(obj instanceof FieldUnit))
			return false;
		
		if (unitId == ((FieldUnit) obj).unitId)
			return true;
		
		return false;
	}
	
	/**
	 * Returns the id, so units that are equal by id also hash alike.
	 */
	public int hashCode()
	{
		return unitId;
	}
}
