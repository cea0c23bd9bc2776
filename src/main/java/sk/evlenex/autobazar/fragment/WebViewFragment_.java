/*
 * Wraps WebViewFragment so that its view is inflated from the fragment_web_view layout when the
 * parent supplies none, and so that the parent's init() runs once that view exists. During
 * onCreate this instance's own notifier is made current, so init_ can register the fragment as its
 * listener. onViewCreated then fires that notifier, which calls onViewChanged and through it
 * init(). The content view is held in contentView_ from onCreateView until onDestroyView, and view
 * lookups go through it. Instances come from builder(), which attaches the builder's argument
 * bundle.
 */
package sk.evlenex.autobazar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import sk.evlenex.autobazar.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewFragment_
        extends WebViewFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * The notifier belongs to this instance alone. The listener registered in init_ attaches to
     * it, not to whichever notifier was current before.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Per-instance map from class to object. getBean returns null for a type that was never
     * stored, and a second putBean for the same type replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public <T> T getBean( Class<T> type ) {
        return (T) beans_.get( type );
    }

    public <T> void putBean( Class<T> type, T bean ) {
        beans_.put( type, bean );
    }


    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        // The current notifier is swapped for this instance's own and restored after
        // super.onCreate. The registration in init_ therefore lands on this fragment's notifier,
        // and the caller's notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_( savedInstanceState );
        super.onCreate( savedInstanceState );
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_( Bundle savedInstanceState ) {
        OnViewChangedNotifier.registerOnViewChangedListener( this );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // The parent may build its own view. The layout is inflated only when the parent returns
        // null, with attachToRoot false so the fragment framework adds the view to the container
        // itself.
        this.contentView_ = super.onCreateView( inflater, container, savedInstanceState );
        if ( this.contentView_ == null ) {
            this.contentView_ = inflater.inflate( R.layout.fragment_web_view, container, false );
        }
        return this.contentView_;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        this.onViewChangedNotifier_.notifyViewChanged( this );
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, WebViewFragment>
    {

        @Override
        public WebViewFragment build() {
            WebViewFragment_ fragment_ = new WebViewFragment_();
            fragment_.setArguments( args );
            return fragment_;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that internalFindViewById returns null instead of views from a hierarchy that
        // has been torn down.
        this.contentView_ = null;
    }

    @Override
    public <T extends View> T internalFindViewById( int id ) {
        return this.contentView_ == null ? null : this.contentView_.findViewById( id );
    }

    @Override
    public void onViewChanged( HasViews hasViews ) {
        init();
    }

}
