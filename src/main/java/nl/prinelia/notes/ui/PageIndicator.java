/*
 * Shows two dots and draws the one at activeIndex with the active background, the other with the
 * plain one. The constructor inflates the layout, binds both views and draws page 1 as active.
 * setActiveIndicator stores a new index and redraws both dots.
 */
package nl.prinelia.notes.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import nl.prinelia.notes.R;

/**
 * Page indicator showing which of two pages is active.
 */
public class PageIndicator extends LinearLayout {
    @BindView(R.id.indicator1) View mIndicator1;
    @BindView(R.id.indicator2) View mIndicator2;
    /**
     * Counts from 1; any value other than 1 or 2 leaves both dots drawn as inactive.
     */
    private int activeIndex = 1;

    public PageIndicator(@NonNull Context context) {
        this(context, null);
    }

    public PageIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The order is fixed: binding needs the inflated views, and updateIndicators needs both
        // bound views.
        View view = inflater.inflate(R.layout.page_indicator, this, true);
        ButterKnife.bind(this, view);
        updateIndicators();
    }

    public PageIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, null);
    }

    private void updateIndicators() {
        // Each dot is set on every call, so the previously active dot is reset as well.
        mIndicator1.setBackgroundResource(activeIndex == 1 ? R.drawable.page_indicator_active : R.drawable.page_indicator);
        mIndicator2.setBackgroundResource(activeIndex == 2 ? R.drawable.page_indicator_active : R.drawable.page_indicator);
    }

    public void setActiveIndicator(int index) {
        this.activeIndex = index;
        updateIndicators();
    }
}
