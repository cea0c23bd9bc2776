/*
 * Supplies ViewPager pages that each show one image URL loaded with Glide, either as a zoomable
 * PhotoView in full-screen mode or as a cropped ImageView otherwise. The list is replaced through
 * update, which also tells the pager to refresh, while setImagesUrls only swaps the list. An
 * optional ImagePagerAdapterListener receives page clicks, flings on zoomable pages and a signal
 * to start a postponed shared-element transition once an image has loaded or failed. The caller
 * keeps currentPossition in step with the shown page, since only that page's successful load sends
 * the signal.
 */
package sk.evlenex.autobazar.customgui;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import sk.evlenex.autobazar.GlideApp;
import sk.evlenex.autobazar.GlideRequest;
import sk.evlenex.autobazar.R;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import kotlin.jvm.internal.Intrinsics;
import com.github.chrisbanes.photoview.PhotoView;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;
import androidx.viewpager.widget.PagerAdapter;
import com.github.chrisbanes.photoview.OnSingleFlingListener;

public final class ImagePagerAdapter extends PagerAdapter {
    private final boolean fullScreen;
    /**
     * Read when a load finishes, not when the page is created, so a change made after
     * instantiation still decides which page sends the transition signal.
     */
    private int currentPossition;
    private ImagePagerAdapterListener imagePagerListener;
    private List<String> imagesUrls;

    public ImagePagerAdapter(boolean fullScreen, int currentPossition) {
        this.fullScreen = fullScreen;
        this.currentPossition = currentPossition;
        imagesUrls = CollectionsKt.emptyList();
    }

    /**
     * Default-argument bridge: bit 1 of i replaces fullScreen with false and bit 2 replaces
     * currentPossition with 0; the no-argument constructor passes 3, so both defaults apply.
     */
    public ImagePagerAdapter(boolean fullScreen, int currentPossition, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? false : fullScreen, (i & 2) != 0 ? 0 : currentPossition);
    }

    public ImagePagerAdapter() {
        this(false, 0, 3, null);
    }

    @Override
    public int getCount() {
        return imagesUrls.size();
    }

    public final int getCurrentPossition() {
        return currentPossition;
    }

    public final void setCurrentPossition(int i) {
        currentPossition = i;
    }

    public final boolean getFullScreen() {
        return fullScreen;
    }

    public final ImagePagerAdapterListener getImagePagerListener() {
        return imagePagerListener;
    }

    public final void setImagePagerListener(
            ImagePagerAdapterListener imagePagerAdapterListener) {
        imagePagerListener = imagePagerAdapterListener;
    }

    public final List<String> getImagesUrls() {
        return imagesUrls;
    }

    public final void setImagesUrls(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        imagesUrls = list;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(obj, "object");
        // The key returned by instantiateItem is the page view itself, so a page matches only its
        // own view.
        return Intrinsics.areEqual(view, (ImageView) obj);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        Intrinsics.checkNotNullParameter(viewGroup, "container");
        ImageView imageView = fullScreen ? new PhotoView(viewGroup.getContext()) : new ImageView(viewGroup.getContext());
        GlideRequest<Drawable> load = GlideApp.with(viewGroup.getContext()).load(imagesUrls.get(position)).error(R.drawable.ic_logo_placeholder).placeholder(R.drawable.ic_logo_placeholder_gray);
        Intrinsics.checkNotNullExpressionValue(load, "GlideApp.with(container.\u2026ic_logo_placeholder_gray)");
        // Full-screen pages show the whole image with no animation, while inline pages crop to
        // fill the page and cross-fade in; the view's scale type is set to match the Glide
        // transform.
        if (fullScreen) {
            load.fitCenter().dontAnimate();
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            load.centerCrop().transition(DrawableTransitionOptions.withCrossFade());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // On API 21 and later each page gets a transition name formatted from its position, also
        // stored as the view's tag, so position 2 and position 3 get distinct names.
        if (Build.VERSION.SDK_INT >= 21) {
            String string = viewGroup.getContext().getString(R.string.transition_name, new Object[]{Integer.valueOf(position)});
            Intrinsics.checkNotNullExpressionValue(string, "container.context.getStr\u2026ransition_name, position)");
            imageView.setTransitionName(string);
            imageView.setTag(string);
        }
        ImageView imageView2 = imageView;
        final int i = position;
        load.into(new DrawableImageViewTarget(imageView) {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                Intrinsics.checkNotNullParameter(drawable, "resource");
                super.onResourceReady(drawable, transition);
                // Only the page at currentPossition signals on success, so neighbouring pages that
                // the pager creates ahead of time do not start the transition early.
                if (i == getCurrentPossition()) {
                    ImagePagerAdapterListener imagePagerListener = getImagePagerListener();
                    if (imagePagerListener != null) {
                        imagePagerListener.onStartPostTransition(imageView);
                    }
                }
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
                super.onLoadFailed(drawable);
                ImagePagerAdapterListener imagePagerListener = getImagePagerListener();
                if (imagePagerListener != null) {
                    imagePagerListener.onStartPostTransition(imageView);
                }
            }
        });
        // Click and fling handling are attached only when the URL at this position is non-null;
        // the click reports the position, the URL read from the current list at click time, and
        // the view.
        if (imagesUrls.get(position) != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ImagePagerAdapterListener imagePagerListener = getImagePagerListener();
                    if (imagePagerListener != null) {
                        imagePagerListener.imageItemClicked(position, getImagesUrls().get(position), imageView);
                    }
                }
            });
            // Only full-screen pages are PhotoView, so fling handling exists only there;
            // without a listener the fling is not consumed.
            PhotoView zoomImageView = (PhotoView) (!(imageView2 instanceof PhotoView) ? null : imageView2);
            if (!(zoomImageView == null)) {
                zoomImageView.setOnSingleFlingListener(new OnSingleFlingListener() {
                    @Override
                    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
                        ImagePagerAdapterListener imagePagerListener = getImagePagerListener();
                        // The listener's answer tells PhotoView whether the fling was consumed;
                        // with no listener it reports false.
                        return imagePagerListener != null ? imagePagerListener.onImageFling(position, imageView) : false;
                    }
                });
            }
        }
        // The page is added to the container before being returned as its key, as PagerAdapter
        // requires.
        viewGroup.addView(imageView2);
        return imageView2;
    }

    /**
     * The container is cast to ViewPager, so this adapter only works inside a ViewPager.
     */
    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        Intrinsics.checkNotNullParameter(viewGroup, "container");
        Intrinsics.checkNotNullParameter(obj, "object");
        ((ViewPager) viewGroup).removeView((View) obj);
    }

    public final void update(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "imagesUrls");
        imagesUrls = list;
        notifyDataSetChanged();
    }

    public static interface ImagePagerAdapterListener {
        boolean onImageFling(int i, ImageView imageView);

        void imageItemClicked(int currentPosition, String imageUrl, ImageView imageView);

        void onStartPostTransition(ImageView imageView);
    }
}
