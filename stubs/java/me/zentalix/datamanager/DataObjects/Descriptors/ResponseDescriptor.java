/*
 * Stand-in for the maker's data manager library (not served): what a request got back. The
 * dictionary is null when there was no answer.
 */
package me.zentalix.datamanager.DataObjects.Descriptors;

import me.zentalix.datamanager.DataObjects.ResponseDictionary;

public class ResponseDescriptor
{
    private final ResponseDictionary responseDictionary;

    public ResponseDescriptor(ResponseDictionary responseDictionary)
    {
        this.responseDictionary = responseDictionary;
    }

    public ResponseDictionary getResponseDictionary()
    {
        return responseDictionary;
    }
}
