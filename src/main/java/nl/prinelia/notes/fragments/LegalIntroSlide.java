/*
 * Shows the legal intro slide: a fixed title plus a disclaimer in which the terms and privacy
 * policy names are clickable and open their own activities. onCreateView inflates a text-only
 * layout, binds the views and then calls setupLinks, which needs mTextView bound. The background
 * color is looked up from a color resource each time the slide library asks for it, and
 * setBackgroundColor repaints the root once it exists.
 */
package nl.prinelia.notes.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;

import nl.prinelia.notes.R;
import nl.prinelia.notes.activities.docs.PrivacyPolicyActivity;
import nl.prinelia.notes.activities.docs.TermsActivity;

public class LegalIntroSlide extends Fragment implements ISlideBackgroundColorHolder {

    private View view;

    @BindView(R.id.title)
    TextView mTitleView;

    @BindView(R.id.text)
    TextView mTextView;

    @Nullable
    @BindView(R.id.image)
    ImageView mImageView;

    /**
     * Spans are placed by finding each link name inside the formatted disclaimer with indexOf, so
     * the first occurrence wins and the disclaimer resource must contain both names. A missing
     * name gives a start of -1, and setSpan then throws.
     */
    private void setupLinks() {
        final String termsString = getString(R.string.terms);
        final String privacyString = getString(R.string.privacy_policy);
        // The names are inserted as format arguments, so their positions are only known after
        // formatting.
        String disclaimerString = getString(R.string.disclaimer, termsString, privacyString);

        Spannable linkSpans = new SpannableString(disclaimerString);

        // Terms
        linkSpans.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        startActivity(TermsActivity.obtainIntent(getActivity()));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // The super call applies the standard link paint; only the underline is
                        // then switched off.
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false); //Disable underline
                    }
                },
                disclaimerString.indexOf(termsString), disclaimerString.indexOf(termsString) + termsString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Covers the same range as the clickable span above, giving the link its fixed color.
        linkSpans.setSpan(
                new ForegroundColorSpan(Color.parseColor("#bcd5ed")), //Apply link color
                disclaimerString.indexOf(termsString), disclaimerString.indexOf(termsString) + termsString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Privacy policy
        linkSpans.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        startActivity(PrivacyPolicyActivity.obtainIntent(getActivity()));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false); //Disable underline
                    }
                },
                disclaimerString.indexOf(privacyString), disclaimerString.indexOf(privacyString) + privacyString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        linkSpans.setSpan(
                new ForegroundColorSpan(Color.parseColor("#bcd5ed")), //Apply link color
                disclaimerString.indexOf(privacyString), disclaimerString.indexOf(privacyString) + privacyString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTextView.setText(linkSpans);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans.
        // The transparent highlight keeps a tapped link from being shaded.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setHighlightColor(Color.TRANSPARENT);
    }

    public static LegalIntroSlide newInstance() {
        return new LegalIntroSlide();
    }

    @Override
    public int getDefaultBackgroundColor() {
        // Resolved on every call through getContext, so it needs the fragment attached to a
        // context.
        return ContextCompat.getColor(getContext(), R.color.slightly_darker_blue);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.intro_slide_text_only, container, false);
        ButterKnife.bind(this, view);

        mTitleView.setText(R.string.slide_legal_title);

        // setupLinks writes into mTextView, so it must run after ButterKnife.bind.
        setupLinks();

        return view;
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        // Colors set before onCreateView are dropped.
        if (view != null) {
            view.setBackgroundColor(backgroundColor);
        }
    }
}
