/*
 * Connects a history search fragment to its view. onCreate fetches HistorySearchManager and
 * registers the fragment with its own OnViewChangedNotifier. onCreateView supplies the layout, and
 * onViewCreated fires the notifier, so onViewChanged looks up the list and two text views and then
 * runs afterViews. onDestroyView drops every widget reference, so a fragment kept without a view
 * holds none of the old widgets.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.HistorySearchManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects HistorySearchManager, binds the views of fragment_history_search and
 * calls afterViews. Create instances through builder() so this subclass is the one used.
 */
public final class HistorySearchFragment_
        extends HistorySearchFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Belongs to this instance; only listeners registered while it is the current notifier reach
     * onViewChanged through it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the registration in init_ lands on it, and keeps the
        // previous one so it can be put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so historySearchManager is already set when the superclass's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, so lookups outside the view's
        // lifetime yield null rather than stale widgets.
        return (this.contentView_ == null) ? null : (T) this.contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_history_search only when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_history_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, internalFindViewById returns null until a new view is created.
        contentView_ = null;
        recyclerView = null;
        textViewSearchHistoryEmpty = null;
        textViewSearchHistoryWillBeHere = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() is available here because a fragment is attached before onCreate runs.
        historySearchManager = HistorySearchManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The superclass sees the view first; the notification then binds the fields and calls
        // afterViews, once for each new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HistorySearchFragment_.FragmentBuilder_ builder() {
        return new HistorySearchFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // Putting a second bean of the same class replaces the first.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null when the id is absent from the view, and the cast throws if the view
        // has another type.
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        textViewSearchHistoryEmpty = (TextView) hasViews.internalFindViewById(R.id.textViewSearchHistoryEmpty);
        textViewSearchHistoryWillBeHere = (TextView) hasViews.internalFindViewById(R.id.textViewSearchHistoryWillBeHere);
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<HistorySearchFragment_.FragmentBuilder_, HistorySearchFragment> {

        @Override
        public HistorySearchFragment build() {
            HistorySearchFragment_ fragment_ = new HistorySearchFragment_();
            // args carries what was set on the builder; creating the subclass is what makes
            // injection and binding happen.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
