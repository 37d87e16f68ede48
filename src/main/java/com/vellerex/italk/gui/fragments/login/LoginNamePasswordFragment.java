package com.vellerex.italk.gui.fragments.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.LoginManager;
import com.pelberen.sdk.receivers.ConnectivityReceiver;

/**
 * Login step for the user-and-password login type: a user name, a password and a login button
 * that stays disabled until both are filled. The login itself goes through LoginManager; its
 * result reaches OtpActivity as a login state event. The host activity must implement
 * LoginListener.
 */
public class LoginNamePasswordFragment extends Fragment {
    public static final String TAG = LoginNamePasswordFragment.class.getSimpleName();

    LoginManager loginManager;

    EditText editTextUserName;

    EditText editTextPassword;

    Button buttonLogin;

    private LoginListener mListener;

    public LoginNamePasswordFragment() {
        // Required empty public constructor
    }

    protected void afterViews() {
        editTextUserName.requestFocus();
        buttonLogin.setOnClickListener(v -> loginButtonClick());
        // IME "Done" on the password submits, like the button, while the button is enabled.
        editTextPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && buttonLogin.isEnabled()) {
                loginButtonClick();
                return true;
            }
            return false;
        });
        enabledDisabledButtonLogin();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginListener) {
            mListener = (LoginListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement LoginListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Bound by LoginNamePasswordFragment_ to the text changes of both fields.
     */
    void onTextChanges(CharSequence text) {
        enabledDisabledButtonLogin();
    }

    /**
     * With no network the failure dialog is shown and nothing is sent.
     */
    protected void loginButtonClick() {
        hideKeyboard();
        if (!ConnectivityReceiver.getIsConnectedToNetwork(getContext())) {
            if (mListener != null) {
                mListener.showFailedDialog(getString(R.string.frg_login_no_connection));
            }
            return;
        }
        loginManager.login(editTextUserName.getText().toString().trim(), editTextPassword.getText().toString());
    }

    private void enabledDisabledButtonLogin() {
        if (buttonLogin == null || editTextUserName == null || editTextPassword == null) {
            return;
        }
        buttonLogin.setEnabled(!TextUtils.isEmpty(editTextUserName.getText().toString().trim())
                && !TextUtils.isEmpty(editTextPassword.getText()));
    }

    private void hideKeyboard() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }
}
