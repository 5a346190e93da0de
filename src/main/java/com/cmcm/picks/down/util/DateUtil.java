/*
 * Static helpers that format and parse dates, compare timestamps by calendar day, and find local
 * midnight, all in the device's default time zone. Every method builds a fresh SimpleDateFormat or
 * Calendar, so callers share no formatter state. The parsing helpers catch exceptions and return a
 * fallback value instead of throwing: false, null, 0, an empty string or the current time,
 * depending on the method. Callers must check for these fallbacks.
 */
package com.cmcm.picks.down.util;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static final String DATEFORMAT1 = "yyyy-MM-dd HH:mm:ss";
    public static final String DATEFORMAT2 = "yyyy-MM-dd";
    public static final String DATEFORMAT3 = "HH:mm";
    public static final String DATEFORMAT4 = "HH:mm:ss";
    public static final String DATEFORMAT5 = "yyyyMMddHHmmss";
    private static final String DATEFORMAT6 = "yyyyMMdd";
    public static final String DATEFORMAT7 = "hh:mm";
    private static int count = 0;
    
    public static String getNowFormatDate(String format){
    	return new SimpleDateFormat(format).format(new Date());
    }
    
    /**
     * 返回某个时间所在日期的yyyyMMdd
     * @param time
     * @return
     */
    public static String getFormatDate(long time){
    	// DATEFORMAT6 has no separators and zero-pads the month and day, so any four-digit year
    	// gives an eight-character string.
    	return new SimpleDateFormat(DATEFORMAT6).format(new Date(time));
    }
    
    /**
     * 判断日期是否合法
     * @param date
     * @param dateFormat 如："yyyy-MM-dd HH:mm:ss"
     * @return
     */
    public static boolean isValidDate(String date, String dateFormat) {
        boolean convertSuccess = true;
        try {
            SimpleDateFormat format = new SimpleDateFormat(dateFormat);
            // Strict parsing rejects out-of-range fields such as month 13 or day 32 instead of
            // rolling them into the next month or year.
            format.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            // parse with a ParsePosition returns null rather than throwing. Requiring the index to
            // reach the end also rejects input that parses but has extra characters after the last
            // pattern field.
            if (format.parse(date, pos) == null || pos.getIndex() != date.length()) {
                convertSuccess = false;
            }
        } catch (Exception e) {
            // A null date string or an invalid pattern throws, and that is also reported as
            // invalid.
            convertSuccess = false;
        }
        return convertSuccess;
    }
    
    /**
     * 将长整型的毫秒时间转成时间字符串
     * @param time
     * @return
     */
    public static String formatLongTime(long time, String format){
    	return new SimpleDateFormat(format).format(new Date(time));
    }
    
    public static String formatDate(Date date, String format){
    	return new SimpleDateFormat(format).format(date);
    }
    
    /**
     * 返回指定日期前多少天的时间
     * @param day
     * @return
     */
    public static Date getDateBefore(Date date, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        // Subtracting from the day field lets lenient Calendar roll across month and year
        // boundaries. For example, 3 days before day 2 of a 31-day month's successor lands on day
        // 30 of the previous month. A negative day moves the date forward, and the time of day is
        // kept.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    /**
     * 将时间格式的字符串转换成时间
     * @param time
     * @param format
     * @return
     */
    public static Date timeCodeToDate(String time, String format){
    	Date date = null;
    	SimpleDateFormat f = null;
    	try {
			f = new SimpleDateFormat(format);
			// A parse failure, a null input or an invalid pattern all leave date null, so callers
			// must check for null.
			date = f.parse(time);
		} catch (Exception e) {
		}
    	return date;
    }
    
    /**
     * 将时间字符串转换成时间戳毫秒
     * @param strDate
     * @return
     */
	public static long dateToTime(String strDate){
		long lgTime = 0l;
		try {
			// 转换成日期
			SimpleDateFormat format = new SimpleDateFormat(DATEFORMAT1);
			// Input not matching DATEFORMAT1 returns 0, the same value the epoch instant itself
			// would give.
			Date date = format.parse(strDate);
			lgTime = date.getTime();
		} catch (Exception e) {
		}
		return lgTime;
	}
	
	/**
	 * 将时间转换为日期字符串
	 * @param date
	 * @return
	 */
	public static String dateToString(Date date){
		String strDate = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat(DATEFORMAT1);
			// A null date makes format throw, so the empty string is returned.
			strDate = format.format(date);
		} catch (Exception e) {
		}
		return strDate;
	}
	
    /**
     * 获取与当前时间的天数差
     * @param startDate
     * @return
     */
	private static long getTodayIntevalDays(String startDate){
		long intervalDays = 0l;
		
		try{
			if(TextUtils.isEmpty(startDate)) return intervalDays;
			
			Date todayDate = new Date();
			//将字符串转换成日期
            SimpleDateFormat format = new SimpleDateFormat(DATEFORMAT1);
            // The elapsed milliseconds are divided by one day and truncated toward zero. A start
            // 47 hours ago gives 1, a start 47 hours ahead gives -1, and a parse failure leaves 0.
            Date otherDate = format.parse(startDate);
            
			// 计算时间
            intervalDays = (todayDate.getTime() - otherDate.getTime())/(24*60*60*1000);
		} catch (Exception e) {
		} 
		return intervalDays;
	} 
	
	/**
	 * 获取与当前时间的时间差，单位为12小时
	 * @param startDate
	 * @param format
	 * @return
	 */
	public static long getTodayIntevalDays(String startDate, String format){
		long intervalDays = 0l;
		
		try{
			if(TextUtils.isEmpty(startDate)) return intervalDays;
			
			Date todayDate = new Date();
			//将字符串转换成日期
            SimpleDateFormat dateformat = new SimpleDateFormat(format);
            // Same computation in 12-hour units: 30 hours ago gives 30/12, truncated to 2. An
            // empty string or a parse failure returns 0.
            Date otherDate = dateformat.parse(startDate);
            
			// 计算时间
            intervalDays = (todayDate.getTime() - otherDate.getTime())/(12*3600*1000);
		} catch (Exception e) {
			
		} 
		return intervalDays;
	} 
	/**
	 * 判断与当前时间是否相差至少daysCount天
	 * @param data 格式为yyyy-MM-dd HH:mm:ss
	 * @param daysCount 
	 * @return
	 */
	public static boolean moreNDays(String data, int daysCount){
		// Math.abs makes past and future dates count alike. An empty or unparsable string gives 0
		// days, which satisfies any daysCount of 0 or less.
		return (Math.abs(getTodayIntevalDays(data)) >= daysCount);
	}
	
	
	/**
	 * 判断两个时间戳之间是否相差days天。
	 * @param lastDate
	 * @param nowtime
	 * @param days
	 * @return
	 */
    public static boolean isDaysPassed(long lastDate, long nowtime, int days){
    	Calendar last = Calendar.getInstance();
    	last.setTimeInMillis(lastDate);
    	Calendar now = Calendar.getInstance();
    	now.setTimeInMillis(nowtime);
    	// Within one year the DAY_OF_YEAR difference counts calendar-day boundaries, not 24-hour
    	// spans. So 23:59 on one day to 00:01 the next counts as 1.
    	if(last.get(Calendar.YEAR) == now.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) - last.get(Calendar.DAY_OF_YEAR) >= days){
    		return true;
    	}
    	
    	// Reached when the years differ or too few days passed in the same year. Any earlier year
    	// counts as passed whatever days is, so the last day of one year against the first of the
    	// next gives true even for days of 5. A later year than now gives false.
    	return last.get(Calendar.YEAR) < now.get(Calendar.YEAR);
    }
    
    public static Date stringToDate(String str, String pattern){
        try { 
            return new SimpleDateFormat(pattern).parse(str);
        } catch (Exception e) {
            // A parse failure returns the current time rather than null, so a bad string cannot be
            // told apart from now.
            return new Date();
        }
    }
    

    /**
     * 判断时间戳是否为今天
     * @param anotherDay
     * @return
     */
    public static boolean isToday(long anotherDay){
    	Calendar cal = Calendar.getInstance();
    	// The current year and day-of-year are read before the same Calendar is moved to
    	// anotherDay, so both sides use one time zone. The year must also match because
    	// DAY_OF_YEAR repeats every year.
    	int year1 = cal.get(Calendar.YEAR);
    	int day1 = cal.get(Calendar.DAY_OF_YEAR);
    	cal.setTimeInMillis(anotherDay);
    	int day2 = cal.get(Calendar.DAY_OF_YEAR);
    	return year1 == cal.get(Calendar.YEAR) && day1 == day2;
    }
    
    /**
     * 判断是周末
     * @return
     */
    public static boolean isWeekEnd(){
    	Calendar cal = Calendar.getInstance();
    	int dayofweek = cal.get(Calendar.DAY_OF_WEEK);
    	// Calendar numbers days from SUNDAY = 1 to SATURDAY = 7, so this matches Saturday and
    	// Sunday.
    	return dayofweek == 7 || dayofweek == 1;
    }
    
    /**
     * 获取本地时间当天0点时间戳
     * @return
     */
    public static long getTodaySrcLocal(){
    	long time = 0;

        //计算时间
        Calendar cal  = Calendar.getInstance();
        // HOUR is the 12-hour field. Setting it to 0 together with AM_PM set to AM gives midnight
        // at the start of the current local day.
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.AM_PM, Calendar.AM);
        time = cal.getTimeInMillis(); //毫秒

        return time;    
    }
    
    /**
     * 取明天零点时间
     * @return
     */
    public static long getNextDayStartTick(){
    	long todayTick = getTodaySrcLocal();
    	// Adds a fixed 86,400,000 ms (24 × 3600 × 1000) to today's local midnight.
    	return todayTick + 24 * 3600 * 1000;
    }
}
