package app.compat;

import android.view.View;
import android.view.autofill.AutofillManager;

public final class AutofillTarget implements AutofillHost {
   public final View view;
   public final AutofillListener _listener;
   public final android.view.autofill.AutofillManager manager;

   public AutofillTarget(View view, AutofillListener _listener) {
      this.view = view;
      this._listener = _listener;
      AutofillManager autofillManager = com.google.common.io.a_2.c(view.getContext().getSystemService(com.google.common.io.a_2.y()));
      // Construction fails when no autofill manager is returned, so a built instance always has a
      // non-null manager.
      if (autofillManager == null) {
         throw (new IllegalStateException("Autofill service could not be located.".toString()));
      } else {
         this.manager = autofillManager;
         com.google.common.io.a_2.t(view);
      }
   }
}
