/*
 * Translates between a background's lowercase asset name and its preference key, and records the
 * tier the background belongs to. setBGName goes from a BACKGROUND_TYPE_ key to bgName and type,
 * and SetTypeAndKey goes from bgName to key and type, so the two branch lists must name the same
 * backgrounds. The keys match GCIncentiveManager's KEY_BACKGROUND_ADD_ arrays and its share key.
 */
package jp.co.evdaria.ghostcalldx.data;

public class GCIncentiveData {
    /**
     * Tier codes held in type: main backgrounds 0, sub backgrounds 1, the share-reward background
     * 3, and -1 for an unknown name.
     */
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_SUB = 1;
    public static final int TYPE_SHARE = 3;
    public static final int TYPE_ERROR = -1;

    /**
     * Set by either mapping method; it stays at 0, the same value as TYPE_MAIN, until one of them
     * runs.
     */
    public int type;
    /**
     * A BACKGROUND_TYPE_ key or the share key after SetTypeAndKey; empty after setBGName or an
     * unknown name.
     */
    public String key;
    /**
     * Lowercase asset name, set only by setBGName; empty for an unknown key.
     */
    public String bgName;

    /**
     * Maps a BACKGROUND_TYPE_* key back to its asset name and type, and clears key.
     */
    public void setBGName(String name){
        // Each key is this prefix plus the upper-case name, e.g. BACKGROUND_TYPE_WINDOWS2 gives
        // bgName windows2 and TYPE_SUB; equals compares whole strings, so WINDOWS2 and WINDOWS
        // never clash. A null name throws NullPointerException.
        String keyStr = "BACKGROUND_TYPE_";
        if(name.equals(keyStr + "MOONNIGHT")){
            bgName = "moonnight";
            type = TYPE_MAIN;
            key = "";
        }else if(name.equals(keyStr + "PAINTING")){
            bgName = "painting";
            type = TYPE_MAIN;
            key = "";
        }else if(name.equals(keyStr + "XMAS")){
            bgName = "xmas";
            type = TYPE_MAIN;
            key = "";
        }else if(name.equals(keyStr + "FLOWER")){
            bgName = "flower";
            type = TYPE_MAIN;
            key = "";
        }else if(name.equals(keyStr + "ARTDECO")){
            bgName = "artdeco";
            type = TYPE_SUB;
            key = "";
        }else if(name.equals(keyStr + "RANDOMTEXTURE")){
            bgName = "randomtexture";
            type = TYPE_SUB;
            key = "";
        }else if(name.equals(keyStr + "GIRLY")){
            bgName = "girly";
            type = TYPE_SUB;
            key = "";
        }else if(name.equals(keyStr + "HYDRANGEA")){
            bgName = "hydrangea";
            type = TYPE_SUB;
            key = "";
	} else if(name.equals(keyStr + "KIRAKIRA")){
            bgName = "kirakira";
            type = TYPE_SUB;
            key = "";
        }else if(name.equals(keyStr + "THUNDER")){
            bgName = "thunder";
            type = TYPE_SUB;
            key = "";
        }else if(name.equals(keyStr + "STARS")){
            bgName = "stars";
            type = TYPE_SUB;
            key = "";
        }else if(name.equals(keyStr + "WATER")){
            bgName = "water";
            type = TYPE_SUB;
            key = "";
        }else if(name.equals(keyStr + "UME")){
            bgName = "ume";
            type = TYPE_SUB;
            key = "";
        }else if(name.equals(keyStr + "WINDOWS2")){
            bgName = "windows2";
            type = TYPE_SUB;
            key = "";
        }else if(name.equals(keyStr + "WINDOWS")){
            bgName = "windows";
            type = TYPE_SUB;
            key = "";
        }else if(name.equals(keyStr + "REDNIGHT")){
            bgName = "rednight";
            type = TYPE_SUB;
            key = "";
        }else if(name.equals(keyStr + "FIRE")){
            bgName = "fire";
            type = TYPE_SUB;
            key = "";
        }else if(name.equals(keyStr + "BRICK")){
            bgName = "brick";
            type = TYPE_SUB;
            key = "";
        }else if(name.equals(keyStr + "SF")){
            bgName = "sf";
            type = TYPE_SUB;
            key = "";
        }else if(name.equals(GCIncentiveManager.KEY_BACKGROUND_ADD_SHARE)){
            bgName = "angelwing";
            type = TYPE_SHARE;
            key = "";
        }else{
            bgName = "";
            // -1 is the same value as TYPE_ERROR.
            type = -1;
            key = "";
        }
    }
    /**
     * Inverse of setBGName, but it leaves bgName untouched: e.g. "ume" gives TYPE_SUB and key
     * BACKGROUND_TYPE_UME, which setBGName turns back into "ume". Matching is case-sensitive, so
     * "Ume" falls through to TYPE_ERROR.
     */
    public void SetTypeAndKey(String name) {
        String keyStr = "BACKGROUND_TYPE_";
        if (name.equals("moonnight")) {
            type = TYPE_MAIN;
            key = keyStr + "MOONNIGHT";
        }else if (name.equals("painting")) {
            type = TYPE_MAIN;
            key = keyStr + "PAINTING";
        } else if (name.equals("xmas")) {
            type = TYPE_MAIN;
            key = keyStr + "XMAS";
        } else if (name.equals("flower")) {
            type = TYPE_MAIN;
            key = keyStr + "FLOWER";
        } else if (name.equals("artdeco")) {
            type = TYPE_SUB;
            key = keyStr + "ARTDECO";
        } else if (name.equals("randomtexture")) {
            type = TYPE_SUB;
            key = keyStr + "RANDOMTEXTURE";
        } else if (name.equals("girly")) {
            type = TYPE_SUB;
            key = keyStr + "GIRLY";
        }  else if (name.equals("hydrangea")) {
            type = TYPE_SUB;
            key = keyStr + "HYDRANGEA";
        }  else if (name.equals("kirakira")) {
            type = TYPE_SUB;
            key = keyStr + "KIRAKIRA";
        }  else if (name.equals("thunder")) {
            type = TYPE_SUB;
            key = keyStr + "THUNDER";
        }  else if (name.equals("stars")) {
            type = TYPE_SUB;
            key = keyStr + "STARS";
        }  else if (name.equals("water")) {
            type = TYPE_SUB;
            key = keyStr + "WATER";
        }  else if (name.equals("ume")) {
            type = TYPE_SUB;
            key = keyStr + "UME";
        }  else if (name.equals("windows2")) {
            type = TYPE_SUB;
            key = keyStr + "WINDOWS2";
        }  else if (name.equals("windows")) {
            type = TYPE_SUB;
            key = keyStr + "WINDOWS";
        }  else if (name.equals("rednight")) {
            type = TYPE_SUB;
            key = keyStr + "REDNIGHT";
        }  else if (name.equals("fire")) {
            type = TYPE_SUB;
            key = keyStr + "FIRE";
        }  else if (name.equals("brick")) {
            type = TYPE_SUB;
            key = keyStr + "BRICK";
        }  else if (name.equals("sf")) {
            type = TYPE_SUB;
            key = keyStr + "SF";
        } else if (name.equals("angelwing")) {
            type = TYPE_SHARE;
            key = GCIncentiveManager.KEY_BACKGROUND_ADD_SHARE;
        } else {
            // Unknown names get TYPE_ERROR and an empty key.
            type = TYPE_ERROR;
            key = "";
        }
    }
}
