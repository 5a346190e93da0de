/*
 * Lazily created singleton that holds one map from string keys to integers. setIntersticialType
 * replaces the map reference as a whole, and interstitialMap stays null until that call is made.
 */
package jp.co.evdaria.ghostcalldx.Interstitial;

import java.util.Map;

public class IntersticialTypeManager {

    private static IntersticialTypeManager sharedManager;
    public Map<String, Integer> interstitialMap = null;

    public static IntersticialTypeManager getInstance(){
        if(sharedManager == null){
            sharedManager = new IntersticialTypeManager();
        }
        return sharedManager;
    }

    public void setIntersticialType(Map<String, Integer> frequencyMap){
        interstitialMap=frequencyMap;
    }
}
