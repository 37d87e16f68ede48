/*
 * Wires up the one-time-code verification screen. The phone number and country code travel from
 * builder() through the fragment arguments into fields during onCreate, before the superclass's
 * onCreate runs. During onCreate this fragment also registers with its own view-change notifier.
 * Once onViewCreated fires, the notifier calls onViewChanged, which looks up every view, attaches
 * the code field's watcher and then calls afterViews. The view fields are valid only between
 * onViewCreated and onDestroyView, which nulls them again, and sendSms returns at once while the
 * superclass's work runs on a background thread.
 */
package com.vellerex.italk.gui.fragments.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.widgets.TermsAndPolicyTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the phone number arguments, binds views, wires the code field's text
 * watcher and runs sendSms in the background. Create instances through builder() so this subclass
 * is the one used.
 */
public final class OtpLoginVerifyCodeFragment_
        extends OtpLoginVerifyCodeFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String COUNTY_ZIP_CODE_ARG = "countyZipCode";
    public static final String PHONE_NUMBER_ARG = "phoneNumber";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private ViewDataBinding viewDataBinding_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one, so the registration
        // inside init_ goes to it; the previously current notifier is put back once onCreate is
        // done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so countyZipCode and phoneNumber are already set when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so onViewChanged would then
        // leave every view field null.
        return (this.contentView_ == null) ? null : (T) this.contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; in that case viewDataBinding_ stays null and
        // onDestroyView has nothing to unbind.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated through a data binding without attaching to the container; the fragment
            // framework adds the returned root itself.
            viewDataBinding_ = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.fragment_otp_login_verify_code, container, false);
            contentView_ = viewDataBinding_.getRoot();
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        if (viewDataBinding_ != null) {
            // The binding is released along with the old view; a new one is created on the next
            // onCreateView that gets no view from the superclass.
            viewDataBinding_.unbind();
            viewDataBinding_ = null;
        }
        // Nulled after super.onDestroyView so no view of the destroyed hierarchy is kept;
        // onViewChanged binds them again when a new view is created.
        this.editTextPassword = null;
        this.buttonLogin = null;
        this.textViewResendSMS = null;
        this.textViewWrongNumber = null;
        this.verifyPhoneNumberLabel = null;
        this.phoneNumberText = null;
        this.termsAndPolicyTextView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The arguments are in place before afterViews reads phoneNumber.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After the superclass's work, the notifier calls onViewChanged on this fragment, the
        // listener registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OtpLoginVerifyCodeFragment_.FragmentBuilder_ builder() {
        return new OtpLoginVerifyCodeFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class never stored; a second putBean for the same class replaces the
        // first.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the inflated layout leaves its field null.
        verifyPhoneNumberLabel = (TextView) hasViews.internalFindViewById(R.id.verifyPhoneNumberLabel);
        phoneNumberText = (TextView) hasViews.internalFindViewById(R.id.phoneNumberText);
        editTextPassword = (EditText) hasViews.internalFindViewById(R.id.editTextPassword);
        buttonLogin = (Button) hasViews.internalFindViewById(R.id.buttonLogin);
        textViewResendSMS = (TextView) hasViews.internalFindViewById(R.id.textViewResendSMS);
        textViewWrongNumber = (TextView) hasViews.internalFindViewById(R.id.textViewWrongNumber);
        termsAndPolicyTextView = (TermsAndPolicyTextView) hasViews.internalFindViewById(R.id.termsAndPolicyTextView);
        {
            // Only onTextChanged is forwarded. It fires on every edit, including clear() in reset.
            TextView view_cast = (TextView) hasViews.internalFindViewById(R.id.editTextPassword);
            if (view_cast != null) {
                view_cast.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Passes the whole current text of the field, not just the changed range.
                        OtpLoginVerifyCodeFragment_.this.onTextChanges(charSequence);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
            }
        }
        // Called last, once every field is bound and the watcher is attached.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // An absent key keeps the field's current value.
            if (args_.containsKey(COUNTY_ZIP_CODE_ARG)) {
                // A key stored with a null value still passes containsKey, so countyZipCode(null)
                // on the builder sets the field to null rather than keeping it.
                countyZipCode = args_.getString(COUNTY_ZIP_CODE_ARG);
            }
            if (args_.containsKey(PHONE_NUMBER_ARG)) {
                phoneNumber = args_.getString(PHONE_NUMBER_ARG);
            }
        }
    }

    @Override
    protected void sendSms() {
        // The caller returns at once and the superclass's sendSms runs off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    OtpLoginVerifyCodeFragment_.super.sendSms();
                } catch (Throwable e) {
                    // Any Throwable, Errors included, goes to the process's default
                    // uncaught-exception handler with the background thread as its thread, instead
                    // of ending inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<OtpLoginVerifyCodeFragment_.FragmentBuilder_, OtpLoginVerifyCodeFragment> {

        @Override
        public OtpLoginVerifyCodeFragment build() {
            // build() is typed as the base class but always returns this subclass carrying the
            // collected arguments.
            OtpLoginVerifyCodeFragment_ fragment_ = new OtpLoginVerifyCodeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public OtpLoginVerifyCodeFragment_.FragmentBuilder_ countyZipCode(String countyZipCode) {
            args.putString(COUNTY_ZIP_CODE_ARG, countyZipCode);
            return this;
        }

        public OtpLoginVerifyCodeFragment_.FragmentBuilder_ phoneNumber(String phoneNumber) {
            args.putString(PHONE_NUMBER_ARG, phoneNumber);
            return this;
        }
    }
}
