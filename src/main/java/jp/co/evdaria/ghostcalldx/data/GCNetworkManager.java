/*
 * Provides the app's client for a single PHP endpoint and for the hand-over (device transfer)
 * flow. Plain point and purchase calls post a "func" name plus the device ID. Results arrive in
 * one of two ways: through the shared connectionHandler into parseReceivedJson and the single
 * OnNetworkListener field, or through a per-request handler from getConnectionHandler that yields
 * a JSONObject or null. Hand-over registration zips the local database, WAV files and motion
 * files, uploads them to Firebase Storage, then registers with the server. Hand-over use downloads
 * and unzips that archive, imports its rows, tells the server, and finally runs restoreList
 * through the listener path. Progress and dialogs are reported only as EventBus events, and the Rx
 * subscriptions are collected in one lazily created CompositeDisposable.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.UploadTask;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.api.GCHandOverRequest;
import jp.co.evdaria.ghostcalldx.eventbus.GCRefreshPointEvent;
import jp.co.evdaria.ghostcalldx.handover.EventHandOverQuickIncrementProgress;
import jp.co.evdaria.ghostcalldx.handover.EventHandOverShowDialogFailedRestoreUserData;
import jp.co.evdaria.ghostcalldx.handover.EventHandOverShowDialogFinishReg;
import jp.co.evdaria.ghostcalldx.handover.EventHandOverShowDialogFinishUse;
import jp.co.evdaria.ghostcalldx.handover.EventHandOverShowDialogIssueErrorCode;
import jp.co.evdaria.ghostcalldx.handover.EventHandOverShowDialogNetworkError;
import jp.co.evdaria.ghostcalldx.handover.EventHandOverShowDialogRegOrCancel;
import jp.co.evdaria.ghostcalldx.handover.EventHandOverShowDialogUseOrCancel;
import jp.co.evdaria.ghostcalldx.handover.GCHandOverConst;
import jp.co.evdaria.ghostcalldx.motion.GCMotionRecorder;
import jp.co.evdaria.ghostcalldx.network.GCNetworkConnection;
import jp.co.evdaria.ghostcalldx.network.HttpConnectionHandler;
import jp.co.evdaria.ghostcalldx.network.NetworkCheck;
import jp.co.evdaria.ghostcalldx.storage.GCFirebaseStorageManager;
import jp.co.evdaria.ghostcalldx.util.LogUtils;
import jp.co.evdaria.ghostcalldx.util.ZipUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GCNetworkManager {

    private final String TAG = "GCNetworkManager";

    /**
     * Every request in this class posts to this one endpoint. The operation is chosen only by the
     * "func" post parameter, so adding an API call means adding a FUNC_ constant, not a URL.
     */
    public static final String URL_SERVER = "https://app-server.example/msg/index.php";
    /**
     * Created lazily by getInstance. The context passed on that first call is the one kept for the
     * life of the instance.
     */
    static private GCNetworkManager sharedManager = null;
    /**
     * Used for the online check, the files and database directories, and opening the downloaded
     * database. Each public hand-over entry returns at once without posting any event when this is
     * null.
     */
    Context context;

    /**
     * Holds every hand-over request, delay and timer subscription. Because a disposed
     * CompositeDisposable also disposes anything added later, disposeHandOverCompositeDisposable
     * nulls this field, so the next getter call starts a fresh container.
     */
    private CompositeDisposable compositeHandOverDisposable;

    public GCNetworkManager(Context context) {
        super();
        this.context = context;
    }

    /**
     * Receives outcomes only for requests routed through the shared connectionHandler, that is
     * getUserPointToServer and restoreUserInfoFromServer. The per-request methods report through
     * their own listener types instead.
     */
    public interface OnNetworkListener {
        void onRequestFailed();

        void onRequestCompletion();

        void onParseReceivedJsonFailed();
    }

    /**
     * A single slot shared by all callers. Each setOnNetworkListener call replaces the previous
     * listener, and restoreDataFromServer installs its own here, which displaces whatever another
     * caller had set.
     */
    private OnNetworkListener listener = null;

    public void setOnNetworkListener(OnNetworkListener listener) {
        this.listener = listener;
    }

    /**
     * Lazily creates the container, so it is non-null for callers both on first use and after
     * disposeHandOverCompositeDisposable has cleared it.
     */
    private CompositeDisposable getCompositeHandOverDisposable() {
        if (compositeHandOverDisposable == null)
            compositeHandOverDisposable = new CompositeDisposable();
        return compositeHandOverDisposable;
    }

    /*********************************************** Shared Manager Class  ***********************************************/
    static public GCNetworkManager getInstance(Context context) {
        // Only the first call constructs the instance. Later calls return it and ignore their
        // context argument.
        if (sharedManager == null)
            sharedManager = new GCNetworkManager(context);

        return sharedManager;
    }

    /**
     * Field names shared by request post parameters and response JSON. For example, "point" is
     * both sent by requestAddPoint and read back from the getPoint and restoreList responses.
     */
    private static final String KEY_JSON_FUNC = "func";
    private static final String KEY_JSON_POINT = "point";
    private static final String KEY_JSON_RESULT = "result";
    private static final String KEY_JSON_RESULT_OK = "OK";
    private static final String KEY_JSON_PURCHASE_INFO = "purchaseInfo";
    private static final String KEY_JSON_PURCHASE_STATE = "purchaseState";
    private static final String KEY_JSON_PURCHASE_RESPONSE_CODE = "responseCode";

    /**
     * restoreList response fields. Each one is read with getInt, and for the item flags a value of
     * exactly 1 means the item was bought.
     */
    public static final String KEY_JSON_DEVICE_ID = "deviceID";
    public static final String KEY_JSON_SAVEAREA = "saveArea";
    public static final String KEY_JSON_ZOMBIE = "zombie";
    public static final String KEY_JSON_DRACULA = "dracula";
    public static final String KEY_JSON_WITCH = "witch";
    public static final String KEY_JSON_WEREWOLF = "werewolf";
    public static final String KEY_JSON_BABY = "baby";
    public static final String KEY_JSON_FAIRY = "fairy";
    public static final String KEY_JSON_SANTA = "santaclaus";
    public static final String KEY_JSON_PRINCESS = "princess";
    public static final String KEY_JSON_AOONI = "aooniA";
    public static final String KEY_JSON_RAIZIN = "raizin";

    /**
     * Values sent in the "func" parameter. The server echoes "func" back, and parseReceivedJson
     * uses that echo to choose its branch.
     */
    private static final String FUNC_GET_POINT = "getPoint";
    private static final String FUNC_BUY_SAVE_AREA = "buySaveArea";
    private static final String FUNC_BUY_CHARACTER = "buyCharacter";
    private static final String FUNC_ADD_POINT_WITH_TOKEN_NEW = "addPointWithTokenAndroidVer2";
    private static final String FUNC_RESTORE_LIST = "restoreList";

    /**********
     *
     * @brief	ポイント取得リクエスト
     *
     **********/
    public void getUserPointToServer() {
        // Sends getPoint through the shared connectionHandler, so the reply updates the stored
        // point and posts GCRefreshPointEvent via parseReceivedJson instead of returning to a
        // callback.
        try {
            // ネットワーク接続
            GCNetworkConnection nc = new GCNetworkConnection(URL_SERVER, 1, 1, null);
            nc.setHandler(connectionHandler);
            nc.addPostParam(KEY_JSON_FUNC, FUNC_GET_POINT);
            nc.addPostParam(KEY_JSON_DEVICE_ID, GCApplication.getInstance().deviceId);
            nc.execute(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called exactly once per request by getConnectionHandler's handler. It gets null for an HTTP
     * failure, a missing "JSON" entry or an unparsable body, so implementations must treat null as
     * failure.
     */
    private interface ApiResponseListener {
        void onFinished(JSONObject object);
    }

    /**
     * isSuccess is true only when the response's "result" field equals "OK". Every other outcome,
     * including transport failure, yields false.
     */
    public interface RequestConsumePointListener {
        void onFinished(boolean isSuccess);
    }

    /**
     * onSuccess carries the server's current point total. The onFailed flag is true only when the
     * server returned a purchaseState other than 2; every other failure passes false.
     */
    public interface RequestAddPointListener {
        void onSuccess(int point);

        void onFailed(boolean isNotPurchaseState);
    }

    /**********
     *
     * @brief	通信時のclass
     *
     **********/
    HttpConnectionHandler connectionHandler = new HttpConnectionHandler() {
        // A transport failure on a shared-handler request is reported as onRequestFailed,
        // whichever func was sent.
        @Override
        public void onHttpFailed(int i, HashMap<String, Object> data) {
            // 通信失敗
            if (listener != null)
                listener.onRequestFailed();
        }

        // The response body is expected under the "JSON" key of data. When data is null or lacks
        // that key, no listener method is called at all.
        @Override
        // レスポンスデータを受け取ったときに呼び出される
        public void onHttpCompleted(int i, HashMap<String, Object> data) {
            try {
                if (null != data && data.containsKey("JSON")) {
                    String JSON = (String) data.get("JSON");
                    try {

                        // A JSONException from a malformed body, or a NumberFormatException from a
                        // non-numeric getPoint value, becomes onParseReceivedJsonFailed. Any other
                        // exception is only printed.
                        parseReceivedJson(JSON);

                    } catch (NumberFormatException | JSONException e) {
                        e.printStackTrace();

                        if (listener != null)
                            listener.onParseReceivedJsonFailed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds, but does not execute, a connection for a point-consuming func. The handler turns the
     * parsed reply into true only for result "OK", and into false for anything else, including a
     * null reply from a transport or parse failure. Callers add their own extra parameters and
     * then call execute.
     */
    private GCNetworkConnection getNetworkPurchase(String func, RequestConsumePointListener listener) {
        final String purchaseFunc = func;
        GCNetworkConnection nc = new GCNetworkConnection(URL_SERVER, 1, 1, null);
        nc.setHandler(getConnectionHandler(purchaseFunc, new ApiResponseListener() {
            @Override
            public void onFinished(JSONObject object) {
                try {
                    // optString returns an empty string for a missing "result", so such a reply
                    // falls through to the false callback instead of throwing.
                    if (object != null && object.optString(KEY_JSON_RESULT).equals(KEY_JSON_RESULT_OK)) {
                        if (listener != null)
                            listener.onFinished(true);
                        return;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (listener != null)
                    listener.onFinished(false);
            }
        }));
        nc.addPostParam(KEY_JSON_FUNC, purchaseFunc);
        nc.addPostParam(KEY_JSON_DEVICE_ID, GCApplication.getInstance().deviceId);

        return nc;
    }

    /**
     * Adds the character key as "characterName" to buyCharacter. If setup throws before the
     * request is sent, the listener gets false synchronously, in place of any later callback.
     */
    public void purchaseCharaToServer(String keyChara, RequestConsumePointListener listener) {
        try {
            GCNetworkConnection nc = getNetworkPurchase(FUNC_BUY_CHARACTER, listener);
            nc.addPostParam("characterName", keyChara);
            nc.execute(false);

        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null)
                listener.onFinished(false);
        }

    }

    /**
     * buySaveArea needs only the func name and device ID that getNetworkPurchase already adds.
     */
    public void purchaseRecordListToServer(RequestConsumePointListener listener) {
        try {
            GCNetworkConnection nc = getNetworkPurchase(FUNC_BUY_SAVE_AREA, listener);
            nc.execute(false);

        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null)
                listener.onFinished(false);
        }
    }

    /**
     * Reports a purchase to addPointWithTokenAndroidVer2 with the point amount, the purchase info
     * and the billing response code, all sent as strings. A reply containing "point" is a success
     * carrying the new total. A reply with only "purchaseState" is a failure whose flag tells
     * whether that state was other than 2. Anything else, or a setup exception, reports
     * onFailed(false).
     */
    public void requestAddPoint(int addPoint, String purchaseInfo, int purchaseResponseCode, RequestAddPointListener listener) {
        try {
            LogUtils.logPurchase("requestAddPoint");
            GCNetworkConnection nc = new GCNetworkConnection(URL_SERVER, 1, 1, null);
            nc.setHandler(getConnectionHandler(FUNC_ADD_POINT_WITH_TOKEN_NEW, new ApiResponseListener() {
                @Override
                public void onFinished(JSONObject object) {
                    if (object != null) {
                        try {
                            // "point" is checked before "purchaseState", so a reply carrying both
                            // counts as a success.
                            if (object.has(KEY_JSON_POINT)) {
                                int point = object.optInt(KEY_JSON_POINT);
                                LogUtils.logD(TAG, "addPointWithTokenAndroidVer2->point: " + point);

                                if (listener != null)
                                    listener.onSuccess(point);
                                return;
                            } else if (object.has(KEY_JSON_PURCHASE_STATE)) {
                                // Example: purchaseState 2 gives onFailed(false), while 0 or 1
                                // gives onFailed(true). optInt yields 0 for a non-numeric value,
                                // so that case also gives true.
                                int purchaseState = object.optInt(KEY_JSON_PURCHASE_STATE);
                                if (listener != null)
                                    listener.onFailed(purchaseState != 2);
                                return;
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    if (listener != null)
                        listener.onFailed(false);
                }
            }));
            nc.addPostParam(KEY_JSON_FUNC, FUNC_ADD_POINT_WITH_TOKEN_NEW);
            nc.addPostParam(KEY_JSON_DEVICE_ID, GCApplication.getInstance().deviceId);
            nc.addPostParam(KEY_JSON_POINT, Integer.toString(addPoint));
            nc.addPostParam(KEY_JSON_PURCHASE_INFO, purchaseInfo);
            nc.addPostParam(KEY_JSON_PURCHASE_RESPONSE_CODE, Integer.toString(purchaseResponseCode));
            nc.execute(false);
        } catch (Exception ex) {
            ex.printStackTrace();

            if (listener != null)
                listener.onFailed(false);
        }
    }

    /**
     * Sends the same getPoint func as getUserPointToServer, but through a per-request handler. It
     * neither updates the stored point nor touches the OnNetworkListener field, and it only hands
     * the value to the caller.
     */
    public void getCurrentPoint(RequestAddPointListener listener) {
        try {
            GCNetworkConnection nc = new GCNetworkConnection(URL_SERVER, 1, 1, null);
            nc.setHandler(getConnectionHandler(FUNC_GET_POINT, new ApiResponseListener() {
                @Override
                public void onFinished(JSONObject object) {
                    try {
                        // A reply without "point", or a null reply, falls through to
                        // onFailed(false). optInt turns a non-numeric point into 0 and reports
                        // that as a success.
                        if (object != null && object.has(KEY_JSON_POINT)) {

                            int point = object.optInt(KEY_JSON_POINT);
                            LogUtils.logD(TAG, "getPoint->point: " + point);

                            if (listener != null)
                                listener.onSuccess(point);
                            return;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    if (listener != null)
                        listener.onFailed(false);
                }
            }));
            nc.addPostParam(KEY_JSON_FUNC, FUNC_GET_POINT);
            nc.addPostParam(KEY_JSON_DEVICE_ID, GCApplication.getInstance().deviceId);
            nc.execute(false);
        } catch (Exception ex) {
            ex.printStackTrace();

            if (listener != null)
                listener.onFailed(false);
        }
    }

    /**
     * Gives each request its own handler, so concurrent requests never share a listener. The func
     * name is used only in the log line. Every path ends in onFinished: the parsed object when
     * "JSON" is present and parses, and null for a transport failure, a missing key or a
     * JSONException from the constructor.
     */
    private HttpConnectionHandler getConnectionHandler(String func, ApiResponseListener listener) {
        final String method = func;
        return new HttpConnectionHandler() {

            @Override
            public void onHttpFailed(int i, HashMap<String, Object> data) {
                if (listener != null)
                    listener.onFinished(null);
            }

            @Override
            // レスポンスデータを受け取ったときに呼び出される
            public void onHttpCompleted(int i, HashMap<String, Object> data) {
                try {
                    if (null != data && data.containsKey("JSON")) {
                        String jsonString = (String) data.get("JSON");

                        LogUtils.logPurchase("onHttpCompleted->" + method + "->jsonString: " + jsonString);

                        if (listener != null)
                            listener.onFinished(new JSONObject(jsonString));
                        // Returning here keeps the fall-through null callback below from firing
                        // after a successful delivery.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (listener != null)
                    listener.onFinished(null);
            }
        };
    }

    /**********
     *
     * @brief	復元リクエスト
     *
     **********/
    public void restoreUserInfoFromServer() {
        // Sends restoreList through the shared connectionHandler. The reply is applied to local
        // data by parseReceivedJson, and its outcome reaches whatever OnNetworkListener is
        // installed at that moment, which restoreDataFromServer relies on.
        try {
            GCNetworkConnection nc = new GCNetworkConnection(URL_SERVER, 1, 1, null);
            nc.setHandler(connectionHandler);
            nc.addPostParam(KEY_JSON_FUNC, FUNC_RESTORE_LIST);
            nc.addPostParam(KEY_JSON_DEVICE_ID, GCApplication.getInstance().deviceId);
            nc.execute(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**********
     *
     * @brief	受信JSONの解析
     * @param	p_JSON	受信JSON
     *
     **********/
    private void parseReceivedJson(String p_JSON) throws NumberFormatException, JSONException {
        // Branches on the "func" echoed in the reply. A missing or unknown func reports
        // onRequestFailed. Only Errors are swallowed by the outer catch, so JSONException and
        // NumberFormatException from the getPoint branch propagate to onHttpCompleted's handling.
        try {
            Log.d(TAG, "parseReceivedJson >>> Data : " + p_JSON);

            JSONObject json = new JSONObject(p_JSON);

            String func = json.optString(KEY_JSON_FUNC, "");
            GCDataManager dataManager = getDataManager();

            if (func.equals(FUNC_GET_POINT)) {
                // ポイント取得
                if (listener != null) {
                    // In the getPoint branch, completion is reported before the point value is
                    // parsed and stored.
                    listener.onRequestCompletion();
                }


                // The point is read as a string with default "0", so a numeric or quoted number
                // both work. Example: {"func":"getPoint","point":120} becomes "120", then 120, and
                // SetPoint runs only if the stored value differs.
                String pointStr = json.optString(KEY_JSON_POINT, "0");
                int newPoint = Integer.parseInt(pointStr);
                int currPoint = dataManager.GetPoint();
                if (newPoint != currPoint)
                    dataManager.SetPoint(newPoint);

                try {
                    // The refresh event is posted with the server value even when it matched the
                    // stored one, so the UI always redraws.
                    EventBus.getDefault().post(new GCRefreshPointEvent(newPoint));
                } catch (Error e) {
                    e.printStackTrace();
                }

            } else if (func.equals(FUNC_RESTORE_LIST)) {
                // 復元
                try {
                    // getInt throws JSONException when a field is missing or not convertible to an
                    // int, which lands in the catch below and becomes onParseReceivedJsonFailed.
                    final int point = json.getInt(KEY_JSON_POINT);

                    try {
                        // The refresh event goes out before the other fields are read. If a later
                        // field is missing, the UI has been told the new point but nothing has
                        // been written to local data.
                        EventBus.getDefault().post(new GCRefreshPointEvent(point));
                    } catch (Error e) {
                        e.printStackTrace();
                    }

                    // All twelve getInt calls are evaluated before restoreSituationData runs. One
                    // missing field therefore prevents every write, not just that item's.
                    restoreSituationData
                            (point
                                    , json.getInt(KEY_JSON_SAVEAREA)
                                    , json.getInt(KEY_JSON_ZOMBIE)
                                    , json.getInt(KEY_JSON_DRACULA)
                                    , json.getInt(KEY_JSON_WITCH)
                                    , json.getInt(KEY_JSON_WEREWOLF)
                                    , json.getInt(KEY_JSON_BABY)
                                    , json.getInt(KEY_JSON_FAIRY)
                                    , json.getInt(KEY_JSON_SANTA)
                                    , json.getInt(KEY_JSON_PRINCESS)
                                    , json.getInt(KEY_JSON_AOONI)
                                    , json.getInt(KEY_JSON_RAIZIN)
                            );

                    // Completion is reported only after local data has been overwritten, so
                    // restoreDataFromServer's success handler sees restored values.
                    if (listener != null)
                        listener.onRequestCompletion();

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (listener != null)
                        listener.onParseReceivedJsonFailed();
                }
            } else {
                if (listener != null) {
                    listener.onRequestFailed();
                }
            }

        } catch (Error e) {
        }

    }

    /**********
     *
     * @brief	復元情報の読み出し
     *
     **********/
    private void restoreSituationData(
            int point
            , int infinityArea
            , int zombie
            , int dracula
            , int witch
            , int werewolf
            , int babygirl
            , int fairy
            , int santa
            , int princess
            , int aooni
            , int raizin

    ) {

        // Overwrites the stored point unconditionally and sets each purchase flag from its server
        // int. Exactly 1 sets a flag true, and any other value (0, 2, -1) sets it false. Each
        // character is written to a fixed numeric slot of setPurchaseCharacterState, and these
        // slots must stay in step with however GCDataManager indexes characters. An exception
        // part-way through is only printed, leaving earlier writes in place.
        try {
            GCDataManager dataManager = getDataManager();

            // ポイント設定
            dataManager.SetPoint(point);

            // アイテム購入
            dataManager.setPurchaseInfinityState((infinityArea == 1) ? true : false);
            dataManager.setPurchaseCharacterState(7, (zombie == 1) ? true : false);
            dataManager.setPurchaseCharacterState(10, (dracula == 1) ? true : false);
            dataManager.setPurchaseCharacterState(9, (witch == 1) ? true : false);
            dataManager.setPurchaseCharacterState(8, (werewolf == 1) ? true : false);
            dataManager.setPurchaseCharacterState(5, (babygirl == 1) ? true : false);
            dataManager.setPurchaseCharacterState(12, (fairy == 1) ? true : false);
            dataManager.setPurchaseCharacterState(11, (santa == 1) ? true : false);
            dataManager.setPurchaseCharacterState(6, (princess == 1) ? true : false);
            dataManager.setPurchaseCharacterState(17, (aooni == 1) ? true : false);
            dataManager.setPurchaseCharacterState(18, (raizin == 1) ? true : false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**********   Hand over Server connection  **********/

    public void handOverCheckStatus(final String deviceId, final String authId) {
        // Asks the server for this account's hand-over status. Results are handled 4000 ms later
        // on the main thread. OK with REG or USE stores the exchange direction under
        // "<authId>_ExchangeDataType", posts progress 100, and 500 ms later posts the matching
        // choice dialog. NG shows a dialog only for NO_APP_DATA_WHEN_SUCESSION_STATUS. A request
        // error shows APP_UNKNOWN_ERROR after a further 4000 ms. Offline, the network-error dialog
        // is posted at once.
        if (context == null) return;

        Log.d(TAG, "handOverCheckStatus >>> deviceId : " + deviceId + ", firebaseUId : " + authId);

        try {
            if (NetworkCheck.isConnectedOnline(context)) {
                getCompositeHandOverDisposable().add(
                        GCHandOverRequest.INSTANCE.handOverCheckStatus(deviceId, authId)
                                .delay(4000, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        statusHandOverReponse -> {
                                            try {
                                                // Any exception while interpreting the reply,
                                                // including an unrecognised result string, is
                                                // swallowed by the empty catch below, so the UI
                                                // receives no event and the progress display is left
                                                // as it was.
                                                GCHandOverConst.ApiResponseResult apiResponseResult =
                                                        GCHandOverConst.ApiResponseResult.valueOf(statusHandOverReponse.getResult());

                                                switch (apiResponseResult) {
                                                    case OK:
                                                        Integer statusCodeVal = statusHandOverReponse.getStatusCode();
                                                        // A missing status code ends handling silently,
                                                        // before the exchange-type flag is written.
                                                        if (statusCodeVal == null) return;

                                                        GCHandOverConst.StatusApiResponseStatusCode statusCode =
                                                                GCHandOverConst.StatusApiResponseStatusCode.Companion.valueOf(statusCodeVal);
                                                        // An unmapped status code also ends silently. Past
                                                        // this point the flag is written as true for REG and
                                                        // false for every other code.
                                                        if (statusCode == null) return;

                                                        /*
                                                         * 상태 처리하기 전에 교환 데이터 타입을 저장
                                                         */
                                                        GCApplication.getInstance().getDataPreferenceManager()
                                                                .writeBooleanData(
                                                                        String.format("%s_ExchangeDataType", authId),
                                                                        // reg : Device -> server || use : server -> Device
                                                                        statusCode == GCHandOverConst.StatusApiResponseStatusCode.REG
                                                                );

                                                        // Codes other than REG and USE fall out of this
                                                        // switch with the flag written false and no dialog.
                                                        switch (statusCode) {
                                                            case REG:
                                                                // The first post runs on subscription.
                                                                // Completable.delay uses RxJava's computation
                                                                // scheduler by default, so the dialog event is
                                                                // posted from that thread, not the main thread.
                                                                getCompositeHandOverDisposable().add(
                                                                        Completable.fromAction(() -> EventBus.getDefault().post(new EventHandOverQuickIncrementProgress(100)))
                                                                                .delay(500, TimeUnit.MILLISECONDS)
                                                                                .subscribe(() -> EventBus.getDefault().post(new EventHandOverShowDialogRegOrCancel()))
                                                                );
                                                                break;

                                                            case USE:
                                                                getCompositeHandOverDisposable().add(
                                                                        Completable.fromAction(() -> EventBus.getDefault().post(new EventHandOverQuickIncrementProgress(100)))
                                                                                .delay(500, TimeUnit.MILLISECONDS)
                                                                                .subscribe(() -> EventBus.getDefault().post(new EventHandOverShowDialogUseOrCancel()))
                                                                );
                                                                break;
                                                        }
                                                        break;

                                                    case NG:
                                                        // Unlike the registration and use handlers, this
                                                        // path null-checks the boxed result code before
                                                        // mapping it.
                                                        Integer errorVal = statusHandOverReponse.getResultCode();
                                                        if (errorVal == null) return;
                                                        GCHandOverConst.HandOverError error = GCHandOverConst.HandOverError.Companion.valueOf(errorVal);
                                                        if (error == null) return;
                                                        // 에러처리 case
                                                        if (error == GCHandOverConst.HandOverError.NO_APP_DATA_WHEN_SUCESSION_STATUS)
                                                            showDialogHandOverIssueErrorCode(error);
                                                        break;
                                                }

                                            } catch (Exception e) {
                                            }
                                        }
                                        , error -> {
                                            // Transport or server errors are reported only as
                                            // APP_UNKNOWN_ERROR, after a 4000 ms timer that is
                                            // added to the same container, so disposing it cancels
                                            // the pending dialog.
                                            try {
                                                error.printStackTrace();

                        /*
                         * 4초 후에 에러 다이얼로그를 표기한다.
                         */
                                                getCompositeHandOverDisposable().add(
                                                        Completable.timer(4000, TimeUnit.MILLISECONDS)
                                                                .subscribe(() -> {
                                                                    try {
                                                                        // 서버에서 받은 에러와 에러코드가 없는 에러는 App Unknown Error 로 처리한다.
                                                                        EventBus.getDefault().post(new EventHandOverShowDialogIssueErrorCode(GCHandOverConst.HandOverError.APP_UNKNOWN_ERROR));
                                                                    } catch (Throwable e) {
                                                                    }
                                                                })
                                                );
                                            } catch (Exception ex) {
                                            }
                                        }
                                )
                );
            } else {
                EventBus.getDefault().post(new EventHandOverShowDialogNetworkError());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the given error dialog event and swallows anything thrown by EventBus or its
     * subscribers.
     */
    private void showDialogHandOverIssueErrorCode(GCHandOverConst.HandOverError errorCode) {
        try {
            EventBus.getDefault().post(new EventHandOverShowDialogIssueErrorCode(errorCode));
        } catch (Exception | Error e) {
        }
    }

    /**
     * Entry point for sending this device's data. It only checks connectivity and starts the
     * zip-upload-register chain. Any Throwable thrown while starting is silently dropped.
     */
    public void handOverReg(final String deviceId, final String authId, final GCHandOverConst.RegApiRequestIsOverride isOverride) {
        if (context == null) return;

        try {
            if (NetworkCheck.isConnectedOnline(context)) {
                uploadUserDataToFirebase(deviceId, authId, isOverride);
            } else {
                EventBus.getDefault().post(new EventHandOverShowDialogNetworkError());
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Entry point for receiving data. It starts the size check, download, import and server-use
     * chain when online, and otherwise posts the network-error dialog.
     */
    public void handOverUse(final String deviceId, final String authId) {
        if (context == null) return;

        Log.i("handOverUse", "RestoreUserData >>> deviceId : " + deviceId + ", FirebaseUID : " + authId);

        // Firebase에서 유저 데이터를 다운로드한다.
        try {
            if (NetworkCheck.isConnectedOnline(context)) {
                downloadUserDataFromFirebase(deviceId, authId);
            } else {
                EventBus.getDefault().post(new EventHandOverShowDialogNetworkError());
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every pending hand-over request, delay and timer, so their dialogs and progress
     * events will not fire. The null check and the isDisposed check make repeated calls harmless.
     */
    public void disposeHandOverCompositeDisposable() {
        if (compositeHandOverDisposable != null && !compositeHandOverDisposable.isDisposed()) {
            compositeHandOverDisposable.dispose();
            compositeHandOverDisposable = null;
        }
    }

    private void uploadUserDataToFirebase(final String deviceId, final String firebaseUID, final GCHandOverConst.RegApiRequestIsOverride isOverride) {
        /**
         * 기존 UserData DB 경로 및 WAV 파일 경로의 파일 정보를 List로 저장한다.
         *
         * UserData DB 경로 : /data/data/jp.co.evdaria.ghostcalldx/databases/UserData.sql
         * WAV 파일 경로 : /data/data/jp.co.evdaria.ghostcalldx/files
         */
        ArrayList<String> paths = new ArrayList<String>();
        // Byte total of every file to be archived. It drives the free-space check below.
        long totalSizeFile = 0;

        // The database path is added even if the file does not exist. In that case getFileSize
        // contributes 0.
        paths.add(context.getDatabasePath("UserData.sql").getAbsolutePath());
        totalSizeFile += getFileSize(context.getDatabasePath("UserData.sql"));

        File soundFilePath = context.getFilesDir();
        if (soundFilePath.exists()) {
            String[] children = soundFilePath.list();
            for (String child : children) {
                // contains matches ".wav" anywhere in the name, so a name such as "a.wav.bak" is
                // archived too. The "_DX_Record.zip" archive written into this same directory
                // never matches.
                if (child.contains(".wav")) {
                    paths.add(context.getFilesDir() + "/" + child);
                    totalSizeFile += getFileSize(context.getFilesDir() + "/" + child);
                }
            }
        }

        // Motion file data for DX record File
        String pathExportMotion = GCMotionRecorder.exportDirectory(context);

        if (!TextUtils.isEmpty(pathExportMotion)) {
            File motionPath = new File(pathExportMotion);
            if (motionPath.exists()) {
                String[] children = motionPath.list();
                // Every entry of the motion export directory is archived without filtering by name
                // or type.
                for (String child : children) {
                    paths.add(pathExportMotion + "/" + child);
                    totalSizeFile += getFileSize(pathExportMotion + "/" + child);
                }
            }
        }

        long availableSize = GCFilesWriter.getInternalUseableMem();
        Log.i("GCNetworkManager", "AvailableSize >>> " + availableSize);
        final float ratio = 1.5f;
        // Requires 1.5 times the input size, in whole MB. Example: 10,000,000 bytes gives
        // 15,000,000 / 1024 / 1024 ≈ 14.3, cast to 14. Inputs under about 0.7 MB give 0, which
        // passes whenever availableSize is not negative.
        long sizeNeeded = (long) ((totalSizeFile * ratio) / 1024 / 1024); // ----> MB
        Log.i("GCNetworkManager", "SizeNeededToZip >>> B : " + totalSizeFile + " >>> MB : " + sizeNeeded);

        if (availableSize < sizeNeeded) {
            EventBus.getDefault().post(new EventHandOverShowDialogIssueErrorCode(GCHandOverConst.HandOverError.ERR_NOT_ENOUGH_SPACE));
            return;
        }

        String[] pathsToZip = paths.toArray(new String[paths.size()]);
        // Example: uid "u1" gives "<filesDir>/u1_DX_Record.zip". The download side uses the same
        // "%s_DX_Record.zip" name as its remote path, so both formats must stay identical.
        String zipFilePath = context.getFilesDir().getAbsolutePath() + "/" + String.format("%s_DX_Record.zip", firebaseUID);
        Log.i("zipFilePath", ">>> " + zipFilePath);

        // zip file
        ZipUtils.zip(pathsToZip, zipFilePath, new ZipUtils.ZipListener() {
            @Override
            public void onZipSuccess(String targetLocation) {
                Log.i("GCNetworkManager", "ZipFileUserData >>> Success");
                // Zip file success => upload Zipped File
                GCFirebaseStorageManager.getInstance().uploadLocalFile(targetLocation, new GCFirebaseStorageManager.OnUploadToFirebaseListener() {
                    @Override
                    public void onUploadSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Log.i("UploadFirebase", ">>> Success");

                        // The local archive is deleted only after a successful upload. After a
                        // failed upload it stays in the files directory.
                        File zipTemp = new File(zipFilePath);
                        if (zipTemp.exists())
                            zipTemp.delete();

                        // Upload data success => Start Backup Data To Server
                        backupDataToServer(deviceId, firebaseUID, isOverride);
                    }

                    @Override
                    public void onUploadFailed(Exception e, int errorCode) {
                        Log.i("UploadFirebase", ">>> Failed");
                        EventBus.getDefault().post(new EventHandOverShowDialogIssueErrorCode(GCHandOverConst.HandOverError.UPLOAD_DATA_TO_FIREBASE));
                    }
                });
            }

            @Override
            public void onZipFailed(Exception e, int errorCode) {
                Log.i("GCNetworkManager", "ZipFileUserData >>> Error >>> " + ((e != null) ? e.getMessage() : "Unknown") + ", ErrorCode : " + errorCode);
                // A zip failure is shown with the same error code as an upload failure.
                EventBus.getDefault().post(new EventHandOverShowDialogIssueErrorCode(GCHandOverConst.HandOverError.UPLOAD_DATA_TO_FIREBASE));
            }
        });
    }

    /**
     * Tells the server the upload is complete. After the 4000 ms delay and a further 500 ms
     * progress pause, OK calls initializeAppData on local data, shows the finish dialog and stores
     * true under "<uid>_ExchangeDataStatus". NG stores false there and shows a dialog only for
     * CAN_NOT_HANDOVER_USER and SAME_GOOGLE_ACCOUNT. A request error shows APP_UNKNOWN_ERROR after
     * 4000 ms.
     */
    private void backupDataToServer(String deviceId, final String firebaseUId, GCHandOverConst.RegApiRequestIsOverride isOverride) {
        try {
            if (NetworkCheck.isConnectedOnline(context)) {
                getCompositeHandOverDisposable().add(
                        GCHandOverRequest.INSTANCE.handOverReg(deviceId, firebaseUId, isOverride)
                                .delay(4000, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        statusHandOverReponse -> {
                                            getCompositeHandOverDisposable().add(
                                                    Completable.fromAction(() -> {
                                                        try {
                                                            EventBus.getDefault().post(new EventHandOverQuickIncrementProgress(100));
                                                        } catch (Error e) {
                                                            e.printStackTrace();
                                                        }
                                                    })
                                                            .delay(500, TimeUnit.MILLISECONDS)
                                                            .subscribe(() -> {
                                                                try {
                                                                    GCHandOverConst.ApiResponseResult apiResponseResult =
                                                                            GCHandOverConst.ApiResponseResult.valueOf(statusHandOverReponse.getResult());

                                                                    switch (apiResponseResult) {
                                                                        case OK:

                                                                            try {
                                                                                //initialize existed data in device
                                                                                GCDataManager dataManager = getDataManager();
                                                                                // Local data is initialised before the finish dialog
                                                                                // is posted. If initialisation throws, the dialog
                                                                                // and status flag are still written.
                                                                                dataManager.initializeAppData();

                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }

                                                                            // push the Event => Show Dialog Finish REG data To User
                                                                            EventBus.getDefault().post(new EventHandOverShowDialogFinishReg());

                                                                            GCApplication.getInstance().getDataPreferenceManager()
                                                                                    .writeBooleanData(String.format("%s_ExchangeDataStatus", firebaseUId), true);
                                                                            break;

                                                                        case NG:
                                                                            GCApplication.getInstance().getDataPreferenceManager()
                                                                                    .writeBooleanData(String.format("%s_ExchangeDataStatus", firebaseUId), false);

                                                                            // Other mapped errors fall out of the switch below
                                                                            // with the status already stored as false but no
                                                                            // dialog.
                                                                            int errorVal = statusHandOverReponse.getResultCode();
                                                                            GCHandOverConst.HandOverError error = GCHandOverConst.HandOverError.Companion.valueOf(errorVal);
                                                                            if (error == null) return;

                                                                            // push the event => show dialog issue Error Code to users
                                                                            switch (error) {
                                                                                case CAN_NOT_HANDOVER_USER:
                                                                                case SAME_GOOGLE_ACCOUNT:
                                                                                    EventBus.getDefault().post(new EventHandOverShowDialogIssueErrorCode(error));
                                                                                    break;
                                                                            }
                                                                            break;
                                                                    }
                                                                } catch (Error e) {
                                                                    e.printStackTrace();
                                                                }
                                                            })
                                            );
                                        }
                                        , error -> {
                                            error.printStackTrace();

                    /*
                     * 4초 후에 에러 다이얼로그를 표기한다.
                     */
                                            getCompositeHandOverDisposable().add(
                                                    Completable.timer(4000, TimeUnit.MILLISECONDS)
                                                            .subscribe(() -> {
                                                                try {
                                                                    // 서버에서 받은 에러와 에러코드가 없는 에러는 App Unknown Error 로 처리한다.
                                                                    EventBus.getDefault().post(new EventHandOverShowDialogIssueErrorCode(GCHandOverConst.HandOverError.APP_UNKNOWN_ERROR));
                                                                } catch (Error e) {
                                                                    e.printStackTrace();
                                                                }
                                                            })
                                            );

                                        }
                                )
                );

            } else {
                EventBus.getDefault().post(new EventHandOverShowDialogNetworkError());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            // 메모리 에러처리
        }
    }

    private void downloadUserDataFromFirebase(final String deviceId, final String firebaseUID) {

        // Looks up the size of the remote "<uid>_DX_Record.zip" before downloading. 6 times that
        // size is required because the archive and its extracted files both occupy internal
        // storage.
        GCFirebaseStorageManager.getInstance().detectSizeFileNeedDownload(String.format("%s_DX_Record.zip", firebaseUID), sizeFile -> {
            // Integer MB arithmetic. Example: 2,000,000 bytes gives 12,000,000 / 1024 = 11,718,
            // then / 1024 = 11 MB.
            long sizeNeededToDownloadAndUnzip = 6 * sizeFile / 1024 / 1024; // MB
            long availableSize = GCFilesWriter.getInternalUseableMem();
            Log.i("GCNetworkManager", "AvailableSize >>> " + availableSize);
            Log.i("GCNetworkManager", "SizeNeeded >>> B : " + sizeFile + " >>> MB : " + sizeNeededToDownloadAndUnzip);

            if (availableSize < sizeNeededToDownloadAndUnzip) {
                EventBus.getDefault().post(new EventHandOverShowDialogIssueErrorCode(GCHandOverConst.HandOverError.ERR_NOT_ENOUGH_SPACE));
                return;
            }

            // Download file now
            GCFirebaseStorageManager.getInstance().downloadAndSaveToFile(
                    String.format("%s_DX_Record.zip", firebaseUID)
                    , context.getFilesDir().getAbsolutePath()
                    , false
                    , new GCFirebaseStorageManager.OnDownloadFromFirebaseListener() {
                        @Override
                        public void onDownloadSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                            // Marks this uid as downloaded-but-not-restored. restoreDataFromServer
                            // writes false under the same bare-uid key once the server restore
                            // finishes.
                            GCApplication.getInstance().getDataPreferenceManager().writeBooleanData(firebaseUID, true);

                            // Unzip file downloaded
                            ZipUtils.unzip(
                                    context.getFilesDir().getAbsolutePath() + "/" + String.format("%s_DX_Record.zip", firebaseUID)
                                    , context.getFilesDir().getAbsolutePath()
                                    , true
                                    , false
                                    , new ZipUtils.UnzipListener() {
                                        @Override
                                        public void onUnzipSuccess(String targetLocation) {
                                            // Handle unzip success event => check deserialize to database
                                            Log.i("GCNetworkManager", "downloadUserDataFromFirebase >>> UnzipFileDownloaded >>> Success : " + targetLocation);
                                            // Looks for the extracted database at the top of the
                                            // files directory, so the archive must hold
                                            // UserData.sql at its root.
                                            File userData = new File(context.getFilesDir(), "/UserData.sql");
                                            Log.i("UserData", userData + " >>> " + userData.exists());

                                            // When the database is absent from the archive,
                                            // nothing further happens: no import, no server call
                                            // and no event.
                                            if (userData.exists()) {
                                                try {
                                                    updateDataSqlite(userData.getAbsolutePath());

                                                    // reload database
                                                    GCApplication.getInstance().refreshDataManager();


                                                    // Start Restore User data
                                                    restoringData(deviceId, firebaseUID);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onUnzipFailed(Exception e, int errorCode) {
                                            Log.i("GCNetworkManager", "downloadUserDataFromFirebase >>> UnzipFileDownloaded >>> Failed : " + ((e != null) ? e.getMessage() : "None") + ", ErrorCode : " + errorCode);
                                        }
                                    });
                        }

                        @Override
                        public void onDownloadFailed(Exception e, int errorCode) {
                            Log.i("DownloadFromFirebase", ">>> Failed >>> errorCode : " + errorCode + ", Reason : " + ((e != null) ? e.getMessage() : "Unknown"));

                            // In this branch no local rows are replaced and the bare-uid
                            // preference is not set to true before the server restore starts.
                            if (errorCode == 13) {
                                // 에러코드 13인 경우 바로 USE 프로세스를 실행한다.
                                restoringData(deviceId, firebaseUID);

                            } else {
                                // 그 외에는 다운로드 에러를 표기한다.
                                EventBus.getDefault().post(new EventHandOverShowDialogIssueErrorCode(GCHandOverConst.HandOverError.DOWNLOAD_DATA_FROM_FIREBASE));
                            }
                        }
                    });
        });
    }

    /**
     * Replaces local user records with those in the downloaded database. It first deletes every
     * existing record through the data manager, then copies each tblUserData row, moves that row's
     * motion file, and finally closes and deletes the downloaded file. A failure in the deletion
     * step does not stop the import, and a failure during import leaves the earlier deletions in
     * place.
     */
    public void updateDataSqlite(String pathDB) {
        try {
            //replace data exist with new data
            ArrayList<GCUserData> userDataList = GCApplication.getInstance().dataManager().userDataList();
            if (userDataList != null) {
                for (GCUserData one : userDataList) {
                    GCApplication.getInstance().dataManager().deleteUserDataAtNo(one.mDataNo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // openOrCreateDatabase with an absolute path opens that file directly, and mode 0 is
            // MODE_PRIVATE. A missing file would be created empty, the query would then fail on
            // the absent table, and the error lands in the catch.
            SQLiteDatabase db = context.openOrCreateDatabase(pathDB, 0, null);
            Cursor cr = db.rawQuery("SELECT * FROM tblUserData", null);
            if (cr.moveToFirst()) {
                do {
                    GCUserData data = GCApplication.getInstance().dataManager().createUserDataAtStatement(cr);
                    GCApplication.getInstance().dataManager().saveUserData(data);
                    // Each imported record's motion file is moved as that record is saved, so a
                    // row whose file is missing is still imported.
                    updateMotionFilePath(data.mMotionFileName);
                } while (cr.moveToNext());
            }

            db.close();

            File fDB = new File(pathDB);
            if (fDB.exists())
                fDB.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves a motion file that was extracted into the files directory into the motion export
     * directory, creating that directory first if needed. The result of renameTo is not checked;
     * only the existence of both paths is logged.
     */
    private void updateMotionFilePath(String motionFileName) {
        try {
            File fMotionSaved = new File(context.getFilesDir(), motionFileName);

            File fMotionTarget = new File(GCMotionRecorder.exportDirectory(context) + "/" + motionFileName);
            File fileCheck = new File(GCMotionRecorder.exportDirectory(context));
            if (!fileCheck.exists()) {
                fileCheck.mkdirs();
            }

            Log.i("fMotionSaved", ">>> " + fMotionSaved.getAbsolutePath() + " >>> " + fMotionSaved.exists());
            fMotionSaved.renameTo(fMotionTarget);

            Log.i("fMotionTarget", ">>> " + fMotionTarget.getAbsolutePath() + " >>> " + fMotionTarget.exists());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the server this device is taking over the data. After a 4000 ms delay on the main
     * thread, OK continues with restoreDataFromServer. NG shows a dialog only for
     * UNREGISTERED_FIREBASE_AUTH_ACCOUNT and ALREADY_COMPLETED_HANDOVER. A request error shows
     * APP_UNKNOWN_ERROR after a further 4000 ms.
     */
    final void restoringData(String deviceId, final String firebaseUId) {
        try {
            if (NetworkCheck.isConnectedOnline(context)) {
                // restoring data from server
                getCompositeHandOverDisposable().add(
                        GCHandOverRequest.INSTANCE.handOverUse(deviceId, firebaseUId)
                                .delay(4000, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        statusHandOverReponse -> {
                                            try {
                                                GCHandOverConst.ApiResponseResult apiResponseResult =
                                                        GCHandOverConst.ApiResponseResult.valueOf(statusHandOverReponse.getResult());

                                                switch (apiResponseResult) {
                                                    case OK:
                                                        // Restore User Data From Server
                                                        restoreDataFromServer(firebaseUId);
                                                        break;

                                                    case NG:
                                                        // Other mapped error codes end silently. The outer
                                                        // catch covers any exception thrown in this handler.
                                                        int errorVal = statusHandOverReponse.getResultCode();
                                                        GCHandOverConst.HandOverError error = GCHandOverConst.HandOverError.Companion.valueOf(errorVal);
                                                        if (error == null) return;

                                                        // push the event => show dialog issue Error Code to users
                                                        switch (error) {
                                                            case UNREGISTERED_FIREBASE_AUTH_ACCOUNT:
                                                            case ALREADY_COMPLETED_HANDOVER:
                                                                EventBus.getDefault().post(new EventHandOverShowDialogIssueErrorCode(error));
                                                                break;
                                                        }
                                                        break;
                                                }

                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        , error -> {
                                            error.printStackTrace();
                    /*
                     * 4초 후에 에러 다이얼로그를 표기한다.
                     */
                                            getCompositeHandOverDisposable().add(
                                                    Completable.timer(4000, TimeUnit.MILLISECONDS)
                                                            .subscribe(() -> {
                                                                try {
                                                                    EventBus.getDefault().post(new EventHandOverShowDialogIssueErrorCode(GCHandOverConst.HandOverError.APP_UNKNOWN_ERROR));
                                                                } catch (Error e) {
                                                                    e.printStackTrace();
                                                                }
                                                            })
                                            );
                                        }
                                )
                );

            } else {
                EventBus.getDefault().post(new EventHandOverShowDialogNetworkError());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the callback-based restoreList call in a Single. The installed listener turns
     * completion into success and turns failures into errors whose message is a HandOverError
     * message. On success it posts progress 100, then 500 ms later clears the bare-uid preference
     * and shows the finish dialog. On error the message is mapped back to a HandOverError, so the
     * error text must match valueOfErrorMessage exactly for a dialog to appear.
     */
    private void restoreDataFromServer(final String firebaseUID) {
        getCompositeHandOverDisposable().add(
                Single.create((SingleOnSubscribe<Boolean>) e -> {
                    if (context == null) {
                        if (!e.isDisposed())
                            e.onError(new Throwable(GCHandOverConst.HandOverError.FAILED_RESTORE_USER_INFO.getErrorMessage()));
                        return;
                    }

                    // This replaces the shared listener. Any OnNetworkListener another caller set
                    // earlier stops receiving callbacks.
                    setOnNetworkListener(new OnNetworkListener() {
                        @Override
                        public void onRequestFailed() {
                            if (!e.isDisposed())
                                e.onError(new Throwable(GCHandOverConst.HandOverError.FAILED_RESTORE_USER_INFO.getErrorMessage()));
                        }

                        @Override
                        public void onRequestCompletion() {
                            e.onSuccess(true);
                        }

                        @Override
                        public void onParseReceivedJsonFailed() {
                            if (!e.isDisposed()) {
                                e.onError(new Throwable(GCHandOverConst.HandOverError.FAILED_JSON_PARSE.getErrorMessage()));
                            }
                        }
                    });

                    // The request is started only after the listener is installed, so the reply
                    // cannot arrive before a receiver exists.
                    restoreUserInfoFromServer();
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                b -> {
                                    getCompositeHandOverDisposable().add(
                                            Completable.fromAction(() -> {
                                                try {
                                                    EventBus.getDefault().post(new EventHandOverQuickIncrementProgress(100));
                                                } catch (Error e) {
                                                    e.printStackTrace();
                                                }
                                            })
                                                    .delay(500, TimeUnit.MILLISECONDS)
                                                    .subscribe(() -> {
                                                        try {
                                                            // Handle Data user restored
                                                            GCApplication.getInstance().getDataPreferenceManager().writeBooleanData(firebaseUID, false);
                                                            EventBus.getDefault().post(new EventHandOverShowDialogFinishUse());

                                                        } catch (Error e) {
                                                            e.printStackTrace();
                                                        }
                                                    })

                                    );

                                }
                                , e -> {
                                    try {
                                        e.printStackTrace();

                                        GCHandOverConst.HandOverError error
                                                = GCHandOverConst.HandOverError.Companion.valueOfErrorMessage(e.getMessage());
                                        // An error whose message maps to no HandOverError, such as
                                        // a library exception, ends silently without a dialog.
                                        if (error == null) return;

                                        switch (error) {
                                            case FAILED_RESTORE_USER_INFO:
                                            case FAILED_JSON_PARSE:
                                                EventBus.getDefault().post(new EventHandOverShowDialogFailedRestoreUserData());
                                                break;
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    } catch (Error e1) {
                                        e1.printStackTrace();
                                    }
                                }
                        )
        );
    }

    /**
     * Looked up on every call, not cached, so it always uses the instance GCApplication currently
     * returns, including after refreshDataManager.
     */
    private GCDataManager getDataManager() {
        return GCApplication.getInstance().dataManager();
    }

    /**
     * File.length returns 0 for a file that does not exist, so missing inputs add nothing to the
     * space estimate.
     */
    private long getFileSize(File f) {
        long size = 0;
        try {
            size = f.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Same as the File overload, but builds the File from a path string. A missing path likewise
     * counts as 0 bytes.
     */
    private long getFileSize(String path) {
        long size = 0;
        try {
            File f = new File(path);
            size = f.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
