/*
 * Subclasses WebViewFragment to supply its arguments, manager instances and views. onCreate
 * installs this fragment's own notifier and runs init_, which registers the listener, copies the
 * Bundle arguments into fields and looks up the two managers, before the parent's onCreate runs.
 * onCreateView keeps the parent's view or inflates fragment_web_view. onViewCreated then fires the
 * notifier, so onViewChanged binds the back arrow, header and web view and calls afterViews.
 * FragmentBuilder_ packs the four int arguments into a Bundle that injectFragmentArguments_ reads
 * back under the same keys.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.LanguageManager_;
import com.vellerex.italk.gui.managers.SettingsManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewFragment_
  extends WebViewFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{
  /**
   * These keys must match the string literals used in injectFragmentArguments_ and
   * FragmentBuilder_; if only one side changes, the argument is silently never read and the field
   * keeps its default.
   */
  public static final String IS_LOAD_LINK_RES_ID_ARG = "isLoadLinkResId";
  public static final String RAW_RES_ID_ARG = "rawResId";
  public static final String TITLE_ARG = "title";
  public static final String WEB_URL_RES_ID_ARG = "webUrlResId";
  private View contentView_;
  /**
   * Collects the listeners registered while this notifier is installed during onCreate;
   * onViewCreated notifies them.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Class-keyed store; getBean returns null for a class never put, and its cast is unchecked.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();
  
  public void onCreate(Bundle savedInstanceState)
  {
    // The swap makes registerOnViewChangedListener in init_ add this fragment to its own notifier;
    // restoring the previous one afterwards keeps other components' registrations off it. init_
    // runs before super.onCreate so that fields and managers are already set when the parent's
    // onCreate runs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  /**
   * Returns null before onCreateView and after onDestroyView, so a lookup outside that window
   * yields null views.
   */
  public <T extends View> T internalFindViewById(int id)
  {
    if (this.contentView_ == null) {
      return null;
    }
    return this.contentView_.findViewById(id);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The parent's view wins; the layout is inflated only when the parent returns null, with
    // attachToRoot false because the fragment's container attaches it.
    View view = super.onCreateView(inflater, container, savedInstanceState);
    this.contentView_ = view;
    if (this.contentView_ == null) {
      this.contentView_ = inflater.inflate(R.layout.fragment_web_view, container, false);
    }
    return this.contentView_;
  }
  
  public void onDestroyView()
  {
    // Dropping the view references after the parent's teardown keeps the destroyed hierarchy from
    // being held; the next onViewCreated binds them again.
    super.onDestroyView();
    this.contentView_ = null;
    this.imageViewArrowBack = null;
    this.textViewHeader = null;
    this.webView = null;
  }
  
  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    // init_ runs inside onCreate, so getActivity already returns the host activity here.
    this.languageManager = LanguageManager_.getInstance_(getActivity());
    this.settingsManager = SettingsManager_.getInstance_(getActivity());
  }
  
  public static FragmentBuilder_ builder()
  {
    return new FragmentBuilder_();
  }
  
  public <T> T getBean(Class<T> key)
  {
    return (T) this.beans_.get(key);
  }
  
  public <T> void putBean(Class<T> key, T value)
  {
    this.beans_.put(key, value);
  }
  
  public void onViewChanged(HasViews hasViews)
  {
    this.imageViewArrowBack = ((ImageView)hasViews.internalFindViewById(R.id.imageViewArrowBack));
    this.textViewHeader = ((TextView)hasViews.internalFindViewById(R.id.textViewHeader));
    this.webView = ((WebView)hasViews.internalFindViewById(R.id.webView));
    afterViews();
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  private void injectFragmentArguments_()
  {
    Bundle arguments = getArguments();
    // With no arguments Bundle, or with a key absent, the matching field keeps its default value.
    if (arguments != null) {
      if (arguments.containsKey("rawResId")) {
        this.rawResId = arguments.getInt("rawResId");
      }
      if (arguments.containsKey("webUrlResId")) {
        this.webUrlResId = arguments.getInt("webUrlResId");
      }
      if (arguments.containsKey("title")) {
        this.title = arguments.getInt("title");
      }
      if (arguments.containsKey("isLoadLinkResId")) {
        this.isLoadLinkResId = arguments.getInt("isLoadLinkResId");
      }
    }
  }
  
  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, WebViewFragment>
  {
    public WebViewFragment build()
    {
      // Each build returns a new instance that carries the builder's args Bundle.
      WebViewFragment_ fragment = new WebViewFragment_();
      fragment.setArguments(this.args);
      return fragment;
    }
    
    public FragmentBuilder_ isLoadLinkResId(int isLoadLinkResId)
    {
      this.args.putInt("isLoadLinkResId", isLoadLinkResId);
      return this;
    }
    
    public FragmentBuilder_ rawResId(int rawResId)
    {
      this.args.putInt("rawResId", rawResId);
      return this;
    }
    
    public FragmentBuilder_ title(int title)
    {
      this.args.putInt("title", title);
      return this;
    }
    
    public FragmentBuilder_ webUrlResId(int webUrlResId)
    {
      this.args.putInt("webUrlResId", webUrlResId);
      return this;
    }
  }
}
