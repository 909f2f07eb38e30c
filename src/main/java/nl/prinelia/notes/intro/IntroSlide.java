/*
 * A configurable intro slide fragment. newInstance packs five resource ids into the argument
 * bundle, and onCreate copies them back into fields. onCreateView then inflates the chosen layout,
 * binds the views, fills in the title, the text and an optional image, and resolves the background
 * color. That color is stored for getDefaultBackgroundColor, and the inflated root is kept so
 * setBackgroundColor can repaint it. Both hold real values only after onCreateView has run.
 */
package nl.prinelia.notes.intro;

import android.os.Bundle;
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

/**
 * Fragment that's responsible for showing one app intro slide.
 */
public class IntroSlide extends Fragment implements ISlideBackgroundColorHolder {
    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.text)
    TextView mTextView;
    @BindView(R.id.image)
    ImageView mImageView;

    private int layoutResId;
    private int titleResId;
    private int textResId;
    private int imageResId;
    private int backgroundColorResId;
    private int defaultBackgroundColor;
    private View view;

    /**
     * The ids travel in the argument Bundle rather than through constructor parameters, so the
     * framework can recreate the fragment with the same values. The keys must match the ones read
     * in onCreate.
     */
    public static IntroSlide newInstance(int layoutResId, int titleResId, int textResId, int imageResId, int backgroundColorResId) {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, all five ids keep their default of 0.
        if (getArguments() != null) {
            layoutResId = getArguments().getInt("layoutResId");
            titleResId = getArguments().getInt("titleResId");
            textResId = getArguments().getInt("textResId");
            imageResId = getArguments().getInt("imageResId");
            backgroundColorResId = getArguments().getInt("backgroundColorResId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(layoutResId, container, false);
        // Title and text are required bindings. Image is optional, so mImageView is null when the
        // chosen layout has no R.id.image, and then both branches below are skipped.
        ButterKnife.bind(this, view);

        mTitleView.setText(titleResId);
        mTextView.setText(textResId);

        // An image id of 0 or less means the slide has no image. The view is set to GONE so it
        // takes no space in the layout.
        if ((mImageView != null) && ((imageResId > 0))) {
            mImageView.setImageResource(imageResId);
        } else if (mImageView != null) {
            mImageView.setVisibility(View.GONE);
        }

        // The color is resolved here rather than in onCreate because it needs a context. Until
        // this line runs, getDefaultBackgroundColor returns 0.
        defaultBackgroundColor = ContextCompat.getColor(getContext(), backgroundColorResId);

        return view;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Before onCreateView has run, view is null and the call is ignored.
        if (view != null)
            view.setBackgroundColor(backgroundColor);
    }
}
