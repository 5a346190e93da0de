/*
 * Describes one preset character's image files: prepareCharacterInfo in GCPresetImageLoader
 * creates one per identifier, sets its id and fills the thumbnail and foreground paths when the
 * downloaded files exist. The getUri methods turn a non-empty path into a file Uri and return null
 * for an empty or null one. Paths default to the empty string and isUseDataServer to false, while
 * characterId stays null until setCharacterId is called.
 */
package jp.co.evdaria.ghostcalldx.data.presetimages;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class GCCharacterInfo {
    public String  characterId;
    public boolean isUseDataServer            = false;
    public String  urlThumbCharacter          = "";
    public String  urlBackgroundCharacterCalling  = "";
    public String  urlForegroundCharacterCalling  = "";

    public GCCharacterInfo(){
        // Nothing to do
    }

    public GCCharacterInfo( boolean theUseDataServer, String theUrlThumbCharacter , String theUrlBackgoundCharacterCalling){
        isUseDataServer = theUseDataServer;
        urlThumbCharacter = theUrlThumbCharacter;
        urlBackgroundCharacterCalling = theUrlBackgoundCharacterCalling;
    }

    public void setCharacterId(String theCharacter){
        characterId = theCharacter;
    }

    /**
     * Any exception while building the Uri is logged and turned into null, the same result an
     * empty path gives.
     */
    public Uri getUriThumbnail(){
        Uri aUrifile = null;
        try {
            if (!TextUtils.isEmpty(urlThumbCharacter)) {
                aUrifile = Uri.fromFile(new File(urlThumbCharacter));
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return aUrifile;
    }

    public Uri getUriForeground(){
        Uri aUrifile = null;
        try {
            if (!TextUtils.isEmpty(urlForegroundCharacterCalling)) {
                aUrifile = Uri.fromFile(new File(urlForegroundCharacterCalling));
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return aUrifile;
    }

    /**
     * Unlike the thumbnail and foreground getters there is no catch here, so an exception from
     * building the Uri reaches the caller.
     */
    public Uri getUriBackgroundCalling(){
        Uri aUrifile = null;
        if (!TextUtils.isEmpty(urlBackgroundCharacterCalling)) {
            aUrifile = Uri.fromFile(new File(urlBackgroundCharacterCalling));
        }
        return aUrifile;
    }

    @Override
    public String toString() {
        return "Character : "+characterId +", UrlThumb : "+urlThumbCharacter +", UrlForeground : "+ urlForegroundCharacterCalling + ", UrlBackground : "+ urlBackgroundCharacterCalling;
    }

}
