/*
 * Holds one article from a server response. The map constructor copies string fields from the
 * server map, wraps the contents between the given HTML prefix and suffix, trims a trailing
 * seconds part from the timestamp, and sets the trending and video flags. Parser creates these
 * objects, and ServerDataResponse later links each one to nearby articles through addOtherArticle.
 * Equality is by id alone.
 */
package me.zentalix.sayhat.DataObjects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zentalix.sayhat.UIApplication;

public class NewsFeedObject implements Serializable {
    private String id;
    private String url;
    private String timestamp;
    private String author;
    private String teaser;
    private String title;
    private String description;
    private String contents;
    private String mainImage;
    /**
     * Related articles, filled by ServerDataResponse.setOtherArticles after parsing; it starts
     * empty so addOtherArticle can append at once.
     */
    private List<NewsFeedObject> otherArticles = new ArrayList<>();
    /**
     * Starts false; within this class only setFavorites changes it.
     */
    boolean favorites = false;
    private boolean isTrending = false;
    private boolean isVideo = false;

    public NewsFeedObject() {
    }

    /**
     * Each field is cast straight from the map, so a non-String value throws ClassCastException,
     * and absent keys other than timestamp and author leave their field null.
     */
    public NewsFeedObject(HashMap map, Object htmlPrepend, Object htmlAppend) {
        id = (String) map.get("id");
        url = (String) map.get("url");
        // A missing timestamp or author becomes an empty string, so the endsWith check below still
        // has a value to test.
        timestamp = map.containsKey("timestamp") ? (String) map.get("timestamp") : "";
        author = map.containsKey("author") ? (String) map.get("author") : "";
        teaser = (String) map.get("teaser");
        title = (String) map.get("title");
        description = (String) map.get("description");
        contents = (String) htmlPrepend + map.get("contents") + htmlAppend;
        mainImage = (String) map.get("mainImage");
        // Drops a trailing seconds field, e.g. 10:45:00 becomes 10:45, while 10:45:30 is left as
        // it is.
        if (timestamp.endsWith(":00")) {
            timestamp = timestamp.substring(0, timestamp.length() - 3);
        }
        //add trending flag
        isTrending = UIApplication.isTrending(id);
        //add video flag
        HashMap options = (HashMap) map.get("options");
        // A null options map or a missing trending entry throws here and is ignored, leaving the
        // flag from UIApplication.isTrending; this entry can only turn the flag on, never off.
        try {
            if (options.get("trending").toString().equals("1")) {
                isTrending = true;
            }
        } catch (Exception ignored) {

        }

        // Video is read only for non-trending articles, so this constructor never marks an article
        // as both trending and video. A missing options map or "video" entry leaves it unset.
        if (!isTrending && options != null) {
            if (String.valueOf(options.get("video")).equals("1")) {
                isVideo = true;
            }
        }

    }

    public void addOtherArticle(NewsFeedObject article) {
        otherArticles.add(article);
    }

    public boolean isFavorites() {
        return favorites;
    }

    public void setFavorites(boolean favorites) {
        this.favorites = favorites;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getAuthor() {
        return author;
    }

    public String getTeaser() {
        return teaser;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContents() {
        return contents;
    }

    public String getMainImage() {
        return mainImage;
    }

    public List<NewsFeedObject> getOtherArticles() {
        return otherArticles;
    }

    public void setOtherArticles(List<NewsFeedObject> otherArticles) {
        this.otherArticles = otherArticles;
    }

    public boolean isTrending() {
        return isTrending;
    }

    public void setTrending(boolean trending) {
        isTrending = trending;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    @Override
    public String toString() {
        return "NewsFeedObject{" +
                "\nid='" + id + '\'' +
                "\n, url='" + url + '\'' +
                "\n, timestamp='" + timestamp + '\'' +
                "\n, author='" + author + '\'' +
                "\n, teaser='" + teaser + '\'' +
                "\n, title='" + title + '\'' +
                "\n, description='" + description + '\'' +
                "\n, mainImage='" + mainImage + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Compares ids only, so two objects built from the same article id count as equal whatever
        // their other fields hold.
        return this.getId().equals(((NewsFeedObject) obj).getId());
    }
}
