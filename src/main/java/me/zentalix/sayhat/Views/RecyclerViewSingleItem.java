/*
 * One news card that inflates the single_item layout and binds a NewsFeedObject into it: teaser
 * text, favourite icon, a trending or video tag, and the main image loaded through Glide with a
 * progress bar. loadData stores the item, which every click handler later reads. A click on the
 * card opens ArticleActivity with that item. Favourite, share and Facebook clicks go to the
 * hosting context when it implements RecycleViewSingleItemListener. Only the Context-only
 * constructor records that listener and attaches the click handlers.
 */
package me.zentalix.sayhat.Views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import me.zentalix.sayhat.Activities.ArticleActivity;
import me.zentalix.sayhat.DataObjects.NewsFeedObject;
import me.zentalix.sayhat.Listeners.RecycleViewSingleItemListener;
import me.zentalix.sayhat.R;

public class RecyclerViewSingleItem extends LinearLayout{
    private TextView view_text;
    private ImageView view_image, view_tag;
    private ProgressBar view_progressbar;
    /**
     * Set by loadData and read by every click handler, so the handlers act on the most recently
     * bound item.
     */
    private NewsFeedObject item;


    View bottomBar;
    TextView favoriteText,shareText,facebookText;
    ImageView favoriteImage,shareImage,facebookImage;
    private RecycleViewSingleItemListener mListener;
    public RecyclerViewSingleItem(Context context) {
        super(context);
        // The listener is taken from the context itself, so it is only set when the hosting
        // Activity implements the interface.
        if(context instanceof RecycleViewSingleItemListener)
            mListener = (RecycleViewSingleItemListener) context;
        // Order matters: setup inflates the layout, linkUI looks views up inside it, and
        // setListeners needs the fields linkUI fills.
        setup();
        linkUI();
        setListeners();
    }

    public RecyclerViewSingleItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setup();
        linkUI();
    }

    private void setup(){
        // Setting orientation to VERTICAL
        setOrientation(VERTICAL);

        //Setting the size of the view.
        LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                1);
        // Weight 1 with MATCH_PARENT makes sibling cards in a row split its width equally; with
        // three cards in a row, each takes a third.
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);

        //Inflating the item layout into this view
        addView(inflate(getContext(), R.layout.single_item, null));

    }

    private void linkUI(){

        // Loaded once and applied to the three bottom bar labels below.
        Typeface droidKufi = ResourcesCompat.getFont(getContext(), R.font.droidkufi);


        //Main View Linking
        view_text = findViewById(R.id.item_txt);
        view_image = findViewById(R.id.item_img);
        view_tag = findViewById(R.id.item_tag);
        view_progressbar = findViewById(R.id.item_progressbar);


        //Bottom Bar Linking
        bottomBar=findViewById(R.id.bottom_bar);

        favoriteText=findViewById(R.id.favorite_text);
        favoriteText.setTypeface(droidKufi);
        favoriteImage=findViewById(R.id.favorite_image);

        shareImage=findViewById(R.id.share_image);
        shareText=findViewById(R.id.share_text);
        shareText.setTypeface(droidKufi);


        facebookImage=findViewById(R.id.facebook_image);
        facebookText=findViewById(R.id.facebook_text);
        facebookText.setTypeface(droidKufi);


    }

    public void loadData(NewsFeedObject item,boolean hideBottomBar){

        // Shown at the start of every bind; only the Glide listener hides it, on either success or
        // failure.
        view_progressbar.setVisibility(VISIBLE);
        view_text.setText(item.getTeaser());
        // The favourite icon follows the item's flag at bind time.
        if(item.isFavorites())
            favoriteImage.setImageResource(R.drawable.ic_favorites_selected);
        else
            favoriteImage.setImageResource(R.drawable.ic_favorites);
        Glide.with(this)
                .load(item.getMainImage())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        view_image.setImageResource(R.drawable.img_error);
                        view_progressbar.setVisibility(GONE);
                        // Returning true tells Glide the request is handled, so Glide does not set
                        // the target itself; this callback has already shown the error image.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        view_image.setImageDrawable(resource);
                        view_progressbar.setVisibility(GONE);
                        // Returning true here means the drawable is applied only by the line
                        // above, not again by Glide.
                        return true;
                    }
                })
                .into(view_image);



        // Trending is checked first, so an item that is both trending and a video shows the
        // trending tag.
        if(item.isTrending()){
            view_tag.setVisibility(VISIBLE);
            view_tag.setImageResource(R.drawable.tag_trending);
        }
        else if(item.isVideo()){
            view_tag.setVisibility(VISIBLE);
            view_tag.setImageResource(R.drawable.tag_video);
        }
        else{
            view_tag.setVisibility(INVISIBLE);
        }
        if(hideBottomBar){
            bottomBar.setVisibility(GONE);
        }
        // Stored last, after the views are filled.
        this.item = item;
    }

    private void setListeners(){

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole item is passed as the "item" extra, so NewsFeedObject must be a type
                // an Intent extra can carry.
                Intent articleIntent = new Intent(getContext(), ArticleActivity.class);
                articleIntent.putExtra("item", item);
                getContext().startActivity(articleIntent);
                ((Activity)getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // Chooses add or remove from the item's current isFavorites flag; this handler only swaps
        // the icon and does not write the flag.
        favoriteText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!item.isFavorites()){
                    mListener.OnAddToFavorites(item);
                    favoriteImage.setImageResource(R.drawable.ic_favorites_selected);
                }
                else
                {
                    mListener.OnRemoveFromFavorites(item);
                    favoriteImage.setImageResource(R.drawable.ic_favorites);
                }
            }
        });
        // Same add-or-remove logic as the label, so tapping either the icon or the text behaves
        // the same.
        favoriteImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(!item.isFavorites()){
                    mListener.OnAddToFavorites(item);
                    favoriteImage.setImageResource(R.drawable.ic_favorites_selected);
                }
                else
                {
                    mListener.OnRemoveFromFavorites(item);
                    favoriteImage.setImageResource(R.drawable.ic_favorites);
                }
            }
        });
        // The share label and the share image both forward the item to OnShare.
        shareText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnShare(item);
            }
        });
        // Consumes clicks on the bottom bar so they don't open the article
        bottomBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        shareImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnShare(item);
            }
        });

        // The Facebook label and icon both forward the item to OnFacebookShare.
        facebookImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnFacebookShare(item);
            }
        });

        facebookText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnFacebookShare(item);
            }
        });


    }

}
