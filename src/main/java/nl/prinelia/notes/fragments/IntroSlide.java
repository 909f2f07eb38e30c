/*
 * Shows one intro slide whose layout, title, text, optional image and background color all come
 * from resource ids passed to newInstance. The ids travel through the fragment arguments, are read
 * back into fields in onCreate and applied in onCreateView, which also resolves the background
 * color. The slide library then reads that color through getDefaultBackgroundColor and can repaint
 * the view through setBackgroundColor.
 */
package nl.prinelia.notes.fragments;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;

import nl.prinelia.notes.R;

public class IntroSlide extends Fragment implements ISlideBackgroundColorHolder {

    /**
     * Kept so setBackgroundColor can reach the inflated root; null until onCreateView runs.
     */
    private View view;

    @BindView(R.id.title)
    TextView mTitleView;

    @BindView(R.id.text)
    TextView mTextView;

    @Nullable
    @BindView(R.id.image)
    ImageView mImageView;

    private int layoutResId;
    private int titleResId;
    private int textResId;
    private int imageResId;
    private int backgroundColorResId;
    /**
     * Resolved in onCreateView, so getDefaultBackgroundColor returns 0 before the view exists.
     */
    private int defaultBackgroundColor;

    public static IntroSlide newInstance(int layoutResId, @StringRes int titleResId, @StringRes int textResId,
                                         @DrawableRes int imageResId, @ColorRes int backgroundColorResId) {
        IntroSlide slide = new IntroSlide();

        Bundle args = new Bundle();
        args.putInt("layoutResId", layoutResId);
        args.putInt("titleResId", titleResId);
        args.putInt("textResId", textResId);
        args.putInt("imageResId", imageResId);
        args.putInt("backgroundColorResId", backgroundColorResId);
        slide.setArguments(args);

        return slide;
    }

    @Override
    public int getDefaultBackgroundColor() {
        return defaultBackgroundColor;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument keys must match those written in newInstance; without arguments every id
        // keeps its default of 0.
        if (getArguments() != null) {
            layoutResId = getArguments().getInt("layoutResId");
            titleResId = getArguments().getInt("titleResId");
            textResId = getArguments().getInt("textResId");
            imageResId = getArguments().getInt("imageResId");
            backgroundColorResId = getArguments().getInt("backgroundColorResId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(layoutResId, container, false);
        ButterKnife.bind(this, view);

        mTitleView.setText(titleResId);
        mTextView.setText(textResId);
        // An imageResId of 0 or less means no image, and the image view is hidden. Layouts without
        // an image view skip both branches.
        if (mImageView != null && imageResId > 0) {
            mImageView.setImageResource(imageResId);
        } else if (mImageView != null) {
            mImageView.setVisibility(View.GONE);
        }

        defaultBackgroundColor = ContextCompat.getColor(getContext(), backgroundColorResId);

        return view;
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        // Colors set before the view is inflated are dropped, not stored.
        if (view != null) {
            view.setBackgroundColor(backgroundColor);
        }
    }
}
