/*
 * Builds a ChatAdapter from a Context. Each constructor stores the context and calls init_, which
 * writes ChatAdapter's context field and fetches the address book manager for that context. rebind
 * repeats init_ with a new context and replaces both fields.
 */
package com.vellerex.italk.gui.views.adapters;

import android.content.Context;

import com.vellerex.italk.gui.managers.AddressBookManager_;

/**
 * Subclass that fills ChatAdapter's context and address book from a Context. Each getInstance_
 * builds a new adapter.
 */
public final class ChatAdapter_
    extends ChatAdapter
{

    private Context context_;
    private Object rootFragment_;

    private ChatAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ChatAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ChatAdapter_ getInstance_(Context context) {
        return new ChatAdapter_(context);
    }

    public static ChatAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ChatAdapter_(context, rootFragment);
    }

    private void init_() {
        context = context_;
        // Fetched through AddressBookManager_.getInstance_ for the current context each time init_
        // runs.
        addressBookManager = AddressBookManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
