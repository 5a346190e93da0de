/*
 * Records which unlockable backgrounds the user owns in default SharedPreferences, one int per
 * preference key, where a missing key means not owned. Backgrounds are granted in three ways.
 * Viewing the official site sets a flag and grants the share background, and spending incentive
 * points grants a random main background until all are owned, then a random sub one. putBGType can
 * also be called directly. Each grant stores the type with commit and notifies the
 * OnIncentiveConsumeListener, and one shared instance is available through getInstance, though the
 * constructor is public.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GCIncentiveManager {
    /**
     * Created lazily by getInstance and then reused; it keeps the Context passed on the first
     * call.
     */
    private static GCIncentiveManager sharedManager;
    /**
     * Receives the stored type and preference key of each background granted by addMainBG,
     * addSubBG or addShareBG.
     */
    public interface OnIncentiveConsumeListener{
        public void OnIncentiveConsumed(int bgType, String bgTypeKey);
    }

    /**
     * Points spent per random background grant. It is negated when passed to addIncentivePoint,
     * and negating Integer.MIN_VALUE overflows back to itself, hence that value is ruled out.
     */
    private static final int POINT_EXCHANGE = 5; //Integer.MIN_VALUE以外で設定すること

    /**
     * Stored types for the main backgrounds, indexed in parallel with KEY_BACKGROUND_ADD_MAIN;
     * while this array is empty, hasAllAddMain and getAddMainCount loop zero times.
     */
    public static final int[] BACKGROUND_ADD_MAIN = {};
    public static final String[] KEY_BACKGROUND_ADD_MAIN = {"BACKGROUND_TYPE_MOONNIGHT", "BACKGROUND_TYPE_PAINTING", "BACKGROUND_TYPE_XMAS", "BACKGROUND_TYPE_FLOWER"};
    public static final int[] BACKGROUND_ADD_SUB = {};
    public static final String[] KEY_BACKGROUND_ADD_SUB = {"BACKGROUND_TYPE_ARTDECO", "BACKGROUND_TYPE_RANDOMTEXTURE", "BACKGROUND_TYPE_GIRLY", "BACKGROUND_TYPE_HYDRANGEA", "BACKGROUND_TYPE_KIRAKIRA", "BACKGROUND_TYPE_THUNDER", "BACKGROUND_TYPE_STARS", "BACKGROUND_TYPE_WATER", "BACKGROUND_TYPE_UME", "BACKGROUND_TYPE_WINDOWS2", "BACKGROUND_TYPE_WINDOWS", "BACKGROUND_TYPE_REDNIGHT", "BACKGROUND_TYPE_FIRE", "BACKGROUND_TYPE_BRICK", "BACKGROUND_TYPE_SF"};
    /**
     * Preference key and stored type for the background granted by
     * didFinishImpressionOfficialSite.
     */
    public static final String KEY_BACKGROUND_ADD_SHARE = "BACKGROUND_ADD_SHARE";
    public static final int BACKGROUND_ADD_SHARE = 28;

    public static final int[] BACKGROUD_FREE = {};


    /**
     * Preference keys: a float holding incentive points, and a boolean set once the official site
     * has been viewed.
     */
    private static final String dIncentiveKey = "incentive";
    private static final String dFirstImpressionKey = "share";

    private OnIncentiveConsumeListener listener = null;

    private static final boolean NO_USE_INCENTIVE_POINT = true;
    Context context;

    public static final int TYPE_NO_ITEM = -1;
    public static final boolean DEBUG = false;

    public GCIncentiveManager(Context c){
        context = c;
    }
    public void setOnIncentiveConsumeListener(OnIncentiveConsumeListener l){
        listener = l;
    }

    /**
     * Returns the shared instance, creating it from the first caller's Context; Contexts passed
     * later are ignored.
     */
    public static GCIncentiveManager getInstance(Context c){
        if(sharedManager == null){
            sharedManager = new GCIncentiveManager(c);

        }
        return sharedManager;
    }

    /**
     * Empty body, so the value getIncentivePoint reads is never changed by this class.
     */
    public void addIncentivePoint(float p){
    }

    public void didFinishImpressionOfficialSite(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if(pref == null) return;

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(dFirstImpressionKey, true);
        // commit writes synchronously, so the flag is stored before the share background is
        // granted.
        editor.commit();

        addShareBG();
    }
    public boolean isFirstImpressionOfficialSite(){
        if(context == null) return false;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if(pref == null) return false;

        return pref.getBoolean(dFirstImpressionKey, false);
    }
    /**
     * Needs at least 5 points, then deducts them via addIncentivePoint and grants one main or sub
     * background. Example: 7 points gives true; 4 gives false and grants nothing.
     */
    public boolean checkInsentivePointWithConsume(){
        boolean gain = false;
        if(getIncentivePoint() >= POINT_EXCHANGE){
            addIncentivePoint(-POINT_EXCHANGE);
            addIncentiveBG();
            gain = true;
        }
        return gain;
    }

    public float getIncentivePoint(){
        // -1 means there is no Context or preferences; a missing entry reads as 0.
        if(context == null) return -1;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if(pref == null) return -1;

        return pref.getFloat(dIncentiveKey, 0);
    }

    /**
     * Looks up every key from getIncentiveAllBGKey and keeps the stored types that are not
     * TYPE_NO_ITEM, in main, sub, share order.
     */
    public List<Integer> allOwnBG(){
        String[] keys = getIncentiveAllBGKey();
        int[] bgs = new int[keys.length];
        for(int i = 0;i<keys.length;i++){
            bgs[i] = ownBG(keys[i]);
        }
        List<Integer> owns = new ArrayList<Integer>();
        for(int b : bgs){
            if(b != TYPE_NO_ITEM){
                owns.add(b);
            }
        }
        return owns;
    }


    public int ownBG(String key){
        if(context == null) return TYPE_NO_ITEM;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if(pref == null) return TYPE_NO_ITEM;

        // A background counts as owned when an int is stored under its key; if there is none,
        // TYPE_NO_ITEM (-1) is returned.
        return pref.getInt(key, TYPE_NO_ITEM);
    }

    public void putBGType(int i, String key){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if(pref == null) return;

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, i);
        editor.commit();
    }

    /**
     * Grants a main background until all are owned, then sub backgrounds; once both sets are owned
     * it grants nothing. With the int arrays empty, both hasAll checks return true.
     */
    public void addIncentiveBG() {
        if (!hasAllAddMain()) {
            addMainBG();
        } else if (!hasAllAddSubBG()) {
            addSubBG();
        }

    }

    /**
     * Draws a random index and recurses while that index is already owned, so it needs at least
     * one unowned entry; addIncentiveBG checks this first.
     */
    public void addMainBG(){
        int numOfMain = BACKGROUND_ADD_MAIN.length;
        int getRandam = (int)(Math.random() * numOfMain);
        if(hasAddMain(getRandam)){
            addMainBG();
        }else{
            //background import
            int r = BACKGROUND_ADD_MAIN[getRandam];

            putBGType(r, KEY_BACKGROUND_ADD_MAIN[getRandam]);

            //callback
            if(listener != null){
                listener.OnIncentiveConsumed(BACKGROUND_ADD_MAIN[getRandam], KEY_BACKGROUND_ADD_MAIN[getRandam]);
            }
        }
    }
    /**
     * Stops at the first index that is not owned; with no entries the loop never runs and the
     * result is true.
     */
    public boolean hasAllAddMain(){
        boolean has = true;
        for(int i = 0;i < BACKGROUND_ADD_MAIN.length;i++){
            has = hasAddMain(i);
            if(!has) break;
        }

        return has;
    }
    public int getAddMainCount(){
        int count = 0;
        for(int i=0; i<BACKGROUND_ADD_MAIN.length; i++){
            if (hasAddMain(i)){
                count ++;
            }
        }
        return count;
    }
    public boolean hasAddMain(int num){
        return ownBG(KEY_BACKGROUND_ADD_MAIN[num]) != TYPE_NO_ITEM;
    }

    /**
     * Uses the same random-retry scheme as addMainBG, over the sub arrays.
     */
    public void addSubBG(){
        int numOfSub = BACKGROUND_ADD_SUB.length;
        int getRandam = (int)(Math.random() * numOfSub);
        if(hasAddSubBG(getRandam)){
            addSubBG();
        }else{
            //background import
            int r = BACKGROUND_ADD_SUB[getRandam];

            putBGType(r, KEY_BACKGROUND_ADD_SUB[getRandam]);

            //callback
            if(listener != null){
                listener.OnIncentiveConsumed(BACKGROUND_ADD_SUB[getRandam], KEY_BACKGROUND_ADD_SUB[getRandam]);
            }
        }
    }
    public boolean hasAllAddSubBG(){
        boolean has = true;
        for(int i = 0;i < BACKGROUND_ADD_SUB.length;i++){
            has = hasAddSubBG(i);
            if(!has) break;
        }
        return has;
    }
    public boolean hasAddSubBG(int num){
        return ownBG(KEY_BACKGROUND_ADD_SUB[num]) != TYPE_NO_ITEM;
    }

    /**
     * Stores type 28 under the share key and notifies the listener, even when the background is
     * already owned.
     */
    public void addShareBG(){
        //background import
        int r = BACKGROUND_ADD_SHARE;
        putBGType(r, KEY_BACKGROUND_ADD_SHARE);

        //callback
        if(listener != null){
            listener.OnIncentiveConsumed(r, KEY_BACKGROUND_ADD_SHARE);
        }
    }
    public boolean hasShareBG(){
        return ownBG(KEY_BACKGROUND_ADD_SHARE) != TYPE_NO_ITEM;
    }

    private String [] getIncentiveAllBGKey(){
        // Two slots beyond main and sub: for the current arrays 4 + 15 + 2 = 21, filled as 0–3
        // main, 4–18 sub and 19 share; the last slot is not assigned.
        int count = KEY_BACKGROUND_ADD_MAIN.length + KEY_BACKGROUND_ADD_SUB.length + 2;
        String[] keyList = new String[count];
        for(int i = 0;i<KEY_BACKGROUND_ADD_MAIN.length;i++){
            keyList[i] = KEY_BACKGROUND_ADD_MAIN[i];
        }
        int sub = KEY_BACKGROUND_ADD_MAIN.length;
        for(int i = sub;i<count-2;i++){
            keyList[i] = KEY_BACKGROUND_ADD_SUB[i-sub];
        }
        keyList[count-2] = KEY_BACKGROUND_ADD_SHARE;
        return keyList;
    }
    /**
     * Non-static inner class, so each instance needs an enclosing GCIncentiveManager; its type
     * codes equal GCIncentiveData's TYPE_MAIN and TYPE_SUB.
     */
    class Wrapper{
        public static final int TYPE_MAIN = 0;
        public static final int TYPE_SUB = 1;

        public int type;
        public String key;
    }
}
