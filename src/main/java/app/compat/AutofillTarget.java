/*
 * Ties a view to a listener and to the system AutofillManager found through the view's context.
 * Construction fails when no manager is available; otherwise it marks the view as important for
 * autofill.
 */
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
      AutofillManager autofillManager = (AutofillManager) view.getContext().getSystemService(AutofillManager.class);
      // getSystemService returns null when the service is missing, so the object is never built
      // with a null manager.
      if (autofillManager == null) {
         throw (new IllegalStateException("Autofill service could not be located.".toString()));
      } else {
         this.manager = autofillManager;
         view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
      }
   }
}
