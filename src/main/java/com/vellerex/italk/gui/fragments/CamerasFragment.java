/*
 * Shows the address book's cameras in a list sorted by display name, lets the user search them
 * with the matched text highlighted, and opens a camera call when one is tapped. Cameras are read
 * from addressBookManager into the sourceData map, keyed by model id. The adapter then gets either
 * the whole map or the output of the text Filter, which runs filterByText and hands its results
 * back through publishResults. Event-bus handlers rebuild or patch sourceData when cameras change.
 * The adapter is recreated on every resume, and the empty-state labels and toolbar scrolling
 * follow the adapter's item count and the current query.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.vellerex.italk.R;
import com.vellerex.italk.common.StringUtils;
import com.vellerex.italk.gui.activities.CameraCallActivity_;
import com.vellerex.italk.gui.events.UICamerasAddedEvent;
import com.vellerex.italk.gui.events.UICamerasChangeEvent;
import com.vellerex.italk.gui.events.UICamerasRemovedEvent;
import com.vellerex.italk.gui.events.UIContactsDetailsUpdateEvent;
import com.vellerex.italk.gui.managers.ActivityManager;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.managers.VoiceManager;
import com.vellerex.italk.gui.models.ISearchable;
import com.vellerex.italk.gui.models.UiCameraModel;
import com.vellerex.italk.gui.views.adapters.CamerasAdapter;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;
import com.vellerex.italk.gui.views.listeners.CollapsedToolBarBehaviorListener;
import com.vellerex.italk.gui.views.listeners.PresentableCameraClickListener;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;
import com.pelberen.sdk.models.contacts.Camera;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CamerasFragment extends BaseFragment implements ISearchable, SortedListAdapter.Callback, View.OnLayoutChangeListener, PresentableCameraClickListener {

    /**
     * First visible row, captured when state is saved. onEditFinished scrolls back to it once and
     * then resets it to 0.
     */
    protected int scrollPosition;

    /**
     * Current search text. An empty value means the adapter shows every camera, and the event
     * handlers only push fresh data to the adapter in that case.
     */
    String filterQuery = "";

    RecyclerView recyclerView;

    TextView textViewNoCameras;

    TextView textViewNoResult;

    private CamerasAdapter adapter;
    /**
     * The whole map is swapped in refreshData rather than edited in place, so the Filter's
     * background filtering reads either the old map or the new one, never a half-built one.
     */
    private volatile ConcurrentHashMap<String, UiCameraModel> sourceData = new ConcurrentHashMap<>();
    private CollapsedToolBarBehaviorListener collapsedToolBarBehaviorListener;

    AddressBookManager addressBookManager;

    VoiceManager voiceManager;


    SettingsManager settingsManager;

    ActivityManager activityManager;

    private boolean isSearching;

    /**
     * When left null, onResume makes this fragment the adapter's click handler, so onCameraClick
     * handles taps.
     */
    PresentableCameraClickListener presentableCameraClickListener = null;

    protected void afterView() {
        // on small screens the toolbar scrolling follows the touch mode
        if (getActivity() != null && getActivity().getResources() != null && getActivity().getResources().getBoolean(R.bool.isSmallScreen)) {
            setTouchModeChangeListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new adapter is built on each resume from freshly loaded data, so changes made while
        // paused are picked up here.
        initAdapter();

        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The listener is set again on each resume because onPause clears it.
        adapter.setPresentableCameraClickListener(presentableCameraClickListener == null ? this : presentableCameraClickListener);
        adapter.addCallback(this);
        // A query kept from before, or restored from saved state, is reapplied so the list shows
        // filtered results rather than every camera.
        if (!TextUtils.isEmpty(filterQuery)) {
            adapter.getFilter().filter(filterQuery);
        }
        recyclerView.setAdapter(adapter);


        recyclerView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registrations made in onResume, so the paused fragment no longer receives
        // layout changes or forwards clicks.
        recyclerView.removeOnLayoutChangeListener(this);
        adapter.setPresentableCameraClickListener(null);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        if (adapter != null) {
            // Balances addCallback in onResume. The null check covers a fragment that was stopped
            // before any resume built an adapter.
            adapter.removeCallback(this);
        }
        super.onStop();
    }


    @Override
    public void onEditStarted() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Captures the position before the subclass writes scrollPosition into the bundle, because
        // it calls this method first.
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
    }

    @Override
    public void filterList(String searchQuery) {
        // A null query is ignored, which keeps the previous filter in place.
        if (searchQuery == null) {
            return;
        }

        this.filterQuery = searchQuery;

        if (adapter != null) {
            adapter.getFilter().filter(this.filterQuery);
        }
    }

    @Override
    public void beginSearch() {
        isSearching = true;
        refreshToolBarBehaviour();
    }

    @Override
    public void endSearch() {
        isSearching = false;
        refreshToolBarBehaviour();
        if (textViewNoResult != null) {
            textViewNoResult.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEditFinished() {
        refreshToolBarBehaviour();
        displayNoContactsAlert(sourceData.isEmpty());

        if (recyclerView == null) {
            return;
        }

        LinearLayoutManager manager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        // Position 0 is already the top of the list, so only a positive saved position triggers a
        // scroll. Resetting it to 0 makes the restore happen once.
        if (scrollPosition > 0 && manager != null) {
            manager.scrollToPosition(scrollPosition);
            scrollPosition = 0;
        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    /**
     * @param resultCount Amount of results the query returned.
     */
    private void displayNoResults(final int resultCount) {
        if (textViewNoResult == null) {
            return;
        }

        // The label is shown only when a non-empty query found nothing and the no-cameras label is
        // not showing. In every other case it is hidden.
        if (!(resultCount == 0 &&
                filterQuery != null &&
                !filterQuery.isEmpty() &&
                textViewNoCameras.getVisibility() != View.VISIBLE)) {
            textViewNoResult.setVisibility(View.GONE);
            return;
        }

        // Trailing whitespace is dropped from the echoed query. For example, the query "cam  "
        // appends " cam". A query of only spaces appends an empty string, so the label ends with
        // the separating space.
        textViewNoResult.setText(getResources().getString(R.string.address_book_no_result) + " " +
                (filterQuery.trim().length() == 0 ? "" : filterQuery.replaceAll("\\s+$", "")));
        textViewNoResult.setVisibility(View.VISIBLE);
    }

    private UiCameraModel getUiCameraModel(final Camera camera) {
        if (camera == null) {
            return null;
        }

        return new UiCameraModel(camera);
    }

    /**
     * Shares its lock with the contact-details handler, so a reload and a per-camera replacement
     * never interleave. Null camera models are skipped, and a duplicate id keeps the model that
     * came last.
     */
    private synchronized void refreshData() {
        final ConcurrentHashMap<String, UiCameraModel> freshData = new ConcurrentHashMap<>();

        final Collection<Camera> cameras = addressBookManager.getCamerasList();
        UiCameraModel cameraModel;
        for (Camera camera : cameras) {
            cameraModel = getUiCameraModel(camera);
            if (cameraModel != null) {
                freshData.put(cameraModel.getId(), cameraModel);
            }
        }
        sourceData = freshData;

        // At 2500 or more cameras, item animations are turned off on the list.
        if (sourceData.size() >= 2500) {
            recyclerView.setItemAnimator(null);
        }
    }

    private void displayNoContactsAlert(boolean shouldDisplay) {
        if (textViewNoCameras == null) {
            return;
        }

        if (!shouldDisplay) {
            textViewNoCameras.setVisibility(View.GONE);
            return;
        }

        if (textViewNoResult != null) {
            textViewNoResult.setVisibility(View.GONE);
        }
        textViewNoCameras.setVisibility(View.VISIBLE);
    }

    /**
     * @param contacts list of all cameras to be filtered according to the filter text.
     * @return List of cameras that contain filter text within their name.
     */
    private List<UiCameraModel> filterByText(final Collection<UiCameraModel> contacts, final String filterText) {
        // Pattern.quote makes the query match literally, so "a.b" matches only the text "a.b". An
        // empty query finds a match in every name, so every camera passes.
        Pattern pattern = Pattern.compile(Pattern.quote(filterText), Pattern.CASE_INSENSITIVE);
        final int primaryColor = ThemeColorsHelper.getPrimaryColor(getContext());
        List<UiCameraModel> filteredContacts = new ArrayList<>();

        for (UiCameraModel model : contacts) {
            if (!pattern.matcher(model.getDisplayName()).find()) {
                continue;
            }

            // duplicate contact, and add highlight
            UiCameraModel filteredContact = new UiCameraModel(model);
            filteredContact.setSpannable(StringUtils.createSpannableText(model.getDisplayName(), filterText, primaryColor));
            filteredContacts.add(filteredContact);
        }

        return filteredContacts;
    }

    protected void refreshToolBarBehaviour() {
        if (collapsedToolBarBehaviorListener == null || adapter == null || recyclerView == null) {
            return;
        }

        boolean canScroll;
        if (isSearching) {
            // For example, 7 items outside search exceed 6 and turn toolbar scrolling on, while 2
            // items during search do not exceed 2 and turn it off.
            canScroll = adapter.getItemCount() > MAX_NUMBER_OF_ITEMS_IN_SCREEN_WHILE_SEARCHING;
        } else {
            canScroll = adapter.getItemCount() > MAX_NUMBER_OF_ITEMS_IN_SCREEN_WHEN_NOT_SEARCHING;
        }

        if (canScroll) {
            collapsedToolBarBehaviorListener.turnOnToolbarScrolling();
        } else {
            collapsedToolBarBehaviorListener.turnOffToolbarScrolling();
        }
    }

    private void setTouchModeChangeListener() {
        // Only registered on small screens, from afterView. Toolbar scrolling is on in touch mode
        // and off otherwise.
        recyclerView.getViewTreeObserver().addOnTouchModeChangeListener(isInTouchMode -> {
            if (collapsedToolBarBehaviorListener == null) return;
            if (isInTouchMode) {
                collapsedToolBarBehaviorListener.turnOnToolbarScrolling();
            } else {
                collapsedToolBarBehaviorListener.turnOffToolbarScrolling();
            }
        });
    }

    private void initAdapter() {
        refreshData();
        // The adapter is built with the name comparator and the text filter, then filled with the
        // whole source map in one edit.
        adapter = new CamerasAdapter(getActivity(), COMPARATOR, this, filter);
        adapter.edit().replaceAll(sourceData.values()).commit();
    }


    @Subscribe(priority = 8, threadMode = ThreadMode.MAIN)
    public void onEvent(UICamerasChangeEvent event) {
        refreshData();
        // While a query is active, the displayed filtered list is left as it is. The refreshed
        // sourceData is used the next time the filter runs.
        if (TextUtils.isEmpty(filterQuery)) {
            adapter.edit().replaceAll(sourceData.values()).commit();
        }
    }

    @Subscribe(priority = 8, threadMode = ThreadMode.MAIN)
    public void onEvent(UICamerasRemovedEvent event) {
        refreshData();
        if (TextUtils.isEmpty(filterQuery)) {
            adapter.edit().replaceAll(sourceData.values()).commit();
        }
    }

    @Subscribe(priority = 8, threadMode = ThreadMode.MAIN)
    public void onEvent(UICamerasAddedEvent event) {
        refreshData();
        if (TextUtils.isEmpty(filterQuery)) {
            adapter.edit().replaceAll(sourceData.values()).commit();
        }
    }

    /**
     * Contacts details updated event.
     *
     * Replaces the updated cameras in the list and reapplies the filter.
     * @param eventUI - event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIContactsDetailsUpdateEvent eventUI) {
        synchronized (this) {
            boolean shouldReapplyFiltering = false;
            UiCameraModel modelContact;
            for (String contactId : eventUI.getUpdateContactIds()) {
                // Ids that are empty, or that the address book does not resolve to a Camera, are
                // skipped. Only cameras already in sourceData are replaced.
                if (TextUtils.isEmpty(contactId) || !(addressBookManager.getContact(contactId) instanceof Camera)) {
                    continue;
                }
                if (sourceData == null) {
                    continue;
                }


                modelContact = sourceData.get(contactId);
                if (modelContact == null) {
                    continue;
                }
                UiCameraModel newContact = getUiCameraModel((Camera) addressBookManager.getContact(contactId));
                // The old model is removed and the new one added, instead of being edited in
                // place, so the sorted adapter re-sorts it if its name changed.
                adapter.edit().remove(modelContact).commit();
                sourceData.put(contactId, newContact);
                adapter.edit().add(newContact).commit();

                shouldReapplyFiltering = true;
            }


            if (shouldReapplyFiltering) {
                // Rerunning the filter with the current query rebuilds the shown list from the
                // updated sourceData, including the highlighting.
                adapter.getFilter().filter(this.filterQuery);
            }
        }
    }

    /**
     * Item counts above which the list is treated as scrollable, used by refreshToolBarBehaviour.
     */
    private final static int MAX_NUMBER_OF_ITEMS_IN_SCREEN_WHEN_NOT_SEARCHING = 6;
    private final static int MAX_NUMBER_OF_ITEMS_IN_SCREEN_WHILE_SEARCHING = 2;

    /**
     * Sorts cameras by display name, ignoring case.
     */
    private final Comparator<UiCameraModel> COMPARATOR = new SortedListAdapter.ComparatorBuilder<UiCameraModel>()
            .setOrderForModel(UiCameraModel.class, (left, right) -> {
                // A null on either side compares as equal.
                if (left == null || right == null) {
                    return 0;
                }
                // For example, "alpha" against "Beta" gives a negative value, reduced to -1, so
                // "alpha" sorts first whatever the letter case.
                return Integer.signum(
                        left.getDisplayName().compareToIgnoreCase(right.getDisplayName())
                );
            }).build();

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Android runs performFiltering on a worker thread. It reads the current sourceData
            // snapshot, and publishResults then applies the result on the main thread.
            List<UiCameraModel> filteredValues = filterByText(sourceData.values(), constraint.toString());

            final FilterResults results = new FilterResults();
            results.count = filteredValues.size();
            results.values = filteredValues;

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, final FilterResults filterResults) {
            // The no-result label is updated before the adapter content. An empty result clears
            // the list.
            displayNoResults(filterResults.count);
            if (filterResults.count > 0) {
                // filterByText always returns an ArrayList, so this check passes for every
                // non-empty result.
                if (filterResults.values instanceof ArrayList) {
                    adapter.edit().replaceAll((ArrayList) filterResults.values).commit();
                }
            } else {
                adapter.edit().replaceAll(new ArrayList<>()).commit();
            }
        }
    };

    @Override
    public void onCameraClick(UiCameraModel camera) {
        if (camera == null) {
            return;
        }

        // The call screen starts only when voiceManager reports that it opened the camera.
        // Otherwise the tap does nothing further.
        if (voiceManager.openCamera(camera.getId())) {
            CameraCallActivity_.intent(this).
                    cameraId(camera.getId()).
                    cameraDisplayName(camera.getDisplayName()).start();
        }
    }
}
