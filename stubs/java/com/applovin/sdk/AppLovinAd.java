// Stand-in for com.applovin.sdk.AppLovinAd (AppLovin SDK): an ad as passed to the display and click listeners.
package com.applovin.sdk;

public interface AppLovinAd {
}
