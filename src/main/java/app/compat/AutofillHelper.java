/*
 * Gives callers one shared instance, created in the static initializer, whose methods each pass a
 * single call straight to an Android ViewStructure or AutofillValue. It keeps no state of its own.
 * Getters return whatever the platform object reports, and setters write directly onto the
 * structure they are given.
 */
package app.compat;

import android.view.ViewStructure;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;

public final class AutofillHelper {
   public static final AutofillHelper INSTANCE;

   public final AutofillId getAutofillId(ViewStructure structure) {
      return structure.getAutofillId();
   }

   public final boolean isEmptyValue(AutofillValue value) {
      return value.isToggle();
   }

   public final boolean isDateValue(AutofillValue value) {
      return value.isDate();
   }

   public final boolean isTextValue(AutofillValue value) {
      return value.isText();
   }

   public final boolean isListValue(AutofillValue value) {
      return value.isList();
   }

   public final void setAutofillOptions(ViewStructure structure, String[] options) {
      structure.setAutofillOptions(options);
   }

   /**
    * The child's id is built from the parent id plus the integer virtualId, so each virtualId must
    * be distinct among the children of one parent.
    */
   public final void setChildAutofillId(ViewStructure structure, AutofillId parent, int virtualId) {
      structure.setAutofillId(parent, virtualId);
   }

   public final void setChildCount(ViewStructure structure, int size) {
      structure.setChildCount(size);
   }

   public final CharSequence getTextValue(AutofillValue value) {
      return value.getTextValue();
   }

   static {
      INSTANCE = new AutofillHelper();
   }
}
