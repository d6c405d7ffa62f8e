/*
 * Copies an AutoSearchNotificationItem's systemName and content into the two text views of the
 * status item layout. Changes are tracked in a bit mask, mDirtyFlags: setItem sets bit 0x1,
 * invalidateAll sets 0x2, and both schedule a rebind through requestRebind. When executeBindings
 * later runs, it swaps the mask to zero under the object lock, reads the item once, and writes
 * both texts if either bit was set.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class EcuConnectionStatusItemBindingImpl extends EcuConnectionStatusItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public EcuConnectionStatusItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 3 sizes the array of views collected from root. Index 0 is the LinearLayout root, 1 the
    // name view and 2 the status view, matching the casts in the private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private EcuConnectionStatusItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[1]
        , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Tags are cleared once the views are captured. setRootTag then marks the root so that a later
    // bind on this view finds this binding.
    this.mboundView0.setTag(null);
    this.txtSystemName.setTag(null);
    this.txtSystemStatus.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, because 0x2 alone is enough: executeBindings treats any bit in
        // 0x3 as a full refresh of both texts.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 13 is the binding id of the item variable
    if (13 == variableId) {
      setItem((ir.soldetia.soldetiaMech.communication.dto.AutoSearchNotificationItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable ir.soldetia.soldetiaMech.communication.dto.AutoSearchNotificationItem Item) {
    this.mItem = Item;
    synchronized(this) {
      // Marks only the item bit, under the same lock that executeBindings uses to read and clear
      // the mask.
      mDirtyFlags |= 0x1L;
    }
    // 13 is the same id that setVariable maps to item, so observers of that property are told it
    // changed.
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and zeroing in one locked step means a setItem arriving during a bind sets a fresh
      // bit and schedules its own rebind instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ir.soldetia.soldetiaMech.communication.dto.AutoSearchNotificationItem item = mItem;
    java.lang.String itemSystemName = null;
    java.lang.String itemContent = null;

    // For example, after setItem(null) the mask is 0x1 and 0x1 & 0x3 is nonzero, so the getters
    // are skipped and both views receive null text.
    if ((dirtyFlags & 0x3L) != 0) {
        // read item != null



        if (item != null) {
            // read item.systemName
            itemSystemName = item.getSystemName();
            // read item.content
            itemContent = item.getContent();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtSystemName, itemSystemName);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtSystemStatus, itemContent);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): item
      flag 1 (0x2L): null
    flag mapping end*/
}
