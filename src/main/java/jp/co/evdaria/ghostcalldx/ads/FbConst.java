package jp.co.evdaria.ghostcalldx.ads;

/**
 * Caution !!!!
 * Please Replace Hash ID of this by your own devices ID.
 */

public interface FbConst {

    /**
     * Test Device IDs
     */
    String VIRTUAL_1 = "c14a071c-4d57-4281-81ce-127de34093be";
    /**
     * Several constants share the same ID, so comparing these values cannot tell those devices
     * apart.
     */
    String VIRTUAL_1_PRODUCT = "0cb037ef-11f2-4ec1-b42c-33fd62126f8f";

    String KYY23 = "7397eff7-6892-49af-93b9-5243774e7863";

    String SGP312 = "7397eff7-6892-49af-93b9-5243774e7863";

    String HTC = "95b43109-cbc3-431a-9d38-95e305cb6c90";
    String HTC_PRODUCT = "7bca323e-7f43-48cb-aa79-ef67a945be84";

    String HUAWEI_M3_2017 = "7397eff7-6892-49af-93b9-5243774e7863";

}
