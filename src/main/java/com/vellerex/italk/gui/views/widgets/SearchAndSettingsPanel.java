/*
 * Header bar with search and settings buttons, a logo, an optional app name and a presence button.
 * Clicks on search, settings and the logo go to one listener, and a tap does nothing while no
 * listener is set. The layout is inflated and wired in init, which also shows a default presence.
 * setSearchLogo later loads a logo path through initLogo, and the app name is hidden when that
 * load succeeds or the flag turns it off.
 */
package com.vellerex.italk.gui.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vellerex.italk.R;
import com.pelberen.sdk.models.presence.Presence;

@SuppressWarnings("SpellCheckingInspection")
public class SearchAndSettingsPanel extends ConstraintLayout {
    private ImageView imageViewOpenSearch;
    private ImageView imageViewOpenSettings;
    private ImageView imageViewLogo;
    private TextView textViewAppName;
    private UserPresenceButton userPresenceButton;
    private ImageView imageViewUserPresenceBorder;

    private SearchAndSettingsPanelListener searchAndSettingsPanelListener;
    private View rootView;
    private boolean showApplicationName = true;
    private String path;

    public SearchAndSettingsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the styleable; the other two keep showApplicationName true.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchAndSettingsPanel);
        showApplicationName = typedArray.getBoolean(0, true);
        typedArray.recycle();
        init(context);
    }

    public SearchAndSettingsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SearchAndSettingsPanel(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        rootView = inflate(context, R.layout.search_and_settings_panel, this);
        imageViewOpenSearch = rootView.findViewById(R.id.imageViewOpenSearch);
        imageViewOpenSettings = rootView.findViewById(R.id.imageViewOpenSettings);

        imageViewLogo = rootView.findViewById(R.id.imageViewLogo);
        textViewAppName = rootView.findViewById(R.id.textViewAppName);
        userPresenceButton = rootView.findViewById(R.id.userPresenceButton);
        imageViewUserPresenceBorder = rootView.findViewById(R.id.imageViewUserPresenceBorder);
        initLogo();

        if (imageViewOpenSearch != null)
            imageViewOpenSearch.setOnClickListener(v -> {
                if (searchAndSettingsPanelListener != null) {
                    searchAndSettingsPanelListener.openSearch();
                }
            });

        if (imageViewOpenSettings != null)
            imageViewOpenSettings.setOnClickListener(v -> {
                if (searchAndSettingsPanelListener != null) {
                    searchAndSettingsPanelListener.openSettings();
                }
            });

        if (textViewAppName != null)
            textViewAppName.setVisibility(showApplicationName ? VISIBLE : GONE);

        // Starts from a fresh Presence, so the border shows only if that default reports itself
        // connected.
        setUserPresenceState(new Presence());
    }

    private void initLogo() {
        boolean isLogoSet = false;
        // During construction path is still null, so the logo stays as the layout set it and the
        // app name follows showApplicationName alone.
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse(path);
            if (uri != null) {
                try {
                    imageViewLogo.setImageURI(uri);
                    isLogoSet = true;
                } catch (RuntimeException ignore) {

                }
            }
        }
        imageViewLogo.setVisibility(VISIBLE);
        textViewAppName.setVisibility(isLogoSet || !showApplicationName ? GONE : VISIBLE);

        // Each call replaces the previous click listener, so repeated setSearchLogo calls add no
        // extra callbacks.
        imageViewLogo.setOnClickListener(v -> {
            if (searchAndSettingsPanelListener != null) {
                searchAndSettingsPanelListener.onLogoClick();
            }
        });
    }

    public void setUserPresenceState(Presence presence) {
        userPresenceButton.setPresence(presence);
        userPresenceButton.refreshDrawableState();
        userPresenceButton.setVisibility(VISIBLE);
        if (imageViewUserPresenceBorder != null) {
            // The button always receives the presence, even null; the border appears only for a
            // non-null, connected presence.
            if (presence != null && presence.isConnected())
                imageViewUserPresenceBorder.setVisibility(VISIBLE);
            else
                imageViewUserPresenceBorder.setVisibility(GONE);
        }
    }

    public void setSearchAndSettingsPanelListener(SearchAndSettingsPanelListener searchAndSettingsPanelListener) {
        this.searchAndSettingsPanelListener = searchAndSettingsPanelListener;
    }

    public interface SearchAndSettingsPanelListener {
        void openSearch();

        void openSettings();

        void onLogoClick();
    }

    /**
     * Stores the path and reruns initLogo, so a new path swaps the logo. An empty or null path
     * lets the app name show again when the flag allows it.
     */
    public void setSearchLogo(String logoPath) {
        this.path=logoPath;
        initLogo();
    }
}
