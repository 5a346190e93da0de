package jp.co.evdaria.ghostcalldx.data;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import jp.co.evdaria.ghostcalldx.AppDriver;
import jp.co.evdaria.ghostcalldx.AppTestRunner;
import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.eventbus.GCRefreshPointEvent;
import jp.co.evdaria.ghostcalldx.plist.DIPlistParser;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the purchase job rests on: which pricing window of a situation decides whether it must be bought, and how
 * GCNetworkManager reads each answer of the points server (the stand-in server's answers, and its errors).
 */
@RunWith(AppTestRunner.class)
public class PurchaseRulesTest {

    /**
     * The index isCharacterPurchased is asked with once the princess purchase has been restored.
     */
    private static final int PRINCESS = 6;

    @Before
    public void newDevice() {
        // A new 16-character id per test, the first half of a dash-free UUID. Purchase tokens end
        // with this id, so the server has never credited them and balances start at 0 on every
        // run.
        GCApplication.getInstance().deviceId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    @Test
    public void purchaseStatusFollowsTheCurrentPricingWindow() {
        // day() gives "yyyy-MM-dd HH:mm" relative to now: 30 days back, yesterday, tomorrow, 30
        // days ahead.
        String past = day(-30), yesterday = day(-1), tomorrow = day(1), later = day(30);
        // Princess's own data: the free window is over, so she is charged.
        assertEquals(1, status("princess", window("free", past, yesterday), window("charged", past, null)));
        // A free window running now wins over the open-ended charged entry (the one ending first is read first).
        assertEquals(0, status("princess", window("charged", past, null), window("free", yesterday, tomorrow)));
        // A charged window that has not started yet leaves a free entry in force.
        assertEquals(0, status("orge", window("free", null, null), window("charged", tomorrow, later)));
        // Date-only bounds ("yyyy-MM-dd") count as well: a free campaign ending tomorrow.
        assertEquals(0, status("princess", window("free", day(-2).substring(0, 10), tomorrow.substring(0, 10))));
        // No window in force, or an unknown key: the character type decides (princess is sold, orge is free).
        assertEquals(1, status("princess", window("free", tomorrow, later)));
        // An unknown key counts as no window at all.
        assertEquals(1, status("princess", window("gift", null, null)));
        // Orge's fallback is -1, so a 0 for orge only ever comes from a free window in force.
        assertEquals(-1, status("orge", window("charged", past, yesterday)));
    }

    @Test
    public void networkManagerReadsEachAnswerOfThePointsServer() throws Exception {
        AppDriver.startServer();
        GCNetworkManager manager = new GCNetworkManager(GCApplication.getInstance());
        GCDataManager data = GCApplication.getInstance().dataManager();

        // A new device id has no balance yet.
        assertEquals("point 0", addPoint(manager, null));
        // A token is credited once: the second answer carries the same balance.
        assertEquals("point 100", addPoint(manager, purchase("ghostcalldx_100", "tok-a", null)));
        // Same token again: still onSuccess, with the balance unchanged.
        assertEquals("point 100", addPoint(manager, purchase("ghostcalldx_100", "tok-a", null)));
        // Pending (store state 4) is not a cancel; a cancelled purchase (store state 1) is; an unknown product is NG.
        assertEquals("failed canceled=false", addPoint(manager, purchase("ghostcalldx_200", "tok-b", 4)));
        // Only store state 1 reports canceled=true; state 4 and an unknown product both fail with
        // false.
        assertEquals("failed canceled=true", addPoint(manager, purchase("ghostcalldx_200", "tok-c", 1)));
        assertEquals("failed canceled=false", addPoint(manager, purchase("other_sku", "tok-d", null)));

        // buyCharacter / buySaveArea: NG with too few points, OK once, NG when owned already.
        assertFalse(consume(manager, "princess"));
        // 100 + 200 = 300; the three failed purchases added nothing.
        assertEquals("point 300", addPoint(manager, purchase("ghostcalldx_200", "tok-e", null)));
        assertTrue(consume(manager, "princess"));
        assertFalse(consume(manager, "princess"));
        // null selects the save area. A second request is refused because it is already owned.
        assertTrue(consume(manager, null));
        assertFalse(consume(manager, null));

        // restoreList sets the local flags and points from the server's record.
        assertEquals("completed", restore(manager));
        assertTrue(data.isCharacterPurchased(PRINCESS));
        assertTrue(data.isInfinityUserDataPurchased());
        // Both purchases together took the whole 300.
        assertEquals(0, data.GetPoint());

        // getPoint stores the balance and tells the menu the new one, also while a listener is set.
        PointListener menu = new PointListener();
        EventBus.getDefault().register(menu);
        try {
            // Starts from 0, so the first answer is a change the event can report.
            data.SetPoint(0);
            assertEquals("completed", feedWithListener(manager, "{\"func\":\"getPoint\",\"result\":\"OK\",\"point\":60}"));
            assertEquals(60, data.GetPoint());
            // feed calls the handler directly, so the balance is stored before it returns and no
            // await is needed.
            feed(manager, "{\"func\":\"getPoint\",\"result\":\"OK\",\"point\":40}");
            assertEquals(40, data.GetPoint());
            // One event per answer, in order: with and without a network listener.
            assertEquals(List.of(60, 40), menu.points);
        } finally {
            // Unregistered in finally, so a failed assertion does not leave the listener on the
            // default bus for later tests.
            EventBus.getDefault().unregister(menu);
        }

        // Error answers: an answer lacking a flag is a parse failure and changes nothing; an unknown func fails;
        // a request the server refuses (no device id: HTTP 400) fails.
        assertEquals("parse failed", feedWithListener(manager, "{\"func\":\"restoreList\",\"result\":\"OK\",\"point\":500}"));
        // The refused restoreList left the 40 in place even though it carried 500.
        assertEquals(40, data.GetPoint());
        assertEquals("failed", feedWithListener(manager, "{\"func\":\"unknown\",\"result\":\"OK\"}"));
        // With an empty device id the server answers 400.
        GCApplication.getInstance().deviceId = "";
        assertEquals("failed", restore(manager));
        // A refused getCurrentPoint reports canceled=false.
        assertEquals("failed canceled=false", addPoint(manager, null));
    }

    // --- helpers ---

    /** Hears GCRefreshPointEvent as the menu does. */
    public static class PointListener {
        final List<Integer> points = new ArrayList<>();

        @Subscribe
        public void refreshPoint(GCRefreshPointEvent event) {
            // Points are kept in arrival order so the list can be compared directly.
            points.add(event.getCurrentPoint());
        }
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // Minute precision. The date-only case trims this to its first 10 characters.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
    }

    private static String window(String key, String start, String end) {
        // A null bound leaves its key out, and the window is then open on that side.
        return "<dict><key>key</key><string>" + key + "</string>"
                + (start == null ? "" : "<key>StartDate</key><string>" + start + "</string>")
                + (end == null ? "" : "<key>EndDate</key><string>" + end + "</string>") + "</dict>";
    }

    private static int status(String identifier, String... windows) {
        // The windows go in the given order. The cases above swap that order to show the one
        // ending first is read first, whatever its position.
        String plist = "<plist version=\"1.0\"><dict><key>pricingSystem</key><array>"
                + String.join("", windows) + "</array></dict></plist>";
        DIDictionaryDataObj root = (DIDictionaryDataObj) new DIPlistParser(GCApplication.getInstance())
                .parse(new StringReader(plist));
        // The dictionary is copied into a HashMap before initData receives it.
        return new EntitySituationInfo().initData(identifier, new HashMap<>(root.getDictionaryValue())).getPurchaseStatus();
    }

    private static String purchase(String sku, String token, Integer storeState) {
        // The device id suffix makes each token unique to this test's device.
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "-" + GCApplication.getInstance().deviceId
                + "\"" + (storeState == null ? "" : ",\"purchaseState\":" + storeState) + "}";
    }

    /** requestAddPoint with that purchase JSON, or getCurrentPoint when null; the listener's answer. */
    private static String addPoint(GCNetworkManager manager, String purchaseJson) throws Exception {
        // A one-element array, so the anonymous listener can write the answer that await polls.
        String[] answer = {null};
        GCNetworkManager.RequestAddPointListener listener = new GCNetworkManager.RequestAddPointListener() {
            @Override
            public void onSuccess(int point) {
                answer[0] = "point " + point;
            }

            @Override
            public void onFailed(boolean isNotPurchaseState) {
                answer[0] = "failed canceled=" + isNotPurchaseState;
            }
        };
        if (purchaseJson == null) {
            manager.getCurrentPoint(listener);
        } else {
            // Both zero arguments are fixed for every purchase in this test.
            manager.requestAddPoint(0, purchaseJson, 0, listener);
        }
        await(answer);
        return answer[0];
    }

    /** buyCharacter for that character, or buySaveArea when null. */
    private static boolean consume(GCNetworkManager manager, String character) throws Exception {
        Boolean[] answer = {null};
        if (character == null) {
            manager.purchaseRecordListToServer(ok -> answer[0] = ok);
        } else {
            manager.purchaseCharaToServer(character, ok -> answer[0] = ok);
        }
        await(answer);
        return answer[0];
    }

    private static String restore(GCNetworkManager manager) throws Exception {
        String[] answer = listen(manager);
        manager.restoreUserInfoFromServer();
        await(answer);
        // The listener is cleared so a later answer cannot write into an array nobody reads.
        manager.setOnNetworkListener(null);
        return answer[0];
    }

    /** Hands the answer to the manager's handler as BaseConnection delivers a 200 JSON answer. */
    private static void feed(GCNetworkManager manager, String json) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("JSON", json);
        // 0 as request code and the answer under "JSON", as BaseConnection delivers a 200 answer.
        manager.connectionHandler.onHttpCompleted(0, result);
    }

    private static String feedWithListener(GCNetworkManager manager, String json) throws Exception {
        String[] answer = listen(manager);
        feed(manager, json);
        await(answer);
        manager.setOnNetworkListener(null);
        return answer[0];
    }

    private static String[] listen(GCNetworkManager manager) {
        String[] answer = {null};
        manager.setOnNetworkListener(new GCNetworkManager.OnNetworkListener() {
            @Override
            public void onRequestFailed() {
                answer[0] = "failed";
            }

            @Override
            public void onRequestCompletion() {
                answer[0] = "completed";
            }

            @Override
            public void onParseReceivedJsonFailed() {
                answer[0] = "parse failed";
            }
        });
        return answer;
    }

    /** Answers come back on the main looper after a real HTTP round trip. */
    private static void await(Object[] answer) throws Exception {
        // Ten-second cap, so a lost answer fails with "no answer" instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer");
            }
            // idle runs the main looper where answers are posted; the sleep gives the network
            // threads real time.
            AppDriver.idle(100);
            Thread.sleep(20);
        }
    }
}
