/*
 * Shows picked media as a grid of thumbnails with a trailing "add" cell that appears only while
 * fewer than selectMax items are held. getItemCount adds the extra slot, getItemViewType marks the
 * slot at index list.size() as TYPE_CAMERA, and onBindViewHolder either wires that cell to the add
 * listener or loads the item's thumbnail with Glide and wires its delete button. The media list is
 * shared with callers by reference through setList and getData, so edits made on either side
 * change what the grid shows. setList and remove do not notify the adapter, so the caller
 * refreshes after them.
 */
package com.ralrevia.salesmanagement.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralrevia.salesmanagement.R;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    /**
     * Used as the log tag for the path details written in onBindViewHolder.
     */
    public static final String TAG = "PictureSelector";
    private LayoutInflater mInflater;
    /**
     * Holds only media; the add cell is never an element, so cell positions below list.size() map
     * one to one onto this list.
     */
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Example: with 9 and 3 items there are 4 cells (3 images plus add); with 9 items there are 9
     * cells and no add cell.
     */
    private int selectMax = 9;
    private RequestOptions requestOptions;
    /**
     * Both view types inflate the same layout; the type only decides how onBindViewHolder fills
     * the cell.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    private onAddPicClickListener mOnAddPicClickListener;
    private GridImageAdapter.OnItemClickListener mItemClickListener;
    private GridImageAdapter.OnItemLongClickListener mItemLongClickListener;

    /**
     * Ignores -1 (no adapter position) and indexes past the end; any exception is printed and not
     * rethrown.
     */
    public void delete(int position) {
        try {
            if(position!=-1&&list.size() >position) {
                list.remove(position);
                notifyItemRemoved(position);
                // Rebinds every cell from the removed index to the end so their contents follow
                // the shifted indexes.
                notifyItemRangeChanged(position, list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v);
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        // Keeps the caller's list object itself and does not notify, so the caller must refresh
        // the adapter afterwards.
        this.list = list;
    }

    public List<LocalMedia> getData() {
        // Returns the live list, not a copy; only a null list yields a fresh empty one.
        return list == null ? new ArrayList<LocalMedia>() : list;
    }

    public void remove(int position) {
        // Unlike delete, there is no bounds check or notification, so an out-of-range index throws
        // IndexOutOfBoundsException.
        if (list != null) {
            list.remove(position);
        }
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        // One RequestOptions is built here and shared by every thumbnail load: center crop, a
        // colour placeholder while loading, and disk caching of all variants.
        requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        requestOptions.placeholder(R.color.common_bg);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    @Override
    public int getItemCount() {
        // Below the limit one extra cell is counted for the add button.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isShowAddItem(position) ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public GridImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.gv_filter_image, parent, false);
        return new GridImageAdapter.ViewHolder(view);
    }

    /**
     * The add cell is always the position equal to the list size.
     */
    private boolean isShowAddItem(int position) {
        // When the list is full the count equals list.size(), so no position reaches this index
        // and no add cell is bound.
        return position == list.size();
    }

    @Override
    public void onBindViewHolder(final GridImageAdapter.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_CAMERA) {
            holder.mImg.setImageResource(R.mipmap.ic_add_image);
            // Calls the listener given to the constructor directly, so it must be non-null for the
            // add cell to be tapped.
            holder.mImg.setOnClickListener(view -> mOnAddPicClickListener.onAddPicClick());
            // INVISIBLE rather than GONE keeps the delete icon's space so both cell types stay the
            // same size.
            holder.mIvDel.setVisibility(View.INVISIBLE);
        } else {
            holder.mIvDel.setVisibility(View.VISIBLE);
            holder.mIvDel.setOnClickListener(view -> {
                // Reads the position at tap time; it is -1 once the holder has left the adapter,
                // which the check below rejects.
                int position1=holder.getAdapterPosition();
                if(position1!=-1&&list.size() >position1) {
                    list.remove(position1);
                    notifyItemRemoved(position1);
                    notifyItemRangeChanged(position1, list.size());
                }
            });

            // A null item or empty path returns early, leaving the image and item listeners as
            // they were.
            LocalMedia media = list.get(position);
            if (media == null || TextUtils.isEmpty(media.getPath())) {
                return;
            }
            int chooseModel = media.getChooseModel();
            String path;
            // Example: cut but not compressed uses the cut path; compressed, cut or not, uses the
            // compressed path; otherwise the original path.
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                path = media.getCompressPath();
            } else {
                // 原图
                path = media.getPath();
            }
            Log.i(TAG, "原图地址::" + media.getPath());

            if (media.isCut()) {
                Log.i(TAG, "裁剪地址::" + media.getCutPath());
            }
            if (media.isCompressed()) {
                Log.i(TAG, "压缩地址::" + media.getCompressPath());
                // Integer division gives whole kilobytes, so a 5000-byte file logs as 4k.
                Log.i(TAG, "压缩后文件大小::" + new File(media.getCompressPath()).length() / 1024 + "k");
            }
            if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                Log.i(TAG, "Android Q特有地址::" + media.getAndroidQToPath());
            }
            if (media.isOriginal()) {
                Log.i(TAG, "是否开启原图功能::" + true);
                Log.i(TAG, "开启原图功能后地址::" + media.getOriginalPath());
            }

            media.getDuration();

            // Audio items get a fixed placeholder image instead of a Glide load.
            if (chooseModel == PictureMimeType.ofAudio()) {
                holder.mImg.setImageResource(R.drawable.picture_audio_placeholder);
            } else {
                // content:// paths of untouched originals are loaded as Uri
                Glide.with(holder.itemView.getContext())
                        .load(PictureMimeType.isContent(path) && !media.isCut() && !media.isCompressed()
                                ? Uri.parse(path) : path)
                        .apply(requestOptions)
                        .into(holder.mImg);
            }

            //itemView 的点击事件
            if (mItemClickListener != null) {
                // Listeners are attached only if set before binding; one set later affects only
                // cells bound after that.
                holder.itemView.setOnClickListener(v -> {
                    int adapterPosition = holder.getAdapterPosition();
                    mItemClickListener.onItemClick(adapterPosition, v);
                });
            }

            if (mItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(v -> {
                    int adapterPosition = holder.getAdapterPosition();
                    mItemLongClickListener.onItemLongClick(holder, adapterPosition, v);
                    // Returning true consumes the long press so no ordinary click follows it.
                    return true;
                });
            }
        }
    }

    /**
     * Serves both view types: mImg shows the thumbnail or the add icon, mIvDel is the delete
     * button hidden on the add cell.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        ImageView mImg, mIvDel;

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            mIvDel = view.findViewById(R.id.iv_del);

        }
    }

    /**
     * 设置添加按钮监听
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    /**
     * Takes effect on cells bound after this call.
     */
    public void setOnItemClickListener(GridImageAdapter.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    public void setItemLongClickListener(GridImageAdapter.OnItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

}
