/*
 * Lists the extra sections, each pairing a title string resource, a view id and a source string.
 * Every section but Favorites has a list query URL that differs from the others only in the
 * Keyword number inside its encoded signature and ends with page=, so it is a prefix that needs a
 * page number appended. Favorites carries a Local: value instead of an HTTP URL.
 */
package me.zentalix.sayhat.Enums;

import me.zentalix.sayhat.R;

public enum MoreSections {
    /**
     * Constructor order is title resource, view id, source; swapping the two int arguments would
     * still compile, since both are plain ints.
     */
    Health(R.string.health_section_title, R.id.health_section_btn, "https://cms.example/cmsapi/articles.php?key=API_KEY_PLACEHOLDER&action=list&signature=%5B%22Category:440%22,%22Keyword:90%22%5D&page="),
    Politics(R.string.politics_section_title, R.id.politics_section_btn, "https://cms.example/cmsapi/articles.php?key=API_KEY_PLACEHOLDER&action=list&signature=%5B%22Category:440%22,%22Keyword:1248%22%5D&page="),
    Relations(R.string.relations_section_title, R.id.relations_section_btn, "https://cms.example/cmsapi/articles.php?key=API_KEY_PLACEHOLDER&action=list&signature=%5B%22Category:440%22,%22Keyword:1538%22%5D&page="),
    Tourism(R.string.tourism_section_title, R.id.tourism_section_btn, "https://cms.example/cmsapi/articles.php?key=API_KEY_PLACEHOLDER&action=list&signature=%5B%22Category:440%22,%22Keyword:108%22%5D&page="),
    Sports(R.string.sports_section_title, R.id.sports_section_btn, "https://cms.example/cmsapi/articles.php?key=API_KEY_PLACEHOLDER&action=list&signature=%5B%22Category:440%22,%22Keyword:667%22%5D&page="),
    Photos(R.string.photos_section_title, R.id.photos_section_btn, "https://cms.example/cmsapi/articles.php?key=API_KEY_PLACEHOLDER&action=list&signature=%5B%22Category:440%22,%22Keyword:1468%22%5D&page="),
    Society(R.string.society_section_title, R.id.society_section_btn, "https://cms.example/cmsapi/articles.php?key=API_KEY_PLACEHOLDER&action=list&signature=%5B%22Category:440%22,%22Keyword:1046%22%5D&page="),
    Art(R.string.art_section_title, R.id.art_section_btn, "https://cms.example/cmsapi/articles.php?key=API_KEY_PLACEHOLDER&action=list&signature=%5B%22Category:440%22,%22Keyword:31%22%5D&page="),
    Strange(R.string.strange_section_title, R.id.strange_section_btn, "https://cms.example/cmsapi/articles.php?key=API_KEY_PLACEHOLDER&action=list&signature=%5B%22Category:440%22,%22Keyword:10108%22%5D&page="),
    Technology(R.string.technology_section_title, R.id.technology_section_btn, "https://cms.example/cmsapi/articles.php?key=API_KEY_PLACEHOLDER&action=list&signature=%5B%22Category:440%22,%22Keyword:89%22%5D&page="),
    History(R.string.history_section_title, R.id.history_section_btn, "https://cms.example/cmsapi/articles.php?key=API_KEY_PLACEHOLDER&action=list&signature=%5B%22Category:440%22,%22Keyword:1751%22%5D&page="),
    Reactions(R.string.reactions_section_title, R.id.reactions_section_btn, "https://cms.example/cmsapi/articles.php?key=API_KEY_PLACEHOLDER&action=list&signature=%5B%22Category:440%22,%22Keyword:11306%22%5D&page="),
    /**
     * The only constant whose source is not an HTTP URL, so it cannot be requested like the others
     * by appending a page number.
     */
    Favorites(R.string.favorites_section_title, R.id.favorites_section_btn, "Local:100");

    private String url;
    private int titleRes;
    /**
     * Resource id from R.id of the view tied to this section, such as the section's button.
     */
    private int viewRes;

    private MoreSections(int titleRes, int viewRes, String url) {
        this.titleRes = titleRes;
        this.viewRes = viewRes;
        this.url = url;
    }

    public int getTitleRes() {
        return this.titleRes;
    }

    public int getViewRes() {
        return this.viewRes;
    }

    /**
     * Returns the stored string unchanged; for the URL sections the page value still has to be
     * added to make a full query.
     */
    public String getUrl() {
        return this.url;
    }
}
