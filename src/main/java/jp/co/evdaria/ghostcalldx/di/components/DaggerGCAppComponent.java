/*
 * Builds a GCAppComponent whose three inject methods do nothing, so the main activity and both
 * fragments receive no fields from it. Builder.gCAppModule only null-checks its argument and then
 * drops it, and build and create both return a new component that keeps no state.
 */
package jp.co.evdaria.ghostcalldx.di.components;

import dagger.internal.Preconditions;

import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.di.modules.GCAppModule;
import jp.co.evdaria.ghostcalldx.fragment.GCCallingFragment;
import jp.co.evdaria.ghostcalldx.fragment.GCWebFragment;

public final class DaggerGCAppComponent implements GCAppComponent {
  private DaggerGCAppComponent(Builder builder) {}

  public static Builder builder() {
    return new Builder();
  }

  public static GCAppComponent create() {
    return new Builder().build();
  }

  @Override
  public void inject(GCMainActivity mainActivity) {}

  @Override
  public void inject(GCCallingFragment callingFragment) {}

  @Override
  public void inject(GCWebFragment webFragment) {}

  public static final class Builder {
    private Builder() {
    }

    @Deprecated
    public Builder gCAppModule(GCAppModule gCAppModule) {
      Preconditions.checkNotNull(gCAppModule);
      return this;
    }

    public GCAppComponent build() {
      return new DaggerGCAppComponent(this);
    }
  }
}
