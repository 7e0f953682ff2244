/*
 * Holds one section row of a list: a title, a "more" label, and a horizontal scroll strip of seven
 * image slots, each with a caption. The constructor finds every view by id once, so an adapter can
 * fill, show or hide single slots through these public fields without walking the view tree each
 * time it binds.
 */
package com.norrara.puzzle.viewholder;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrara.puzzle.R;

public class MainViewHolder extends RecyclerView.ViewHolder {
    /**
     * oneTv through sevenTv are captions paired by name with the images one through seven.
     */
    public TextView title,more,oneTv,twoTv,threeTv
            ,fourTv,fiveTv,sixTv,sevenTv;
    public ImageView one,two,three,four,five,six,seven;
    /**
     * These number from 2 to 8, not 1 to 7; which slot each one wraps is set by the item layout,
     * not by this class.
     */
    public LinearLayout lin2,lin3,lin4,lin5,lin6,lin7,lin8;
    public HorizontalScrollView scrollView;

    /**
     * findViewById returns null for any id the inflated layout lacks.
     */
    public MainViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.mainSingleItemCategoryTitleTV);
        more = itemView.findViewById(R.id.mainSingleItemMoreTV);
        one = itemView.findViewById(R.id.singleItemImageOne);
        two = itemView.findViewById(R.id.singleItemImageTwo);
        three = itemView.findViewById(R.id.singleItemImageThree);
        four = itemView.findViewById(R.id.singleItemImageFour);
        five = itemView.findViewById(R.id.singleItemImageFive);
        six = itemView.findViewById(R.id.singleItemImageSix);
        seven = itemView.findViewById(R.id.singleItemImageSeven);
        oneTv = itemView.findViewById(R.id.singleItemImageOneTextView);
        twoTv = itemView.findViewById(R.id.singleItemImageTwoTextView);
        threeTv = itemView.findViewById(R.id.singleItemImageThreeTextView);
        fourTv = itemView.findViewById(R.id.singleItemImageFourTextView);
        fiveTv = itemView.findViewById(R.id.singleItemImageFiveTextView);
        sixTv = itemView.findViewById(R.id.singleItemImageSixTextView);
        sevenTv = itemView.findViewById(R.id.singleItemImageSevenTextView);
        lin2 = itemView.findViewById(R.id.linLayout2);
        lin3 = itemView.findViewById(R.id.linLayout3);
        lin4 = itemView.findViewById(R.id.linLayout4);
        lin5 = itemView.findViewById(R.id.linLayout5);
        lin6 = itemView.findViewById(R.id.linLayout6);
        lin7 = itemView.findViewById(R.id.linLayout7);
        lin8 = itemView.findViewById(R.id.linLayout8);
        scrollView = itemView.findViewById(R.id.itemSingleHorizontalScrollView);
    }
}
