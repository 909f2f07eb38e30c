/*
 * Builds a banner by inflating the banner_view layout into this LinearLayoutCompat, binding its
 * button and message views and giving the button a BannerButtonClick action. All of this happens
 * in the constructor, which throws rather than leave the binding unset.
 */
package nl.prinelia.notes.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.notes.common.databinding.BannerViewBinding;
import app.notes.common.ui.banner.BannerButtonClick;
import app.notes.common.ui.banner.BannerListener;
import app.notes.common.util.ViewUtils;

import nl.prinelia.notes.R;

import androidx.appcompat.widget.LinearLayoutCompat;

/**
 * Banner view showing a message and a button.
 */
public final class Banner extends LinearLayoutCompat {

    public final BannerViewBinding binding;
    public BannerListener listener;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Inflating with attachToRoot false returns the layout's own root view, which the binding
        // below casts to LinearLayout, and addView then attaches it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.banner_view, this, false);
        addView(itemView);
        // Id of the first required view that is missing from the layout
        int missingId = R.id.button;
        // missingId follows the lookup in progress, so a null button reports R.id.button and a
        // null message reports R.id.message in the exception text.
        Button bannerButton = (Button) itemView.findViewById(R.id.button);
        if (bannerButton != null) {
            missingId = R.id.message;
            TextView message = (TextView) itemView.findViewById(R.id.message);
            if (message != null) {
                binding = new BannerViewBinding((LinearLayout) itemView, bannerButton, message);
                Button button = binding.button;
                ViewUtils.setOnClickAction(button, new BannerButtonClick(this, context));
                return;
            }
        }
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
