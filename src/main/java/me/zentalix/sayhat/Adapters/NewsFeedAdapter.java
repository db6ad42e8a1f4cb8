/*
 * Feeds article rows to a RecyclerView. loadData replaces the list and marks entries found in the
 * saved list as favorites, and addData appends more entries with the same marking. Each row is a
 * RecyclerViewItemHolder view that its own loadData fills.
 */
package me.zentalix.sayhat.Adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.zentalix.sayhat.DataObjects.NewsFeedObject;
import me.zentalix.sayhat.Views.RecyclerViewItemHolder;

public class NewsFeedAdapter extends RecyclerView.Adapter<NewsFeedAdapter.ViewHolder>
{
    ArrayList mSavedArticles;
    private List<NewsFeedObject> mValues = new ArrayList<>();

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(ViewGroup mParent, int mViewType)
    {
        return new ViewHolder(new RecyclerViewItemHolder(mParent.getContext(), mViewType));
    }

    @Override
    public void onBindViewHolder(ViewHolder mHolder, int mPosition)
    {
        // Every row is bound in the small form.
        boolean isLarge = false;

        //  set view properties
        mHolder.itemHolder.loadData(isLarge, mValues.get(getIndex(mPosition)));
    }

    @Override
    public int getItemCount()
    {
        return mValues.size();
    }

    public void loadData(List<NewsFeedObject> values, ArrayList saved)
    {
        // Keeps the caller's list itself, so later addData calls append to that same list.
        mValues = values;
        mSavedArticles = saved;
        if (mSavedArticles == null)
            mSavedArticles = new ArrayList();

        //  mark saved feeds as favorites
        for (NewsFeedObject obj : mValues)
            if (mSavedArticles.contains(obj))
                obj.setFavorites(true);
        notifyDataSetChanged();
    }

    /**
     * Must follow loadData, which is where mSavedArticles is first set.
     */
    public void addData(List<NewsFeedObject> values)
    {
        for (NewsFeedObject obj : values)
            if (mSavedArticles.contains(obj))
                obj.setFavorites(true);
        mValues.addAll(values);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position)
    {
        // There is a single view type, 1, which onCreateViewHolder passes on to each
        // RecyclerViewItemHolder.
        return 1;
    }

    private int getIndex(int mPosition)
    {
        return mPosition;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private RecyclerViewItemHolder itemHolder;

        public ViewHolder(View mView)
        {
            super(mView);
            // The view built in onCreateViewHolder is always a RecyclerViewItemHolder, so this
            // cast holds.
            itemHolder = (RecyclerViewItemHolder) mView;
        }
    }
}
