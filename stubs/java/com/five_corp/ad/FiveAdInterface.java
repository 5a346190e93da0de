// Stand-in for com.five_corp.ad.FiveAdInterface (FIVE ad SDK): an ad as passed to FiveAdListener.
package com.five_corp.ad;

public interface FiveAdInterface {
}
