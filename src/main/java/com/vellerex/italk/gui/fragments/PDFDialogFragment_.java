/*
 * Subclass of PDFDialogFragment that binds its view fields through androidannotations. It inflates
 * the pdf_fragment_dialog layout with data binding when the superclass supplies no view, looks up
 * each widget by id once the view exists, and then calls afterViews. The wiring depends on call
 * order: onCreate registers this fragment with its own notifier, onViewCreated fires that
 * notifier, and onViewChanged assigns the fields before afterViews reads them. A nested builder
 * creates instances with arguments attached, and a map keyed by class stores beans.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.vellerex.italk.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PDFDialogFragment_ extends PDFDialogFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private View contentView_;
    private ViewDataBinding viewDataBinding_;

    public PDFDialogFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so init_ registers the listener on it, then restores
        // the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier =  OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when no content view is held.
        return (contentView_  == null)?null:contentView_.findViewById( id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Data-binding inflation is used only if the superclass returned no view; the binding is
        // kept so onDestroyView can unbind it.
        if (contentView_ == null) {
            viewDataBinding_ = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.pdf_fragment_dialog, container, false);
            contentView_ = viewDataBinding_.getRoot();
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Super runs first, so PDFDialogFragment recycles its typed array while the views still
        // exist; then each reference assigned in onViewChanged is cleared so the destroyed view
        // hierarchy is not held.
        super.onDestroyView();
        contentView_  = null;
        viewDataBinding_.unbind();
        viewDataBinding_ = null;
        this.imageViewArrowBack = null;
        this.textViewHeader = null;
        this.viewPager = null;
        this.previousButton = null;
        this.nextButton = null;
        this.urlLinkButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so the fields are bound and afterViews runs once for each
        // created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageViewArrowBack = (ImageView) hasViews.internalFindViewById(R.id.imageViewArrowBack);
        textViewHeader = (TextView) hasViews.internalFindViewById(R.id.textViewHeader);
        viewPager = (ViewPager) hasViews.internalFindViewById(R.id.viewPager);
        previousButton = (Button) hasViews.internalFindViewById(R.id.previousButton);
        nextButton = (Button) hasViews.internalFindViewById(R.id.nextButton);
        urlLinkButton = (TextView) hasViews.internalFindViewById(R.id.urlLinkButton);
        afterViews();
    }

    /**
     * build() returns a PDFDialogFragment_, so the view binding above is in place, and it carries
     * the builder's arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PDFDialogFragment>
    {


        @Override
        public PDFDialogFragment build() {
            PDFDialogFragment_ fragment_ = new PDFDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
