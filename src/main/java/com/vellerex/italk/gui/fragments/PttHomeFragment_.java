/*
 * Extends PttHomeFragment with its lifecycle wiring. onCreate reads dimension and integer
 * resources, fetches the manager singletons and restores saved fields. Then onCreateView inflates
 * the layout, and onViewCreated triggers onViewChanged, which binds six views and calls
 * afterViews. A per-instance OnViewChangedNotifier links those steps, and onDestroyView drops the
 * view references again. Several UI-updating methods are overridden so calls to them reach the
 * superclass logic through UiThreadExecutor, and a nested builder creates instances that carry an
 * arguments Bundle.
 */
package com.vellerex.italk.gui.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellerex.italk.R;
import com.vellerex.italk.common.PermissionsManager_;
import com.vellerex.italk.gui.managers.ActivityManager_;
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.ApplicationDataManager_;
import com.vellerex.italk.gui.managers.DisplayAppManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.managers.VoiceManager_;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;
import com.vellerex.italk.gui.views.helpers.DialogHelper_;
import com.vellerex.italk.gui.views.helpers.MuteContactDialogHelper_;
import com.vellerex.italk.gui.views.widgets.PttButton;
import com.vellerex.italk.gui.views.widgets.SearchAndSettingsPanel;
import com.pelberen.sdk.models.AudioSource;
import com.pelberen.sdk.models.PttState;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PttHomeFragment_ extends PttHomeFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects this instance's view listeners. It is made the current notifier only during
     * onCreate, so the registration in init_ lands here and not on another component's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView. It is null before that and after onDestroyView, and then
     * internalFindViewById returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registerOnViewChangedListener call inside init_
        // attaches to it; the previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so managers, resource sizes and restored fields are
        // already set if the superclass onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view. Only when it returns null is fragment_ptt_home
        // inflated, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_ptt_home, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view lets the old view tree be collected while the
        // fragment instance lives on, for example on the back stack. onViewChanged binds them
        // again on the next onViewCreated.
        contentView_ = null;
        recyclerViewRecent = null;
        recyclerViewPinned = null;
        imageViewExpandGrid = null;
        pttButton = null;
        imageViewCallControls = null;
        searchAndSettingsPanel = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is non-null here because onCreate runs only after the fragment has been
        // attached.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Sizes and contact limits are read once per onCreate; resource changes are seen only when
        // onCreate runs again.
        pttBigSize = resources_.getDimensionPixelOffset(R.dimen.pttHomeBigButton);
        pttSmallSize = resources_.getDimensionPixelOffset(R.dimen.pttHomeSmallButton);
        pttHomeButtonMargin = resources_.getDimensionPixelOffset(R.dimen.ptt_home_button_margin);
        maxRecentContacts = resources_.getInteger(R.integer.ptt_home_recent_contacts_num);
        maxPinnedContacts = resources_.getInteger(R.integer.pinned_contacts_num);
        settingsManager = SettingsManager_.getInstance_(getActivity());
        activityManager = ActivityManager_.getInstance_(getActivity());
        addressBookManager = AddressBookManager_.getInstance_(getActivity());
        voiceManager = VoiceManager_.getInstance_(getActivity());
        applicationDataManager = ApplicationDataManager_.getInstance_(getActivity());
        // These two helpers also receive this fragment, unlike the managers, which are fetched
        // from the activity alone.
        muteContactDialogHelper = MuteContactDialogHelper_.getInstance_(getActivity(), this);
        permissionsManager = PermissionsManager_.getInstance_(getActivity());
        displayAppManager = DisplayAppManager_.getInstance_(getActivity());
        dialogHelper = DialogHelper_.getInstance_(getActivity(), this);
        serviceConnectionManager = ServiceConnectionManager_.getInstance_(getActivity());
        // Saved fields are restored last in init_, but still before super.onCreate.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the superclass has handled onViewCreated, so view binding
        // and afterViews follow it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Class-keyed store for beans. getBean returns null for a class that was never put, and
     * putBean replaces an earlier entry for the same class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @SuppressWarnings("unchecked")
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById on the root view; an id missing from the
        // layout leaves its field null.
        recyclerViewRecent = hasViews.internalFindViewById(R.id.recyclerViewRecent);
        recyclerViewPinned = hasViews.internalFindViewById(R.id.recyclerViewPinned);
        imageViewExpandGrid = hasViews.internalFindViewById(R.id.imageViewExpandGrid);
        pttButton = hasViews.internalFindViewById(R.id.pttButton);
        imageViewCallControls = hasViews.internalFindViewById(R.id.imageViewCallControls);
        searchAndSettingsPanel = hasViews.internalFindViewById(R.id.searchAndSettingsPanel);
        // afterViews runs only once all six fields have been looked up.
        afterViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys here must match those read in restoreSavedInstanceState_. The orientation state,
        // the menu, marked and active contact ids and the volume-dialog flag survive recreation.
        outState.putInt("previousOrientationState", previousOrientationState);
        outState.putString("menuContactId", menuContactId);
        outState.putString("markedContactId", markedContactId);
        outState.putString("activePTTContactId", activePTTContactId);
        outState.putBoolean("isShowCallControlsVolumeDialog", isShowCallControlsVolumeDialog);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first creation has no saved Bundle, so the fields keep their defaults.
        if (savedInstanceState == null) {
            return;
        }
        // Bundle getters fall back to 0, null or false when a key is absent.
        previousOrientationState = savedInstanceState.getInt("previousOrientationState");
        menuContactId = savedInstanceState.getString("menuContactId");
        markedContactId = savedInstanceState.getString("markedContactId");
        activePTTContactId = savedInstanceState.getString("activePTTContactId");
        isShowCallControlsVolumeDialog = savedInstanceState.getBoolean("isShowCallControlsVolumeDialog");
    }

    protected void setPttButtonEnableMode() {
        // Hands the superclass call to the main thread through UiThreadExecutor, with an empty
        // task id and no delay, so callers on any thread can use it. The five methods below follow
        // the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PttHomeFragment_.super.setPttButtonEnableMode();
            }
        }, 0L);
    }

    protected void updateBottomNotificationMessage() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PttHomeFragment_.super.updateBottomNotificationMessage();
            }
        }, 0L);
    }

    /**
     * state is final so the Runnable can capture it, since the superclass call may run after this
     * method has returned.
     */
    protected void setPttStateUiThread(final PttState state) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PttHomeFragment_.super.setPttStateUiThread(state);
            }
        }, 0L);
    }

    protected void setCallControlsImageView(final AudioSource audioSource) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PttHomeFragment_.super.setCallControlsImageView(audioSource);
            }
        }, 0L);
    }

    protected void notifyDataSetChanged(final RecyclerView.Adapter recyclerViewAdapter) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PttHomeFragment_.super.notifyDataSetChanged(recyclerViewAdapter);
            }
        }, 0L);
    }

    protected void notifyItemChange(final RecyclerView.Adapter recyclerViewAdapter, final int position) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PttHomeFragment_.super.notifyItemChange(recyclerViewAdapter, position);
            }
        }, 0L);
    }

    /**
     * build() returns this subclass rather than a plain PttHomeFragment, so the lifecycle wiring
     * above is in place.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PttHomeFragment> {

        @Override
        public PttHomeFragment build() {
            PttHomeFragment_ fragment_ = new PttHomeFragment_();
            // args is the Bundle held by FragmentBuilder. Setting it as the arguments lets the
            // system recreate the fragment with the same values.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
