/*
 * Gathers fixed values for the hand-over flow: progress bounds and timings, integer codes
 * exchanged with a server, and the error list. The lookup functions turn raw integers or message
 * strings back into constants and return null when nothing matches, so callers must handle an
 * unknown value.
 */
package jp.co.evdaria.ghostcalldx.handover

class GCHandOverConst {
    companion object
    {
        const val MAX_PROGRESS = 100
        const val PAUSE_PROGRESS_CHECK_STATUS = 90
        const val PAUSE_PROGRESS_REG = 90
        const val PAUSE_PROGRESS_USE = 90
        const val BASIC_PROGRESS_INCREMENT = 1
        const val PROGRESS_INCREMENT_DURATION = 100L
        const val DIALOG_DISMISS_WAIT_DURATION_BY_MAX = 500
        const val PROGRESS_DIALOG_BUTTON_THROTTLE_TIME = 1000L
        const val SIGN_IN_BUTTON_LET_CLICK_DELAY_TIME = 500L
        // This value is 4000. Like DIALOG_DISMISS_WAIT_DURATION_BY_MAX it is an Int, while the
        // other durations are Long.
        const val DIALOG_MINIMUM_DISPLAY_TIME = 4 * 1000 //最低表示秒数
    }

    enum class RegApiRequestIsOverride(val serverValue: Int){
        FALSE(0),
        TRUE(1)
    }

    enum class StatusApiResponseStatusCode(val serverValue: Int){
        REG(0),
        USE(1);

        companion object {
            /**
             * Overloads the enum's generated valueOf(String) with an Int version that returns null
             * instead of throwing. For example, 2 gives null.
             */
            fun valueOf(serverValue: Int) = values().find { it.serverValue == serverValue }
        }
    }

    enum class ApiResponseResult{
        OK,
        NG
    }

    /**
     * APIからのエラーコード
     */
    enum class HandOverError(val errorCode:Int?,val errorMessage:String){
        CAN_NOT_HANDOVER_USER(11,"error_code_11"),
        SAME_GOOGLE_ACCOUNT(12,"error_code_12"),
        UNREGISTERED_FIREBASE_AUTH_ACCOUNT(13,"error_code_13"),
        ALREADY_COMPLETED_HANDOVER(14,"error_code_14"),
        NO_APP_DATA_WHEN_SUCESSION_STATUS(15,"error_code_15"),

        //当データクラスで付与、定義
        FAILED_GOOGLE_SIGN_IN(21,"error_code_21"),
        FAILED_FIREBASE_AUTH_SIGN_IN(22,"error_code_22"),
        APP_UNKNOWN_ERROR(99,"error_code_99"),
        FAILED_RESTORE_USER_INFO(null,"failed_restore_user_info"),
        FAILED_JSON_PARSE(null,"failed_json_parse"),
        NETWORK_ERROR(null,"network_error"),

        //firebaseから出てくるエラー
        UPLOAD_DATA_TO_FIREBASE(101, "Upload data to firebase error"),
        DOWNLOAD_DATA_FROM_FIREBASE(102,"Download data to firebase error"),
        ERR_NOT_ENOUGH_SPACE(110,"Not enough space to perform action"),
        ERR_PROJ_NOT_FOUND(111,"Project not found"),
        ERR_AUTHORIZED(112,"Authorized failed"),
        ERR_FILE_NOT_FOUND(113,"File not found"),
        ERR_LIMIT_EXCEEDED(114,"The maximum time limit on an operation has been excceded"),
        ERR_CANCELED(115,"User canceled");

        companion object {
            /**
             * Constants with a null code (FAILED_RESTORE_USER_INFO, FAILED_JSON_PARSE,
             * NETWORK_ERROR) are never found here. For example, 12 gives SAME_GOOGLE_ACCOUNT and
             * 50 gives null.
             */
            fun valueOf(errorCode: Int) = values().find {
                it.errorCode != null && it.errorCode == errorCode
            }

            /**
             * Matches the full message text exactly, so "network_error" returns NETWORK_ERROR. The
             * first match in declaration order wins.
             */
            fun valueOfErrorMessage(errorMessage: String) = values().find {
                it.errorMessage == errorMessage
            }

        }
    }
}
