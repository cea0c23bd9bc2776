/*
 * Wraps FuelFragment so that its view comes from the fragment_fuel layout when the parent returns
 * none, and connects the three fuel buttons to the parent's selection handler. onCreate makes this
 * instance's notifier current while init_ registers the fragment with it. onViewCreated then fires
 * the notifier, whose callback onViewChanged attaches click listeners to the alternative, diesel
 * and petrol buttons and then calls init(). contentView_ is set in onCreateView, cleared in
 * onDestroyView, and backs every view lookup. Instances come from builder(), which passes the
 * builder's arguments along.
 */
package sk.evlenex.autobazar.fragment.asistent;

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

public final class FuelFragment_
        extends FuelFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Per-instance class-to-object store. A type never put returns null, and a repeated type
     * overwrites the earlier value.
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
        // The notifier is swapped in only for the length of onCreate, so the registration made in
        // init_ ties this fragment to its own notifier. The caller's notifier is then restored.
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
        this.contentView_ = super.onCreateView( inflater, container, savedInstanceState );
        if ( this.contentView_ == null ) {
            // Inflated only when the parent's onCreateView returned null. attachToRoot is false
            // because the framework attaches the returned view.
            this.contentView_ = inflater.inflate( R.layout.fragment_fuel, container, false );
        }
        return this.contentView_;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        this.onViewChangedNotifier_.notifyViewChanged( this );
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FuelFragment>
    {

        @Override
        public FuelFragment build() {
            FuelFragment_ fragment_ = new FuelFragment_();
            fragment_.setArguments( args );
            return fragment_;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that later lookups return null rather than views from the destroyed
        // hierarchy.
        this.contentView_ = null;
    }

    @Override
    public <T extends View> T internalFindViewById( int id ) {
        return this.contentView_ == null ? null : this.contentView_.findViewById( id );
    }

    @Override
    public void onViewChanged( HasViews hasViews ) {
        // Each lookup goes through contentView_. A button absent from the layout yields null and
        // is skipped below instead of throwing.
        View alternativeButton = hasViews.internalFindViewById( R.id.assistantFuelAlternativeButton );
        View dieselButton = hasViews.internalFindViewById( R.id.assistantFuelDieselButton );
        View petrolButton = hasViews.internalFindViewById( R.id.assistantFuelPetrolButton );
        if ( alternativeButton != null ) {
            alternativeButton.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick( View view ) {
                    // All three buttons call the same fuelSelected and pass it the clicked view,
                    // so that method must tell the fuels apart from the view it receives.
                    FuelFragment_.this.fuelSelected( view );
                }
            } );
        }
        if ( dieselButton != null ) {
            dieselButton.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick( View view ) {
                    FuelFragment_.this.fuelSelected( view );
                }
            } );
        }
        if ( petrolButton != null ) {
            petrolButton.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick( View view ) {
                    FuelFragment_.this.fuelSelected( view );
                }
            } );
        }
        // init() runs only after all three click listeners are in place.
        init();
    }

}
