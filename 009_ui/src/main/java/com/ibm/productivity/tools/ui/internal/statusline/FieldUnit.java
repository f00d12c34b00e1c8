/*
 * Fixed set of measurement units, each an integer id with two localized strings from Messages; the
 * private constructor makes these constants the only instances. Identity for equals and hashCode
 * is the id alone, so two units with the same id compare equal even if their strings differ.
 */
package com.ibm.productivity.tools.ui.internal.statusline;

public class FieldUnit {
   /**
    * Fallback unit with id 0 and null strings, returned by the table lookups when nothing matches.
    */
   public static final FieldUnit FUNIT_NONE = new FieldUnit(0, null, null);

   /**
    * The second argument, read from a Measurment key, becomes unitName, and the third, from a Unit
    * key, becomes measureName.
    */
   public static final FieldUnit FUNIT_MM = new FieldUnit(1,
         Messages.getString("FieldUnit.Measurment0"), Messages.getString("FieldUnit.Unit0")); //$NON-NLS-1$ //$NON-NLS-2$

   public static final FieldUnit FUNIT_CM = new FieldUnit(2,
         Messages.getString("FieldUnit.Measurment1"), Messages.getString("FieldUnit.Unit1")); //$NON-NLS-1$ //$NON-NLS-2$

   public static final FieldUnit FUNIT_M = new FieldUnit(3,
         Messages.getString("FieldUnit.Measurment2"), Messages.getString("FieldUnit.Unit2")); //$NON-NLS-1$ //$NON-NLS-2$

   public static final FieldUnit FUNIT_KM = new FieldUnit(4,
         Messages.getString("FieldUnit.Measurment3"), Messages.getString("FieldUnit.Unit3")); //$NON-NLS-1$ //$NON-NLS-2$

   /**
    * Has no unitName, so a lookup by name can never return it, and it is absent from
    * FieldUnitTable.
    */
   public static final FieldUnit FUNIT_TWIP = new FieldUnit(5, null, Messages
         .getString("FieldUnit.Unit4")); //$NON-NLS-1$

   public static final FieldUnit FUNIT_POINT = new FieldUnit(6,
         Messages.getString("FieldUnit.Measurment5"), Messages.getString("FieldUnit.Unit5")); //$NON-NLS-1$ //$NON-NLS-2$

   public static final FieldUnit FUNIT_PICA = new FieldUnit(7,
         Messages.getString("FieldUnit.Measurment6"), Messages.getString("FieldUnit.Unit6")); //$NON-NLS-1$ //$NON-NLS-2$

   public static final FieldUnit FUNIT_INCH = new FieldUnit(8,
         Messages.getString("FieldUnit.Measurment7"), Messages.getString("FieldUnit.Unit7")); //$NON-NLS-1$ //$NON-NLS-2$

   public static final FieldUnit FUNIT_FOOT = new FieldUnit(9,
         Messages.getString("FieldUnit.Measurment8"), Messages.getString("FieldUnit.Unit8")); //$NON-NLS-1$ //$NON-NLS-2$

   public static final FieldUnit FUNIT_MILE = new FieldUnit(10,
         Messages.getString("FieldUnit.Measurment9"), Messages.getString("FieldUnit.Unit9")); //$NON-NLS-1$ //$NON-NLS-2$

   public static final FieldUnit FUNIT_CUSTOM = new FieldUnit(11,
         Messages.getString("FieldUnit.Measurment10"), Messages.getString("FieldUnit.Unit10")); //$NON-NLS-1$ //$NON-NLS-2$

   public static final FieldUnit FUNIT_PERCENT = new FieldUnit(12,
         Messages.getString("FieldUnit.Measurment11"), Messages.getString("FieldUnit.Unit11")); //$NON-NLS-1$ //$NON-NLS-2$

   /**
    * Both strings are null, and this unit is not in FieldUnitTable either.
    */
   public static final FieldUnit FUNIT_100TH_MM = new FieldUnit(13, null, null);

   private int unitId;

   private String unitName;

   private String measureName;

   private FieldUnit(int unitId, String unitName, String measureName) {
      this.unitId = unitId;
      this.unitName = unitName;
      this.measureName = measureName;
   }

   public int getId() {
      return this.unitId;
   }

   public String getUnitName() {
      return this.unitName;
   }

   public String getMeasureName() {
      return this.measureName;
   }

   /**
    * Units match on id only; null or a non-FieldUnit gives false.
    */
   public boolean equals(Object obj) {
      if (obj == null)
         return false;

      if (!(obj instanceof FieldUnit)) {
         return false;
      }

      if (this.unitId == (((FieldUnit) obj).unitId)) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Returning the id keeps hashCode consistent with equals; for example, FUNIT_INCH hashes to 8.
    */
   public int hashCode() {
      return this.unitId;
   }
}
