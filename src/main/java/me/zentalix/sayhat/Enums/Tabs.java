/*
 * Lists the top tabs, each pairing a title string resource with an article query URL. Videos,
 * Funny and Main end with page= and so need a page number appended, while Trending is a complete
 * mostread query with a fixed limit and no paging.
 */
package me.zentalix.sayhat.Enums;

import me.zentalix.sayhat.R;

public enum Tabs {
    /**
     * Adds an options filter to the list query so that it asks for video articles.
     */
    Videos(R.string.videos_tab_title, "https://cms.example/cmsapi/articles.php?key=API_KEY_PLACEHOLDER&action=list&signature=%5B%22Category:440%22%5D&options=%7B%22video%22:1%7D&page="),
    Funny(R.string.funny_tab_title, "https://cms.example/cmsapi/articles.php?key=API_KEY_PLACEHOLDER&action=list&signature=%5B%22Category:440%22,%22Keyword:122582%22%5D&page="),
    Trending(R.string.trending_tab_title, "https://cms.example/cmsapi/articles.php?key=API_KEY_PLACEHOLDER&action=mostread&typeId=20&type=now&limit=40"),
    Main(R.string.main_tab_title, "https://cms.example/cmsapi/articles.php?key=API_KEY_PLACEHOLDER&action=list&signature=%5B%22Page:20%22,%22Category:440%22%5D&type=featured&page=");

    private String url;
    private int titleRes;

    private Tabs(int titleRes, String url) {
        this.titleRes = titleRes;
        this.url = url;
    }

    public int getTitleRes() {
        return this.titleRes;
    }

    public String getUrl() {
        return this.url;
    }

}
