// Stand-in for the app's API servers: app-server.example/msg/index.php (points, purchases, restore), api.example/msg/ (hand-over), logs.example/msg/index.php (usage log) and the campaign setting of api.service-host.example:444.
package standin.server;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers each func from the form it is sent and the stored state, in the JSON that the client's
 * GCNetworkManager, GCHandOverRequest and AppLogger read.
 */
final class AppApi {

    /** The server's price list: points credited per store product (the client's BillingSkuHelper SKUs). */
    static final Map<String, Integer> PRODUCT_POINTS = Map.of("ghostcalldx_100", 100, "ghostcalldx_200", 200);
    static final int CHARACTER_PRICE = 200;
    static final int SAVE_AREA_PRICE = 100;
    /** Characters sold for points, by the ids the client sends (the keys restoreList answers). */
    static final List<String> CHARACTERS = List.of("zombie", "dracula", "witch", "werewolf", "baby", "fairy",
            "santaclaus", "princess", "aooniA", "raizin");

    /** Hand-over error codes (the client's GCHandOverConst.HandOverError). */
    static final int CAN_NOT_HANDOVER_USER = 11;
    static final int SAME_GOOGLE_ACCOUNT = 12;
    static final int UNREGISTERED_ACCOUNT = 13;
    static final int ALREADY_COMPLETED_HANDOVER = 14;
    static final int NO_APP_DATA_WHEN_STATUS = 15;

    private final AppState state;

    AppApi(AppState state) {
        this.state = state;
    }

    /** The JSON answer for a POSTed form, or null when the form names no known func or lacks a field (HTTP 400). */
    String answer(Map<String, String> form) {
        String func = form.getOrDefault("func", "");
        String deviceId = form.getOrDefault("deviceID", "");
        String uid = form.getOrDefault("fir_uid", "");
        if (deviceId.isEmpty())
            return null;
        Map<String, Object> out;
        synchronized (state) {
            switch (func) {
                case "getPoint":
                    out = reply(func, "OK");
                    out.put("point", state.device(deviceId).point);
                    break;
                case "addPointWithTokenAndroidVer2":
                    out = addPoint(deviceId, form.getOrDefault("purchaseInfo", ""), form.getOrDefault("responseCode", ""));
                    break;
                case "buyCharacter":
                    out = buy(deviceId, form.getOrDefault("characterName", ""));
                    break;
                case "buySaveArea":
                    out = buy(deviceId, null);
                    break;
                case "restoreList":
                    out = restoreList(deviceId);
                    break;
                case "customizeLog":
                    out = usageLog(deviceId, form.getOrDefault("appStartUpExit", ""), form.getOrDefault("characterStartUpExit", ""));
                    break;
                case "sucessionStatus":
                    if (uid.isEmpty())
                        return null;
                    out = handOverStatus(deviceId, uid);
                    break;
                case "sucessionReg":
                    if (uid.isEmpty())
                        return null;
                    out = handOverReg(deviceId, uid, "1".equals(form.get("is_override")));
                    break;
                case "sucessionUse":
                    if (uid.isEmpty())
                        return null;
                    out = handOverUse(deviceId, uid);
                    break;
                default:
                    return null;
            }
            state.save();
        }
        return AppState.Json.write(out);
    }

    /** GET /campaign/cam_android_setting.php: "ja" is the points the larger pack gives now. */
    String campaignSetting() {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ja", PRODUCT_POINTS.get("ghostcalldx_200"));
        return AppState.Json.write(out);
    }

    private static Map<String, Object> reply(String func, String result) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("func", func);
        out.put("result", result);
        return out;
    }

    /**
     * Credits the points of the product in the purchase JSON once per purchase token; a token seen
     * before credits nothing and answers the balance. A purchase that is not in the purchased state
     * answers purchaseState (1 canceled, 2 pending) instead of point.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> addPoint(String deviceId, String purchaseInfo, String responseCode) {
        String func = "addPointWithTokenAndroidVer2";
        Map<String, Object> purchase;
        try {
            purchase = (Map<String, Object>) AppState.Json.parse(purchaseInfo);
        } catch (RuntimeException e) {
            return reply(func, "NG");
        }
        Object token = purchase.get("purchaseToken");
        Integer points = PRODUCT_POINTS.get(String.valueOf(purchase.get("productId")));
        if (!"0".equals(responseCode) || !(token instanceof String) || ((String) token).isEmpty() || points == null)
            return reply(func, "NG");

        // The store's purchase JSON: purchaseState 0 purchased, 4 pending (absent = purchased).
        Object stateValue = purchase.get("purchaseState");
        int purchaseState = (stateValue instanceof Number) ? ((Number) stateValue).intValue() : 0;
        if (purchaseState != 0) {
            Map<String, Object> out = reply(func, "NG");
            out.put("purchaseState", purchaseState == 4 ? 2 : 1);
            return out;
        }

        AppState.Device device = state.device(deviceId);
        if (!state.tokens.containsKey(token)) {
            state.tokens.put((String) token, deviceId);
            device.point += points;
        }
        Map<String, Object> out = reply(func, "OK");
        out.put("point", device.point);
        return out;
    }

    /** buyCharacter (character != null) or buySaveArea: takes the points only when there are enough and it is not owned yet. */
    private Map<String, Object> buy(String deviceId, String character) {
        AppState.Device device = state.device(deviceId);
        boolean ok;
        if (character != null) {
            ok = CHARACTERS.contains(character) && !device.characters.contains(character) && device.point >= CHARACTER_PRICE;
            if (ok) {
                device.point -= CHARACTER_PRICE;
                device.characters.add(character);
            }
        } else {
            ok = !device.saveArea && device.point >= SAVE_AREA_PRICE;
            if (ok) {
                device.point -= SAVE_AREA_PRICE;
                device.saveArea = true;
            }
        }
        Map<String, Object> out = reply(character != null ? "buyCharacter" : "buySaveArea", ok ? "OK" : "NG");
        out.put("point", device.point);
        return out;
    }

    private Map<String, Object> restoreList(String deviceId) {
        AppState.Device device = state.device(deviceId);
        Map<String, Object> out = reply("restoreList", "OK");
        out.put("point", device.point);
        out.put("saveArea", device.saveArea ? 1 : 0);
        for (String c : CHARACTERS)
            out.put(c, device.characters.contains(c) ? 1 : 0);
        return out;
    }

    /**
     * Keeps the records of both logs ("type,lang,start,end;" and "type,lang,character,start,end;",
     * one per line). result_code 0 = kept; 1 = a record does not have that form, nothing is kept.
     */
    private Map<String, Object> usageLog(String deviceId, String appLog, String situationLog) {
        String[][] names = {{"type", "lang", "start", "end"}, {"type", "lang", "character", "start", "end"}};
        String[] texts = {appLog, situationLog};
        List<Map<String, Object>> records = new ArrayList<>();
        boolean wellFormed = true;
        String received = Instant.now().toString();
        for (int k = 0; k < 2; k++) {
            for (String line : texts[k].split(";")) {
                line = line.trim();
                if (line.isEmpty())
                    continue;
                String[] fields = line.split(",", -1);
                if (fields.length != names[k].length) {
                    wellFormed = false;
                    continue;
                }
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("deviceID", deviceId);
                record.put("log", k == 0 ? "app" : "situation");
                for (int f = 0; f < fields.length; f++)
                    record.put(names[k][f], fields[f]);
                record.put("received", received);
                records.add(record);
            }
        }
        if (wellFormed)
            state.usageLog.addAll(records);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("func", "customizeLog");
        out.put("result_code", wellFormed ? 0 : 1);
        return out;
    }

    private static Map<String, Object> handOverReply(String func, int resultCode) {
        Map<String, Object> out = reply(func, resultCode == 0 ? "OK" : "NG");
        out.put("result_code", resultCode);
        return out;
    }

    /**
     * A record for the account: status_code 0 (REG: waiting, it came from this device, it may upload
     * again) or 1 (USE: it came from another device; sucessionUse then answers 14 if it was used);
     * none, or a used one asked by the device that registered or used it: error 15.
     */
    private Map<String, Object> handOverStatus(String deviceId, String uid) {
        AppState.HandOver record = state.handOvers.get(uid);
        if (record == null || (record.used && (deviceId.equals(record.fromDevice) || deviceId.equals(record.usedBy))))
            return handOverReply("sucessionStatus", NO_APP_DATA_WHEN_STATUS);
        Map<String, Object> out = handOverReply("sucessionStatus", 0);
        out.put("status_code", deviceId.equals(record.fromDevice) ? 0 : 1);
        out.put("deviceId", record.fromDevice);
        return out;
    }

    /**
     * Moves the device's points and purchases into a record under the account (the client wipes its
     * own data after this). A waiting record is replaced only with is_override=1, and its data goes
     * back to the device that registered it. A device the server never saw cannot hand over.
     */
    private Map<String, Object> handOverReg(String deviceId, String uid, boolean override) {
        if (!state.devices.containsKey(deviceId))
            return handOverReply("sucessionReg", CAN_NOT_HANDOVER_USER);
        AppState.HandOver old = state.handOvers.get(uid);
        if (old != null && !old.used) {
            if (!override)
                return handOverReply("sucessionReg", SAME_GOOGLE_ACCOUNT);
            state.device(old.fromDevice).addFrom(old.data);
        }
        AppState.Device device = state.device(deviceId);
        AppState.HandOver record = new AppState.HandOver();
        record.fromDevice = deviceId;
        record.data.copyFrom(device);
        device.copyFrom(new AppState.Device());
        state.handOvers.put(uid, record);
        return handOverReply("sucessionReg", 0);
    }

    /** Gives the record's data to this device in place of its own, once; restoreList then reads it. */
    private Map<String, Object> handOverUse(String deviceId, String uid) {
        AppState.HandOver record = state.handOvers.get(uid);
        if (record == null)
            return handOverReply("sucessionUse", UNREGISTERED_ACCOUNT);
        if (record.used)
            return handOverReply("sucessionUse", ALREADY_COMPLETED_HANDOVER);
        state.device(deviceId).copyFrom(record.data);
        record.used = true;
        record.usedBy = deviceId;
        return handOverReply("sucessionUse", 0);
    }
}
