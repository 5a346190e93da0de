/*
 * Downloads two images named in a dictionary, a background and then a character image, into the
 * app's cache directory, and hands both local paths to one callback. fetchTopImages reads the
 * "background" entry and passes it to fetchImage. Only inside that download's callback does it
 * read "charaImage" and start the second download, so the final callback comes after both results,
 * with a failed download showing as null. fetchImage joins the name to the base URL and to the
 * cache directory, deleting any older file of that name first. The dictionary and context are
 * fixed at construction through newInstance.
 */
package jp.co.evdaria.ghostcalldx.backimages;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

import jp.co.evdaria.ghostcalldx.network.GCNetworkConnection;
import jp.co.evdaria.ghostcalldx.network.HttpConnectionHandler;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj;

public class GCTopBackImage {
	/**
	 * Image names are appended straight to this base with no separator added, so it must keep its
	 * trailing slash.
	 */
	public static final String URL_BASE_BACK_IMAGE = "https://contents.app-cdn.example:444/top_images/img/";
	public static final String BACK_IMAGE_DIR = "top_images";
	public static final String BACK_IMAGE_DIR_INFO = "img";

	private DIDictionaryDataObj mRootObject;
	private Context mContext;

	private interface ImageFetchCallback{
		void backgroundImageCallback(String backgroundImagePath);
	}

	private interface CharaFetchCallback{
		void charaImageCallback(String backgroundImagePath);
	}

	private interface BackImagesFetchCallback{
		void imageCallback(String backgroundImagePath, String charaImagePath);
	}
	
    public static GCTopBackImage newInstance(Context context, DIDictionaryDataObj obj) {

    	GCTopBackImage result = new GCTopBackImage(context, obj);
    	return result;
    }
    
    
    private GCTopBackImage(Context context, DIDictionaryDataObj obj){
    	mContext = context;
    	mRootObject = obj;
    }

    
    
    public void fetchTopImages(final BackImagesFetchCallback callback){

		String backImageName = "";
		try {
			// A missing key, or an entry that is not a DIDataObj, is caught here and leaves the
			// name empty; the download is still attempted.
			backImageName = ((DIDataObj) mRootObject.getDictionaryValue().get("background")).toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		fetchImage(backImageName, new ImageFetchCallback() {
			@Override
			public void backgroundImageCallback(final String backgroundFilePath) {
				
				String charaImageName = "";
				try {
					charaImageName = ((DIDataObj) mRootObject.getDictionaryValue().get("charaImage")).toString();

				} catch (Exception e) {
					e.printStackTrace();
				}
				
				fetchImage(charaImageName, new ImageFetchCallback() {
					@Override
					public void backgroundImageCallback(final String charaFilePath) {
						// With a null callback both downloads still run, but their paths are
						// dropped.
						if(callback != null){
							callback.imageCallback(backgroundFilePath, charaFilePath); 
						}
					}
				});
			}
		});
		
    }
    
    
    
    private void fetchImage(final String imageName, final ImageFetchCallback callback){
    
    	File cacheDir = mContext.getCacheDir();
		String url = URL_BASE_BACK_IMAGE + imageName;
		File file = new File(cacheDir, imageName);
		final String savePath = file.getAbsolutePath();
		
		// Removing the old copy means every call downloads afresh instead of reusing a cached
		// image.
		if(file.exists()){
			file.delete();
		}
		

		GCNetworkConnection httpConnect = new GCNetworkConnection(url, 0, 4, savePath);
		httpConnect.setHandler(new HttpConnectionHandler() {
			@Override
			public void onHttpCompleted(int id, HashMap<String,Object> results) {
				if(callback != null){
					callback.backgroundImageCallback(savePath);
				}
			}			
			@Override
			public void onHttpFailed(int id, HashMap<String,Object> results) {
				if(callback != null){
					callback.backgroundImageCallback(null);
				}
			}

		});
		httpConnect.execute();
		
    }
        
}
