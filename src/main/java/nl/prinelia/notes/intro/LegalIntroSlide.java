/*
 * An intro slide with fixed content. It inflates the text-only slide layout, sets a fixed title,
 * and builds the body from a disclaimer string into which the terms and privacy policy labels are
 * formatted. Each label inside the disclaimer gets a clickable span that opens its activity, plus
 * a color span. The text view is given a link movement method so taps reach those spans. The
 * background color is read from a color resource on every request, and setBackgroundColor repaints
 * the root view kept from onCreateView.
 */
package nl.prinelia.notes.intro;

import android.graphics.Color;
import android.os.Bundle;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;

import nl.prinelia.notes.R;
import nl.prinelia.notes.docs.PrivacyPolicyActivity;
import nl.prinelia.notes.docs.TermsActivity;

/**
 * Fragment that's responsible for showing one app intro slide.
 */
public class LegalIntroSlide extends Fragment implements ISlideBackgroundColorHolder {
    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.text)
    TextView mTextView;
    @BindView(R.id.image)
    ImageView mImageView;

    private View view;

    /**
     * No arguments are needed because all the content is fixed in code.
     */
    public static LegalIntroSlide newInstance() {
        return new LegalIntroSlide();
    }

    private void applyLegalLinks() {
        final String termsText = getString(R.string.terms);
        final String privacyPolicyText = getString(R.string.privacy_policy);
        // The disclaimer format string receives both labels as arguments, so each must appear in
        // it as a substring. indexOf then locates them below, and only the first occurrence of
        // each label becomes a link.
        final String disclaimer = getString(R.string.disclaimer, termsText, privacyPolicyText);

        SpannableString spannableString = new SpannableString(disclaimer);

        ClickableSpan clickableTermsSpan = new ClickableSpan() {
            public void onClick(View textView) {
                startActivity(TermsActivity.newIntent(getActivity()));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super applies the default link styling, including an underline. This call turns
                // the underline off, so only the color span marks the link.
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(clickableTermsSpan, disclaimer.indexOf(termsText), disclaimer.indexOf(termsText) + termsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#bcd5ed")), disclaimer.indexOf(termsText), disclaimer.indexOf(termsText) + termsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickablePrivacyPolicySpan = new ClickableSpan() {
            public void onClick(View textView) {
                startActivity(PrivacyPolicyActivity.newIntent(getActivity()));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // Same range calculation as for the terms label, based on where privacyPolicyText sits
        // within disclaimer.
        spannableString.setSpan(clickablePrivacyPolicySpan, disclaimer.indexOf(privacyPolicyText), disclaimer.indexOf(privacyPolicyText) + privacyPolicyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#bcd5ed")), disclaimer.indexOf(privacyPolicyText), disclaimer.indexOf(privacyPolicyText) + privacyPolicyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTextView.setText(spannableString);
        // A TextView passes taps on to ClickableSpans only when it has LinkMovementMethod set.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a colored background from being drawn behind a link while
        // it is pressed.
        mTextView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public int getDefaultBackgroundColor() {
        // The color is resolved on every call, so it needs the fragment to be attached to a
        // context.
        return ContextCompat.getColor(getContext(), R.color.slightly_darker_blue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.intro_slide_text_only, container, false);
        ButterKnife.bind(this, view);

        mTitleView.setText(R.string.slide_legal_title);

        applyLegalLinks();

        return view;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Before onCreateView has run, view is null and the call does nothing.
        if (view != null)
            view.setBackgroundColor(backgroundColor);
    }
}
