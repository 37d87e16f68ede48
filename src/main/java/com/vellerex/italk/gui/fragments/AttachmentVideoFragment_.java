/*
 * Subclass that hooks the video fragment into the AndroidAnnotations runtime. The builder stores
 * the video path in the fragment arguments; onCreate injects that argument and restores the saved
 * position while this instance's notifier is installed. onCreateView inflates the layout through
 * data binding, onViewCreated fires the notifier, and onViewChanged then binds the view fields and
 * calls afterViews. onDestroyView drops the view references, and the automatic hide of the
 * controls is deferred by 2000 ms on the UI thread.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AttachmentVideoFragment_
    extends AttachmentVideoFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument key read by injectFragmentArguments_ and written by the builder.
     */
    public final static String ATTACHMENT_VIDEO_PATH_ARG = "attachmentVideoPath";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private ViewDataBinding viewDataBinding_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temporarily installs this instance's notifier so the registration in init_ attaches to
        // it, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists and after it is destroyed.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one; otherwise the layout is inflated through
        // data binding.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            inflater = LayoutInflater.from(getActivity());
            viewDataBinding_ = DataBindingUtil.inflate(inflater, com.vellerex.italk.R.layout.fragment_attachment_video, container, false);
            contentView_ = viewDataBinding_.getRoot();
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the view is gone the binding is released and every bound field nulled; base
        // methods check these fields for null before use.
        super.onDestroyView();
        contentView_ = null;
        viewDataBinding_.unbind();
        viewDataBinding_ = null;
        imageViewPlayPause = null;
        videoIconBackground = null;
        seekBar = null;
        textViewStartTime = null;
        textViewLeftTime = null;
        relativeLayoutVideoSeekBar = null;
        mPreview = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields and calls afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    public static AttachmentVideoFragment_.FragmentBuilder_ builder() {
        return new AttachmentVideoFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null in the matching field.
        imageViewPlayPause = ((ImageView) hasViews.internalFindViewById(com.vellerex.italk.R.id.imageViewPlayPause));
        videoIconBackground = ((View) hasViews.internalFindViewById(com.vellerex.italk.R.id.videoIconBackground));
        seekBar = ((AppCompatSeekBar) hasViews.internalFindViewById(com.vellerex.italk.R.id.seekBar));
        textViewStartTime = ((TextView) hasViews.internalFindViewById(com.vellerex.italk.R.id.textViewStartTime));
        textViewLeftTime = ((TextView) hasViews.internalFindViewById(com.vellerex.italk.R.id.textViewLeftTime));
        relativeLayoutVideoSeekBar = ((RelativeLayout) hasViews.internalFindViewById(com.vellerex.italk.R.id.relativeLayoutVideoSeekBar));
        mPreview = ((TextureView) hasViews.internalFindViewById(com.vellerex.italk.R.id.mPreview));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(ATTACHMENT_VIDEO_PATH_ARG)) {
                attachmentVideoPath = args_.getString(ATTACHMENT_VIDEO_PATH_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the saved position survives recreation; init_ reads it back on the next onCreate.
        outState.putInt("currentPosition", currentPosition);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        currentPosition = savedInstanceState.getInt("currentPosition");
    }

    @Override
    protected void hideControlsWithDelay() {
        // Runs the base hide after 2000 ms on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AttachmentVideoFragment_.super.hideControlsWithDelay();
            }
        }, 2000);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AttachmentVideoFragment_.FragmentBuilder_, AttachmentVideoFragment>
    {


        @Override
        public AttachmentVideoFragment build() {
            AttachmentVideoFragment_ _fragment = new AttachmentVideoFragment_();
            // The builder's accumulated arguments, including the video path, become the fragment
            // arguments.
            _fragment.setArguments(args);
            return _fragment;
        }

        public AttachmentVideoFragment_.FragmentBuilder_ attachmentVideoPath(String attachmentVideoPath) {
            args.putString(ATTACHMENT_VIDEO_PATH_ARG, attachmentVideoPath);
            return this;
        }
    }

}
