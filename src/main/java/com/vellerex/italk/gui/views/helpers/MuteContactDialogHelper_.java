/*
 * Builds MuteContactDialogHelper objects tied to a Context, and sets their address book manager
 * from that Context so the dialogs can put a contact's name in their title and messages.
 */
package com.vellerex.italk.gui.views.helpers;

import android.content.Context;

import com.vellerex.italk.gui.managers.AddressBookManager_;

/**
 * Subclass that fills MuteContactDialogHelper's address book field from a Context. Each
 * getInstance_ call builds a new helper, with its own dialog.
 */
public final class MuteContactDialogHelper_
    extends MuteContactDialogHelper
{

    private Context context_;
    private Object rootFragment_;

    private MuteContactDialogHelper_(Context context) {
        context_ = context;
        init_();
    }

    private MuteContactDialogHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MuteContactDialogHelper_ getInstance_(Context context) {
        return new MuteContactDialogHelper_(context);
    }

    public static MuteContactDialogHelper_ getInstance_(Context context, Object rootFragment) {
        return new MuteContactDialogHelper_(context, rootFragment);
    }

    private void init_() {
        // Runs from both constructors and from rebind; if it does not run, addressBookManager
        // stays null and getDisplayName gives an empty name.
        addressBookManager = AddressBookManager_.getInstance_(context_);
    }

    /**
     * Swaps the Context and fetches the manager again; a dialog already showing is left as it is.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
