/*
 * Gives typed access to the five id-bearing views of the pickup fragment layout, along with the
 * static entry points that create a binding or attach one to an existing view. Overloads that take
 * no component fall back to DataBindingUtil's default component. Every path then hands
 * R.layout.fragment_pickup to the data-binding library, which picks the concrete binding class.
 * The view fields are final and are set once by the constructor, so a holder can read them
 * directly after inflating.
 */
package jp.co.evdaria.ghostcalldx.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.view.CustomImageButton;

public abstract class FragmentPickupBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout facebookNativeAdContainer;
    @NonNull
    public final FrameLayout frameLayoutNativeAdContainer;
    @NonNull
    public final FrameLayout frameLayoutPickupBalloonContainer;
    @NonNull
    public final CustomImageButton imageButtonPickupBalloon;
    @NonNull
    public final RelativeLayout relativeLayoutPickupSelectContainer;

    /**
     * Only stores views the subclass has already resolved. The component, root and local field
     * count are passed to ViewDataBinding unchanged.
     */
    protected FragmentPickupBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, FrameLayout facebookNativeAdContainer, FrameLayout frameLayoutNativeAdContainer, FrameLayout frameLayoutPickupBalloonContainer, CustomImageButton imageButtonPickupBalloon, RelativeLayout relativeLayoutPickupSelectContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.facebookNativeAdContainer = facebookNativeAdContainer;
        this.frameLayoutNativeAdContainer = frameLayoutNativeAdContainer;
        this.frameLayoutPickupBalloonContainer = frameLayoutPickupBalloonContainer;
        this.imageButtonPickupBalloon = imageButtonPickupBalloon;
        this.relativeLayoutPickupSelectContainer = relativeLayoutPickupSelectContainer;
    }

    

    @NonNull
    public static FragmentPickupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil.getDefaultComponent(), which is null unless an app-wide
        // component has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    
    public static FragmentPickupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // When attachToRoot is true, the inflated view is added to root. When root is null, no
        // parent layout params are applied to the top view.
        return DataBindingUtil.<FragmentPickupBinding>inflate(inflater, R.layout.fragment_pickup, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentPickupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    
    public static FragmentPickupBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with a null root and attachToRoot false, so the view comes back detached. The
        // caller must add it to a parent itself.
        return DataBindingUtil.<FragmentPickupBinding>inflate(inflater, R.layout.fragment_pickup, null, false, bindingComponent);
    }
    public static FragmentPickupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentPickupBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Attaches to a view that was already inflated from fragment_pickup. The library looks up
        // the binding class by that layout id, and the cast assumes the result is this type.
        return (FragmentPickupBinding)bind(bindingComponent, view, R.layout.fragment_pickup);
    }

    
}
