package app.compat;

import android.view.ViewStructure;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;

public final class AutofillHelper {
   /**
    * Single shared instance created in the static initializer. The class has no other state, so
    * callers use INSTANCE rather than constructing their own.
    */
   public static final AutofillHelper INSTANCE;

   public final AutofillId getAutofillId(ViewStructure structure) {
      return com.google.common.io.a_2.a(structure);
   }

   public final boolean isEmptyValue(AutofillValue value) {
      return com.google.common.io.a_2.D(value);
   }

   public final boolean isDateValue(AutofillValue value) {
      return com.google.common.io.a_2.B(value);
   }

   public final boolean isTextValue(AutofillValue value) {
      // This is the one check that calls the platform method directly instead of going through the
      // shared helper.
      return value.isText();
   }

   public final boolean isListValue(AutofillValue value) {
      return com.google.common.io.a_2.x(value);
   }

   public final void setAutofillOptions(ViewStructure structure, String[] options) {
      com.google.common.io.a_2.w(structure, options);
   }

   /**
    * virtualId names a child under the given parent id, and so should differ between siblings of
    * the same parent.
    */
   public final void setChildAutofillId(ViewStructure structure, AutofillId parent, int virtualId) {
      com.google.common.io.a_2.v(structure, parent, virtualId);
   }

   public final void setChildCount(ViewStructure structure, int size) {
      com.google.common.io.a_2.u(structure, size);
   }

   public final CharSequence getTextValue(AutofillValue value) {
      return com.google.common.io.a_2.f(value);
   }

   static {
      INSTANCE = new AutofillHelper();
   }
}
