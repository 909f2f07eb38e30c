import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

// FieldReader.attachDelegate (Java), moved out of FieldReader.java: it is ViewCompat's
// AccessibilityViewProperty.set, and its last call, Z_2.k, is the package-private
// ViewCompat.notifyViewAccessibilityStateChangedIfNeeded(View, int), which public API cannot reach.
// Nothing calls attachDelegate.

    public void attachDelegate(View view, Object value) {
        AccessibilityDelegateCompat delegateCompat;
        AccessibilityDelegateCompat existing;
        // At or above the offset SDK level the subclass stores the value; below it, view tags are
        // used.
        if(Build.VERSION.SDK_INT >= this.offset) {
            this.setTagValue(view, value);
            return;
        }
        // Nothing is written when matchesTag rejects the current tag and new value.
        if(this.matchesTag(this.getTagOrNull(view), value)) {
            existing = ViewCompat.getAccessibilityDelegate(view);
            if(existing == null) {
                delegateCompat = new AccessibilityDelegateCompat();
            }
            else {
                delegateCompat = existing;
            }
            ViewCompat.setAccessibilityDelegate(view, delegateCompat);
            view.setTag(this.position, value);
            Z_2.k(this.limit, view);
        }
    }
