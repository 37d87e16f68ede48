/*
 * Wraps AttachmentImageFragment with argument injection, view binding and threading. onCreate
 * reads the image path from the arguments and resolves the chat manager. onCreateView inflates the
 * attachment layout when the parent supplies no view. onViewCreated binds the image and progress
 * views by id and then calls afterViews. initImage is moved to a background thread and showImage
 * back to the UI thread, so the rotateImage call stays off the main thread while the view work
 * stays on it.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.ChatManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AttachmentImageFragment_
        extends AttachmentImageFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key shared by the builder and injectFragmentArguments_. Both must use it for the path to
     * reach the fragment.
     */
    public static final String ATTACHMENT_IMAGE_PATH_ARG = "attachmentImagePath";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Scopes the listener registration made in init_ to this fragment's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_attachment_image, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Once these are null, a background initImage that finishes late hits the null checks in
        // initImageView and initFullScreen.
        imageViewAttached = null;
        loadImageProgress = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate, so attachmentImagePath is set before
        // afterViews can start loading.
        injectFragmentArguments_();
        chatManager = ChatManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> className) {
        return (T) beans_.get(className);
    }

    @Override
    public <T> void putBean(Class<T> className, T bean) {
        beans_.put(className, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageViewAttached = (ImageView) hasViews.internalFindViewById(R.id.imageViewAttached);
        loadImageProgress = (ProgressBar) hasViews.internalFindViewById(R.id.loadImageProgress);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // Without the key, attachmentImagePath stays null, and initImageView then skips
            // decoding.
            if (args.containsKey(ATTACHMENT_IMAGE_PATH_ARG)) {
                attachmentImagePath = args.getString(ATTACHMENT_IMAGE_PATH_ARG);
            }
        }
    }

    @Override
    protected void showImage() {
        // Posts the parent's showImage to the UI thread with no delay. It is reached from the
        // background task and touches views.
        UiThreadExecutor.runTask(
                "", new Runnable() {

                    @Override
                    public void run() {
                        AttachmentImageFragment_.super.showImage();
                    }
                }, 0L);
    }

    @Override
    protected void initImage() {
        // Runs the parent's initImage on a background executor with no delay, so afterViews
        // returns at once. The parent's showImage call inside it then goes through the override
        // above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task(
                "", 0L, "") {

            @Override
            public void execute() {
                try {
                    AttachmentImageFragment_.super.initImage();
                } catch (Throwable e) {
                    // Hands any error from the worker thread to the default uncaught exception
                    // handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, AttachmentImageFragment> {

        @Override
        public AttachmentImageFragment build() {
            // Returns the wrapped subclass, typed as the parent, so argument injection and
            // threading apply.
            AttachmentImageFragment_ fragment_ = new AttachmentImageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ attachmentImagePath(String attachmentImagePath) {
            // A null path is also stored. containsKey is then true, and the fragment receives a
            // null path.
            args.putString(ATTACHMENT_IMAGE_PATH_ARG, attachmentImagePath);
            return this;
        }
    }
}
