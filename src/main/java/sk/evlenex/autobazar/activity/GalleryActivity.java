/*
 * Full-screen pager of an ad's photos that opens with a postponed shared-element transition and
 * reports the page the user left on. The photos and currentPosition fields are filled before
 * init() runs, and init() pushes photos into a GalleryViewModel. bindViewModel observes that
 * LiveData; on each non-null value it fills the pager adapter, sets the "n / total" counter and
 * jumps to currentPosition. The adapter's callbacks resume the postponed enter transition and
 * close the screen on a fling. On exit, finishAfterTransition returns the current page and, when
 * that differs from the start page, remaps the shared element to that page's image.
 */
package sk.evlenex.autobazar.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import sk.evlenex.autobazar.App;
import sk.evlenex.autobazar.CoreActivity;
import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.customgui.AdItemMediaCountManager;
import sk.evlenex.autobazar.customgui.ImagePagerAdapter;
import sk.evlenex.autobazar.customgui.RotatingViewPager;
import sk.evlenex.autobazar.model.AdDetailModel;
import sk.evlenex.autobazar.viewmodel.GalleryViewModel;
import sk.evlenex.autobazar.viewmodel.Injection;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.Observer;
import android.app.SharedElementCallback;
import androidx.lifecycle.ViewModel;

/**
 * Full-screen photo gallery of an ad.
 */
public class GalleryActivity extends CoreActivity {

    /**
     * Default value until it is replaced before init(); init() pushes it into the view model, and
     * the page listener reads its thumbnail count.
     */
    public AdDetailModel.Photos photos = new AdDetailModel.Photos();
    /**
     * Index of the page shown first: init() hands it to the adapter, the observer scrolls to it,
     * and finishAfterTransition compares it with the page shown at exit.
     */
    public int currentPosition;
    public static final String EXTRA_EXIT_POSITION = "EXTRA_EXIT_POSITION";

    public GalleryViewModel viewModel;
    /**
     * True when onCreate received a saved state, that is, the activity was recreated;
     * finishAfterTransition then finishes without the shared-element return.
     */
    private boolean activityRestarted;
    private AdItemMediaCountManager mediaCountManager;
    private ImagePagerAdapter photosPagerAdapter;
    /**
     * Whether the counter and system bars are meant to be shown; toggle() reads it to choose
     * between hide() and show().
     */
    private boolean controlsVisible;

    public static final Companion Companion = new Companion(null);
    private static final boolean AUTO_HIDE;
    private static final int AUTO_HIDE_DELAY_MILLIS;
    private static final int UI_ANIMATION_DELAY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(512);
        // The enter transition is held until setStartPostTransition resumes it, so the shared
        // image does not animate in before the pager's image view is about to draw.
        supportPostponeEnterTransition();
        setContentView(R.layout.activity_gallery);

        activityRestarted = savedInstanceState != null;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Main-thread handler shared by hide(), show() and delayedHide(). hide() and show() each
     * cancel the other's pending runnable before posting their own, so only the latest request
     * takes effect.
     */
    private final Handler visibilityHandler = new Handler();
    private final Runnable hideSysControlsRunnable = new Runnable() {
        @Override
        public final void run() {
            GalleryActivity.this.hideSysControls();
        }
    };
    private final Runnable showSysControlsRunnable = new Runnable() {
        @Override
        public final void run() {
            LinearLayout countsContainer = (LinearLayout) GalleryActivity.this.findViewById(R.id.ad_item_container_counts);
            Intrinsics.checkNotNullExpressionValue(countsContainer, "ad_item_container_counts");
            countsContainer.setVisibility(View.VISIBLE);
        }
    };
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public final void run() {
            GalleryActivity.this.hide();
        }
    };

    private final void hideSysControls() {
        Window window = this.getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "window");
        View decorView = window.getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
        int visibility = decorView.getSystemUiVisibility();
        // Adds the three flags to the current visibility with OR, so any flags already set are
        // kept; showSysControls clears the same three bits.
        decorView.setSystemUiVisibility(visibility | 4 | 2 | 4096);
    }

    private final void showSysControls() {
        Window window = getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "window");
        View decorView = window.getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
        int visibility = decorView.getSystemUiVisibility();
        // -5, -3 and -4097 are the bitwise complements of 4, 2 and 4096, so this clears exactly
        // the bits hideSysControls sets and leaves all others untouched.
        decorView.setSystemUiVisibility(visibility & -5 & -3 & -4097);
    }

    private final void toggle() {
        if (this.controlsVisible) {
            this.hide();
        } else {
            this.show();
        }

    }

    private final void hide() {
        this.controlsVisible = false;
        LinearLayout countsContainer = (LinearLayout) this.findViewById(R.id.ad_item_container_counts);
        Intrinsics.checkNotNullExpressionValue(countsContainer, "ad_item_container_counts");
        // The counter disappears at once, and the system bars are hidden UI_ANIMATION_DELAY (300
        // ms) later. Cancelling a pending show runnable stops an earlier show() from bringing the
        // counter back after this hide.
        countsContainer.setVisibility(View.GONE);
        this.visibilityHandler.removeCallbacks(this.showSysControlsRunnable);
        this.visibilityHandler.postDelayed(this.hideSysControlsRunnable, (long) UI_ANIMATION_DELAY);
    }

    private final void show() {
        // Mirror of hide(): the bars come back at once and the counter reappears 300 ms later,
        // with any pending bar hide cancelled first.
        this.showSysControls();
        this.controlsVisible = true;
        this.visibilityHandler.removeCallbacks(this.hideSysControlsRunnable);
        this.visibilityHandler.postDelayed(this.showSysControlsRunnable, (long) UI_ANIMATION_DELAY);
    }

    private final void delayedHide(int delayMillis) {
        // Cancelling first means repeated calls restart the countdown, so hide() runs once,
        // delayMillis after the last call.
        visibilityHandler.removeCallbacks(hideRunnable);
        visibilityHandler.postDelayed(hideRunnable, delayMillis);
    }

    public final GalleryViewModel getViewModel() {
        GalleryViewModel model = this.viewModel;
        // Fails with an uninitialized-property exception if called before init() has assigned the
        // view model.
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }

        return model;
    }

    public final void setViewModel(GalleryViewModel viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "<set-?>");
        this.viewModel = viewModel;
    }

    public final void init() {
        // ViewModelProviders scopes the view model to this activity, so the same instance is
        // returned across configuration changes.
        ViewModel model = ViewModelProviders.of(this, Injection.INSTANCE.provideViewModelFactory(App.Companion.getINSTANCE()))
                .get(GalleryViewModel.class);
        Intrinsics.checkNotNullExpressionValue(model, "ViewModelProviders.of(\n \u2026eryViewModel::class.java)");
        this.viewModel = (GalleryViewModel) model;
        // The value is set before bindViewModel subscribes; LiveData delivers the current value to
        // a new observer once this activity is at least started, so the first render comes from
        // this call.
        this.getViewModel().getPhotos().setValue(this.photos);
        this.controlsVisible = true;
        ImagePagerAdapter adapter = new ImagePagerAdapter(true, this.currentPosition);
        this.photosPagerAdapter = adapter;

        adapter.setImagePagerListener(new ImagePagerAdapter.ImagePagerAdapterListener() {
            @Override
            public boolean onImageFling(int photoCount, ImageView imageview) {
                Intrinsics.checkNotNullParameter(imageview, "imageview");
                GalleryActivity.this.onBackPressed();
                return true;
            }

            @Override
            public void onStartPostTransition(ImageView imageView) {
                Intrinsics.checkNotNullParameter(imageView, "imageView");
                // Resumes the postponed enter transition on the next pre-draw of the image view
                // the adapter supplies.
                GalleryActivity.this.setStartPostTransition(imageView);
            }

            @Override
            public void imageItemClicked(int position, String photoLink, ImageView imageview) {
                Intrinsics.checkNotNullParameter(imageview, "imageview");
            }
        });
        ViewPager pager = (RotatingViewPager) this.findViewById(R.id.gallery_viewpager);
        Intrinsics.checkNotNullExpressionValue(pager, "gallery_viewpager");
        ImagePagerAdapter pagerAdapter = this.photosPagerAdapter;
        if (pagerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("photosPagerAdapter");
            throw null;
        }

        pager.setAdapter(pagerAdapter);
        ((RotatingViewPager) this.findViewById(R.id.gallery_viewpager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based and counted against the thumbnails of the photos field:
                // page index 2 with 5 thumbnails shows "3 / 5".
                TextView photosCountView = (TextView) GalleryActivity.this.findViewById(R.id.ad_item_counts_texview_photos);
                Intrinsics.checkNotNullExpressionValue(photosCountView, "ad_item_counts_texview_photos");
                String photoCountText = String.format("%d / %d",
                        Arrays.copyOf(new Object[]{Integer.valueOf(position + 1),
                        Integer.valueOf(GalleryActivity.this.photos.getThumbnailUrls().size())}, 2));
                Intrinsics.checkNotNullExpressionValue(photoCountText, "java.lang.String.format(format, *args)");
                photosCountView.setText(photoCountText);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        this.bindViewModel();
    }

    private final void bindViewModel() {
        GalleryViewModel model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }

        model.getPhotos().observe(this, new Observer<AdDetailModel.Photos>() {
            @Override
            public final void onChanged(AdDetailModel.Photos photos) {
                // Null values are ignored, leaving the pager and counter as they were.
                if (photos != null) {
                    LinearLayout countsContainer = (LinearLayout) GalleryActivity.this.findViewById(R.id.ad_item_container_counts);
                    Intrinsics.checkNotNullExpressionValue(countsContainer, "ad_item_container_counts");
                    // A new manager is built around the same counter container for each non-null
                    // value.
                    GalleryActivity.this.mediaCountManager = new AdItemMediaCountManager(countsContainer);
                    GalleryActivity.this.mediaCountManager.setUpdateVisibility(photos.getThumbnailUrls().size(), 0);
                    AdItemMediaCountManager manager = GalleryActivity.this.mediaCountManager;
                    String photoCountText = String.format("%d / %d",
                            Arrays.copyOf(new Object[]{Integer.valueOf(GalleryActivity.this.currentPosition + 1),
                            Integer.valueOf(photos.getThumbnailUrls().size())}, 2));
                    Intrinsics.checkNotNullExpressionValue(photoCountText, "java.lang.String.format(format, *args)");
                    manager.setPhotoCountText(photoCountText);
                    ImagePagerAdapter pagerAdapter = GalleryActivity.this.photosPagerAdapter;
                    if (pagerAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("photosPagerAdapter");
                        throw null;
                    }
                    // Items are updated before setCurrentItem so the pager already holds the
                    // target page. With 4 thumbnails and currentPosition 1, the counter reads "2 /
                    // 4" and page 1 is shown.
                    pagerAdapter.update(photos.getThumbnailUrls());
                    ViewPager pager = (RotatingViewPager) GalleryActivity.this.findViewById(R.id.gallery_viewpager);
                    Intrinsics.checkNotNullExpressionValue(pager, "gallery_viewpager");
                    pager.setCurrentItem(GalleryActivity.this.currentPosition);
                }

            }
        });
    }


    @TargetApi(21)
    private final void setStartPostTransition(final View sharedView) {
        sharedView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so it fires only once; returning false skips this
                // one draw pass while the postponed enter transition is started.
                sharedView.getViewTreeObserver().removeOnPreDrawListener(this);
                GalleryActivity.this.supportStartPostponedEnterTransition();
                return false;
            }
        });
    }


    @TargetApi(21)
    private final void setSharedElementCallback(final View view) {
        this.setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                Intrinsics.checkNotNullParameter(names, "names");
                Intrinsics.checkNotNullParameter(sharedElements, "sharedElements");
                // Both collections are cleared so the transition maps only the given page image
                // and the counter container, each under its own transition name.
                names.clear();
                sharedElements.clear();
                String transitionName = view.getTransitionName();
                Intrinsics.checkNotNullExpressionValue(transitionName, "view.transitionName");
                names.add(transitionName);
                LinearLayout countsContainer = (LinearLayout) GalleryActivity.this.findViewById(R.id.ad_item_container_counts);
                Intrinsics.checkNotNullExpressionValue(countsContainer, "ad_item_container_counts");
                transitionName = countsContainer.getTransitionName();
                Intrinsics.checkNotNullExpressionValue(transitionName, "ad_item_container_counts.transitionName");
                names.add(transitionName);
                transitionName = view.getTransitionName();
                Intrinsics.checkNotNullExpressionValue(transitionName, "view.transitionName");
                sharedElements.put(transitionName, view);
                countsContainer = (LinearLayout) GalleryActivity.this.findViewById(R.id.ad_item_container_counts);
                Intrinsics.checkNotNullExpressionValue(countsContainer, "ad_item_container_counts");
                transitionName = countsContainer.getTransitionName();
                Intrinsics.checkNotNullExpressionValue(transitionName, "ad_item_container_counts.transitionName");
                countsContainer = (LinearLayout) GalleryActivity.this.findViewById(R.id.ad_item_container_counts);
                Intrinsics.checkNotNullExpressionValue(countsContainer, "ad_item_container_counts");
                sharedElements.put(transitionName, countsContainer);
            }
        });
    }

    @Override
    public void finishAfterTransition() {
        RotatingViewPager pager = (RotatingViewPager) this.findViewById(R.id.gallery_viewpager);
        Intrinsics.checkNotNullExpressionValue(pager, "gallery_viewpager");
        // The result always carries the page shown at exit under EXTRA_EXIT_POSITION, even when it
        // equals the start page.
        int newPos = pager.getCurrentItem();
        Intent intent = new Intent();
        intent.putExtra("EXTRA_EXIT_POSITION", newPos);
        this.setResult(-1, intent);
        if (this.currentPosition != newPos) {
            pager = (RotatingViewPager) this.findViewById(R.id.gallery_viewpager);
            // The shown page's image is found by a tag built from the transition_name string
            // formatted with the page index; the null check throws if no view in the pager has
            // that tag.
            ImageView view = (ImageView) pager.findViewWithTag(this.getString(R.string.transition_name, Integer.valueOf(newPos)));
            Intrinsics.checkNotNullExpressionValue(view, "view");
            this.setSharedElementCallback(view);
        }

        // A recreated activity finishes plainly instead of playing the shared-element return.
        if (this.activityRestarted) {
            this.finish();
        } else {
            super.finishAfterTransition();
        }

    }

    @Override
    public void onBackPressed() {
        // Bars hidden by hideSysControls are restored before the activity is left.
        this.showSysControls();
        super.onBackPressed();
    }

    @Override
    public String getTrackScreen() {
        return "gallery";
    }

    static {
        // UI_ANIMATION_DELAY is the gap that hide() and show() leave between their immediate step
        // and the runnable they post.
        AUTO_HIDE = true;
        AUTO_HIDE_DELAY_MILLIS = 3000;
        UI_ANIMATION_DELAY = 300;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
