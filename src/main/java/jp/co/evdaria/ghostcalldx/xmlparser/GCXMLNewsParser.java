/*
 * Extracts a publication timestamp from either a JSON response or an XML feed whose items are
 * "entry" elements, and turns it into a Date. Both entry points read only the first item and pass
 * its raw timestamp string to parsedPubDate, which trims the offset and parses the rest. A
 * malformed timestamp yields null rather than an exception.
 */
package jp.co.evdaria.ghostcalldx.xmlparser;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GCXMLNewsParser {
	
	/**
	 * Reads only the first element of the "data" array; an empty or missing array makes the
	 * library throw JSONException.
	 */
	public Date parseJson(String json) throws JSONException{
		JSONObject jsonObject = new JSONObject(json);
		JSONArray jsonArray = jsonObject.getJSONArray("data");
		String dateString = ((JSONObject)jsonArray.get(0)).getString("created_time");
		return parsedPubDate(dateString);
	}
	
	/**
	 * Returns the text of the first "updated" element after the first "entry" start, or null when
	 * the document holds no entry.
	 */
	public Date parse(String playStoreHtmlResponse) throws XmlPullParserException, IOException {
	
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true); 
		XmlPullParser xpp = factory.newPullParser();
        xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        xpp.setInput(new StringReader(playStoreHtmlResponse));
        int eventType = xpp.getEventType();
        
       
        xpp.nextTag();
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	
            String elm = xpp.getName();
            if(elm != null && elm.equals("entry")){
            	// Advance until the "updated" element of the first entry
            	while(elm == null || !elm.equals("updated")){
            		elm = xpp.getName();
            		eventType = xpp.next();
            	}
            	String dateString = xpp.getText();
            	if(dateString != null){
            		return parsedPubDate(dateString);
            	}
            }
            eventType = xpp.next();
        }
            
		return null; 
	}
	
	public Date parsedPubDate(String dateString){
		
		// Drop the trailing timezone offset (e.g. "+09:00")
		dateString = dateString.substring(0,dateString.length()-6);
		// The "T" becomes a comma to match the pattern below, so "yyyy-MM-ddTHH:mm:ss" turns into
		// "yyyy-MM-dd,HH:mm:ss".
		dateString = dateString.replace("T", ",");
		
		// No zone is set, so the trimmed time is read in the JVM's default time zone, not the
		// offset dropped above.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");
		Date newsPubDate = null;
		try {
			newsPubDate = format.parse(dateString);
		} catch (ParseException e) {
			// A malformed string is only logged, and the method returns null.
			e.printStackTrace();
		}
		return newsPubDate;
	}
}
