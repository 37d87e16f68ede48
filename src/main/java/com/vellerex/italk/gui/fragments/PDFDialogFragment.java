/*
 * Shows a swipeable sequence of zoomable images, taken from the imageResourceIdArray resource, as
 * a help page with previous and next buttons and an optional support-chat link. afterViews must
 * run after the view fields are assigned: it reads the locale direction, loads the typed array,
 * installs the pager adapter and wires the buttons. The typed array is shared by the adapter, the
 * page listener and the button handlers, and onDestroyView recycles it. In right-to-left locales
 * the pager starts on the last page and the buttons walk the indices in reverse, so "previous"
 * moves to a higher index.
 */
package com.vellerex.italk.gui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.settings.BaseSettingsPageFragment;
import com.jsibbold.zoomage.ZoomageView;
import com.pelberen.sdk.common.Logger;

import java.util.Locale;

public class PDFDialogFragment extends BaseSettingsPageFragment implements View.OnClickListener {
     public static final String LOG_TAG =  PDFDialogFragment.class.getSimpleName();
     private Uri chatSupportUri = null;
     /**
      * Holds drawable ids in page order; it is usable only between afterViews and onDestroyView,
      * which recycles it and sets it to null.
      */
     private TypedArray imageResourceIdArray;
     private boolean isRTL;

     ViewPager viewPager;

     Button previousButton;

     Button nextButton;

     TextView urlLinkButton;

     public void afterViews() {
          super.afterViews();
          // Direction comes from the default locale, not from the view, and decides both the
          // starting page and which way each button moves.
          isRTL = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
          imageResourceIdArray = getResources().obtainTypedArray(R.array.imageResourceIdArray);
          viewPager.setAdapter(new ImagePagerAdapter());
          viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
               @Override
               public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

               }

               @Override
               public void onPageSelected(int position) {
                    // Enables a button only when a step in its direction exists. With 5 images in
                    // LTR, position 0 disables previous and position 4 disables next; in RTL,
                    // position 4 disables previous and position 0 disables next.
                    previousButton.setEnabled(isRTL ? position < imageResourceIdArray.length() - 1 : position > 0);
                    nextButton.setEnabled(isRTL ? position > 0 : position < imageResourceIdArray.length() - 1);
               }

               @Override
               public void onPageScrollStateChanged(int state) {

               }
          });
          previousButton.setOnClickListener(this);
          nextButton.setOnClickListener(this);
          // The starting button state is set here because the page listener only updates it when
          // the page changes.
          if (isRTL) {
               rtlDirectionSupport();
          } else {
               previousButton.setEnabled(false);
               nextButton.setEnabled(imageResourceIdArray.length() > 0);
          }
          String supportChatUrl = getResources().getString(R.string.supportChatUrl);
          try {
               // An empty string leaves chatSupportUri null, which hides the link below; a parse
               // failure is logged and has the same effect.
               if (!TextUtils.isEmpty(supportChatUrl)) {
                    chatSupportUri = Uri.parse(supportChatUrl);
               }
          } catch (Exception e) {
               Logger.error(LOG_TAG, "Could not parse support chat url");
          }

          if (chatSupportUri != null) {
               urlLinkButton.setOnClickListener(this);
          } else {
               urlLinkButton.setVisibility(View.GONE);
          }
     }

     @Override
     public void onDestroyView() {
          // Recycling releases the typed array; nulling it stops a second recycle if the view is
          // destroyed again before afterViews loads a new array.
          if (imageResourceIdArray != null) {
               imageResourceIdArray.recycle();
               imageResourceIdArray = null;
          }
          super.onDestroyView();
     }

     @Override
     public int getTitle() {
          return R.string.help;
     }

     @Override
     public void onClick(View v) {
          // Dispatches by view id, so one listener serves all three views; other ids are ignored.
          switch (v.getId()) {
               case R.id.previousButton:
                    previous();
                    break;
               case R.id.nextButton:
                    next();
                    break;
               case R.id.urlLinkButton:
                    urlLinkButtonClick();
                    break;
          }
     }

     private void urlLinkButtonClick() {
          // ACTION_VIEW lets the system choose an app for the URI; if no app can handle it, the
          // exception is logged and the click does nothing.
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(chatSupportUri);
          try {
               startActivity(intent);
          } catch (ActivityNotFoundException e) {
               Log.e(LOG_TAG, e.toString());
          }
     }

     private void previous() {
          // In RTL the pages run from the last index down, so previous moves to a higher index,
          // stopping at the last one; in LTR it moves down, stopping at 0.
          if (isRTL) {
               if (viewPager.getCurrentItem() < imageResourceIdArray.length() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
               }
          } else {
               if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
               }
          }
     }

     private void next() {
          // Mirror of previous(): in RTL it moves toward index 0, in LTR toward the last index.
          if (isRTL) {
               if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
               }
          } else {
               if (viewPager.getCurrentItem() < imageResourceIdArray.length() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
               }
          }
     }

     private void rtlDirectionSupport() {
          // Uses the adapter's count, which is the typed array length, to open on the last page;
          // nothing happens if the pager or its adapter is absent.
          if (viewPager != null && viewPager.getAdapter() != null) {
               final int itemsCount = viewPager.getAdapter().getCount();
               viewPager.setCurrentItem(itemsCount - 1);
               previousButton.setEnabled(false);
               nextButton.setEnabled(imageResourceIdArray.length() > 0);
          }
     }

     /**
      * Builds one zoomable image view per page on demand; the view itself is the page key, so
      * isViewFromObject compares identity and destroyItem removes that same view.
      */
     public class ImagePagerAdapter extends PagerAdapter {

          @Override
          public int getCount() {
               return imageResourceIdArray.length();
          }

          @Override
          public boolean isViewFromObject(View view, Object object) {
               return view == object;
          }

          @Override
          public Object instantiateItem(ViewGroup container, int position) {
               ZoomageView zoomImageView = new ZoomageView(container.getContext());
               // Falls back to id 0 when the entry at this position is not a resource reference.
               zoomImageView.setImageResource(imageResourceIdArray.getResourceId(position, 0));
               zoomImageView.setRestrictBounds(false);
               zoomImageView.setAnimateOnReset(true);
               zoomImageView.setAutoResetMode(0);
               zoomImageView.setAutoCenter(true);
               zoomImageView.setZoomable(true);
               zoomImageView.setTranslatable(true);
               // Allows zooming out to 0.6x and in to 8x, with panning, auto-centring and an
               // animated reset.
               zoomImageView.setScaleRange(0.6f, 8.0f);
               container.addView(zoomImageView);

               return zoomImageView;
          }

          @Override
          public void destroyItem(ViewGroup container, int position, Object object) {
               container.removeView((View) object);
          }
     }
}
