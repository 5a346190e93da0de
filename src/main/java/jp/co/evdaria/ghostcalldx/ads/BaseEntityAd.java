/*
 * Base for serializable ad entries: a start and end date string, both empty by default, passed to
 * GCUtils to decide availability.
 */
package jp.co.evdaria.ghostcalldx.ads;

import java.io.Serializable;

import jp.co.evdaria.ghostcalldx.util.GCUtils;

public abstract class BaseEntityAd implements Serializable {

    /**
     * Variables
     */
    protected String startDate = "";
    protected String endDate = "";

    //----------------------------------------------------------

    public boolean isAvailable() {
        return GCUtils.isAvailable(startDate, endDate);
    }
}
