/*
 * Holds one routing button setting: the character id it leads to, the button image file name and
 * its integer position, read from a plist dictionary.
 */
package jp.co.evdaria.ghostcalldx.data;

import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;

public class EntityRouting {
    // Key setting routing
    private final String KEY_CHARA_ID = "characterID";
    private final String KEY_ROUTING_BUTTON_FILE_NAME = "button_fileName";
    private final String KEY_ROUTING_BUTTON_POSITION = "button_position";

    // Value routing
    public String charaId;
    public String routingButtonFileName;
    public int routingButtonPosition;

    /**
     * All three keys are required. A missing key makes get return null and toString throw a
     * NullPointerException, which leaves this method because only NumberFormatException is caught.
     * A non-numeric position returns null, and a null map returns this with the fields at their
     * defaults.
     */
    public EntityRouting initData(Map<String, DIDataObj> mRoutingItem) {
        if (mRoutingItem != null) {
            try {
                charaId = mRoutingItem.get(KEY_CHARA_ID).toString();
                routingButtonFileName
                        = mRoutingItem.get(KEY_ROUTING_BUTTON_FILE_NAME).toString();
                routingButtonPosition
                        = Integer.parseInt(mRoutingItem.get(KEY_ROUTING_BUTTON_POSITION).toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        }

        return this;
    }

    @Override
    public String toString() {
        return "{"
                + "CharaId : " + charaId
                + ", RoutingImageName : " + routingButtonFileName
                + ", RoutingImagePosition : " + routingButtonPosition
                + "}";
    }

}
