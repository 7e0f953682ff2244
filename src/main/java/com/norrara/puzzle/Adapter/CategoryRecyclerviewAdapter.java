/*
 * Binds a list of video models to rows that each show a Picasso-loaded thumbnail and the model's
 * name. Tapping a thumbnail starts SampleVideoPreviewActivity with that model and with the image
 * id given to the constructor. The adapter keeps the caller's own list reference, so rows reflect
 * its contents whenever they are bound, and getItemCount reads its size on each call.
 */
package com.norrara.puzzle.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrara.puzzle.R;
import com.norrara.puzzle.Requests.Models.VideoModel;
import com.norrara.puzzle.SampleVideoPreviewActivity;
import com.norrara.puzzle.viewholder.CategoryViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryRecyclerviewAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

    private Context mContext;
    private List<VideoModel> currentList;
    private Dialog mDialog;
    private String token, imageId;

    /**
     * Fields are stored as given and the list is not copied, so later changes by the caller appear
     * once the adapter is notified.
     */
    public CategoryRecyclerviewAdapter(Context mContext, List<VideoModel> currentList, String token, String imageId, Dialog mDialog) {
        this.mContext = mContext;
        this.currentList = currentList;
        this.token = token;
        this.imageId = imageId;
        this.mDialog = mDialog;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_category_recyclerview, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {

        Picasso.get().load(currentList.get(position).getThumbnail_address()).into(holder.imageView);

        holder.textView.setText(currentList.get(position).getName());

        // A new listener is set on every bind, so a recycled holder always opens the model of the
        // row it now shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, SampleVideoPreviewActivity.class);
                Bundle bundle = new Bundle();
                // The preview reads the model under "video" inside the "video_bundle" extra.
                bundle.putParcelable("video", currentList.get(position));
                intent.putExtra("video_bundle", bundle);
                intent.putExtra("image_id", imageId);
                mContext.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows; a null list would throw here.
        return currentList.size();

    }

        /**
         * Reads the width in pixels from the system display metrics, so it needs no adapter
         * instance or context.
         */
        public static int getScreenWidth() {
            return Resources.getSystem().getDisplayMetrics().widthPixels;
        }

}
