/*
 * Carries the result of Parser.parseObject: the error flag and message plus the parsed article
 * list, which Parser fills through the live list returned by getResponseObject. setOtherArticles
 * then gives each article up to four nearby articles from the same list.
 */
package me.zentalix.sayhat.DataObjects;

import java.util.ArrayList;

public class ServerDataResponse {
    /**
     * Starts true, so a response that no map updates reads as a failure.
     */
    boolean error = true;
    String errorMessage = "";
    String htmlAppend = "";
    String htmlPrepend = "";

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getHtmlAppend() {
        return htmlAppend;
    }

    public void setHtmlAppend(String htmlAppend) {
        this.htmlAppend = htmlAppend;
    }

    public String getHtmlPrepend() {
        return htmlPrepend;
    }

    public void setHtmlPrepend(String htmlPrepend) {
        this.htmlPrepend = htmlPrepend;
    }

    public ArrayList<NewsFeedObject> getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(ArrayList responseObject) {
        this.responseObject = responseObject;
    }

    ArrayList<NewsFeedObject> responseObject = new ArrayList<>();

    public void setOtherArticles() {
        // For each article it adds neighbours in order of distance, the one before and then the
        // one after, until four are added or both ends are passed; with ten articles, index 0 gets
        // 1, 2, 3, 4 and index 5 gets 4, 6, 3, 7. Each call appends again, so calling it twice
        // repeats the links.
        int otherArticleCount = 4, i, j = 0;
        for (i = 0; i < responseObject.size(); i++) {
            j = 1;
            for (int k = 1; k <= otherArticleCount && j <= otherArticleCount; k++) {

                if (i - k >= 0) {
                    responseObject.get(i).addOtherArticle(responseObject.get(i - k));
                    j++;
                }
                if (i + k < responseObject.size()) {
                    responseObject.get(i).addOtherArticle(responseObject.get(i + k));
                    j++;

                }
            }
        }

    }
}
