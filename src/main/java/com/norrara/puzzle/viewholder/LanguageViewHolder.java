/*
 * Holds the flag image, name label and container layout of one list row, resolved by id once when
 * the holder is made so an adapter can set them directly on every bind.
 */
package com.norrara.puzzle.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrara.puzzle.R;

public class LanguageViewHolder extends RecyclerView.ViewHolder {
    public ImageView flag;
    public TextView name;
    public LinearLayout customLayout;
    /**
     * A layout missing any of these ids leaves that field null.
     */
    public LanguageViewHolder(View itemView) {
        super(itemView);
        flag = itemView.findViewById(R.id.customSpinnerImageView);
        name = itemView.findViewById(R.id.customSpinnerTextView);
        customLayout = itemView.findViewById(R.id.customSpinnerLayout);
    }


}
