/*
 * A horizontal row that creates a fixed number of RecyclerViewSingleItem children when built and
 * later fills them from an array of NewsFeedObject. Both constructors store size before calling
 * setup, because setup loops over it to add the children. loadData then reads those children back
 * by index.
 */
package me.zentalix.sayhat.Views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import me.zentalix.sayhat.DataObjects.NewsFeedObject;

public class RecyclerViewItemHolder  extends LinearLayout{
    //Size of items per row
    private int size;

    public RecyclerViewItemHolder(Context context, int size) {
        super(context);

        this.size = size;

        setup();
    }

    public RecyclerViewItemHolder(Context context, @Nullable AttributeSet attrs, int size) {
        super(context, attrs);

        this.size = size;

        setup();
    }

    private void setup(){
        // Setting orientation to HORIZONTAL & setting the params
        setOrientation(HORIZONTAL);

        LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 5, 10, 5);
        setLayoutParams(layoutParams);

        // Adds exactly size children, so a size of zero or less creates an empty row.
        for (int i = 0; i<size; i++){
            RecyclerViewSingleItem item = new RecyclerViewSingleItem(getContext());
            addView(item);
        }
    }

    public int getSize() {
        return size;
    }

    public void loadData(boolean hideBottomBars, NewsFeedObject... items){
        for (int i = 0; i < size; i++){
            RecyclerViewSingleItem child = (RecyclerViewSingleItem) getChildAt(i);
            // Visibility is reset first because a reused row may have hidden this slot on an
            // earlier call.
            child.setVisibility(VISIBLE);

            // Spare slots become INVISIBLE rather than GONE, so they keep their share of the
            // width; with size 3 and two items, the two filled cards still take a third each.
            if(i >= items.length){
                child.setVisibility(INVISIBLE);
            }
            else {
                child.loadData(items[i], hideBottomBars);
            }
        }
    }
}
