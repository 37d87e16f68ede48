/*
 * Settings page that shows either a web address or a local HTML template in a WebView, chosen by a
 * boolean resource. Each resource id defaults to -1, which means unset.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.graphics.Color;
import android.util.Base64;
import android.webkit.WebView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.LanguageManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.service.utils.ResourcesHelper;

public class WebViewFragment extends BaseSettingsPageFragment {

    WebView webView;

    int rawResId = -1;

    int webUrlResId = -1;

    int title = -1;

    int isLoadLinkResId = -1;

    SettingsManager settingsManager;
    LanguageManager languageManager;


    @Override
    public void afterViews() {
        super.afterViews();
        languageManager.setLanguage(getContext());
        webView.setBackgroundColor(Color.TRANSPARENT);

        loadLegalASpectHTMLAndSetTitle();
    }

    private void loadLegalASpectHTMLAndSetTitle() {
        // Nothing loads when neither a raw file id nor a URL id was given.
        if (rawResId == -1 && webUrlResId == -1) return;

        // Without a boolean resource id, the raw HTML is used.
        boolean isLoadLink = isLoadLinkResId != -1 && getResources().getBoolean(isLoadLinkResId);

        if (isLoadLink) {
            webView.loadUrl(getString(webUrlResId));
        }
        else {
            // Color strings are "#AARRGGBB"; keep only the RGB part
            String darkColor = "#" + getContext().getResources().getString(R.color.wb_bg_dark).substring(3);
            // For example, "#FF1A2B3C" becomes "#1A2B3C". The template's first placeholder
            // receives the white colour and the second receives the dark one.
            String whiteColor = "#" + getContext().getResources().getString(R.color.wb_bg_white).substring(3);
            String data = String.format(ResourcesHelper.getRawFile(rawResId), whiteColor, darkColor);
            // Base64 keeps characters such as '#' in the HTML from being read as URL syntax by
            // loadData.
            String encodedHtml = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
            webView.loadData(encodedHtml, "text/html; charset=UTF-8", "base64");
        }
    }

    @Override
    protected int getTitle() {
        return title;
    }
}
