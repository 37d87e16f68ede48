/*
 * Turns an SDK Contact (a user, group or camera) into a row for search and list screens, extending
 * the global search model and serving a sorted list adapter. The main constructor copies the
 * contact's flags, presence, search-match flags and non-empty text fields into the row. The copy
 * constructors let callers derive a new row and then change it through the setters. Identity is
 * the super check plus the id and the contact type, while content equality covers most fields,
 * comparing the spannables and presence by reference and the metadata by value.
 */
package com.vellerex.italk.gui.models;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;
import com.pelberen.sdk.models.TransmissionType;
import com.pelberen.sdk.models.contacts.Camera;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.contacts.User;
import com.pelberen.sdk.models.presence.Presence;

import java.util.HashMap;
import java.util.Map;

public class UiContactModel extends UIGlobalSearchModel implements SortedListAdapter.ViewModel {
    private String Id;
    /**
     * Stays empty when the contact is null or has no name; otherwise the constructor fills it and
     * spannable together.
     */
    private String displayName = "";
    private String activeContactName = "";
    private String activeContactRoleColor = "";
    /**
     * Keyed only by the four METADATA_ constants below, and holds an entry only when the contact's
     * value was non-empty.
     */
    private Map<String, String> metadata = new HashMap<>();
    private boolean isMute = false;
    private boolean isFavorite = false;
    private boolean isPinned = false;

    /**
     * Starts as a fresh Presence and is replaced only for User contacts, so groups and cameras
     * keep this placeholder unless setPresence is called.
     */
    private Presence Presence = new Presence();
    private UIContactType uIContactType;
    private Spannable spannable = new SpannableString("");
    private Spannable spannableSearchResult = new SpannableString("");
    private boolean isChecked;
    private TransmissionType incomingTransmissionType;
    private TransmissionType outgoingTransmissionType;
    private String color;
    /**
     * Search-match flags taken from the contact; the copy constructor keeps them only when
     * compareSearch is true.
     */
    private boolean matchShortCode = false;
    private boolean matchInfo = false;
    private boolean matchRole = false;
    private boolean matchDepartment = false;
    private boolean isQuickActionMode = false;

    public static final String METADATA_SHORT_CODE = "shortCode";
    public static final String METADATA_DEPARTMENT = "department";
    public static final String METADATA_INFO = "info";
    public static final String METADATA_ROLE = "role";

    /**
     * Metadata goes into this row's own map through putAll, so later edits to either map stay
     * separate, while the presence and spannable objects are shared with the source.
     */
    public UiContactModel(UiContactModel uiContactModel, boolean compareSearch) {
        if (uiContactModel == null) {
            return;
        }

        this.Id = uiContactModel.Id;
        this.displayName = uiContactModel.displayName;
        this.activeContactName = uiContactModel.activeContactName;
        this.activeContactRoleColor = uiContactModel.activeContactRoleColor;
        this.metadata.putAll(uiContactModel.metadata);
        this.isMute = uiContactModel.isMute;
        this.isFavorite = uiContactModel.isFavorite;
        this.isPinned = uiContactModel.isPinned;
        this.Presence = uiContactModel.Presence;
        this.uIContactType = uiContactModel.uIContactType;
        this.spannable = uiContactModel.spannable;
        this.isChecked = uiContactModel.isChecked;
        this.incomingTransmissionType = uiContactModel.incomingTransmissionType;
        this.outgoingTransmissionType = uiContactModel.outgoingTransmissionType;
        this.color = uiContactModel.color;
        this.spannableSearchResult = uiContactModel.spannableSearchResult;
        this.isQuickActionMode = uiContactModel.isQuickActionMode;

        // When compareSearch is false, the four match flags stay at their false defaults, so
        // content comparison against a source that had any of them set reports a difference.
        if (compareSearch) {
            this.matchDepartment = uiContactModel.matchDepartment;
            this.matchRole = uiContactModel.matchRole;
            this.matchShortCode = uiContactModel.matchShortCode;
            this.matchInfo = uiContactModel.matchInfo;
        }
    }

    /**
     * The checked, transmission, active-name and quick-action values are stored even when contact
     * is null. Passing a null activeName or activeRoleColor replaces the empty-string defaults
     * with null.
     */
    public UiContactModel(Contact contact, TransmissionType incomingTransmissionType, TransmissionType outgoingTransmissionType, String activeName, String activeRoleColor, boolean isChecked, boolean isQuickActionMode) {
        this.isChecked = isChecked;
        this.incomingTransmissionType = incomingTransmissionType;
        this.outgoingTransmissionType = outgoingTransmissionType;
        this.activeContactName = activeName;
        this.activeContactRoleColor = activeRoleColor;
        this.isQuickActionMode = isQuickActionMode;
        if (contact != null) {
            this.Id = contact.getId();
            this.color = contact.getColor();

            if (contact.getDisplayName() != null) {
                // Replace the Hebrew gershayim with a plain double quote
                this.displayName = contact.getDisplayName().replace("״", "\"");
                this.spannable = new SpannableString(this.displayName);
            }

            this.isMute = contact.isMute();
            this.isFavorite = contact.isFavorite();
            this.isPinned = contact.isPinned();
            this.matchDepartment = contact.isMatchDepartment();
            this.matchRole = contact.isMatchRole();
            this.matchShortCode = contact.isMatchShortCode();
            this.matchInfo = contact.isMatchInfo();

            // Only the first matching type is applied. A contact of none of these three classes
            // leaves uIContactType null, and isSameModelAs then compares it as null.
            if (contact instanceof User) {
                Presence = ((User) contact).getPresence();
                this.uIContactType = UIContactType.USER;
            } else if (contact instanceof Group) {
                uIContactType = UIContactType.GROUP;
            } else if (contact instanceof Camera) {
                uIContactType = UIContactType.CAMERA;
            }

            // Empty or null values are skipped, so the getMetadata methods fall back to an empty
            // string for them.
            if(!TextUtils.isEmpty(contact.getShortCode())){
                this.metadata.put(METADATA_SHORT_CODE, contact.getShortCode());
            }

            if(!TextUtils.isEmpty(contact.getDepartment())){
                this.metadata.put(METADATA_DEPARTMENT, contact.getDepartment());
            }

            if(!TextUtils.isEmpty(contact.getRole())){
                this.metadata.put(METADATA_ROLE, contact.getRole());
            }

            if(!TextUtils.isEmpty(contact.getInfo())){
                this.metadata.put(METADATA_INFO, contact.getInfo());
            }
        }
    }

    /**
     * Makes a full copy, including the search-match flags.
     */
    public UiContactModel(UiContactModel uiContactModel) {
        this(uiContactModel, true);
    }

    @Override
    public <T> boolean isSameModelAs(T t) {
        if (!(t instanceof UiContactModel)) {
            return false;
        }

        UiContactModel other = (UiContactModel) t;

        // A user and a group that happen to share an id are treated as different rows, because the
        // contact type must also match.
        return super.isSameModelAs(t) && TextUtils.equals(this.Id, other.Id) && this.uIContactType == other.uIContactType;
    }

    @Override
    public <T> boolean isContentTheSameAs(T t) {
        if (!(t instanceof UiContactModel)) {
            return false;
        }

        UiContactModel other = (UiContactModel) t;
        // Spannables and Presence are compared by identity, so setting a new but equal object
        // counts as a change. Metadata is compared entry by entry, for example two rows that each
        // hold role=Nurse match even though each owns its own map.
        return super.isContentTheSameAs(t) && this.spannable == other.spannable && this.spannableSearchResult == other.spannableSearchResult && this.matchDepartment == other.matchDepartment && this.matchRole == other.matchRole && this.matchShortCode == other.matchShortCode && this.matchInfo == other.matchInfo &&
                TextUtils.equals(this.activeContactName, other.activeContactName) && TextUtils.equals(this.activeContactRoleColor, other.activeContactRoleColor) && TextUtils.equals(this.displayName, other.displayName) && this.isFavorite == other.isFavorite && this.isPinned == other.isPinned && this.isChecked == other.isChecked && this.Presence == other.Presence && this.isMute == other.isMute && this.isQuickActionMode == other.isQuickActionMode && TextUtils.equals(this.color, other.color) && (  metadata != null  && this.metadata.equals(other.metadata));
    }

    /**
     * Marks this row as a contact entry among the global search result types.
     */
    @Override
    public GlobalSearchViewType getType() {
        return GlobalSearchViewType.contact;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public void setPinned(boolean isPinned) {
        this.isPinned = isPinned;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean getMatchShortCode() {
        return matchShortCode;
    }

    public void setMatchShortCode(boolean matchShortCode) {
        this.matchShortCode = matchShortCode;
    }

    public boolean getMatchInfo() {
        return matchInfo;
    }

    public void setMatchInfo(boolean matchInfo) {
        this.matchInfo = matchInfo;
    }

    public boolean getMatchRole() {
        return matchRole;
    }

    public void setMatchRole(boolean matchRole) {
        this.matchRole = matchRole;
    }

    public boolean getMatchDepartment() {
        return matchDepartment;
    }

    public void setMatchDepartment(boolean matchDepartment) {
        this.matchDepartment = matchDepartment;
    }

    public boolean isQuickActionMode() {
        return isQuickActionMode;
    }

    public Presence getPresence() {
        return Presence;
    }

    public boolean isEmergency(){
        // Guards against a null presence, which setPresence can install; a row without a presence
        // is never an emergency.
        return Presence!= null && Presence.isEmergency();
    }

    public String getColor() {
        return color;
    }

    public void setPresence(Presence presence) {
        this.Presence = presence;
    }

    public UIContactType getUIContactType() {
        return uIContactType;
    }

    public Spannable getSpannable() {
        return spannable;
    }

    /**
     * Swapping in a new object is what makes isContentTheSameAs report a change, even when the
     * text is the same.
     */
    public void setSpannable(Spannable spannable) {
        this.spannable = spannable;
    }

    public Spannable getSpannableSearchResult() {
        return spannableSearchResult;
    }

    public void setSpannableSearchResult(Spannable spannableSearchResult) {
        this.spannableSearchResult = spannableSearchResult;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getActiveContactName() {
        return activeContactName;
    }

    public String getActiveContactRoleColor() {
        return activeContactRoleColor;
    }

    public TransmissionType getIncomingTransmissionType() {
        return incomingTransmissionType;
    }

    public TransmissionType getOutgoingTransmissionType() {
        return outgoingTransmissionType;
    }

    /**
     * Returns the live map, so changes made through it alter what isContentTheSameAs sees on this
     * row.
     */
    public Map<String, String> getMetadata() {
        return metadata;
    }

    /**
     * Yields an empty string when no role was stored, for example a contact whose role was empty
     * gives "" rather than null.
     */
    public String getMetadataRole(){
        return this.metadata != null && this.metadata.containsKey(METADATA_ROLE) ? this.metadata.get(METADATA_ROLE) : "";
    }

    public String getMetadataShortCode(){
        return this.metadata != null && this.metadata.containsKey(METADATA_SHORT_CODE) ? this.metadata.get(METADATA_SHORT_CODE) : "";
    }

    public String getMetadataDepartment(){
        return this.metadata != null && this.metadata.containsKey(METADATA_DEPARTMENT) ? this.metadata.get(METADATA_DEPARTMENT) : "";
    }

    public String getMetadataInfo(){
        return this.metadata != null && this.metadata.containsKey(METADATA_INFO) ? this.metadata.get(METADATA_INFO) : "";
    }
}
