/*
 * Concrete binding for the pickup layout. The static block maps each of the five view ids to a
 * slot from 1 to 5, and mapBindings fills a six-slot array with the root at slot 0 and each view
 * in its mapped slot. The private constructor then passes those views to the base class. The
 * layout declares no variables or observed fields, so setVariable, onFieldChange and
 * executeBindings do no view work. The only mutable state is mDirtyFlags, guarded by
 * synchronized(this).
 */
package jp.co.evdaria.ghostcalldx.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.view.CustomImageButton;

public class FragmentPickupBindingImpl extends FragmentPickupBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The numbers are array indexes. For example, the id mapped to 4 ends up in bindings[4],
        // which becomes the first view argument of the super call, so this mapping must match the
        // casts in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.frameLayout_pickupBalloonContainer, 1);
        sViewsWithIds.put(R.id.imageButton_pickupBalloon, 2);
        sViewsWithIds.put(R.id.frameLayout_nativeAdContainer, 3);
        sViewsWithIds.put(R.id.facebook_native_ad_container, 4);
        sViewsWithIds.put(R.id.relativeLayout_pickupSelectContainer, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentPickupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size is 6: the root at index 0 plus the five id views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentPickupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means there are no local observed fields, since the layout watches nothing.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[1]
            , (jp.co.evdaria.ghostcalldx.view.CustomImageButton) bindings[2]
            , (android.widget.RelativeLayout) bindings[5]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared, and then setRootTag stores this binding on the root so later
        // lookups from that view find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Lowers the flags to 0x1 and requests a rebind, so hasPendingBindings reports true until
        // executeBindings clears them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags in one synchronized step, so an invalidateAll from
            // another thread cannot be half-applied. The copied value has nothing to drive
            // afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
