/*
 * Shows the user's video-making tasks as a RecyclerView list, one row per
 * TaskListSingleItemResponse, and picks each row's controls from the task's string status code.
 * onBindViewHolder loads the row's thumbnail and user image with Picasso, then shows either a
 * status message or the download, share, delete and preview actions. Both delete paths reuse the
 * single DeleteDialog built in the constructor: each time it opens, its yes and no buttons are
 * rewired to the row that opened it. A delete the server confirms removes the task from the shared
 * list and redraws every row. The token passed in is sent with each user-image request and each
 * delete call.
 */
package com.norrara.puzzle.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norrara.puzzle.DownloadFileFromURL;
import com.norrara.puzzle.PreviewActivity;
import com.norrara.puzzle.R;
import com.norrara.puzzle.Requests.Models.DeleteImageResponse;
import com.norrara.puzzle.Requests.Models.TaskListSingleItemResponse;
import com.norrara.puzzle.Requests.Models.VideoModel;
import com.norrara.puzzle.Requests.ServisGenerator;
import com.norrara.puzzle.Utils.Constant;
import com.norrara.puzzle.viewholder.MadeVideosViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MadeVideosRecyclerviewAdapter extends RecyclerView.Adapter<MadeVideosViewHolder> {

    /**
     * mContext inflates rows, resolves strings, shows toasts and starts activities; taskLists is
     * kept as the same list object the caller passed in, so removals made here change that list
     * too.
     */
    private Context mContext;
    private List<TaskListSingleItemResponse> taskLists;
    private String token;
    /**
     * One dialog serves every row, and whichever row opened it last owns its yes and no listeners.
     */
    private DeleteDialog mDialog;

    public MadeVideosRecyclerviewAdapter(Context mContext, List<TaskListSingleItemResponse> taskLists, String token) {
        this.mContext = mContext;
        this.taskLists = taskLists;
        this.token = token;
        // Built once, before any bind, because the row click handlers write straight into its
        // views.
        mDialog = new DeleteDialog(mContext);

    }

    @Override
    public MadeVideosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is still
        // passed so the row's layout params come from it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_single_my_videos, parent, false);
        return new MadeVideosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MadeVideosViewHolder holder, final int position) {


        // The thumbnail is requested on every bind, so a recycled holder shows the new row's image
        // and not the old one.
        Picasso.get().load(taskLists.get(position).getVideo_thumbnail_address()).into(holder.videoImage);

        // The user image comes from the server by image id; updateProfileImage builds the request
        // URL.
        updateProfileImage(token, taskLists.get(position).getImage_id(), holder.profileImage);

        holder.titleTv.setText(taskLists.get(position).getCategory_name());

        holder.videoNameTv.setText(taskLists.get(position).getVideoname());

        // Only ready rows open the preview, so a recycled row loses the listener of its last
        // ready task first.
        holder.previewLayout.setOnClickListener(null);
        // Status codes arrive as strings. A value matching none of the four cases changes no
        // visibility or other listener, so the row keeps whatever the recycled holder showed
        // before.
        switch (taskLists.get(position).getStatuscode()) {
            // Statuses "0" and "1" differ only in their text: both hide the action buttons and the
            // status delete icon.
            case "0":
                holder.buttonsLayout.setVisibility(View.GONE);
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.statusTv.setText(mContext.getResources().getString(R.string.in_process_que));
                holder.statusDeleteImage.setVisibility(View.GONE);
                break;
            case "1":
                holder.buttonsLayout.setVisibility(View.GONE);
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.statusTv.setText(mContext.getResources().getString(R.string.processing));
                holder.statusDeleteImage.setVisibility(View.GONE);
                break;
            // Status "2" is a finished video: the action buttons show, the status panel hides, and
            // all four action listeners are set for this position.
            case "2":
                holder.buttonsLayout.setVisibility(View.VISIBLE);
                holder.statusLayout.setVisibility(View.GONE);

                // Fills the shared dialog with this row's pictures before showing it, so the user
                // sees which video would be removed.
                holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Picasso.get().load(taskLists.get(position).getVideo_thumbnail_address()).into(mDialog.videoImage);

                        updateProfileImage(token, taskLists.get(position).getImage_id(), mDialog.profileImage);

                        // Replaces any yes listener left by an earlier row, so confirming acts
                        // only on the row that opened the dialog this time.
                        mDialog.yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The task is taken now, so an answer removes that task's row even
                                // after another answer has moved the rows.
                                final TaskListSingleItemResponse task = taskLists.get(position);
                                ServisGenerator.speakaApi.deleteTask(token, task.getID()).enqueue(new Callback<DeleteImageResponse>() {
                                    @Override
                                    public void onResponse(Call<DeleteImageResponse> call, Response<DeleteImageResponse> response) {
                                        if (response.isSuccessful()) {
                                            // A successful HTTP reply counts only when the body
                                            // has a non-empty OK field; otherwise nothing happens
                                            // and the dialog stays open.
                                            if (response.body() != null && response.body().getOK() != null && !response.body().getOK().equals("")) {
                                                // Only an OK of "0" shows the success toast, yet any
                                                // non-empty OK still closes the dialog and drops the
                                                // row; an OK of "1", for example, removes the row
                                                // silently.
                                                if (response.body().getOK().equals("0")) {
                                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.deleting_video_was_successful), Toast.LENGTH_SHORT).show();
                                                }
                                                mDialog.dismiss();
                                                // Removes the task by object rather than index, then
                                                // refreshes the whole list, which rebinds every row
                                                // so its listeners capture the new positions.
                                                taskLists.remove(task);
                                                notifyDataSetChanged();
                                            }
                                        } else {
                                            // A non-2xx reply and a network failure in onFailure
                                            // give the same error toast, and both leave the dialog
                                            // open so the user can try again.
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.error_deleting_video), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<DeleteImageResponse> call, Throwable t) {
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.error_deleting_video), Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        });

                        mDialog.no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mDialog.dismiss();
                            }
                        });

                        // The dialog is shown only after both listeners are set, so no tap can
                        // reach a listener left from an earlier opening.
                        mDialog.show();

                    }
                });

                holder.downloadImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands the task ID to DownloadFileFromURL and passes the video address as
                        // its execute argument.
                        new DownloadFileFromURL(mContext, taskLists.get(position).getID()).execute(taskLists.get(position).getVideo_address());
                    }
                });


                holder.shareImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mContext.getString(R.string.puzzle_video));
                        // The message is the localized caption, a newline, then the task's share
                        // URL; the chooser lets the user pick which app sends it.
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.watch_my_puzzle_video) + "\n" + taskLists.get(position).getShare_url());
                        mContext.startActivity(Intent.createChooser(shareIntent, "share"));
                    }
                });

                holder.previewLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(mContext, PreviewActivity.class);
                        // PreviewActivity gets the task as a task_id extra and as a Parcelable
                        // VideoModel stored under "video" inside the video_bundle Bundle; show_ad
                        // is false when opened from this list.
                        i.putExtra("task_id", taskLists.get(position).getID());
                        Bundle mBundle = new Bundle();
                        VideoModel model = new VideoModel(taskLists.get(position).getID(), taskLists.get(position).getVideoname(),
                                taskLists.get(position).getVideo_address(), taskLists.get(position).getCategory_name(), taskLists.get(position).getVideo_thumbnail_address());
                        mBundle.putParcelable("video", model);
                        i.putExtra("video_bundle", mBundle);
                        i.putExtra("show_ad", false);
                        i.putExtra("image_id", taskLists.get(position).getImage_id());
                        // The thumbnail extra is read back from the model just built, so it equals
                        // the task's thumbnail address.
                        i.putExtra("video_thumb", model.getThumbnail_address());
                        mContext.startActivity(i);
                    }
                });


                break;

            // Status "-1" marks a failed task: the text asks for another image, and the only
            // action offered is the delete icon in the status panel.
            case "-1":
                holder.buttonsLayout.setVisibility(View.GONE);
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.statusTv.setText(mContext.getResources().getString(R.string.error_choose_another_image));

                holder.statusDeleteImage.setVisibility(View.VISIBLE);
                holder.statusDeleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Picasso.get().load(taskLists.get(position).getVideo_thumbnail_address()).into(mDialog.videoImage);

                        updateProfileImage(token, taskLists.get(position).getImage_id(), mDialog.profileImage);

                        mDialog.yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The task is taken now, so an answer removes that task's row even
                                // after another answer has moved the rows.
                                final TaskListSingleItemResponse task = taskLists.get(position);
                                ServisGenerator.speakaApi.deleteTask(token, task.getID()).enqueue(new Callback<DeleteImageResponse>() {
                                    @Override
                                    public void onResponse(Call<DeleteImageResponse> call, Response<DeleteImageResponse> response) {
                                        if (response.isSuccessful()) {
                                            if (response.body() != null && response.body().getOK() != null && !response.body().getOK().equals("")) {
                                                if (response.body().getOK().equals("0")) {
                                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.deleting_video_was_successful), Toast.LENGTH_SHORT).show();
                                                }
                                                mDialog.dismiss();
                                                taskLists.remove(task);
                                                notifyDataSetChanged();
                                            }
                                        } else {
                                            // Same flow as the finished-row delete, but errors
                                            // show the failed_to_delete_video string instead of
                                            // error_deleting_video.
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_to_delete_video), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<DeleteImageResponse> call, Throwable t) {
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_to_delete_video), Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        });

                        mDialog.no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mDialog.dismiss();
                            }
                        });

                        mDialog.show();

                    }
                });

                break;

        }

    }

    @Override
    public int getItemCount() {
        // Counts the live list, so after a removal and notifyDataSetChanged the row count drops by
        // one.
        return taskLists.size();
    }

    /**
     * Builds the image URL as BASE_URL plus the users_get_image endpoint, with the token and id
     * appended as the api_key and image_id query values; a token "t" and id "5" end the URL with
     * users_get_image?api_key=t&image_id=5.
     */
    private void updateProfileImage(String token, String id, ImageView imageView) {
        Picasso.get().load(Constant.BASE_URL + "API/Users/users_get_image?api_key=" + token + "&image_id=" + id)
                .into(imageView);
    }

    /**
     * An inner, non-static dialog class that keeps the confirmation layout's four views in public
     * fields, which the adapter's click handlers fill and wire directly.
     */
    public class DeleteDialog extends Dialog {

        public ImageView profileImage, videoImage;
        public TextView yes, no;


        public DeleteDialog(Context context) {
            super(context);
            // setContentView must run before the findViewById calls; otherwise they find no views
            // and the fields stay null.
            setContentView(R.layout.dialog_delete_task);
            profileImage = findViewById(R.id.deleteDialogProfileImageView);
            videoImage = findViewById(R.id.deleteDialogVideoImageView);
            yes = findViewById(R.id.deleteDialogYesTextView);
            no = findViewById(R.id.deleteDialogNoTextView);
        }



    }

}
