// Stand-in for com.socdm.d.adgeneration.ADGConsts (Ad Generation SDK): the error codes a failed ad load reports.
package com.socdm.d.adgeneration;

public class ADGConsts {
    private ADGConsts() {
    }

    public enum ADGErrorCode {
        NEED_CONNECTION,
        EXCEED_LIMIT,
        NO_AD
    }
}
