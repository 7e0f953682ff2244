/*
 * Binds a list of categories to rows that each show the category name, up to seven video
 * thumbnails loaded with Picasso, and two links to a category screen. onCreateViewHolder picks one
 * of two row layouts from countryCode. onBindViewHolder first clears what a recycled row may still
 * show, then fills slot n only when the category has at least n videos, and attaches click
 * listeners. Tapping a thumbnail starts SampleVideoPreviewActivity with that video plus the
 * current imageId and imageUrl. Tapping lin8 or more starts CategoryActivity with the category id.
 * setImageIdAndUrl and setItemList replace fields that the listeners read only when tapped, so
 * they affect rows that are already bound.
 */
package com.norrara.puzzle.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norrara.puzzle.CategoryActivity;
import com.norrara.puzzle.R;
import com.norrara.puzzle.Requests.Models.CategoryModel;
import com.norrara.puzzle.SampleVideoPreviewActivity;
import com.norrara.puzzle.viewholder.MainViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MainRecyclerviewAdapter extends RecyclerView.Adapter<MainViewHolder> {
    private Context mContext;
    /**
     * Read by index both while binding and inside every click listener, so replacing it through
     * setItemList changes what an already-bound listener at the same position opens.
     */
    private List<CategoryModel> currentModel;
    private String token;
    private String cameraImagePath;
    private String imageId;
    private AlertDialog.Builder builder;
    private String imageUrl;
    /**
     * Only compared with "1" in onCreateViewHolder, where it decides the layout of every row at
     * once.
     */
    private String countryCode;

    /**
     * countryCode must be non-null, because onCreateViewHolder calls equals on it. imageId and
     * imageUrl can be replaced later through setImageIdAndUrl.
     */
    public MainRecyclerviewAdapter(Context mContext, List<CategoryModel> currentModel, String token
            , String imageId, AlertDialog.Builder builder, String imageUrl, String countryCode) {
        this.mContext = mContext;
        this.currentModel = currentModel;
        this.token = token;
        this.imageId = imageId;
        this.builder = builder;
        this.imageUrl = imageUrl;
        this.countryCode = countryCode;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // viewType is not consulted, so every row uses the same layout: "1" selects
        // item_single_main_recyclerview and any other value selects
        // item_single_main_recyclerview2.
        if (countryCode.equals("1")) {
            // attachToRoot is false because RecyclerView adds the row view itself; parent is still
            // passed so the inflated root gets layout params from it.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_main_recyclerview, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_main_recyclerview2, parent, false);
        }
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, final int position) {
        // The row title is the name of the category at this adapter position.
        holder.title.setText(currentModel.get(position).getName());
        // recyclerview 1
        // A recycled row may still show the first video of the category it showed before.
        Picasso.get().cancelRequest(holder.one);
        // Clearing the drawable, caption and listener before the checks below means a category
        // with no videos, or a null first video, leaves slot one blank and not tappable instead of
        // showing the earlier category's content.
        holder.one.setImageDrawable(null);
        holder.oneTv.setText("");
        holder.one.setOnClickListener(null);
        if (currentModel.get(position) != null) {
            // Slot one needs a non-empty list and a non-null first entry, while slots two to seven
            // below check only the list size.
            if (!currentModel.get(position).getVideos().isEmpty()) {
                if (currentModel.get(position).getVideos().get(0) != null) {
                    holder.oneTv.setText(currentModel.get(position).getVideos().get(0).getName());
                    Picasso.get()
                            .load(currentModel.get(position).getVideos().get(0).getThumbnail_address())
                            .into(holder.one);
                    holder.one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, SampleVideoPreviewActivity.class);
                            Bundle bundle = new Bundle();
                            // The video is parcelled into a nested bundle under "video", and that
                            // bundle goes into the intent under "video_bundle", so the receiving
                            // screen has to read both keys in that order.
                            bundle.putParcelable("video", currentModel.get(position).getVideos().get(0));
                            intent.putExtra("video_bundle", bundle);
                            // imageId and imageUrl are read when the thumbnail is tapped, not when
                            // the row is bound. A later setImageIdAndUrl call therefore reaches
                            // rows already on screen without rebinding them.
                            intent.putExtra("image_id", imageId);
                            intent.putExtra("image_url", imageUrl);
                            mContext.startActivity(intent);
                        }
                    });
                }

            }
        }

        // A recycled row may still show the slots of the category it showed before, so slots two
        // to seven start hidden here.
        for (View slot : new View[]{holder.lin2, holder.lin3, holder.lin4, holder.lin5, holder.lin6, holder.lin7}) {
            slot.setVisibility(View.GONE);
        }

        // recyclerview 2
        if (currentModel.get(position) != null && currentModel.get(position).getVideos().size() >= 2) {
            // Slot n is filled and its container made visible only when the category has at least
            // n videos. For example, with 3 videos slots one to three are filled and lin4 to lin7
            // stay hidden.
            holder.twoTv.setText(currentModel.get(position).getVideos().get(1).getName());
            Picasso.get()
                    .load(currentModel.get(position).getVideos().get(1).getThumbnail_address())
                    .into(holder.two);
            holder.lin2.setVisibility(View.VISIBLE);
            // position is final and captured by each listener, so a tap reads index position of
            // whatever list currentModel holds at that moment. For example, a row bound at
            // position 2 opens the video at index 1 of the third category in the list that is
            // current when tapped.
            holder.two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SampleVideoPreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("video", currentModel.get(position).getVideos().get(1));
                    intent.putExtra("video_bundle", bundle);
                    intent.putExtra("image_id", imageId);
                    intent.putExtra("image_url", imageUrl);
                    mContext.startActivity(intent);
                }
            });
        }

        // recyclerview 3
        if (currentModel.get(position) != null && currentModel.get(position).getVideos().size() >= 3) {
            holder.threeTv.setText(currentModel.get(position).getVideos().get(2).getName());
            Picasso.get()
                    .load(currentModel.get(position).getVideos().get(2).getThumbnail_address())
                    .into(holder.three);
            holder.lin3.setVisibility(View.VISIBLE);
            holder.three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SampleVideoPreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("video", currentModel.get(position).getVideos().get(2));
                    intent.putExtra("video_bundle", bundle);
                    intent.putExtra("image_id", imageId);
                    intent.putExtra("image_url", imageUrl);
                    mContext.startActivity(intent);
                }
            });
        }

        // recyclerview 4
        if (currentModel.get(position) != null && currentModel.get(position).getVideos().size() >= 4) {
            holder.fourTv.setText(currentModel.get(position).getVideos().get(3).getName());
            // Slots four to seven make their container visible before starting the image load,
            // while slots two and three do it after. Both steps run in the same bind, so the
            // visible result is the same either way.
            holder.lin4.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(currentModel.get(position).getVideos().get(3).getThumbnail_address())
                    .into(holder.four);
            holder.four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SampleVideoPreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("video", currentModel.get(position).getVideos().get(3));
                    intent.putExtra("video_bundle", bundle);
                    intent.putExtra("image_id", imageId);
                    intent.putExtra("image_url", imageUrl);
                    mContext.startActivity(intent);
                }
            });
        }

        // recyclerview 5
        if (currentModel.get(position) != null && currentModel.get(position).getVideos().size() >= 5) {
            holder.fiveTv.setText(currentModel.get(position).getVideos().get(4).getName());
            holder.lin5.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(currentModel.get(position).getVideos().get(4).getThumbnail_address())
                    .into(holder.five);
            holder.five.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SampleVideoPreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("video", currentModel.get(position).getVideos().get(4));
                    intent.putExtra("video_bundle", bundle);
                    intent.putExtra("image_id", imageId);
                    intent.putExtra("image_url", imageUrl);
                    mContext.startActivity(intent);
                }
            });
        }

        // recyclerview 6
        if (currentModel.get(position) != null && currentModel.get(position).getVideos().size() >= 6) {
            holder.sixTv.setText(currentModel.get(position).getVideos().get(5).getName());
            holder.lin6.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(currentModel.get(position).getVideos().get(5).getThumbnail_address())
                    .into(holder.six);
            holder.six.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SampleVideoPreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("video", currentModel.get(position).getVideos().get(5));
                    intent.putExtra("video_bundle", bundle);
                    intent.putExtra("image_id", imageId);
                    intent.putExtra("image_url", imageUrl);
                    mContext.startActivity(intent);
                }
            });
        }

        // recyclerview 7
        if (currentModel.get(position) != null && currentModel.get(position).getVideos().size() >= 7) {
            holder.sevenTv.setText(currentModel.get(position).getVideos().get(6).getName());
            holder.lin7.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(currentModel.get(position).getVideos().get(6).getThumbnail_address())
                    .into(holder.seven);
            holder.seven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SampleVideoPreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("video", currentModel.get(position).getVideos().get(6));
                    intent.putExtra("video_bundle", bundle);
                    intent.putExtra("image_id", imageId);
                    intent.putExtra("image_url", imageUrl);
                    mContext.startActivity(intent);
                }
            });
        }

        // recyclerview 8
        holder.lin8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CategoryActivity.class);
                intent.putExtra("category_index", currentModel.get(position).getId());
                mContext.startActivity(intent);
            }
        });

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CategoryActivity.class);
                intent.putExtra("category_index", currentModel.get(position).getId());
                mContext.startActivity(intent);
            }
        });
        // Scrolls the row's scroll view to the first thumbnail's offset within its parent. A
        // recycled row therefore starts at its first slot instead of keeping the scroll position
        // left by the category it showed before.
        holder.scrollView.scrollTo((int) holder.one.getX(), (int) holder.one.getY());
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0, the same value size() returns. The list must be non-null, because
        // isEmpty is called on it.
        return (!currentModel.isEmpty()) ? currentModel.size() : 0;
    }

    /**
     * Either argument may be null. It then reaches SampleVideoPreviewActivity as a null string
     * extra under "image_id" or "image_url".
     */
    public void setImageIdAndUrl(String imageId, String imageUrl) {
        this.imageId = imageId;
        this.imageUrl = imageUrl;
    }

    /**
     * Only the reference is replaced and no notify method is called. Bound rows keep their current
     * views until the adapter is notified, although their click listeners already read the new
     * list.
     */
    public void setItemList(List<CategoryModel> categoryList) {
        this.currentModel = categoryList;
    }
}
