package com.vellerex.italk.gui.fragments;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.events.UIConnectivityChangedEvent;
import com.vellerex.italk.gui.events.UIContactsChangedEvent;
import com.vellerex.italk.gui.events.UIEmergencyEvent;
import com.vellerex.italk.gui.managers.ApplicationDataManager;
import com.vellerex.italk.gui.managers.ContactImageManager;
import com.vellerex.italk.gui.views.widgets.CircleImageView;
import com.vellerex.italk.gui.views.widgets.UserPresenceButton;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the registered user's image and presence indicator; a tap asks the host to open account
 * settings.
 */
public class AccountImageFragment extends BaseFragment {
    /**
     * logtag
     */
    private final String LOG_TAG = AccountImageFragment.class.getSimpleName();

    /**
     * framelayout which the circleImageViewContact and userPresenceButtonPart in
     **/
    protected FrameLayout accountImageFrameLayout;
    /**
     * circle image of the register user
     **/
    protected CircleImageView circleImageViewContact;
    /**
     * presence indicator of register user
     **/
    protected UserPresenceButton userPresenceButtonPart;
    /**
     * connection to applicationDataManager
     **/
    protected ApplicationDataManager applicationDataManager;
    /**
     * connection to contactImageManager
     **/
    protected ContactImageManager contactImageManager;
    /**
     * contacts register image size from resource file
     **/
    protected int registerContactImageSize;
    /**
     * Set only when the host context implements the listener interface; while null, taps do
     * nothing.
     */
    private AccountImageFragmentListener accountImageFragmentListener;


    @Override
    public void onResume() {
        super.onResume();

        setRegisterUserPresence();

        //set the on click listener to the whole frameLayout
        if (null != accountImageFrameLayout) {
            // Attached in onResume and removed in onPause, so taps are handled only while resumed.
            accountImageFrameLayout.setOnClickListener(view -> {
                //open the account settings
                if (null != accountImageFragmentListener) {
                    accountImageFragmentListener.openAccountSettings();
                }

            });
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        //remove click listeners
        if (null != accountImageFrameLayout) {
            accountImageFrameLayout.setOnClickListener(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof AccountImageFragment.AccountImageFragmentListener) {
            accountImageFragmentListener = (AccountImageFragment.AccountImageFragmentListener) context;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        accountImageFragmentListener = null;
    }

    /**
     * Refreshes the indicator and border from the current presence; called on resume and for each
     * subscribed event.
     */
    protected void setRegisterUserPresence() {

        // Events can arrive before views are bound or after detach; any missing piece skips the
        // refresh entirely.
        if (!isAdded() || applicationDataManager == null || userPresenceButtonPart == null || circleImageViewContact == null || getContext() == null) {
            return;
        }

        // With no presence yet, the indicator is hidden but keeps its layout space.
        if (applicationDataManager.getMyPresence() == null) {
            userPresenceButtonPart.setVisibility(View.INVISIBLE);
            //in case there is no emergency the border surrounding the image should be transparent
            circleImageViewContact.setBorderColor(ContextCompat.getColor(getContext(), R.color.transparent));
        } else if (applicationDataManager.getMyPresence().isEmergency()) {
            userPresenceButtonPart.setPresence(applicationDataManager.getMyPresence());
            userPresenceButtonPart.setVisibility(View.VISIBLE);
            //in case it is emergency, need to set border around the image with the emergency color
            circleImageViewContact.setBorderColor(ContextCompat.getColor(getContext(), R.color.app_emergency));
            userPresenceButtonPart.refreshDrawableState();
        } else {
            userPresenceButtonPart.setPresence(applicationDataManager.getMyPresence());
            userPresenceButtonPart.setVisibility(View.VISIBLE);
            //in case there is no emergency the border surrounding the image should be transparent
            circleImageViewContact.setBorderColor(ContextCompat.getColor(getContext(), R.color.transparent));
            userPresenceButtonPart.refreshDrawableState();
        }
    }


    /**
     * All handlers run on the main thread because they change views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIContactsChangedEvent event) {
        setRegisterUserPresence();
    }

    /**
     * Sticky, so the last posted connectivity state is applied on registration; priority 8
     * delivers it before default-priority subscribers.
     */
    @Subscribe(priority = 8, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UIConnectivityChangedEvent event) {
        setRegisterUserPresence();
    }

    /**
     * Sticky, so an emergency posted before registration is still shown.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UIEmergencyEvent event) {
        setRegisterUserPresence();
    }

    public interface AccountImageFragmentListener {

        void openAccountSettings();
    }

}
