/*
 * Stand-in for the maker's data manager library (not served): decodes a JSON text with the
 * platform's org.json into HashMap, ArrayList, Boolean, String and numbers.
 */
package me.zentalix.datamanager.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import me.zentalix.datamanager.DataObjects.ResponseDictionary;

public class JsonConverter
{
    /**
     * One map for a JSON object, one per element of a JSON array of objects. Anything else is not
     * an answer and throws.
     */
    public static ResponseDictionary Parse(String json) throws JSONException
    {
        Object value = convert(new JSONTokener(json).nextValue());
        ResponseDictionary dictionary = new ResponseDictionary();
        if (value instanceof HashMap)
            dictionary.add((HashMap) value);
        else if (value instanceof ArrayList)
        {
            for (Object element : (ArrayList) value)
            {
                if (!(element instanceof HashMap))
                    throw new JSONException("Not a JSON object: " + element);
                dictionary.add((HashMap) element);
            }
        }
        else
            throw new JSONException("Not a JSON object or array");
        return dictionary;
    }

    private static Object convert(Object value) throws JSONException
    {
        if (value instanceof JSONObject)
        {
            JSONObject object = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); )
            {
                String key = keys.next();
                map.put(key, convert(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray)
        {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
                list.add(convert(array.get(i)));
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
