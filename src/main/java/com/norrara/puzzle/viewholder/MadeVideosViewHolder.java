/*
 * Keeps one row of the made-videos list, with every child view resolved by id once in the
 * constructor and exposed as public fields for an adapter to bind. The views form a preview group
 * with thumbnail, profile image, title and name, a buttons layout with delete, share and download
 * icons, and a status layout with its own text and delete icon.
 */
package com.norrara.puzzle.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrara.puzzle.R;

public class MadeVideosViewHolder extends RecyclerView.ViewHolder {
    public ImageView videoImage , profileImage, deleteImage, shareImage, downloadImage, statusDeleteImage;
    public TextView titleTv , videoNameTv, statusTv;
    public RelativeLayout buttonsLayout, statusLayout;
    public LinearLayout previewLayout;

    /**
     * All twelve lookups run against itemView, so the item layout must declare every id; any
     * missing one leaves its field null and bind code using it fails.
     */
    public MadeVideosViewHolder(View itemView) {
        super(itemView);
        videoImage = itemView.findViewById(R.id.myVideosVideoImageView);
        profileImage = itemView.findViewById(R.id.myVideosProfileImageView);
        deleteImage = itemView.findViewById(R.id.myVideosDeleteImageView);
        shareImage = itemView.findViewById(R.id.myVideosShareImageView);
        downloadImage = itemView.findViewById(R.id.myVideosDownloadImageView);
        titleTv = itemView.findViewById(R.id.myVideosTitleTextView);
        videoNameTv = itemView.findViewById(R.id.myVideosVideoNameTextView);
        statusTv = itemView.findViewById(R.id.myVideosStatusTextView);
        buttonsLayout = itemView.findViewById(R.id.singleVideosButtonLayout);
        statusLayout = itemView.findViewById(R.id.singleVideosStatusLayout);
        previewLayout = itemView.findViewById(R.id.itemSingleLinearLayout);
        statusDeleteImage = itemView.findViewById(R.id.myVideosStatusDeleteImageView);
    }
}
