/*
 * Subclass of FilterActivity that runs the parent's init() once the layout is in place and lets
 * callers start this screen through a builder. onCreate first makes this instance's notifier
 * current and registers the activity as its listener. It then runs the parent onCreate and
 * afterwards restores the notifier that was current before. Any later setContentView call notifies
 * the listener, whose onViewChanged calls init(), so init() only runs once views exist. The static
 * intent(...) factories return an IntentBuilder_ bound to a context, a framework fragment or a
 * support fragment, and startForResult uses whichever of these was given.
 */
package sk.evlenex.autobazar.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.builder.PostActivityStarter;

public final class FilterActivity_ extends FilterActivity implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Per-instance store of objects keyed by their class; each class has at most one entry, and a
   * later putBean for the same class replaces the earlier one.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  public static FilterActivity_.IntentBuilder_ intent(Context context) {
    return new FilterActivity_.IntentBuilder_(context);
  }

  public <T> T getBean(Class<T> clazz) {
    // Returns null when nothing was stored for clazz; the cast is unchecked, so the requested type
    // must match what putBean stored.
    return (T) beans_.get(clazz);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in before init_ so that registerOnViewChangedListener attaches this
    // activity to onViewChangedNotifier_, and the previous notifier is made current again once
    // super.onCreate has returned.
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
    // Notifying after the layout is set is what triggers onViewChanged and thus init(), so views
    // looked up there already exist.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FilterActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new FilterActivity_.IntentBuilder_(fragment);
  }

  public static FilterActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new FilterActivity_.IntentBuilder_(supportFragment);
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
      super(context, FilterActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), FilterActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), FilterActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The launcher is chosen in this order: support fragment, framework fragment, Activity
      // context, then a plain start. In that last case no result can come back and requestCode is
      // ignored.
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
  }
}
