/*
 * Lets items ask whether check mode is on and which string keys are currently checked.
 */
package com.vellerex.italk.gui.views.listeners;

import java.util.HashSet;

public interface CheckModeListener {
    boolean isCheckMode();
    HashSet<String> getCheckedItems();
}
