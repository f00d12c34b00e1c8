/*
 * Lists the nine units offered for display, in display order, and looks them up by position, name
 * or id.
 */
package com.ibm.productivity.tools.ui.internal.statusline;

public class FieldUnitTable {
   /**
    * Matches the nine entries of FIELD_UNIT_TABLE.
    */
   public final static int UNIT_NUM = 9;

   public final static FieldUnit[] FIELD_UNIT_TABLE = new FieldUnit[] {
         // These are the supported item that will be displayed.
         FieldUnit.FUNIT_MM, FieldUnit.FUNIT_CM, FieldUnit.FUNIT_M,
         FieldUnit.FUNIT_KM, FieldUnit.FUNIT_INCH, FieldUnit.FUNIT_FOOT,
         FieldUnit.FUNIT_MILE, FieldUnit.FUNIT_PICA, FieldUnit.FUNIT_POINT
   };

   public static int getCount() {
      return FIELD_UNIT_TABLE.length;
   }

   public static FieldUnit getValue(int index) {
      // -1 means no selection and gives null; any other index outside 0 to 8 throws
      // ArrayIndexOutOfBoundsException.
      if (index == -1)
         return null;

      return FIELD_UNIT_TABLE[index];
   }

   public static FieldUnit getValueByName(String unitName) {
      FieldUnit unit = FieldUnit.FUNIT_NONE;

      for (int i = 0; i < FIELD_UNIT_TABLE.length; i++) {
         if (unitName.equalsIgnoreCase((FIELD_UNIT_TABLE[i].getUnitName()))) {
            unit = FIELD_UNIT_TABLE[i];
            break;
         }
      }
      return unit;
   }

   /**
    * For example, id 8 returns FUNIT_INCH at index 4, while id 5 gives FUNIT_NONE because twip is
    * not listed.
    */
   public static FieldUnit getValueById(int id) {

      for (int i = 0; i < FIELD_UNIT_TABLE.length; i++) {
         if (id == (FIELD_UNIT_TABLE[i].getId())) {
            return FIELD_UNIT_TABLE[i];
         }
      }
      return FieldUnit.FUNIT_NONE;
   }
}
