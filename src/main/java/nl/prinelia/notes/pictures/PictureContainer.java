/*
 * Horizontal strip of a note's pictures, loaded with Glide from files found through a FileLocator.
 * Callers set the pictures, the add-button flag and the listeners, and call setup with the
 * FileLocator. loadPictures then takes the available width and rebuilds the strip: one image view
 * per picture, sized and spaced, with its load started, and an add button at the end when enabled.
 * cancelPendingLoads resets the pending counter and clears the Glide requests on the image views.
 * The strip hides itself when there are no pictures.
 */
package nl.prinelia.notes.pictures;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Size;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import app.notes.core.pictures.Picture;
import app.notes.core.pictures.PictureClickListener;
import app.notes.core.pictures.PictureLoadListener;
import app.notes.core.data.FileLocator;
import app.notes.core.ui.UiUtils;
import app.notes.core.databinding.PicturesContainerBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;
import nl.prinelia.notes.R;
import timber.log.Timber;


public final class PictureContainer extends FrameLayout {
    /**
     * Turns picture file names into files; setup must provide it before loadPictures runs with a
     * non-empty list.
     */
    public FileLocator files;
    public List<Picture> pictures;
    public boolean showAddButton;
    public PictureListener listener;
    public EditableImagesListener editableImagesListener;
    public final PicturesContainerBinding binding;
    /**
     * Set to the number of pictures when loads start, and reset to zero on reload or cancel.
     */
    public final AtomicInteger pendingImageCount = new AtomicInteger();

    public interface PictureListener {
        void onPictureClick(View view, List<Picture> pictures, Picture clickedPicture);
    }

    public interface EditableImagesListener {
        void onAddButtonClicked();
    }

    public PictureContainer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        LayoutInflater.from(context).inflate(R.layout.pictures_container, this);
        // missingId follows the lookup being tried, so the exception names the first required view
        // that the inflated layout lacks.
        int missingId = R.id.image_list;
        LinearLayout imageList = (LinearLayout) findViewById(R.id.image_list);
        if (imageList != null) {
            missingId = R.id.pictures_container_scrollview;
            HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.pictures_container_scrollview);
            if (scrollView != null) {
                PicturesContainerBinding bind = new PicturesContainerBinding(this, imageList, scrollView);
                Intrinsics.checkExpressionValueIsNotNull(bind, "PicturesContainerBinding\u2026ater.from(context), this)");
                binding = bind;
                return;
            }
        }
        String resourceName = getResources().getResourceName(missingId);
        // Both views are required; failing here keeps binding non-null for every other method.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Cancels all pending load actions.
     */
    public final void cancelPendingLoads() {
        pendingImageCount.set(0);

        // Get all ImageViews in container
        LinearLayout imageList = binding.imageList;
        Intrinsics.checkExpressionValueIsNotNull(imageList, "binding.imageList");
        // Gathers every child of the image list, then keeps only the ImageViews, so any other
        // child is skipped.
        Iterable indices = RangesKt.until(0, imageList.getChildCount());
        Collection children = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
        Iterator iterator = indices.iterator();
        while (iterator.hasNext()) {
            int index = ((IntIterator) iterator).nextInt();
            children.add(binding.imageList.getChildAt(index));
        }
        Iterable childViews = (List) children;
        Collection imageViews = new ArrayList();
        for (Object child : childViews) {
            if (child instanceof ImageView) {
                imageViews.add(child);
            }
        }
        Iterator iterator2 = ((List) imageViews).iterator();
        while (iterator2.hasNext()) {
            ImageView imageView = (ImageView) iterator2.next();

            // Cancel load
            Context context = getContext();
            if (!(context instanceof Activity)) {
                context = null;
            }
            Activity activity = (Activity) context;
            // Returns instead of moving on, so when the activity is gone no further image view is
            // cleared.
            if (activity != null && !UiUtils.isActivityAlive(activity)) {
                Object[] objArr = new Object[0];
                Timber.w("Cannot cancel load for destroyed activity", objArr);
                return;
            }
            RequestManager requestManager = Glide.with(getContext());
            Objects.requireNonNull(requestManager);
            // Clearing cancels this view's request and releases what Glide holds for it.
            requestManager.clear(imageView);
        }
    }

    public final void loadPictures(final int containerWidth, final boolean showAnimations) {
        final List<Picture> pictures = this.pictures;
        // A null or empty list hides the whole container.
        if (!(pictures == null || pictures.isEmpty())) {
            Timber.d("Loading pictures for " + containerWidth, new Object[0]);
            pendingImageCount.set(0);
            setVisibility(View.VISIBLE);
            // Removes the views of an earlier call so that repeated loads never stack pictures.
            binding.imageList.removeAllViews();

            // A lone picture fills the container width, but only when no add button shares the
            // row.
            final boolean singlePicture = pictures.size() == 1 && !showAddButton;
            // A single picture in portrait keeps a box as wide as the container and two thirds as
            // high; 1080 px gives 1080 x 720. Any other case uses a box 160 dp high and twice as
            // wide; at density 2 that is 640 x 320 px.
            double maxHeight = ((double) containerWidth) / 1.5d;
            double maxWidth = (double) containerWidth;
            if (singlePicture && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                // Only enforce maximum height when we have one picture in portrait mode
            } else {
                // Enforce a max width if we have multiple pictures, or in landscape orientation
                Intrinsics.checkParameterIsNotNull(getResources(), "resources");
                maxHeight = (double) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160.0f, getResources().getDisplayMetrics());
                maxWidth = maxHeight * 2.0;
            }

            // Passed to Glide as the override size, so each bitmap is decoded to fit this box
            // instead of at full resolution.
            final Size maxDimensions = new Size((int) maxWidth, (int) maxHeight);
            Intrinsics.checkParameterIsNotNull(getResources(), "resources");
            // Pictures are spaced 16 dp apart, while the outer edges use the
            // picture_container_edge_padding dimension.
            int rightSideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics());
            int defaultMargin = getResources().getDimensionPixelSize(R.dimen.picture_container_edge_padding);

            // Counts every picture, including any that the destroyed-activity check below later
            // skips.
            pendingImageCount.set(pictures.size());
            for (final Picture picture : pictures) {

                // Create ImageView
                ImageView imageView = new AppCompatImageView(getContext());
                imageView.setAdjustViewBounds(true);

                // Add laid out view
                LinearLayout.LayoutParams layoutParams = singlePicture ? new LinearLayout.LayoutParams(containerWidth, -1) : new LinearLayout.LayoutParams(-2, -1);
                // The position comes from indexOf, so a picture equal to an earlier one takes that
                // earlier index and its margins.
                int leftMargin = pictures.indexOf(picture) == 0 ? 1 : 0;
                int rightMargin = pictures.indexOf(picture) == pictures.size() - 1 ? 1 : 0;
                // Zeroing the shared spacing matters only for the last picture, since no later
                // iteration reads it.
                if (rightMargin != 0) {
                    rightSideMargin = 0;
                }
                // Traced for three pictures: the first gets edge padding on the left and 16 dp on
                // the right, the second 0 and 16 dp, the third 0 and edge padding. A single
                // picture gets edge padding on both sides.
                layoutParams.setMargins(leftMargin != 0 ? defaultMargin : 0, 0, rightMargin == 0 ? rightSideMargin : defaultMargin, 0);
                binding.imageList.addView(imageView, layoutParams);

                // Load bitmap
                File file = files.getFile(picture.fileName);
                RequestOptions options = new RequestOptions()
                        .fitCenter();
                RequestOptions options1 = options.override(maxDimensions.getWidth(), maxDimensions.getHeight());
                Intrinsics.checkExpressionValueIsNotNull(options1, "RequestOptions()\n       \u2026th, maxDimensions.height)");
                RequestOptions requestOptions = options1;

                // Activity can have been destroyed already
                Context context = getContext();
                // With a context that is not an Activity, the liveness check is skipped and the
                // load always starts.
                if (!(context instanceof Activity)) {
                    context = null;
                }
                Activity activity = (Activity) context;
                if (activity != null && !UiUtils.isActivityAlive(activity)) {
                    Object[] objArr = new Object[0];
                    // The view stays in the row but receives no image and no click listener.
                    Timber.w("Cannot load for destroyed activity", objArr);
                } else {
                    RequestManager requestManager = Glide.with(getContext());
                    Objects.requireNonNull(requestManager);
                    RequestBuilder<Drawable> requestBuilder = requestManager.load(file).apply(requestOptions);
                    // Fades each loaded drawable in over 300 ms. A failed load shows the
                    // missing_picture drawable, and the load listener is given this container and
                    // the animation flag.
                    DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions().crossFade(300);

                    // Load picture into image view
                    requestBuilder.transition(transitionOptions).error(R.drawable.missing_picture)
                            .listener(new PictureLoadListener(this, showAnimations))
                            .into(imageView);

                    // Set click listener
                    UiUtils.setOnClick(imageView, new PictureClickListener(this, picture));
                }
            }

            // Appended after all pictures, so the add button always sits at the end of the
            // scrolling row.
            if (showAddButton) {
                // Add button at the end
                View addButtonView = LayoutInflater.from(getContext()).inflate(R.layout.pictures_container_add, binding.imageList, false);
                Intrinsics.checkExpressionValueIsNotNull(addButtonView, "addButtonView");
                ImageButton imageButton = (ImageButton) addButtonView.findViewById(R.id.button_add);
                Intrinsics.checkExpressionValueIsNotNull(imageButton, "addButtonView.button_add");

                // Looks up the listener at click time, so a listener set after loading still gets
                // the call; with no listener set the click does nothing.
                final class AddButtonClickAction extends Lambda<Unit> implements Function1<View, Unit> {
                    AddButtonClickAction() {
                        super(1);
                    }

                    @Override
                    public Unit invoke(View it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        EditableImagesListener editableImagesListener = PictureContainer.this.getEditableImagesListener();
                        if (editableImagesListener != null) {
                            editableImagesListener.onAddButtonClicked();
                        }
                        return Unit.INSTANCE;
                    }
                }
                UiUtils.setOnClick(imageButton, new AddButtonClickAction());
                binding.imageList.addView(addButtonView);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    public final EditableImagesListener getEditableImagesListener() {
        return editableImagesListener;
    }

    public final PictureListener getListener() {
        return listener;
    }

    public final List<Picture> getPictures() {
        return pictures;
    }

    public final boolean getShowAddButton() {
        return showAddButton;
    }

    public final void setEditableImagesListener(EditableImagesListener editableImagesListener) {
        this.editableImagesListener = editableImagesListener;
    }

    public final void setListener(PictureListener pictureListener) {
        listener = pictureListener;
    }

    /**
     * Only stores the list; nothing changes on screen until loadPictures runs again.
     */
    public final void setPictures(List<Picture> list) {
        pictures = list;
    }

    /**
     * Takes effect on the next loadPictures call, where it also stops a single picture from
     * filling the width.
     */
    public final void setShowAddButton(boolean z) {
        showAddButton = z;
    }

    public final void setup(FileLocator fileLocator) {
        Intrinsics.checkParameterIsNotNull(fileLocator, "files");
        files = fileLocator;
    }

}
