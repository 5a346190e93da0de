/*
 * Builds and queries the settings for one call situation. initData turns a parsed property-list
 * dictionary into plain fields and lists of dated entries: pricing, thumbnails, BGM, ringer,
 * background and foreground images, speech recognition groups and branches, and random targets.
 * Most list sections sit in their own try block, so one bad section does not stop the others. The
 * lookup methods scan a list in order and return the first entry that GCUtils.isAvailable accepts
 * for its start and end dates. Speech matching keeps state across calls:
 * getAnimTableFileForSpeechRecognized records the matched type and owner pattern, getSpeechBranch
 * reads the owner pattern, and resetSpeechBranch clears it.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.common.constant.GCCharacterType;
import jp.co.evdaria.ghostcalldx.plist.GCAnimationPlistObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIArrayDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj;
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider;
import jp.co.evdaria.ghostcalldx.util.GCUtils;
import jp.co.evdaria.ghostcalldx.util.LogUtils;

/**
 * Implements Serializable and exposes most state as public fields, so callers may read or replace
 * the lists directly. The fluent setters below only assign the field and return this.
 */
public class EntitySituationInfo implements Serializable {
    public String identified;
    public String charaName;
    public String situationName;
    /**
     * Defaults to an empty string rather than null. Only setCoverImgName changes it; initData
     * never reads a cover key.
     */
    public String coverImgName = "";
    public String phoneNumber;
    public String soundName;//soundFileName
    public int soundLength;

    /**
     * currentVersion is changed only through setCurrentVersion. latestVersion is filled by
     * initData from the "resourceVersion" key, so the two can be compared to see whether local
     * resources are behind.
     */
    public String currentVersion = "";
    public String latestVersion = "";
    /**
     * phoneNo is filled by initData from the "phoneNo" key. The separate phoneNumber field is set
     * only by the six-argument constructor or setPhoneNumber.
     */
    public String phoneNo = "";
    /**
     * These lists start empty, not null. initData swaps in a fresh list only when its key is
     * present and the array value is non-null, so a missing key leaves an empty list for the
     * lookup methods to scan.
     */
    public ArrayList<EntityPricingSystem> arrListPricingSystem = new ArrayList<>();
    public ArrayList<EntityThumbPhone> arrListThumbPhone = new ArrayList<>();
    public ArrayList<EntityThumbList> arrListThumbList = new ArrayList<>();
    public ArrayList<EntityBgm> arrListBgm = new ArrayList<>();
    public ArrayList<EntityRinger> arrListRinger = new ArrayList<>();
    public ArrayList<EntityBackgroundSituation> arrListBackgroundSituations = new ArrayList<>();
    public ArrayList<EntityForegroundSituation> arrListForegroundSituations = new ArrayList<>();
    /**
     * Stays null until generateDataForeground runs. isHasForegroundData reports false until then,
     * and also when no foreground entry is currently available.
     */
    public ArrayList<EntityForegroundData> arrListForegroundData = null;
    /**
     * Null until initData finds a "speechRecognition" array. isErrorConfigRecognize treats null
     * and empty the same way, and getAnimTableFileForSpeechRecognized returns null at once while
     * this is null.
     */
    private ArrayList<EntityGroupSpeechRecognize> arrListGroupSpeechRecognize = null;
    /**
     * Built after the recognition groups in initData, because each branch is linked to groups by
     * pattern name. It stays null when the "speechBranch" key is absent.
     */
    private ArrayList<EntitySpeechBranch> arrListSpeechBranch = null;
    /**
     * Keys looked up in the situation dictionary passed to initData. They are instance fields, so
     * each object carries its own copy of these strings.
     */
    final String KEY_CHARA_NAME = "nickname";
    final String KEY_SITUATION_NAME = "situationName";
    final String KEY_SITUATION_VERSION = "resourceVersion";
    final String KEY_PHONE_NO = "phoneNo";
    final String KEY_PRICING_SYSTEM = "pricingSystem";
    final String KEY_PHONE_THUM = "phoneThum";
    final String KEY_LIST_THUM = "listThum";
    final String KEY_BGM = "bgm";
    final String KEY_RINGER = "ringer";
    final String KEY_BACKGROUND_SITUATION = "backgroundImage";
    final String KEY_FOREGROUND_SITUATION = "foregroundImage";
    final String KEY_SPECIAL_INTERSTITIAL = "specialInterstitial";
    final String KEY_SHOW_SHARE = "showSituationShare";
    final String KEY_SPEECH_GUIDE_DURATION = "guideDisplaySecond";
    final String KEY_SPEECH_GUIDE_CONTENTS = "guideDisplayComment";
    final String KEY_SPEECH_RECOGNIZE = "speechRecognition";
    final String KEY_SPEECH_BRANCH = "speechBranch";
    final String KEY_GUIDE_TITLE_TEXT_COLOR = "guideTitleTextColor";
    final String KEY_TARGET_SITUATIONS = "targetSituations";
    /**
     * Read from the outer situation dictionary, not from each target entry. A value equal to
     * VALUE_IS_SPEECH maps every random target to speech type 1.
     */
    final String KEY_IS_SPEECH = "isSpeech";
    final String VALUE_IS_SPEECH = "1";
    /**
     * Written by getAnimTableFileForSpeechRecognized whenever a group is picked. It forms the
     * middle of the animation table file name, "animTable_" + type + ".plist".
     */
    public String typeSpeechPatternMatched = null;
    /**
     * Defaults to true. initData sets it to false only when the "showSituationShare" value is
     * exactly "0".
     */
    public boolean isShowShare = true;
    /**
     * Null until initData reads a "targetSituations" array. hasItemRandom checks for both null and
     * empty.
     */
    public ArrayList<EntityRandomSituation> arrListRandomSituation = null;

    public EntitySituationInfo() {
    }


    /**
     * Sets only the six identity and sound fields. Every list keeps its default, empty or null,
     * until initData or a setter replaces it.
     */
    public EntitySituationInfo(String identified, String charaName, String situationName, String phoneNumber, String soundName, int soundLength) {
        this.identified = identified;
        this.charaName = charaName;
        this.situationName = situationName;
        this.phoneNumber = phoneNumber;
        this.soundName = soundName;
        this.soundLength = soundLength;
    }

    /**
     * True only when at least one random target entry was parsed. A key whose array held no
     * dictionary entries leaves a non-null but empty list, which gives false.
     */
    public boolean hasItemRandom() {
        return arrListRandomSituation != null && !arrListRandomSituation.isEmpty();
    }

    public EntitySituationInfo setIdentified(String identified) {
        this.identified = identified;
        return this;
    }

    public EntitySituationInfo setCharaName(String charaName) {
        this.charaName = charaName;
        return this;
    }

    public EntitySituationInfo setSituationName(String situationName) {
        this.situationName = situationName;
        return this;
    }

    /**
     * Writes phoneNumber, not phoneNo, even though the parameter is named phoneNo. initData fills
     * phoneNo independently.
     */
    public EntitySituationInfo setPhoneNumber(String phoneNo) {
        this.phoneNumber = phoneNo;
        return this;
    }

    public EntitySituationInfo setSoundName(String soundFileName) {
        this.soundName = soundFileName;
        return this;
    }

    /**
     * Stores the length as given, with no unit change or range check.
     */
    public EntitySituationInfo setSoundLength(int dataLength) {
        this.soundLength = dataLength;
        return this;
    }

    public EntitySituationInfo setCurrentVersion(String resourceVersion) {
        this.currentVersion = resourceVersion;
        return this;
    }

    public EntitySituationInfo setLatestVersion(String v) {
        this.latestVersion = v;
        return this;
    }

    public EntitySituationInfo setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
        return this;
    }

    /**
     * Replaces the list reference with no copy and no sort. The end-date ordering that initData
     * applies is not reapplied here, and getPurchaseStatus and getPricingSystem depend on list
     * order.
     */
    public EntitySituationInfo setArrListPricingSystem(ArrayList<EntityPricingSystem> arrListPricingSystem) {
        this.arrListPricingSystem = arrListPricingSystem;
        return this;
    }

    public EntitySituationInfo setArrListThumbPhone(ArrayList<EntityThumbPhone> arrListThumbPhone) {
        this.arrListThumbPhone = arrListThumbPhone;
        return this;
    }

    public EntitySituationInfo setArrListThumbList(ArrayList<EntityThumbList> arrListThumbList) {
        this.arrListThumbList = arrListThumbList;
        return this;
    }

    public EntitySituationInfo setArrListBgm(ArrayList<EntityBgm> arrListBgm) {
        this.arrListBgm = arrListBgm;
        return this;
    }

    public EntitySituationInfo setArrListRinger(ArrayList<EntityRinger> arrListRinger) {
        this.arrListRinger = arrListRinger;
        return this;
    }

    public EntitySituationInfo setShowShare(boolean isShow) {
        isShowShare = isShow;
        return this;
    }
    /**
     * Assigns a field that is declared further down the class. Java allows this because field
     * order does not limit use inside methods.
     */
    public EntitySituationInfo setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public EntitySituationInfo setBgImgName(String bgImgName) {
        this.bgImgName = bgImgName;
        return this;
    }

    public EntitySituationInfo setFgImgName(String fgImgName) {
        this.fgImgName = fgImgName;
        return this;
    }

    public EntitySituationInfo setCoverImgName(String coverImgName) {
        this.coverImgName = coverImgName;
        return this;
    }

    /**
     * Image name fields default to empty strings and are changed only through their setters.
     * urlSpecialInterstitial is filled by initData from the "specialInterstitial" key.
     */
    public String thumbnail = "";
    public String bgImgName = "";
    public String fgImgName = "";
    public String urlSpecialInterstitial = "";

    /**
     * Null before initData runs. Each initData call replaces it with a new EntitySpeechGuide
     * before any guide keys are read, so a key missing on a reload does not keep an old guide
     * value.
     */
    private EntitySpeechGuide _entitySpeechGuide = null;

    /**
     * Returns the guide built by the most recent initData call. It returns null if initData was
     * never called.
     */
    public EntitySpeechGuide dataSpeechGuide() {
        return _entitySpeechGuide;
    }

    /**
     * Fills this object from a dictionary and returns this on success. If dictDataObj is null,
     * identified and a new speech guide are still set, but the method skips every key and returns
     * null. An exception escaping the outer try also gives null. Scalar values use toString() on
     * the stored object. Each list section creates its list only when the key is present, casts
     * the value to an array and keeps only the dictionary elements.
     */
    public EntitySituationInfo initData(String identified, Map<String, DIDataObj> dictDataObj) {
        try {
            this.identified = identified;
            this._entitySpeechGuide = new EntitySpeechGuide();
            //nickName
            if (dictDataObj != null) {
                // A key that is present but maps to null would throw here. That exception is
                // caught by the outer try, so initData returns null instead of this.
                if (dictDataObj.containsKey(KEY_CHARA_NAME)) {
                    this.charaName = dictDataObj.get(KEY_CHARA_NAME).toString();
                }
                if (dictDataObj.containsKey(KEY_SITUATION_NAME)) {
                    this.situationName = dictDataObj.get(KEY_SITUATION_NAME).toString();
                }
                if (dictDataObj.containsKey(KEY_SITUATION_VERSION)) {
                    // The resource version is stored as latestVersion, not currentVersion.
                    this.latestVersion = dictDataObj.get(KEY_SITUATION_VERSION).toString();
                }
                if (dictDataObj.containsKey(KEY_PHONE_NO)) {
                    this.phoneNo = dictDataObj.get(KEY_PHONE_NO).toString();
                }
                // Wrapped on its own, so a pricing value that is not an array (ClassCastException)
                // only skips pricing. The other sections are still parsed.
                try {
                    if (dictDataObj.containsKey(KEY_PRICING_SYSTEM)) {
                        DIArrayDataObj arrayDataObjPricingSystem = (DIArrayDataObj) dictDataObj.get(KEY_PRICING_SYSTEM);
                        List<DIDataObj> arrayObjPricingSystem = arrayDataObjPricingSystem.getArrayValue();
                        // The size check is on the whole situation dictionary, which is non-empty
                        // here because it contains this key. Only a null array value skips the
                        // section.
                        if (arrayObjPricingSystem != null && dictDataObj.size() > 0) {
                            // A new list replaces any previous one. Calling initData again with
                            // the key present therefore discards earlier entries rather than
                            // adding to them.
                            this.arrListPricingSystem = new ArrayList<>();
                            for (int pricingIndex = 0; pricingIndex < arrayObjPricingSystem.size(); pricingIndex++) {
                                DIDataObj pricingSystemDataObj = arrayObjPricingSystem.get(pricingIndex);
                                // Only elements whose data type code is 1 are cast to
                                // DIDictionaryDataObj and parsed. Elements of any other type are
                                // skipped silently.
                                if (pricingSystemDataObj.getDataType() == 1) {
                                    DIDictionaryDataObj dictionaryObjPricingSystem = (DIDictionaryDataObj) pricingSystemDataObj;
                                    Map<String, DIDataObj> dictPricingSystem = dictionaryObjPricingSystem.getDictionaryValue();
                                    // The null check keeps out entries for which
                                    // EntityPricingSystem.initData returns null.
                                    EntityPricingSystem entityPricingSystem = new EntityPricingSystem().initData(dictPricingSystem);
                                    if (entityPricingSystem != null) {
                                        this.arrListPricingSystem.add(entityPricingSystem);
                                    }
                                }
                            }

                            //Sort by end date, then by start date descending
                            Collections.sort(this.arrListPricingSystem, (o1, o2) -> {
                                try {
                                    // Entries with an end date go before those without one. Among
                                    // dated entries, compareDate gives ascending end time.
                                    // Example: ends "2020-01-02 00:00" and "2020-01-01 00:00"
                                    // compare as 1, so the earlier end sorts first.
                                    if (!TextUtils.isEmpty(o1.endDate) && !TextUtils.isEmpty(o2.endDate)) {
                                        return compareDate(o1.endDate, o2.endDate);
                                    } else if (!TextUtils.isEmpty(o1.endDate) && TextUtils.isEmpty(o2.endDate)) {
                                        return -1;
                                    } else if (TextUtils.isEmpty(o1.endDate) && !TextUtils.isEmpty(o2.endDate)) {
                                        return 1;
                                    } else if (TextUtils.isEmpty(o1.endDate) && TextUtils.isEmpty(o2.endDate)) {
                                        // When neither entry has an end date, start dates sort
                                        // descending because the compareDate result is negated.
                                        // Example: starts "2020-01-01 00:00" and "2020-03-01
                                        // 00:00" give -1 × -1 = 1, so the later start comes first.
                                        // An entry with a start date goes before one without.
                                        if (!TextUtils.isEmpty(o1.startDate) && !TextUtils.isEmpty(o2.startDate)) {
                                            return compareDate(o1.startDate, o2.startDate) * -1;
                                        } else if (!TextUtils.isEmpty(o1.startDate) && TextUtils.isEmpty(o2.startDate)) {
                                            return -1;
                                        } else if (TextUtils.isEmpty(o1.startDate) && !TextUtils.isEmpty(o2.startDate)) {
                                            return 1;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Reached when neither entry has an end or a start date, or when
                                // the comparison threw. Both cases count as equal.
                                return 0;
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Phone thumbnails use the same parse pattern as pricing but are not sorted, so
                // getPhoneThumbUrlPath sees them in file order.
                try {
                    if (dictDataObj.containsKey(KEY_PHONE_THUM)) {
                        DIArrayDataObj arrayDataObjThumPhone = (DIArrayDataObj) dictDataObj.get(KEY_PHONE_THUM);
                        List<DIDataObj> arrayObjThumPhone = arrayDataObjThumPhone.getArrayValue();
                        if (arrayObjThumPhone != null && dictDataObj.size() > 0) {
                            this.arrListThumbPhone = new ArrayList<>();
                            for (int thumPhoneIndex = 0; thumPhoneIndex < arrayObjThumPhone.size(); thumPhoneIndex++) {
                                DIDataObj thumPhoneDataObj = arrayObjThumPhone.get(thumPhoneIndex);
                                if (thumPhoneDataObj.getDataType() == 1) {
                                    DIDictionaryDataObj dictionaryObjThumPhone = (DIDictionaryDataObj) thumPhoneDataObj;
                                    Map<String, DIDataObj> dictPhoneThum = dictionaryObjThumPhone.getDictionaryValue();
                                    EntityThumbPhone entityThumbPhone = new EntityThumbPhone().initData(dictPhoneThum);
                                    if (entityThumbPhone != null) {
                                        this.arrListThumbPhone.add(entityThumbPhone);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // List thumbnails feed isShowMarkNew, getThumbnailUrlPath and getThumbCardUrlPath,
                // each of which scans this list in file order.
                try {
                    if (dictDataObj.containsKey(KEY_LIST_THUM)) {
                        DIArrayDataObj arrayDataObjListThum = (DIArrayDataObj) dictDataObj.get(KEY_LIST_THUM);
                        List<DIDataObj> arrayObjListThum = arrayDataObjListThum.getArrayValue();
                        if (arrayObjListThum != null && dictDataObj.size() > 0) {
                            this.arrListThumbList = new ArrayList<>();
                            for (int listThumIndex = 0; listThumIndex < arrayObjListThum.size(); listThumIndex++) {
                                DIDataObj listThumDataObj = arrayObjListThum.get(listThumIndex);
                                if (listThumDataObj.getDataType() == 1) {
                                    DIDictionaryDataObj dictionaryObjListThum = (DIDictionaryDataObj) listThumDataObj;
                                    Map<String, DIDataObj> dictListThum = dictionaryObjListThum.getDictionaryValue();
                                    EntityThumbList entityThumbList = new EntityThumbList().initData(dictListThum);
                                    if (entityThumbList != null) {
                                        this.arrListThumbList.add(entityThumbList);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //bgm
                try {
                    // BGM entries are kept in file order; getBgmData returns the first available
                    // one that has a non-empty name.
                    if (dictDataObj.containsKey(KEY_BGM)) {
                        DIArrayDataObj arrayDataObjBgm = (DIArrayDataObj) dictDataObj.get(KEY_BGM);
                        List<DIDataObj> arrayObjBgm = arrayDataObjBgm.getArrayValue();
                        if (arrayObjBgm != null && dictDataObj.size() > 0) {
                            this.arrListBgm = new ArrayList<>();
                            for (int bgmIndex = 0; bgmIndex < arrayObjBgm.size(); bgmIndex++) {
                                DIDataObj bgmDataObj = arrayObjBgm.get(bgmIndex);
                                if (bgmDataObj.getDataType() == 1) {
                                    DIDictionaryDataObj dictionaryObjBgm = (DIDictionaryDataObj) bgmDataObj;
                                    Map<String, DIDataObj> dictBgm = dictionaryObjBgm.getDictionaryValue();
                                    EntityBgm entityBgm = new EntityBgm().initData(dictBgm);
                                    if (entityBgm != null) {
                                        this.arrListBgm.add(entityBgm);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //ringer
                try {
                    // Ringer entries are kept in file order; getRingerPath turns the first
                    // available named one into a path under the situation's data directory.
                    if (dictDataObj.containsKey(KEY_RINGER)) {
                        DIArrayDataObj arrayDataObjRinger = (DIArrayDataObj) dictDataObj.get(KEY_RINGER);
                        List<DIDataObj> arrayObjRinger = arrayDataObjRinger.getArrayValue();
                        if (arrayObjRinger != null && dictDataObj.size() > 0) {
                            this.arrListRinger = new ArrayList<>();
                            for (int ringerIndex = 0; ringerIndex < arrayObjRinger.size(); ringerIndex++) {
                                DIDataObj ringerDataObj = arrayObjRinger.get(ringerIndex);
                                if (ringerDataObj.getDataType() == 1) {
                                    DIDictionaryDataObj dictionaryObjRinger = (DIDictionaryDataObj) ringerDataObj;
                                    Map<String, DIDataObj> dictRinger = dictionaryObjRinger.getDictionaryValue();
                                    EntityRinger entityRinger = new EntityRinger().initData(dictRinger);
                                    if (entityRinger != null) {
                                        this.arrListRinger.add(entityRinger);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //backgroundImage
                try {
                    // Background entries, read by getBackgroundSituationPath.
                    if (dictDataObj.containsKey(KEY_BACKGROUND_SITUATION)) {
                        DIArrayDataObj arrayDataObjBackgroundSituations = (DIArrayDataObj) dictDataObj.get(KEY_BACKGROUND_SITUATION);
                        List<DIDataObj> arrayObjBackgroundSituations = arrayDataObjBackgroundSituations.getArrayValue();
                        if (arrayObjBackgroundSituations != null && dictDataObj.size() > 0) {
                            this.arrListBackgroundSituations = new ArrayList<>();
                            for (int ringerIndex = 0; ringerIndex < arrayObjBackgroundSituations.size(); ringerIndex++) {
                                DIDataObj backgroundSituationDataObj = arrayObjBackgroundSituations.get(ringerIndex);
                                if (backgroundSituationDataObj.getDataType() == 1) {
                                    DIDictionaryDataObj dictionaryObjBackgroundSituations = (DIDictionaryDataObj) backgroundSituationDataObj;
                                    Map<String, DIDataObj> dictBackgroundSituations = dictionaryObjBackgroundSituations.getDictionaryValue();
                                    EntityBackgroundSituation entityBackgroundSituation = new EntityBackgroundSituation().initData(dictBackgroundSituations);
                                    if (entityBackgroundSituation != null) {
                                        this.arrListBackgroundSituations.add(entityBackgroundSituation);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //foregroundImage
                try {
                    // Foreground entries are only stored here. generateDataForeground later
                    // flattens the data of the currently available ones into
                    // arrListForegroundData.
                    if (dictDataObj.containsKey(KEY_FOREGROUND_SITUATION)) {
                        DIArrayDataObj arrayDataObjForegroundSituations = (DIArrayDataObj) dictDataObj.get(KEY_FOREGROUND_SITUATION);
                        List<DIDataObj> arrayObjForegroundSituations = arrayDataObjForegroundSituations.getArrayValue();
                        if (arrayObjForegroundSituations != null && dictDataObj.size() > 0) {
                            this.arrListForegroundSituations = new ArrayList<>();
                            for (int ringerIndex = 0; ringerIndex < arrayObjForegroundSituations.size(); ringerIndex++) {
                                DIDataObj foregroundSituationDataObj = arrayObjForegroundSituations.get(ringerIndex);
                                if (foregroundSituationDataObj.getDataType() == 1) {
                                    DIDictionaryDataObj dictionaryObjForegroundSituations = (DIDictionaryDataObj) foregroundSituationDataObj;
                                    Map<String, DIDataObj> dictForegroundSituations = dictionaryObjForegroundSituations.getDictionaryValue();
                                    EntityForegroundSituation entityForegroundSituation = new EntityForegroundSituation().initData(dictForegroundSituations);
                                    if (entityForegroundSituation != null) {
                                        this.arrListForegroundSituations.add(entityForegroundSituation);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //Special interstitial
                if (dictDataObj.containsKey(KEY_SPECIAL_INTERSTITIAL)) {
                    // Stored as the string form of the value, with no URL check.
                    this.urlSpecialInterstitial = dictDataObj.get(KEY_SPECIAL_INTERSTITIAL).toString();
                }

                //Show Share option on situation
                if (dictDataObj.containsKey(KEY_SHOW_SHARE)) {
                    String shareValues = dictDataObj.get(KEY_SHOW_SHARE).toString();
                    // Works out to false only when the value is exactly "0". Any other string,
                    // such as "", "1" or "false", makes the last clause true. For example, "false"
                    // is not "0", so sharing stays shown.
                    isShowShare = shareValues == "" || "TRUE".equals(shareValues.toUpperCase()) || !"0".equals(shareValues);
                } else {
                    // Without the key, sharing is shown. This also resets a false left by an
                    // earlier initData call.
                    isShowShare = true;
                }

                //Speech guide values
                try {
                    // The guide duration, comment text and title colour are each set in their own
                    // try, so a failing setter only skips that one setting.
                    if (dictDataObj.containsKey(KEY_SPEECH_GUIDE_DURATION)) {
                        String guideDuration = dictDataObj.get(KEY_SPEECH_GUIDE_DURATION).toString();
                        _entitySpeechGuide.setDuration(guideDuration);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (dictDataObj.containsKey(KEY_SPEECH_GUIDE_CONTENTS)) {
                        String guideValues = dictDataObj.get(KEY_SPEECH_GUIDE_CONTENTS).toString();
                        _entitySpeechGuide.setValues(guideValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (dictDataObj.containsKey(KEY_SPEECH_RECOGNIZE)) {
                        // Recognition groups must be parsed before the branch section below, which
                        // matches branches against this list by pattern name.
                        DIArrayDataObj arrayDataObjSpeechRecognize = (DIArrayDataObj) dictDataObj.get(KEY_SPEECH_RECOGNIZE);
                        List<DIDataObj> arrayObjSpeechRecognize = arrayDataObjSpeechRecognize.getArrayValue();
                        if (arrayObjSpeechRecognize != null && dictDataObj.size() > 0) {
                            this.arrListGroupSpeechRecognize = new ArrayList<>();
                            for (int index = 0; index < arrayObjSpeechRecognize.size(); index++) {
                                DIDataObj obj = arrayObjSpeechRecognize.get(index);
                                if (obj.getDataType() == 1) {
                                    DIDictionaryDataObj dictionaryObj = (DIDictionaryDataObj) obj;
                                    Map<String, DIDataObj> dictObj = dictionaryObj.getDictionaryValue();
                                    EntityGroupSpeechRecognize entityGroupSpeechRecognize = new EntityGroupSpeechRecognize().initData(dictObj);
                                    if (entityGroupSpeechRecognize != null) {
                                        // Logs every parsed group through Log.d under the
                                        // "SituationData" tag.
                                        Log.d("SituationData", "DataSpeech : " + entityGroupSpeechRecognize.toString());
                                        arrListGroupSpeechRecognize.add(entityGroupSpeechRecognize);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Each branch is built from its dictionary and then given every recognition
                    // group whose speechPatternName equals, ignoring case, one of the branch's
                    // pattern names. If no groups were parsed, branches are still added, just with
                    // no groups attached.
                    if (dictDataObj.containsKey(KEY_SPEECH_BRANCH)) {
                        DIArrayDataObj arrayDataObjSpeechRecognize = (DIArrayDataObj) dictDataObj.get(KEY_SPEECH_BRANCH);
                        List<DIDataObj> arrayObjSpeechRecognize = arrayDataObjSpeechRecognize.getArrayValue();
                        if (arrayObjSpeechRecognize != null && dictDataObj.size() > 0) {
                            this.arrListSpeechBranch = new ArrayList<>();
                            for (int index = 0; index < arrayObjSpeechRecognize.size(); index++) {
                                DIDataObj obj = arrayObjSpeechRecognize.get(index);
                                if (obj.getDataType() == 1) {
                                    DIDictionaryDataObj dictionaryObj = (DIDictionaryDataObj) obj;
                                    Map<String, DIDataObj> dictObj = dictionaryObj.getDictionaryValue();
                                    EntitySpeechBranch entitySpeechBranch = new EntitySpeechBranch().initData(dictObj);
                                    if (entitySpeechBranch != null) {
                                        if (arrListGroupSpeechRecognize != null && arrListGroupSpeechRecognize.size() > 0)
                                            for (int j = 0; j < arrListGroupSpeechRecognize.size(); j++) {
                                                EntityGroupSpeechRecognize entityGroupSpeechRecognizeItem = arrListGroupSpeechRecognize.get(j);
                                                if (entityGroupSpeechRecognizeItem != null) {
                                                    // The inner loop runs over every branch pattern name
                                                    // without stopping at a match. A group whose name
                                                    // equals two entries in the array is added to the
                                                    // branch twice.
                                                    for (int i = 0; i < entitySpeechBranch.getArrBranchPatternName().length; i++) {
                                                        if (entityGroupSpeechRecognizeItem.speechPatternName.equalsIgnoreCase(entitySpeechBranch.getArrBranchPatternName()[i])) {
                                                            entitySpeechBranch.addGroupSpeechRecognize(entityGroupSpeechRecognizeItem);
                                                        }
                                                    }
                                                }
                                            }
                                        // Added whether or not any group matched. getSpeechBranch
                                        // later finds it through isEqualsOwnerPatternName.
                                        arrListSpeechBranch.add(entitySpeechBranch);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (dictDataObj.containsKey(KEY_GUIDE_TITLE_TEXT_COLOR)) {
                        String guideTextColor = dictDataObj.get(KEY_GUIDE_TITLE_TEXT_COLOR).toString();
                        this._entitySpeechGuide.setTitleTextColor(guideTextColor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    //Random target situations
                    if (dictDataObj.containsKey(KEY_TARGET_SITUATIONS)) {
                        // Each target dictionary becomes an EntityRandomSituation. Entries are
                        // logged through LogUtils with this situation's identifier.
                        DIArrayDataObj targetSituationArrayDataObj = (DIArrayDataObj) dictDataObj.get(KEY_TARGET_SITUATIONS);
                        List<DIDataObj> arrObjRandomSituations = targetSituationArrayDataObj.getArrayValue();
                        if (arrObjRandomSituations != null && dictDataObj.size() > 0) {
                            arrListRandomSituation = new ArrayList<>();
                            for (int index = 0; index < arrObjRandomSituations.size(); index++) {
                                DIDataObj obj = arrObjRandomSituations.get(index);
                                if (obj.getDataType() == 1) {
                                    DIDictionaryDataObj dictionaryObj = (DIDictionaryDataObj) obj;
                                    Map<String, DIDataObj> dictObj = dictionaryObj.getDictionaryValue();
                                    int situationSpeechType;
                                    // The speech type is the same for every target in one call: 9
                                    // when "isSpeech" is absent from the situation dictionary, 1
                                    // when it equals "1", and 2 for any other value, such as "0".
                                    if (!dictDataObj.containsKey(KEY_IS_SPEECH)) {
                                        situationSpeechType = 9;
                                    } else if (dictDataObj.get(KEY_IS_SPEECH).toString().equals(VALUE_IS_SPEECH)) {
                                        situationSpeechType = 1;
                                    } else {
                                        situationSpeechType = 2;
                                    }
                                    EntityRandomSituation entityRandomSituation = new EntityRandomSituation().initData(dictObj, situationSpeechType);
                                    if (entityRandomSituation != null) {
                                        arrListRandomSituation.add(entityRandomSituation);
                                        LogUtils.logSituationInfo("randomSituation->" + identified + "->" + entityRandomSituation.toString());
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success is returned from inside the null check. A null dictionary therefore
                // falls through to the null return below.
                return this;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses both strings as "yyyy-MM-dd HH:mm" and returns -1 when s1 is strictly earlier,
     * otherwise 1, so equal times also give 1. It returns 0 when either string is empty or fails
     * to parse. Example: "2021-05-01 10:00" against "2021-05-01 09:30" gives 1.
     */
    private int compareDate(String s1, String s2) {
        try {
            if (!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2)) {
                // A new SimpleDateFormat is built on every call. The parse uses the device's
                // default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date start = sdf.parse(s1);
                Date end = sdf.parse(s2);
                return start.before(end) ? -1 : 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * True as soon as one list-thumbnail entry has both mark dates set and GCUtils.isAvailable
     * accepts them. The list is scanned in file order.
     */
    public boolean isShowMarkNew() {
        try {
            if (arrListThumbList != null) {
                for (EntityThumbList entityThumbList : arrListThumbList) {
                    if (entityThumbList != null) {
                        if (!TextUtils.isEmpty(entityThumbList.markStartDate) && !TextUtils.isEmpty(entityThumbList.markEndDate)) {
                            if (GCUtils.isAvailable(entityThumbList.markStartDate, entityThumbList.markEndDate)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the purchase status of the first pricing entry, in sorted order, that
     * GCUtils.isAvailable accepts and whose status is not -1. Otherwise it falls back to the
     * character type for identified.
     */
    public int getPurchaseStatus() {
        try {
            if (arrListPricingSystem != null) {
                for (EntityPricingSystem entityPricingSystem : arrListPricingSystem) {
                    if (entityPricingSystem != null) {
                        if (GCUtils.isAvailable(entityPricingSystem.startDate, entityPricingSystem.endDate)) {
                            int status = entityPricingSystem.getStatusPurchase();
                            // A status of -1 counts as no answer, so the scan moves on to the next
                            // available entry instead of returning it.
                            if (status == -1) {
                                continue;
                            }
                            return status;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback is -1 unless the character type reports isFree() as false, which gives 1. A
        // null isFree() also leaves -1.
        int status = -1;
        GCCharacterType characterType = GCCharacterType.Companion.valueOfIdentifyForRemoteData(identified);
        Boolean freeUse = characterType.isFree();
        if (freeUse != null && !freeUse) {
            status = 1;
        }
        return status;
    }

    /**
     * Uses the same selection as getPurchaseStatus but returns the entry itself. It returns null
     * rather than falling back to the character type.
     */
    public EntityPricingSystem getPricingSystem() {
        try {
            if (arrListPricingSystem != null) {
                for (EntityPricingSystem entityPricingSystem : arrListPricingSystem) {
                    if (entityPricingSystem != null) {
                        if (GCUtils.isAvailable(entityPricingSystem.startDate, entityPricingSystem.endDate)) {
                            int status = entityPricingSystem.getStatusPurchase();
                            if (status == -1) {
                                continue;
                            }
                            return entityPricingSystem;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the first phone thumbnail with a non-empty image name that GCUtils.isAvailable
     * accepts. It returns "" when none qualify or an exception occurs.
     */
    public String getPhoneThumbUrlPath() {
        try {
            if (arrListThumbPhone != null) {
                for (EntityThumbPhone entityThumbPhone : arrListThumbPhone) {
                    if (entityThumbPhone != null) {
                        if (!TextUtils.isEmpty(entityThumbPhone.imgName)) {
                            if (GCUtils.isAvailable(entityThumbPhone.startDate, entityThumbPhone.endDate)) {
                                return entityThumbPhone.imgName;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads lstImgName from list thumbnails but checks availability with startDate and endDate,
     * not the mark dates used by isShowMarkNew. It returns "" when none qualify.
     */
    public String getThumbnailUrlPath() {
        try {
            if (arrListThumbList != null) {
                for (EntityThumbList entityThumbList : arrListThumbList) {
                    if (entityThumbList != null) {
                        if (!TextUtils.isEmpty(entityThumbList.lstImgName)) {
                            if (GCUtils.isAvailable(entityThumbList.startDate, entityThumbList.endDate)) {
                                return entityThumbList.lstImgName;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Works like getThumbnailUrlPath but returns gridImgName, so an entry can supply one image and
     * not the other.
     */
    public String getThumbCardUrlPath() {
        try {
            if (arrListThumbList != null) {
                for (EntityThumbList entityThumbList : arrListThumbList) {
                    if (entityThumbList != null) {
                        if (!TextUtils.isEmpty(entityThumbList.gridImgName)) {
                            if (GCUtils.isAvailable(entityThumbList.startDate, entityThumbList.endDate)) {
                                return entityThumbList.gridImgName;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns a full path rather than a bare name: the data directory from GCCharacterDataManager
     * for identified, a slash, and the ringer file name. It returns "" when no named ringer is
     * available.
     */
    public String getRingerPath() {
        try {
            if (arrListRinger != null) {
                for (EntityRinger entityRinger : arrListRinger) {
                    if (entityRinger != null) {
                        if (!TextUtils.isEmpty(entityRinger.ringerName)) {
                            if (GCUtils.isAvailable(entityRinger.startDate, entityRinger.endDate)) {
                                GCCharacterDataManager mGCDataManager = GCCharacterDataManager.getInstance();
                                return mGCDataManager.getDirData(identified) + "/" + entityRinger.ringerName;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the first available BGM entry with a non-empty name, or null. toString calls this
     * twice.
     */
    public EntityBgm getBgmData() {
        try {
            if (arrListBgm != null) {
                for (EntityBgm entityBgm : arrListBgm) {
                    if (entityBgm != null) {
                        if (!TextUtils.isEmpty(entityBgm.bgmName)) {
                            if (GCUtils.isAvailable(entityBgm.startDate, entityBgm.endDate)) {
                                return entityBgm;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the bare file name of the first available background, or "" when none is available.
     */
    public String getBackgroundSituationPath() {
        try {
            if (arrListBackgroundSituations != null) {
                for (EntityBackgroundSituation entityBackgroundSituation : arrListBackgroundSituations) {
                    if (entityBackgroundSituation != null) {
                        if (!TextUtils.isEmpty(entityBackgroundSituation.fileName)) {
                            if (GCUtils.isAvailable(entityBackgroundSituation.startDate, entityBackgroundSituation.endDate)) {
                                return entityBackgroundSituation.fileName;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Rebuilds arrListForegroundData from scratch by joining, in list order, the data of every
     * foreground situation that GCUtils.isAvailable accepts, and then sorts the result. If the
     * foreground list is empty the field is left unchanged.
     */
    public void generateDataForeground() {
        try {
            if (arrListForegroundSituations != null && arrListForegroundSituations.size() > 0) {
                arrListForegroundData = new ArrayList<>();
                for (EntityForegroundSituation entityForeground : arrListForegroundSituations) {
                    // Dereferences each element directly. A null element throws, and the outer
                    // catch then leaves a partly filled, unsorted list in arrListForegroundData.
                    if (GCUtils.isAvailable(entityForeground.startDate, entityForeground.endDate)) {
                        if (entityForeground.arrListForegroundData != null && entityForeground.arrListForegroundData.size() > 0) {
                            for (EntityForegroundData entityForegroundData : entityForeground.arrListForegroundData) {
                                arrListForegroundData.add(entityForegroundData);
                                Log.d("generateDataForeground", "entityForeground : " + entityForegroundData.toString());
                            }
                        }
                    }
                }
                //sort
                Collections.sort(arrListForegroundData, (o1, o2) -> {
                    try {
                        // An entry without an action is placed before one with an action. The
                        // reverse pair, with an action first and none second, reaches the final
                        // return 0 instead.
                        if (!o1.isHasAction && o2.isHasAction) {
                            return -1;
                        }
                        // When both entries have actions, start times are compared as longs after
                        // trimming. An empty first start time is equal to "0" and before any other
                        // non-empty value. Example: "5" and "10" give -1, while "10" and "5" give
                        // 1.
                        if (o1.isHasAction && o2.isHasAction) {
                            if (TextUtils.isEmpty(o1.startTime)) {
                                if (!TextUtils.isEmpty(o2.startTime) && "0".equals(o2.startTime.trim())) {
                                    return 0;
                                }
                                if (!TextUtils.isEmpty(o2.startTime) && !"0".equals(o2.startTime.trim())) {
                                    return -1;
                                }
                            }
                            if (!TextUtils.isEmpty(o1.startTime) && !TextUtils.isEmpty(o2.startTime) && Long.parseLong(o1.startTime.trim()) < Long.parseLong(o2.startTime.trim())) {
                                return -1;
                            }
                            // Equal numeric start times, or a non-empty first start time against
                            // an empty second one, also land here and give 1.
                            return 1;
                        }
                        return 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A start time that is not a number throws NumberFormatException inside the
                    // comparator. It is caught and the pair counts as equal.
                    return 0;
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False until generateDataForeground has run and found at least one item.
     */
    public boolean isHasForegroundData() {
        return arrListForegroundData != null && arrListForegroundData.size() > 0;
    }

    /**
     * Holds whichever group list the last match searched: the branch's groups when a branch was
     * passed, otherwise the full list.
     */
    private ArrayList<EntityGroupSpeechRecognize> cloneArrListGroupSpeechRecognize = null;

    /**
     * Pattern name of the last group picked by getAnimTableFileForSpeechRecognized.
     * getSpeechBranch uses it and resetSpeechBranch clears it.
     */
    private String ownerPatternName = null;

    /**
     * Returns the animation table file name for the best matched speech pattern, or null.
     */
    public String getAnimTableFileForSpeechRecognized(String speechRecognized, boolean isDebugMode, String serverTime, EntitySpeechBranch entitySpeechBranch, Activity mActivity) {
        Log.d("SituationInfo", "Matching speech-recognized >>> speechRecognized : " + speechRecognized);
        // Returns null before touching any state when no groups were configured or no Activity was
        // given, so typeSpeechPatternMatched and ownerPatternName keep their earlier values.
        if (this.arrListGroupSpeechRecognize == null || mActivity == null) {
            return null;
        }
        // Wraps the text in commas, for example "hello" becomes ",hello,", before
        // SituationInfoProvider searches for each group's pattern in it.
        speechRecognized = "," + speechRecognized + ",";
        if (entitySpeechBranch != null) {
            this.cloneArrListGroupSpeechRecognize = entitySpeechBranch.getArrListGroupSpeechRecognize();
        } else {
            this.cloneArrListGroupSpeechRecognize = arrListGroupSpeechRecognize;
        }
        if (cloneArrListGroupSpeechRecognize != null) {
            int minIndex = -1;
            for (EntityGroupSpeechRecognize entityGroupSpeechRecognize : cloneArrListGroupSpeechRecognize) {
                Log.d("SituationInfo", "getAnimTableFileForSpeechRecognized: " + entityGroupSpeechRecognize.speechPatternName);
                // Groups that fail isAllowSpeechRecognize for the debug flag and server time are
                // skipped entirely.
                if (entityGroupSpeechRecognize.isAllowSpeechRecognize(isDebugMode, serverTime)) {
                    int index = SituationInfoProvider.getInstance().getIndexMatchedSpeechPattern(entityGroupSpeechRecognize.speechPatternName, speechRecognized);
                    // Keeps the group with the smallest match index. The first allowed group is
                    // always taken, even at index -1, and a later -1 never replaces a real index.
                    // Example: indices 7, 3, -1 end with 3 and the second group's type. Each pick
                    // also marks the passed branch as used.
                    if (minIndex == -1 || (minIndex > index && index != -1)) {
                        typeSpeechPatternMatched = entityGroupSpeechRecognize.getTypePatternSpeechMatched();
                        ownerPatternName = entityGroupSpeechRecognize.speechPatternName;
                        if (entitySpeechBranch != null) {
                            entitySpeechBranch.setUsed(true);
                        }
                        minIndex = index;
                    }
                }
            }
            // The animation table is opened only when some group really matched. Its name is
            // returned only when that table gives a non-empty voice path, otherwise the result is
            // null even though the match fields stay set.
            if (minIndex != -1) {
                GCAnimationPlistObj animationPlistObj = GCAnimationPlistObj.getInstance(mActivity, identified, "animTable_" + typeSpeechPatternMatched + ".plist");
                String voicePath = animationPlistObj.getVoicePath();
                if (!TextUtils.isEmpty(voicePath)) {
                    return "animTable_" + typeSpeechPatternMatched + ".plist";
                }
            }
        }
        return null;
    }

    /**
     * True when at least one group allows recognition for the given debug flag and server time. It
     * returns false when no groups are configured or a check throws.
     */
    public boolean isAllowSpeechRecognize(boolean isDebugMode, String serverTime) {
        try {
            if (arrListGroupSpeechRecognize != null) {
                for (EntityGroupSpeechRecognize entityGroupSpeechRecognize : arrListGroupSpeechRecognize) {
                    if (entityGroupSpeechRecognize.isAllowSpeechRecognize(isDebugMode, serverTime)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when the situation has no speech recognition groups at all, whether the key was missing
     * or its array held no dictionaries.
     */
    public boolean isErrorConfigRecognize() {
        return arrListGroupSpeechRecognize == null || arrListGroupSpeechRecognize.size() == 0;
    }

    /**
     * Depends on an earlier successful match that set ownerPatternName. It returns the first
     * branch whose owner matches that name, or null when there is no match, no owner or no
     * branches.
     */
    public EntitySpeechBranch getSpeechBranch() {
        if (arrListSpeechBranch != null && arrListSpeechBranch.size() > 0) {
            if (!TextUtils.isEmpty(ownerPatternName)) {
                for (int index = 0; index < arrListSpeechBranch.size(); index++) {
                    if (arrListSpeechBranch.get(index).isEqualsOwnerPatternName(ownerPatternName)) {
                        return arrListSpeechBranch.get(index);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Clears the owner pattern, so getSpeechBranch returns null until the next match, and marks
     * every branch unused. typeSpeechPatternMatched is left as it was.
     */
    public void resetSpeechBranch() {
        try {
            ownerPatternName = null;
            if (arrListSpeechBranch != null) {
                for (int i = 0; i < arrListSpeechBranch.size(); i++) {
                    arrListSpeechBranch.get(i).setUsed(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Builds the summary from live lookups, so RingerPath and BgmName depend on the dates that
        // GCUtils.isAvailable accepts when it is called.
        String str = "{" +
                "Identified : " + identified +
                ", SituationName : " + situationName +
                ", CharaName : " + charaName +
                ", RingerPath : " + getRingerPath() +
                ", BgmName : " + (getBgmData() != null ? getBgmData().bgmName : "None") +
                '}';
        return str;
    }
}
