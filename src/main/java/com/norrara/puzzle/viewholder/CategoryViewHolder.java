/*
 * Caches the image, label and root layout of one category list item, found by id once in the
 * constructor, so an adapter can bind each row through these public fields without searching the
 * view tree again.
 */
package com.norrara.puzzle.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrara.puzzle.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView textView;
    public RelativeLayout mainLayout;

    /**
     * itemView must be inflated from a layout declaring these three ids; findViewById returns null
     * for any id it lacks.
     */
    public CategoryViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.categorySingleItemImageView);
        textView = itemView.findViewById(R.id.categorySingleItemTextView);
        mainLayout = itemView.findViewById(R.id.itemSingleCategoryRelLayout);
    }
}
