/*
 * Binds Camera2Fragment to its layout and arguments. onCreate registers it with its own view
 * notifier, reads maxVideoFileSize from the arguments and restores mFacing from saved state.
 * onViewCreated then fires the notifier, so onViewChanged looks up the texture and focus views and
 * calls afterViews. saveImage is moved onto a background executor, and FragmentBuilder_ creates
 * instances with the size argument already set.
 */
package com.vellerex.italk.gui.fragments.cameras;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.camera2.AutoFitTextureView;
import com.vellerex.italk.gui.views.camera2.FocusView;
import com.pelberen.sdk.common.ImageWrapper;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Camera2Fragment_
    extends Camera2Fragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    public final static String MAX_VIDEO_FILE_SIZE_ARG = "maxVideoFileSize";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the current notifier so init_ registers this fragment on
        // it, then restores the previous one so no other component registers here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends android.view.View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because views are looked up
        // only in the current content view.
        return ((T)(contentView_ == null?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins, and the layout is inflated only when it returns null;
        // attachToRoot is false because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_camera, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so nothing touches a destroyed view; the next onViewCreated
        // binds them again.
        contentView_ = null;
        autoFitTextureView = null;
        focusView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static Camera2Fragment_.FragmentBuilder_ builder() {
        return new Camera2Fragment_.FragmentBuilder_();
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
        // Each field is null if the layout has no view with that id, so afterViews has to cope
        // with missing views.
        autoFitTextureView = ((AutoFitTextureView) hasViews.internalFindViewById(R.id.autoFitTextureView));
        focusView = ((FocusView) hasViews.internalFindViewById(R.id.focusView));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(MAX_VIDEO_FILE_SIZE_ARG)) {
                // The field is overwritten only when the key is present, so a fragment built
                // without the size keeps its initial value.
                maxVideoFileSize = args_.getLong(MAX_VIDEO_FILE_SIZE_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that restoreSavedInstanceState_ reads, so the chosen facing
        // survives recreation.
        outState.putInt("mFacing", mFacing);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // Runs inside init_, before super.onCreate, so the restored facing is already set when the
        // superclass sets itself up.
        mFacing = savedInstanceState.getInt("mFacing");
    }

    @Override
    protected void saveImage(final ImageWrapper image) {
        // Moves the superclass save off the calling thread, so callers return before the image is
        // written.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    Camera2Fragment_.super.saveImage(image);
                } catch (Throwable e) {
                    // A failure would otherwise be lost inside the executor task, so it is passed
                    // to the default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<Camera2Fragment_.FragmentBuilder_, Camera2Fragment>
    {


        @Override
        public Camera2Fragment build() {
            // Arguments are attached here, which is what later lets injectFragmentArguments_ find
            // maxVideoFileSize in onCreate.
            Camera2Fragment_ fragment_ = new Camera2Fragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public Camera2Fragment_.FragmentBuilder_ maxVideoFileSize(long maxVideoFileSize) {
            // Uses the key that injectFragmentArguments_ reads back.
            args.putLong(MAX_VIDEO_FILE_SIZE_ARG, maxVideoFileSize);
            return this;
        }

    }

}
