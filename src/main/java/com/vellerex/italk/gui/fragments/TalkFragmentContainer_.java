/*
 * Subclass that fills TalkFragmentContainer's annotated members. onCreate copies the
 * startWithVideo argument into its field. onCreateView keeps or inflates the layout view. After
 * onViewCreated, a notifier binds the nav host view and calls afterVies. FragmentBuilder_ creates
 * instances with that argument set.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellerex.italk.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TalkFragmentContainer_
    extends TalkFragmentContainer
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * One key shared by the builder setter and injectFragmentArguments_, so both sides agree on
     * the argument name.
     */
    public final static String START_WITH_VIDEO_ARG = "startWithVideo";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this instance's notifier current lets registerOnViewChangedListener in init_
        // attach to it; the previous one is restored afterwards so later registrations elsewhere
        // don't land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups outside that window yield
        // null.
        return ((contentView_ == null)?((T) null):((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; the layout is inflated unattached only when it returns
        // null, because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_talk_container, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping view references lets the destroyed hierarchy be freed while the fragment lives
        // on, for example on the back stack.
        contentView_ = null;
        nav_host_talk_fragment = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated so onViewChanged finds the views in contentView_ before
        // afterVies runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TalkFragmentContainer_.FragmentBuilder_ builder() {
        return new TalkFragmentContainer_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T > T getBean(Class<T> beanType) {
        // Returns null for a type never stored; the cast is unchecked.
        return ((T) beans_.get(beanType));
    }

    @Override
    public <T > void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nav_host_talk_fragment = hasViews.internalFindViewById(R.id.nav_host_talk_fragment);
        afterVies();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // Without the key the field keeps its default of false.
            if (args.containsKey(START_WITH_VIDEO_ARG)) {
                startWithVideo = args.getBoolean(START_WITH_VIDEO_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TalkFragmentContainer_.FragmentBuilder_, TalkFragmentContainer >
    {


        @Override
        public TalkFragmentContainer build() {
            TalkFragmentContainer_ fragment_ = new TalkFragmentContainer_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TalkFragmentContainer_.FragmentBuilder_ startWithVideo(boolean startWithVideo) {
            args.putBoolean(START_WITH_VIDEO_ARG, startWithVideo);
            return this;
        }

    }

}
