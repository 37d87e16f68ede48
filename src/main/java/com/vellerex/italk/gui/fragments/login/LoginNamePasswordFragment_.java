/*
 * Connects the user-and-password login step to its view. onCreate obtains LoginManager for the
 * host activity and registers the fragment with its own notifier. onViewCreated fires
 * onViewChanged, which finds both fields and the button, hooks a text watcher to each field and
 * then calls afterViews. Each later keystroke in either field goes to onTextChanges, which
 * re-decides whether the button is enabled. onDestroyView clears the three widget references.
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

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.LoginManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds views, injects LoginManager and wires the text watchers of both fields.
 * Create instances through builder() so this subclass is the one used.
 */
public final class LoginNamePasswordFragment_
        extends LoginNamePasswordFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Only listeners registered while this notifier is current reach onViewChanged through it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current for the registration in init_ and keeps the previous one to
        // restore afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // loginManager is set before this, so the superclass's onCreate can already use it.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (this.contentView_ == null) ? null : (T) this.contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_login_name_password only when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false; the fragment manager attaches the returned view.
            contentView_ = inflater.inflate(R.layout.fragment_login_name_password, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Once cleared, the null check in enabledDisabledButtonLogin turns any late call into a
        // no-op.
        this.editTextUserName = null;
        this.editTextPassword = null;
        this.buttonLogin = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // loginButtonClick relies on this manager; getActivity() is available because attaching
        // precedes onCreate.
        loginManager = LoginManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // afterViews runs from this call, after onAttach has already set the listener.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginNamePasswordFragment_.FragmentBuilder_ builder() {
        return new LoginNamePasswordFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // A second bean of the same class replaces the first.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null if the id is missing, and the cast throws on a widget of another
        // type.
        editTextUserName = (EditText) hasViews.internalFindViewById(R.id.editTextUserName);
        editTextPassword = (EditText) hasViews.internalFindViewById(R.id.editTextPassword);
        buttonLogin = (Button) hasViews.internalFindViewById(R.id.buttonLogin);
        // The raw view is passed; addTextWatcher skips it when it is null or not a TextView, so a
        // missing field gets no watcher.
        addTextWatcher(hasViews.internalFindViewById(R.id.editTextUserName));
        addTextWatcher(hasViews.internalFindViewById(R.id.editTextPassword));
        // Runs after both watchers exist; its own enabledDisabledButtonLogin sets the starting
        // state, so two empty fields leave the button disabled.
        afterViews();
    }

    private void addTextWatcher(View view) {
        // Only onTextChanged is forwarded, for both fields.
        if (view instanceof TextView) {
            ((TextView) view).addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Fires on every edit of either field; onTextChanges ignores the text passed
                    // and rereads both fields, so typing "a" as the user name with an empty
                    // password keeps the button disabled.
                    LoginNamePasswordFragment_.this.onTextChanges(charSequence);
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

    public static class FragmentBuilder_ extends FragmentBuilder<LoginNamePasswordFragment_.FragmentBuilder_, LoginNamePasswordFragment> {

        @Override
        public LoginNamePasswordFragment build() {
            LoginNamePasswordFragment_ fragment_ = new LoginNamePasswordFragment_();
            // Builds the subclass so injection, binding and the watchers are set up, with the
            // builder's arguments attached.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
