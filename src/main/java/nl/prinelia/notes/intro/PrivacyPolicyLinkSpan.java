/*
 * A clickable span that starts a screen from the fragment holding the text, drawn in the default
 * link colouring without an underline.
 */
package nl.prinelia.notes.intro;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.Fragment;

import nl.prinelia.notes.docs.PrivacyPolicyActivity;

/**
 * Link in the intro's disclaimer that opens PrivacyPolicyActivity.
 */
public final class PrivacyPolicyLinkSpan extends ClickableSpan {
    public final Fragment fragment;

    public PrivacyPolicyLinkSpan(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View widget) {
        // requireContext throws when the fragment is detached, so a late tap fails rather than
        // opening the screen.
        this.fragment.startActivity(new Intent(this.fragment.requireContext(), PrivacyPolicyActivity.class));
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
