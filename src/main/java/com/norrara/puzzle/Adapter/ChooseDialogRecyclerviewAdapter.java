/*
 * Shows the user's images in a dialog list, where each row lets the user pick an image as the
 * current one or delete it, both through ServisGenerator.speakaApi with the stored token. Retrofit
 * delivers each result to a callback, which shows a toast and, on success, tells the host through
 * NotifyMainData. A selection dismisses the dialog and sends onDataChanged(false). A deletion
 * removes the image from the shared list, refreshes the rows and sends onDataChanged(true). A
 * reply counts as success only when its OK field equals "0". The LinearLayout passed in serves as
 * a progress indicator during selection.
 */
package com.norrara.puzzle.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrara.puzzle.R;
import com.norrara.puzzle.Requests.Models.DeleteImageResponse;
import com.norrara.puzzle.Requests.Models.ImageModel;
import com.norrara.puzzle.Requests.ServisGenerator;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseDialogRecyclerviewAdapter extends RecyclerView.Adapter<ChooseDialogRecyclerviewAdapter.ChooseDialogViewHolder> {
    private String token;
    private Context mContext;
    /**
     * This is the caller's list, and deletes remove from it directly, so the caller sees the
     * removal.
     */
    private List<ImageModel> imageList;
    private NotifyMainData notifyMainData;
    private Dialog dialog;
    private LinearLayout linearLayout;

    public ChooseDialogRecyclerviewAdapter(Context mContext, List<ImageModel> imageList, String token,
                                           NotifyMainData notifyMainData, Dialog dialog, LinearLayout linearLayout) {
        this.mContext = mContext;
        this.imageList = imageList;
        this.token = token;
        this.notifyMainData = notifyMainData;
        this.dialog = dialog;
        this.linearLayout = linearLayout;
    }

    @NonNull
    @Override
    public ChooseDialogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the parent's layout params without attaching
        // it, and the RecyclerView attaches it later.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_single_choose_dialog, parent, false);
        return new ChooseDialogViewHolder(v, notifyMainData);
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseDialogViewHolder holder, int position) {
        Picasso.get().load(imageList.get(position).getImage_url()).into(holder.profileImage);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the progress layout while the select request runs. It is hidden again when
                // any answer or failure arrives.
                linearLayout.setVisibility(View.VISIBLE);
                // The image id is read from the row's position when the tap happens and is sent
                // along with the stored token.
                ServisGenerator.speakaApi.selectImage(token, imageList.get(position).getImage_id()).enqueue(new Callback<DeleteImageResponse>() {
                    @Override
                    public void onResponse(Call<DeleteImageResponse> call, Response<DeleteImageResponse> response) {

                        // A reply counts only when HTTP succeeded and the body has a non-empty OK.
                        // Any other reply is reported as a failure.
                        if (response.isSuccessful() && response.body() != null && response.body().getOK() != null
                                && !response.body().getOK().isEmpty() && !response.body().getOK().equals("")) {
                            // Only "0" means the change took. Any other value, such as "1", shows
                            // the failure toast and leaves the dialog open so the user can try
                            // again.
                            if (response.body().getOK().equals("0")) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.image_changed_successfully), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                // False tells the host this was a selection, not a deletion, and
                                // the dialog is already dismissed by this point.
                                notifyMainData.onDataChanged(false);
                            } else {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_to_choose_image_try_again), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_to_choose_image_try_again), Toast.LENGTH_LONG).show();
                        }
                        // This runs after both branches above, so the progress layout never stays
                        // up after a reply.
                        linearLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<DeleteImageResponse> call, Throwable t) {
                        // Covers network and conversion errors.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_to_choose_image_try_again), Toast.LENGTH_LONG).show();
                        linearLayout.setVisibility(View.GONE);
                    }
                });
            }
        });

        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike selection, deletion shows no progress layout. The image is taken now, as
                // the rows may have moved by the time the answer arrives.
                final ImageModel image = imageList.get(position);
                ServisGenerator.speakaApi.deleteImage(token, image.getImage_id()).enqueue(new Callback<DeleteImageResponse>() {
                    @Override
                    public void onResponse(Call<DeleteImageResponse> call, Response<DeleteImageResponse> response) {

                        if (response.isSuccessful() && response.body() != null && response.body().getOK() != null
                                && !response.body().getOK().isEmpty() && !response.body().getOK().equals("")) {
                            // The same test as for selection applies here: success only when the
                            // body's OK is "0".
                            if (response.body().getOK().equals("0")) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.successfully_deleted), Toast.LENGTH_SHORT).show();
                                // Removing by object rather than by index deletes the right image
                                // even if the list shifted while the request was out. If the image
                                // is already gone, nothing is removed.
                                imageList.remove(image);
                                // A full refresh rebinds every row, so the positions captured by
                                // the click listeners match the shortened list.
                                notifyDataSetChanged();
                                // True tells the host an image was deleted, unlike the false sent
                                // after a selection.
                                notifyMainData.onDataChanged(true);
                            } else {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_to_delete_image_try_again), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_to_delete_image_try_again), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<DeleteImageResponse> call, Throwable t) {
                        // After a network or conversion failure, the dialog and the list stay as
                        // they were.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_to_delete_image_try_again), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    /**
     * Callback to the host, where the flag is true after a deletion and false after a selection.
     */
    public interface NotifyMainData {
        void onDataChanged(boolean deleted);
    }

    /**
     * Holds the three views each row binds, found once when the row is inflated so binding does no
     * lookups.
     */
    public class ChooseDialogViewHolder extends RecyclerView.ViewHolder {
        public ImageView profileImage;
        public ImageView deleteImage;
        public CardView cardView;
        private NotifyMainData notifyMainData;


        public ChooseDialogViewHolder(@NonNull View itemView, NotifyMainData notifyMainData) {
            super(itemView);
            deleteImage = itemView.findViewById(R.id.chooseSingleDeleteImageView);
            profileImage = itemView.findViewById(R.id.chooseSingleProfileImageViewImageView);
            cardView = itemView.findViewById(R.id.chooseSingleItemCardView);
            this.notifyMainData = notifyMainData;
        }
    }
}
