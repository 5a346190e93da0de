/*
 * Finds the audio file named by the first "speech" step of a character's animation plist and
 * resolves its path through GCCharacterDataManager, once, in the constructor. voicePath stays null
 * in several cases: no plist, no speech step, an empty file name, isPreparedData false, or any
 * exception along the way.
 */
package jp.co.evdaria.ghostcalldx.data.presetvoice;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.evdaria.ghostcalldx.data.GCCharacterDataManager;
import jp.co.evdaria.ghostcalldx.plist.GCAnimationPlistObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj;

public class GCPresetVoiceData {
    private String voicePath = null;

    public GCPresetVoiceData(Context context, int charaJniType, String voiceId, String identifiedBrand, boolean isPreparedData, long countPlaySituation) {
        setPresetVoicePath(context, charaJniType, voiceId, identifiedBrand, isPreparedData, countPlaySituation);
    }

    public String getVoicePath() {
        return voicePath;
    }

    private void setPresetVoicePath(Context context, int charaJniType, String voiceId, String identifiedBrand, boolean isPreparedData, long countPlaySituation) {
        try {
            GCAnimationPlistObj animationPlistObj = GCAnimationPlistObj.getInstance(context, charaJniType, voiceId, identifiedBrand, isPreparedData, countPlaySituation);
            List<DIDataObj> animArray = animationPlistObj != null && animationPlistObj.getAnimArray() != null
                    ? animationPlistObj.getAnimArray().getArrayValue()
                    : new ArrayList<DIDataObj>();
            String fileName = "";
            // Stops at the first dictionary step whose cmd is "speech". GCPresetAnimControl keeps
            // the last speech step, so the two can differ when a plist has several. A speech step
            // without arg1 throws, and the catch leaves voicePath null.
            for (DIDataObj obj : animArray) {
                if (obj instanceof DIDictionaryDataObj) {
                    if (((DIDictionaryDataObj) obj).getDictionaryValue().containsKey("cmd")
                            && "speech".equals(((DIDictionaryDataObj) obj).getDictionaryValue().get("cmd").toString())) {
                        fileName = ((DIDictionaryDataObj) obj).getDictionaryValue().get("arg1").toString();
                        break;
                    }
                }
            }
            // When isPreparedData is false, the path lookup is skipped even if a file name was
            // found.
            if (!TextUtils.isEmpty(fileName) && isPreparedData) {
                voicePath = GCCharacterDataManager.getInstance().getVoiceFilePath(voiceId, fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
