/*
 * Subclass of GeoLocationFragment that supplies its managers, its street argument and its views at
 * fixed lifecycle points. During onCreate, init_ registers this fragment with its own view-change
 * notifier, copies the street argument into the field and fetches the chat and application data
 * managers. When onViewCreated fires, that notifier calls onViewChanged, which looks up the text
 * view and share button and then runs afterViews. If the superclass gives no view, onCreateView
 * inflates fragment_geo_location through data binding, and onDestroyView drops every view
 * reference. The nested builder writes the street into the arguments bundle that init_ later
 * reads.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.ApplicationDataManager_;
import com.vellerex.italk.gui.managers.ChatManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeoLocationFragment_
    extends GeoLocationFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String GEO_LOCATION_STREET_ARG = "geoLocationStreet";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private ViewDataBinding viewDataBinding_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that the registerOnViewChangedListener call inside init_
        // lands on this fragment's notifier; the previous one is put back afterwards so other
        // notifiers are left untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so the managers and geoLocationStreet are already set
        // when the superclass's onCreate code runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, so lookups made then leave the
     * view fields null.
     */
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned root to the
            // container itself.
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.fragment_geo_location, container, false);
            viewDataBinding_ = binding;
            contentView_ = binding.getRoot();
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        viewDataBinding_.unbind();
        viewDataBinding_ = null;
        // Clearing the view fields keeps the fragment from holding destroyed views while it stays
        // alive without a view.
        this.textViewGroLocationInformation = null;
        this.shareMapButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        chatManager = ChatManager_.getInstance_(getActivity());
        applicationDataManager = ApplicationDataManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after super.onViewCreated, so the view fields are bound and afterViews runs
        // only once the superclass has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GeoLocationFragment_ .FragmentBuilder_ builder() {
        return new GeoLocationFragment_ .FragmentBuilder_();
    }

    public<T >T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Either lookup yields null if the layout lacks that id; afterViews still runs.
        textViewGroLocationInformation = (TextView) hasViews.internalFindViewById(R.id.textViewGroLocationInformation);
        shareMapButton = ((FrameLayout) hasViews.internalFindViewById(R.id.shareMapButton));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no bundle or no street key, geoLocationStreet keeps whatever value it already had.
        if (args!= null) {
            if (args.containsKey(GEO_LOCATION_STREET_ARG)) {
                geoLocationStreet = args.getString(GEO_LOCATION_STREET_ARG);
            }
        }
    }

    @Override
    protected void setGeoLocationStreet() {
        // Hands the superclass implementation to the UI thread executor with zero delay and an
        // empty task id, so it runs on the main thread whatever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GeoLocationFragment_.super.setGeoLocationStreet();
            }
        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GeoLocationFragment_ .FragmentBuilder_, GeoLocationFragment>
    {


        @Override
        public GeoLocationFragment build() {
            // Always builds this subclass and returns it as GeoLocationFragment, passing along the
            // accumulated arguments bundle.
            GeoLocationFragment_ fragment_ = new GeoLocationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public GeoLocationFragment_ .FragmentBuilder_ geoLocationStreet(String geoLocationStreet) {
            // Stored under GEO_LOCATION_STREET_ARG, the key that injectFragmentArguments_ reads
            // back in onCreate.
            args.putString(GEO_LOCATION_STREET_ARG, geoLocationStreet);
            return this;
        }

    }

}
