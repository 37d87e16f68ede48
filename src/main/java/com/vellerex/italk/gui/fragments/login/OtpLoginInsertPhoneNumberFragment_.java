/*
 * Subclass that supplies this fragment's view, its view fields and its ServiceConnectionManager
 * through the AndroidAnnotations api classes, and moves sendSms onto a background thread. onCreate
 * registers it with its own OnViewChangedNotifier, and onCreateView inflates the data-binding
 * layout. onViewCreated then fires the notifier, whose onViewChanged callback looks up the views,
 * attaches text watchers to both fields and calls afterViews. onDestroyView drops the binding and
 * the view fields, so those fields are valid only from onViewChanged to onDestroyView. builder()
 * constructs this subclass rather than the base class.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;
import com.vellerex.italk.gui.views.widgets.TermsAndPolicyTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OtpLoginInsertPhoneNumberFragment_
        extends OtpLoginInsertPhoneNumberFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; onCreate makes it the current one so that init_ registers
     * the fragment with it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private ViewDataBinding viewDataBinding_;
    /**
     * Beans stored per class through putBean; getBean returns null for any class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while init_ and super.onCreate run, and the
        // previous one is then restored, so registrations made here stay with this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so serviceConnectionManager is set before any view
        // code needs it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView; onViewChanged's casts then
        // store null fields.
        return (this.contentView_ == null) ? null : (T) this.contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment supplies no layout of its own, so this falls back to inflating
        // fragment_otp_login_insert_phone with data binding. attachToRoot is false because the
        // fragment manager adds the view to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            viewDataBinding_ = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.fragment_otp_login_insert_phone, container, false);
            contentView_ = viewDataBinding_.getRoot();
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the view fields lets the fragment outlive its view, e.g. on a back stack,
        // without holding destroyed views. The next onViewChanged binds fresh views, and
        // afterViews runs again.
        super.onDestroyView();
        contentView_ = null;
        viewDataBinding_.unbind();
        viewDataBinding_ = null;
        this.editTextPhoneNumber = null;
        this.spinnerCountry = null;
        this.editTextCountyZipCode = null;
        this.buttonNext = null;
        this.textViewCountry = null;
        this.termsAndPolicyTextView = null;
        this.dummyFocusedItem = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Gets the manager for the hosting activity, which is already attached when onCreate runs.
        serviceConnectionManager = ServiceConnectionManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment once the base class has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OtpLoginInsertPhoneNumberFragment_.FragmentBuilder_ builder() {
        return new OtpLoginInsertPhoneNumberFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Views are found first, the watchers are attached next, and afterViews is called last. That
     * order lets text set during afterViews reach onCountryZipCodeChange and onTextChanges.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        editTextPhoneNumber = (EditText) hasViews.internalFindViewById(R.id.editTextPhoneNumber);
        spinnerCountry = (ImageView) hasViews.internalFindViewById(R.id.spinnerCountry);
        editTextCountyZipCode = (EditText) hasViews.internalFindViewById(R.id.editTextCountyZipCode);
        buttonNext = (Button) hasViews.internalFindViewById(R.id.buttonNext);
        textViewCountry = (TextView) hasViews.internalFindViewById(R.id.textViewCountry);
        termsAndPolicyTextView = (TermsAndPolicyTextView) hasViews.internalFindViewById(R.id.termsAndPolicyTextView);
        dummyFocusedItem = (View) hasViews.internalFindViewById(R.id.dummyFocusedItem);
        {
            TextView view_cast = (TextView) hasViews.internalFindViewById(R.id.editTextCountyZipCode);
            if (view_cast != null) {
                view_cast.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Fires on every change to the code field, including programmatic setText.
                        OtpLoginInsertPhoneNumberFragment_.this.onCountryZipCodeChange(charSequence);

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
        {
            TextView view_cast = (TextView) hasViews.internalFindViewById(R.id.editTextPhoneNumber);
            if (view_cast != null) {
                view_cast.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        OtpLoginInsertPhoneNumberFragment_.this.onTextChanges(charSequence);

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
        afterViews();
    }

    /**
     * Runs the base sendSms on a background thread with no delay, which is why the base shows its
     * dialog through runOnUiThread. Any Throwable goes to the default uncaught exception handler
     * instead of being lost inside the executor.
     */
    @Override
    protected void sendSms() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                                                        OtpLoginInsertPhoneNumberFragment_.super.sendSms();
                                        } catch (Throwable e) {
                                                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                                        }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<OtpLoginInsertPhoneNumberFragment_.FragmentBuilder_, OtpLoginInsertPhoneNumberFragment> {

        @Override
        public OtpLoginInsertPhoneNumberFragment build() {
            // Building this subclass keeps the view wiring and injection; the builder's args
            // become the fragment's arguments.
            OtpLoginInsertPhoneNumberFragment_ fragment_ = new OtpLoginInsertPhoneNumberFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
