// Written by hand in the form of the data-binding generator: the binding of layout/fragment_help.xml,
// which has no variables.
package com.vellerex.italk.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class HelpBinding extends ViewDataBinding {

  public HelpBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // Clears the root's tag before setRootTag records this binding on the same view.
    root.setTag(null);
    setRootTag(root);
  }

  /**
   * Does nothing, so no rebind is ever requested and hasPendingBindings can stay false.
   */
  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Rejects every id, since the class has no field to hold a variable.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
