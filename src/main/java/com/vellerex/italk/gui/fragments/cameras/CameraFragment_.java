/*
 * Binds CameraFragment to its layout and arguments. onCreate registers the fragment with its own
 * view notifier and copies maxVideoFileSize from the arguments into the field that
 * getMaxVideoFileSize returns. After the view is created, onViewChanged finds the preview layout
 * and calls afterViews, which opens the camera and adds the preview. FragmentBuilder_ is how
 * instances get the size argument.
 */
package com.vellerex.italk.gui.fragments.cameras;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vellerex.italk.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CameraFragment_
    extends CameraFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String MAX_VIDEO_FILE_SIZE_ARG = "maxVideoFileSize";

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Switching to onViewChangedNotifier_ makes init_ register this fragment there, and
        // putting back the previous notifier leaves other components unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends android.view.View> T internalFindViewById(int id) {
        // Gives null outside the span between onCreateView and onDestroyView.
        return ((T)(contentView_ == null?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The fallback layout must contain preview_layout, or afterViews returns without
            // adding a preview.
            contentView_ = inflater.inflate(R.layout.fragment_old_camera, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // With previewLayout null, an afterViews call before the view is rebound returns early
        // instead of adding to a destroyed layout.
        previewLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CameraFragment_.FragmentBuilder_ builder() {
        return new CameraFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T extends Object > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Must be set before afterViews runs, because afterViews checks it before opening the
        // camera.
        previewLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.preview_layout));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(MAX_VIDEO_FILE_SIZE_ARG)) {
                // This value becomes the limit the base class compares with the file length on
                // each write; if the key is missing it stays 0, and the first write reaches the
                // limit.
                maxVideoFileSize = args_.getLong(MAX_VIDEO_FILE_SIZE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CameraFragment_.FragmentBuilder_, CameraFragment>
    {


        @Override
        public CameraFragment build() {
            // Only instances made here carry the arguments bundle that injectFragmentArguments_
            // reads.
            CameraFragment_ fragment_ = new CameraFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public CameraFragment_.FragmentBuilder_ maxVideoFileSize(long maxVideoFileSize) {
            // Same key as injectFragmentArguments_; for example, maxVideoFileSize(5000000) ends
            // recording once the file holds at least 5000000 bytes.
            args.putLong(MAX_VIDEO_FILE_SIZE_ARG, maxVideoFileSize);
            return this;
        }

    }

}
