/*
 * A frame layout that inflates widget_anvil_rating_bar into itself and exposes the contained
 * RatingBar through getRatingBar.
 */
package com.welvalio.door.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.welvalio.door.R;

public class AnvilRatingBar extends FrameLayout
{
    private final Context mContext;
    private RatingBar mRatingBar;

    public AnvilRatingBar(final Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    public RatingBar getRatingBar()
    {
        return mRatingBar;
    }

    protected void init()
    {
        // With attachToRoot true, the inflated views become children of this frame, so the
        // findViewById call that follows can find rating_bar.
        LayoutInflater.from(mContext).inflate(R.layout.widget_anvil_rating_bar, this, true);
        mRatingBar = (RatingBar)findViewById(R.id.rating_bar);
    }
}
