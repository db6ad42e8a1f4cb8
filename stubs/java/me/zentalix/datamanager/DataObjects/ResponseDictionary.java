/*
 * Stand-in for the maker's data manager library (not served): a decoded JSON answer as a list of
 * maps, one for a JSON object, one per element of a JSON array.
 */
package me.zentalix.datamanager.DataObjects;

import java.util.ArrayList;
import java.util.HashMap;

public class ResponseDictionary extends ArrayList<HashMap>
{
}
