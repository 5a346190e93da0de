/*
 * Holds one speech-recognition condition read from a plist-style dictionary and decides whether it
 * applies at the current moment. initData fills typeName, weekDay and timeZone from the
 * dictionary. isValid then checks the current day of week and hour against those comma-separated
 * lists, using either the device clock or a server timestamp shifted forward nine hours. A
 * condition with no typeName never matches, and one with neither list always matches. isValid
 * rewrites weekDay and timeZone in place, so each call wraps the stored strings in one more pair
 * of commas.
 */
package jp.co.evdaria.ghostcalldx.data;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;

/**
 * 音声認識データモデル
 * 
 */
public class EntitySpeechRecognize extends BaseEntity {
	
	public String typeName;
	public String weekDay;
	public String timeZone;
	
	public EntitySpeechRecognize() {
		super();
		
		typeName = "";
		weekDay = "";
		timeZone = "";
	}

	/**
	 * 辞書型で初期化
	 */
	public EntitySpeechRecognize initData(Map<String, DIDataObj> dictDataObj) {
		// A null map leaves the fields as they are and still returns this; any exception while
		// reading returns null instead, so callers must check the result.
		if(dictDataObj != null) {
			try {
				typeName = getStringValue(dictDataObj, "typeName");
				weekDay = getStringValue(dictDataObj, "weekDay");
				timeZone = getStringValue(dictDataObj, "timeZone");
				
			} catch (Exception e) {
				e.printStackTrace();
				
				return null;
			}
		}
		
		return this;
	}
	
	/**
	 * 有効なのか判断
	 */
	public boolean isValid(boolean isDebugMode, String serverTime) {
		if(TextUtils.isEmpty(typeName)) return false;
		
		if(TextUtils.isEmpty(weekDay) && TextUtils.isEmpty(timeZone)) return true;
		
		// Starts at the current device time; if parsing the server time fails below, this value is
		// kept.
		Calendar calendar = Calendar.getInstance();
		
		boolean isEnable1 = false;
		boolean isEnable2 = false;
		
		try {
			if(isDebugMode || TextUtils.isEmpty(serverTime)) {
				calendar.setTime(new Date());
				
			} else {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = format.parse(serverTime);
				calendar.setTime(date);
				// The nine-hour shift can change the day as well as the hour: a server hour of 20
				// becomes hour 5 of the following day.
				calendar.add(Calendar.HOUR_OF_DAY, 9);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		try {
			if(!TextUtils.isEmpty(weekDay)) {
				// Calendar numbers Sunday 1 through Saturday 7; subtracting one and mapping 0 to 7
				// gives Monday 1 through Sunday 7, e.g. Wednesday 4 becomes 3 and Sunday 1 becomes
				// 7.
				int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;			// 日:1 -> 日:7
				dayOfWeek = (dayOfWeek == 0) ? 7 : dayOfWeek;
				String currentDayOfWeek = "," + dayOfWeek + ",";
				
				// 条件は前後をカンマで囲んだ形でフィールドに保持される
				weekDay = "," + weekDay + ",";
				String weekDayCondition = weekDay;
				// A minus anywhere turns the list into an exclusion list, so the day is looked up
				// with a minus prefix, e.g. ",-6,".
				if(weekDayCondition.contains("-")) {
					currentDayOfWeek = ",-" + dayOfWeek + ",";
				}
				
				Log.i("EntitySpeechRecognize", "DayOfWeek : " + currentDayOfWeek);
				Log.i("EntitySpeechRecognize", "WeekDayCondition : " + weekDayCondition);
				
				// With "-6,-7" the wrapped list is ",-6,-7,"; on Saturday ",-6," is found and the
				// day is rejected, while on Monday ",-1," is absent and the day is accepted.
				// Without a minus, "1,3" accepts only Monday or Wednesday.
				if(weekDayCondition.contains("-") && !weekDayCondition.contains(currentDayOfWeek)) {
					isEnable1 = true;
					
				} else if(!weekDayCondition.contains("-") && weekDayCondition.contains(currentDayOfWeek)) {
					isEnable1 = true;
				}
				
			} else {
				isEnable1 = true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if(!TextUtils.isEmpty(timeZone)) {
				// Hours run 0 to 23 with no leading zero, so a list entry "09" never matches
				// ",9,".
				int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
				String currentHourOfDay = "," + hourOfDay + ",";
				
				// 条件は前後をカンマで囲んだ形でフィールドに保持される
				timeZone = "," + timeZone + ",";
				String hourOfDayCondition = timeZone;
				if(hourOfDayCondition.contains("-")) {
					currentHourOfDay = ",-" + hourOfDay + ",";
				}
				
				Log.i("EntitySpeechRecognize", "HourOfDay : " + currentHourOfDay);
				Log.i("EntitySpeechRecognize", "HourOfDayCondition : " + hourOfDayCondition);
				
				// The same include and exclude rule as for days applies. The surrounding commas
				// keep ",1," from matching inside ",11,", so with list "1,11" at hour 11 only
				// ",11," matches.
				if(hourOfDayCondition.contains("-") && !hourOfDayCondition.contains(currentHourOfDay)) {
					isEnable2 = true;
					
				} else if(!hourOfDayCondition.contains("-") && hourOfDayCondition.contains(currentHourOfDay)) {
					isEnable2 = true;
				}
				
			} else {
				isEnable2 = true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// An exception in either block leaves its flag false, so the whole condition fails.
		return isEnable1 && isEnable2;
	}
	
	/**
	 * to string
	 */
	@Override
	public String toString() {
		String str = "";
		
		str += "{";
		str += "typeName : " + typeName + ", ";
		str += "weekDay : " + weekDay + ", ";
		str += "timeZone : " + timeZone;
		str += "}";
		
		return str;
	}
	
}
