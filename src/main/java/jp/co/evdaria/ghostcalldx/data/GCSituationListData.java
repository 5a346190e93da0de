/*
 * One row in a situation list: a GCUserData plus flags for native ads, selection, error state and
 * where the row came from. A row can also act as a parent holding weighted child rows, which
 * getRandomSituation checks and then draws from in proportion to each child's distributeRatio.
 * hasRandomSituation tells callers whether that draw applies.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

import jp.co.evdaria.ghostcalldx.ads.nativead.EntityNativeAd;

public class GCSituationListData {

	private String TAG = getClass().getName();

	public static final int kSituationListDataType_User				= 0;
	public static final int kSituationListDataType_CV				= 1;
	public static final int kSituationListDataType_InfinityPurchase	= 2;
    public static final int kSituationListDataType_NoRecData	    = 3;

	public static final int DATA_FROM_CARD = 0;
    public static final int DATA_FROM_LIST = 1;
    public static final int DATA_FROM_RECORDED = 2;
    public static final int DATA_FROM_OTHER = 3;

	/**
	 * One of the kSituationListDataType_* values; rows built by GCPresetData use
	 * kSituationListDataType_CV.
	 */
	public int mDataType = kSituationListDataType_User;

	/**
	 * Replaced by the constructor argument, which may be null; child rows for an unknown character
	 * get null here.
	 */
	public GCUserData mUserData = new GCUserData();
	public Object mExData = null;
	public boolean isPreparedData = false;

	public boolean isNativeAd = false;
	public String idNativeAd = "";

	public EntityNativeAd entityNativeAd = null;

	/**
	 * One of the DATA_FROM_* values; -1 means the origin has not been set.
	 */
	public int dataFrom = -1;
	public boolean isSelected = false;
	public boolean isError = false;

	public EntitySituationInfo situationInfo;

	/**
	 * Weight of this row when it is a child of a random parent. It is copied from the random item
	 * by GCPresetData.generateListSituationData.
	 */
	public int distributeRatio = 0;

	/**
	 * Null unless the row was built as a random parent; hasRandomSituation checks both null and
	 * empty.
	 */
	public ArrayList<GCSituationListData> listRandomSituation = null;

	public GCSituationListData()
	{
	}

	public GCSituationListData(int dataType, GCUserData userData, Object exData)
	{
		mDataType = dataType;
		mUserData = userData;
		mExData = exData;
	}

	public boolean hasRandomSituation(){
		return (listRandomSituation != null
			&& !listRandomSituation.isEmpty());
	}

	/**
	 * Weighted pick among the child rows. It first checks every child in order and returns the
	 * first invalid one with isError set, instead of drawing. If they all pass, it builds running
	 * totals of distributeRatio and draws below the grand total.
	 */
	public GCSituationListData getRandomSituation(){
		try{
			int [] arrCalcDistributeRatio = new int[listRandomSituation.size()];
			int totalDistributeRatio = 0;
			for(int j = 0; j < listRandomSituation.size(); j ++){
				if(listRandomSituation.get(j).mUserData == null){
					Log.d(TAG, "キャラクターが存在しない");
					listRandomSituation.get(j).isError = true;
					return listRandomSituation.get(j);
				}

				// Reads situationInfo.identified for every child. A child without situation info
				// throws here, and the catch below turns that into a null result.
				Log.d(TAG, "isSpeech:" + listRandomSituation.get(j).mUserData.isSpeech + " situationInfo.identified.contains(\"_speech\"):" + listRandomSituation.get(j).situationInfo.identified.contains("_speech"));

				// 発話設定と識別子が一致しない候補はエラーとして返す
				if( (listRandomSituation.get(j).mUserData.isSpeech == 2 && listRandomSituation.get(j).situationInfo.identified.contains("_speech"))

					|| (listRandomSituation.get(j).mUserData.isSpeech == 1 && !listRandomSituation.get(j).situationInfo.identified.contains("_speech"))
						|| (listRandomSituation.get(j).mUserData.isSpeech == 9)){
					// isError is set on the stored child itself, so the flag stays on that row
					// after this call.
					listRandomSituation.get(j).isError = true;
					return listRandomSituation.get(j);
				}

				totalDistributeRatio = totalDistributeRatio + listRandomSituation.get(j).distributeRatio;
				// Running totals: weights 30, 70 become 30, 100.
				arrCalcDistributeRatio[j] = totalDistributeRatio;
			}

			Random rand = new Random();
			// nextInt needs a positive bound. A zero total, such as all-zero weights, throws
			// IllegalArgumentException, which is caught and gives null.
			int randomNum = rand.nextInt(totalDistributeRatio);
			// The first running total above the draw wins. With totals 30, 100, a draw of 0 to 29
			// picks the first child and 30 to 99 the second.
			for(int j = 0; j < arrCalcDistributeRatio.length; j ++) {
				if (randomNum < arrCalcDistributeRatio[j]) {
					return listRandomSituation.get(j);
				}
			}
		}
		catch (Throwable e){
			e.printStackTrace();
		}
		// Reached when the list is null or any step above throws.
		return null;
	}

	/**
	 * False when there is no user data.
	 */
	public boolean isAvailableWhenOffline()
	{
		if ( mUserData != null )
		{
			return mUserData.isAvailableWhenOffline;
		}

		return false;
	}

	public GCSituationListData setSituationInfo(EntitySituationInfo _situationInfo) {
		situationInfo = _situationInfo;
		return this;
	}

}
