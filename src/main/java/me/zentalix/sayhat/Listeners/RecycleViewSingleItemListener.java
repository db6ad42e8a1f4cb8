/*
 * Four callbacks, each given the news item a list action applies to: Facebook sharing, sharing,
 * adding to or removing from favourites.
 */
package me.zentalix.sayhat.Listeners;

import me.zentalix.sayhat.DataObjects.NewsFeedObject;

public interface RecycleViewSingleItemListener {
    public void OnFacebookShare(NewsFeedObject object);

    public void OnShare(NewsFeedObject object);

    public void OnAddToFavorites(NewsFeedObject object);

    public void OnRemoveFromFavorites(NewsFeedObject object);
}
