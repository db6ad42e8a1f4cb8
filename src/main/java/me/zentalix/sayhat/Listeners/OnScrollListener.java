/*
 * One-int callback; SectionFragment passes its list's vertical scroll offset.
 */
package me.zentalix.sayhat.Listeners;

public interface OnScrollListener {
    void onScroll(int value);
}
