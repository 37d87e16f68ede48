/*
 * Builds the single LoginService_ instance, fills the fields that LoginService reads, and runs
 * four of LoginService's request methods on BackgroundExecutor rather than on the caller's thread.
 * Each override wraps the superclass call in a task, so the caller returns before the work starts.
 * Because the methods return nothing, results can only come back through the controller or through
 * other side effects. A throwable from the work goes to the default uncaught-exception handler.
 * init_ runs only inside getInstance_, so the instance must be obtained there.
 */
package com.vellerex.italk.service.generalService;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.pelberen.sdk.PelbeRenSdk_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginService_
    extends LoginService
{

    private Context context_;
    private Object rootFragment_;

    private LoginService_(Context context) {
        context_ = context;
    }

    private LoginService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * One shared instance holding the application context.
     */
    public static synchronized LoginService_ getInstance_(Context context) {
        // The method is synchronized, so two first calls cannot both build an instance. Only the
        // first caller's application context is kept, and later context arguments are ignored.
        if (instance_ == null) {
            // No view-change notifier is current while init_ runs; the earlier one is put back
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LoginService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Every field is set before getInstance_ hands out the instance. settingsService is
     * SettingsService_'s shared instance, which is built here if it does not exist yet.
     */
    private void init_() {
        telephonyManager = ((TelephonyManager) context_.getSystemService(Context.TELEPHONY_SERVICE));
        context = context_;
        settingsService = SettingsService_.getInstance_(context_);
        pelbeRenSdk = PelbeRenSdk_.getInstance_(context_);
    }

    @Override
    protected void requestOtpInBackground(final BaseOtpController controller, final String phoneNumber) {
        // The request runs off the caller's thread, with no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginService_.super.requestOtpInBackground(controller, phoneNumber);
                } catch (Throwable e) {
                    // The failure is not rethrown into the executor. It is reported to the default
                    // handler, with the worker thread as the failing thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void requestUserTokenInBackground(final BaseOtpController controller, final String otpCode, final String phoneNumber) {
        // This follows the same pattern as the OTP request: the token request runs off the
        // caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginService_.super.requestUserTokenInBackground(controller, otpCode, phoneNumber);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void exchangeCodeInBackground(final String code) {
        // There is no controller here, so any outcome must come from the superclass code itself.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginService_.super.exchangeCodeInBackground(code);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void requestAccessTokenInBackground(final BaseOtpController controller, final String userToken) {
        // This is the same wrapping, applied to the access-token request.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginService_.super.requestAccessTokenInBackground(controller, userToken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * This field is null until the first getInstance_ call, and it is read and written only inside
     * that synchronized method.
     */
    private static LoginService_ instance_;

}
