/*
 * Relays the window focus changes that this plain View receives to any number of registered
 * listeners. The list is created on the first add and iterated over a snapshot, so a listener can
 * add or remove listeners while a change is being dispatched. The same listener can be added twice
 * and is then called twice, and each remove call drops one copy.
 */
package com.vellerex.italk.gui.views.widgets;

import android.content.Context;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

public class WindowFocusView extends View {
    public interface OnWindowFocusChangeListener {
        void onWindowFocusChanged(boolean hasFocus);
    }

    private CopyOnWriteArrayList<OnWindowFocusChangeListener> mOnWindowFocusListeners;

    public WindowFocusView(Context context) {
        super(context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (mOnWindowFocusListeners != null && mOnWindowFocusListeners.size() > 0) {
            for (OnWindowFocusChangeListener listener : mOnWindowFocusListeners) {
                listener.onWindowFocusChanged(hasWindowFocus);
            }
        }
    }

    public void addOnWindowFocusChangeListener(OnWindowFocusChangeListener listener) {
        if (mOnWindowFocusListeners == null) {
            mOnWindowFocusListeners = new CopyOnWriteArrayList<>();
        }
        mOnWindowFocusListeners.add(listener);
    }

    public void removeOnWindowFocusChangeListener(OnWindowFocusChangeListener listener) {
        if (mOnWindowFocusListeners == null) return;
        mOnWindowFocusListeners.remove(listener);
    }
}
