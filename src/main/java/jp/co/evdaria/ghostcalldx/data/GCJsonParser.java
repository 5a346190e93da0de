/*
 * Builds a JSONObject from the string only to see whether it parses, prints the stack trace of any
 * JSONException, and in every case returns a new, empty HashMap.
 */
package jp.co.evdaria.ghostcalldx.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GCJsonParser {
    public static Map<String, String> parseRestoreJson(String jsonString)
    {
        Map<String, String> m = new HashMap<String, String>();

        try
        {
            new JSONObject(jsonString);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return m;
    }
}
