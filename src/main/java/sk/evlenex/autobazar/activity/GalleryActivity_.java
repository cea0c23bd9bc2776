/*
 * Subclass of GalleryActivity that fills its photos and currentPosition fields from the launching
 * intent and runs init() once the layout is set. onCreate makes this instance's notifier current,
 * reads the extras, registers itself as listener and then runs the parent onCreate. The
 * setContentView call there notifies the listener, and the earlier notifier is restored
 * afterwards. Because the extras are read before the parent onCreate, init() already sees the
 * passed photos and start page. IntentBuilder_ writes those extras under the same keys
 * injectExtras_ reads and decides how the gallery is launched.
 */
package sk.evlenex.autobazar.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import sk.evlenex.autobazar.model.AdDetailModel;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.builder.PostActivityStarter;

public final class GalleryActivity_ extends GalleryActivity implements HasViews, OnViewChangedListener {
  /**
   * Extra keys shared by the builder setters and injectExtras_; changing a key on one side only
   * would leave the field at its default.
   */
  public static final String CURRENT_POSITION_EXTRA = "currentPosition";

  public static final String PHOTOS_EXTRA = "photos";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  private void init_(Bundle savedInstanceState) {
    injectExtras_();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    // Absent keys leave the fields unchanged, so a launch without extras shows GalleryActivity's
    // default Photos starting at position 0.
    if (extras_ != null) {
      if (extras_.containsKey(PHOTOS_EXTRA)) {
        photos = ((AdDetailModel.Photos) extras_.getParcelable(PHOTOS_EXTRA));
      }
      if (extras_.containsKey(CURRENT_POSITION_EXTRA)) {
        currentPosition = extras_.getInt(CURRENT_POSITION_EXTRA);
      }
    }
  }

  public static GalleryActivity_.IntentBuilder_ intent(Context context) {
    return new GalleryActivity_.IntentBuilder_(context);
  }

  public <T> T getBean(Class<T> clazz) {
    return (T) beans_.get(clazz);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    init();
  }

  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reads the extras so the fields follow the new intent; this only updates the fields, and
    // init() is not called again from here.
    super.setIntent(newIntent);
    injectExtras_();
  }

  public static GalleryActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new GalleryActivity_.IntentBuilder_(fragment);
  }

  public static GalleryActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new GalleryActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {
    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, GalleryActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), GalleryActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), GalleryActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The launcher is chosen in this order: support fragment, framework fragment, Activity
      // context, then a plain start, where requestCode is ignored and no result returns.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (fragment_ != null) {
        fragment_.startActivityForResult(intent, requestCode, lastOptions);
      } else if (context instanceof Activity) {
        ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    /**
     * Example: intent(ctx).photos(p).currentPosition(2).startForResult(code) opens the gallery on
     * the third photo, and the result carries the page shown at exit under EXTRA_EXIT_POSITION.
     */
    public IntentBuilder_ currentPosition(int currentPosition) {
      return super.extra(CURRENT_POSITION_EXTRA, currentPosition);
    }

    public IntentBuilder_ photos(AdDetailModel.Photos photos) {
      return super.extra(PHOTOS_EXTRA, photos);
    }
  }
}
