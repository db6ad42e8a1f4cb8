/*
 * Turns a ResponseDictionary of server maps into one ServerDataResponse: each map sets the error
 * flag and message, and its data list becomes NewsFeedObjects wrapped with that map's htmlPrepend
 * and htmlAppend. Once all maps are read, setOtherArticles links each article to its neighbours.
 */
package me.zentalix.sayhat.DataObjects;

import java.util.ArrayList;
import java.util.HashMap;

import me.zentalix.datamanager.DataObjects.ResponseDictionary;

public class Parser {
    public static ServerDataResponse parseObject(ResponseDictionary responseObject) {
        if (responseObject == null) {
            return new ServerDataResponse();
        }
        ArrayList<NewsFeedObject> articleList = new ArrayList<>();
        ServerDataResponse serverDataResponse = new ServerDataResponse();

        for (HashMap map : responseObject) {
            try {
                // A non-Boolean or missing error value throws here, and the method returns a fresh
                // response, which keeps the default error of true and an empty list.
                serverDataResponse.setError((Boolean) map.get("error"));
                if (map.get("message") != null) {
                    serverDataResponse.setErrorMessage((String) map.get("message"));
                }
            } catch (Exception ex) {
                ServerDataResponse failedResponse = new ServerDataResponse();
                failedResponse.setResponseObject(new ArrayList<NewsFeedObject>());
                return failedResponse;
            }
            if (map.get("data") != null) {
                // Only this map's articles are added, so earlier maps' are not listed again.
                articleList.clear();
                for (Object ob : (ArrayList) map.get("data")) {
                    NewsFeedObject newsFeedObject = new NewsFeedObject((HashMap) ob, map.get("htmlPrepend"), map.get("htmlAppend"));
                    articleList.add(newsFeedObject);
                }
                serverDataResponse.getResponseObject().addAll(articleList);
            } else {
                // A map without data replaces the list, dropping articles added from earlier maps.
                serverDataResponse.setResponseObject(new ArrayList<NewsFeedObject>());
            }

        }
        serverDataResponse.setOtherArticles();
        return serverDataResponse;
    }
}
