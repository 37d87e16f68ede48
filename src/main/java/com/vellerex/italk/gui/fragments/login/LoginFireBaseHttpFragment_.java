/*
 * Connects the fragment to the AndroidAnnotations runtime. onCreate reads the two arguments into
 * the parent's fields, onCreateView inflates fragment_login_firebase_http when the parent supplies
 * no view, and onViewCreated looks up webView and then calls afterViews. confirmPhoneNumberHttp is
 * routed through UiThreadExecutor so the WebView setup runs as a UI-thread task. FragmentBuilder_
 * creates instances with the URL and phone number stored in the arguments Bundle.
 */
package com.vellerex.italk.gui.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vellerex.italk.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFireBaseHttpFragment_
    extends LoginFireBaseHttpFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String FULL_PHONE_NUMBER_ARG = "fullPhoneNumber";
    public static final String REQUEST_HTTP_OTP_URL_ARG = "requestHttpOtpUrl";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped only while init_ runs, so the listener registration there
        // attaches to this fragment's notifier; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is null
        // at those times.
        return((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated without attaching it to the container, since the fragment's
            // view is attached by the fragment framework.
            contentView_ = inflater.inflate(R.layout.fragment_login_firebase_http, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both references means a later view creation binds them fresh, and while webView
        // is null confirmPhoneNumberHttp returns early.
        contentView_ = null;
        webView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The arguments are read before super.onCreate, so requestHttpOtpUrl and fullPhoneNumber
        // are set before any view is created.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged, which binds webView and starts the page load.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Object> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return((T) beans_.get(clazz));
    }

    @Override
    public<T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no view with the webView id, this is null and confirmPhoneNumberHttp
        // does nothing.
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Keys that are absent leave the field defaults untouched; for example,
            // fullPhoneNumber stays empty when no number was supplied.
            if (args_.containsKey(REQUEST_HTTP_OTP_URL_ARG)) {
                requestHttpOtpUrl = args_.getString(REQUEST_HTTP_OTP_URL_ARG);
            }
            if (args_.containsKey(FULL_PHONE_NUMBER_ARG)) {
                fullPhoneNumber = args_.getString(FULL_PHONE_NUMBER_ARG);
            }
        }
    }

    @Override
    protected void confirmPhoneNumberHttp() {
        // The parent's setup is posted as a UI-thread task with no delay, and the qualified super
        // call inside the Runnable reaches the parent's version rather than this override.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LoginFireBaseHttpFragment_.super.confirmPhoneNumberHttp();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LoginFireBaseHttpFragment>
    {


        @Override
        public LoginFireBaseHttpFragment build() {
            // Building this subclass, not the parent, is what makes argument injection and view
            // binding happen; args is the builder's Bundle.
            LoginFireBaseHttpFragment fragment_ = new LoginFireBaseHttpFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ requestHttpOtpUrl(String requestHttpOtpUrl) {
            // These keys match REQUEST_HTTP_OTP_URL_ARG and FULL_PHONE_NUMBER_ARG, which
            // injectFragmentArguments_ reads back.
            args.putString("requestHttpOtpUrl", requestHttpOtpUrl);
            return this;
        }

        public FragmentBuilder_ fullPhoneNumber(String fullPhoneNumber) {
            args.putString("fullPhoneNumber", fullPhoneNumber);
            return this;
        }

    }

}
