/*
 * Callback that hands one news item from a fragment to its implementer.
 */
package me.zentalix.sayhat.Listeners;

import me.zentalix.sayhat.DataObjects.NewsFeedObject;

public interface OnFragmentItemClickListener {
    void onFragmentItemClick(NewsFeedObject obj);
}
