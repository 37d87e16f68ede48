/*
 * Extends MapSearchFragment and connects it to the fragment lifecycle using AndroidAnnotations
 * helpers. onCreate runs init_, which registers this fragment for view-change callbacks, reads the
 * launch arguments, fetches the three manager singletons and restores saved state, all before the
 * superclass onCreate runs. onCreateView inflates the data-bound layout. onViewCreated then
 * triggers onViewChanged, which looks up the view fields by id and calls afterViews. onDestroyView
 * clears those fields again. The nested builder creates instances with an optional lastSearchQuery
 * argument.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.AddressBookManager_;
import com.vellerex.italk.gui.managers.HistorySearchManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.views.MapSearchViewPanel;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapSearchFragment_
  extends MapSearchFragment
  implements HasViews, OnViewChangedListener, BeanHolder
{

  public final static String LAST_SEARCH_QUERY_ARG = "lastSearchQuery";
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this fragment's own notifier so that the registration made inside init_ lands on
    // onViewChangedNotifier_. Restoring the previous notifier afterwards keeps other components'
    // notifiers untouched.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  /**
   * Lookups go through the inflated root, so this returns null before onCreateView has run and
   * after onDestroyView has cleared contentView_.
   */
  public<T extends View> T internalFindViewById(int id) {
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // The layout is inflated through data binding only when the superclass supplies no view.
    // attachToRoot is false because the fragment framework attaches the returned root to the
    // container itself.
    if (contentView_ == null) {
      viewDataBinding_ = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.fragment_map_search, container, false);
      contentView_ = viewDataBinding_.getRoot();
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // The fragment instance can outlive its view, so the binding is unbound and every view
    // reference is dropped. This keeps the fragment from holding the destroyed hierarchy.
    super.onDestroyView();
    contentView_ = null;
    this.viewDataBinding_.unbind();
    this.viewDataBinding_ = null;
    this.mapSearchViewPanel = null;
    this.contactLocationsListFragmentHolder = null;
    this.mapSearchOptionsFragmentHolder = null;
    this.frameLayoutSearchContent = null;
    this.searchOptionsContent = null;
    this.searchLocations = null;
    this.searchContacts = null;
  }

  private void init_(Bundle savedInstanceState) {
    // The listener is registered with whichever notifier onCreate installed. That is this
    // fragment's own notifier, so it is called back from onViewCreated.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    settingsManager = SettingsManager_.getInstance_(getActivity());
    addressBookManager = AddressBookManager_.getInstance_(getActivity());
    historySearchManager = HistorySearchManager_.getInstance_(getActivity());
    // Saved state is restored after the arguments are read, so a saved query overrides the launch
    // argument. For example, argument "cafe" with saved "park" leaves mapSearchQuery as "park".
    restoreSavedInstanceState_(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Passes this fragment as the HasViews source, so the lookups in onViewChanged resolve against
    // contentView_.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  /**
   * Holds one bean per class key. putBean replaces any earlier bean for the same class, and
   * getBean returns null for a class never stored.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> type) {
    return (T) beans_.get(type);
  }

  @Override
  public <T> void putBean(Class<T> type, T bean) {
    beans_.put(type, bean);
  }

  private ViewDataBinding viewDataBinding_;

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup is cast to the type the field expects. A missing id yields null, and afterViews
    // runs only after all seven fields have been assigned.
    mapSearchViewPanel = ((MapSearchViewPanel) hasViews.internalFindViewById(R.id.mapSearchViewPanel));
    contactLocationsListFragmentHolder = ((FrameLayout) hasViews.internalFindViewById(R.id.contactLocationsListFragmentHolder));
    mapSearchOptionsFragmentHolder = ((FrameLayout) hasViews.internalFindViewById(R.id.mapSearchOptionsFragmentHolder));
    frameLayoutSearchContent = ((FrameLayout) hasViews.internalFindViewById(R.id.frameLayoutSearchContent));
    searchOptionsContent = ((LinearLayout) hasViews.internalFindViewById(R.id.searchOptionsContent));
    searchLocations = ((RelativeLayout) hasViews.internalFindViewById(R.id.searchLocations));
    searchContacts = ((RelativeLayout) hasViews.internalFindViewById(R.id.searchContacts));
    afterViews();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_!= null) {
      if (args_.containsKey(LAST_SEARCH_QUERY_ARG)) {
        mapSearchQuery = args_.getString(LAST_SEARCH_QUERY_ARG);
      }
    }
  }

  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // These keys must match the ones read in restoreSavedInstanceState_. The query is stored under
    // the same string as LAST_SEARCH_QUERY_ARG.
    outState.putBoolean("isOnMap", isOnMap);
    outState.putBoolean("isContactsSearchMode", isContactsSearchMode);
    outState.putString("lastSearchQuery", mapSearchQuery);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return ;
    }
    // Missing boolean keys read as false.
    isOnMap = savedInstanceState.getBoolean("isOnMap");
    isContactsSearchMode = savedInstanceState.getBoolean("isContactsSearchMode");
    mapSearchQuery = savedInstanceState.getString("lastSearchQuery");
  }

  /**
   * Sets the stored arguments on a new MapSearchFragment_, so injectFragmentArguments_ can read
   * them during onCreate.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, MapSearchFragment>
  {
    @Override
    public MapSearchFragment build() {
      MapSearchFragment_ fragment_ = new MapSearchFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
    /**
     * Returns the builder itself so calls can be chained before build().
     */
    public FragmentBuilder_ lastSearchQuery(String lastSearchQuery) {
      args.putString(LAST_SEARCH_QUERY_ARG, lastSearchQuery);
      return this;
    }

  }

}
