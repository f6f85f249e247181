// Stand-in for BRVAH 2.x BaseQuickAdapter: binds the list it keeps through convert, with one header, an empty view and item, child and long clicks.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This stub has no footer, load-more or animation support, and it notifies every change with
 * notifyDataSetChanged. The library offers those features and uses item-level notifications for
 * single adds and removes.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER = 0x10000111, EMPTY = 0x10000555;
    private final int layoutResId;
    private final List<T> data;
    private View header, emptyView;
    private MultiTypeDelegate<T> multiTypeDelegate;
    private OnItemClickListener onItemClick;
    private OnItemChildClickListener onItemChildClick;
    private OnItemLongClickListener onItemLongClick;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    private int headerCount() {
        return header == null ? 0 : 1;
    }

    private boolean showEmpty() {
        return emptyView != null && data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return showEmpty() ? 1 : headerCount() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (showEmpty()) return EMPTY;
        if (position < headerCount()) return HEADER;
        return multiTypeDelegate == null ? 0 : multiTypeDelegate.itemType(data.get(position - headerCount()));
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        boolean row = viewType != HEADER && viewType != EMPTY;
        if (row) {
            int layout = multiTypeDelegate == null ? layoutResId : multiTypeDelegate.getLayoutId(viewType);
            v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        } else {
            View inner = viewType == HEADER ? header : emptyView;
            if (inner.getParent() != null) ((ViewGroup) inner.getParent()).removeView(inner);
            FrameLayout box = new FrameLayout(parent.getContext());
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    viewType == HEADER ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
            box.addView(inner);
            v = box;
        }
        K holder = (K) new BaseViewHolder(v);
        holder.adapter = this;
        if (row) {
            v.setOnClickListener(x -> dispatch(0, holder, x));
            v.setOnLongClickListener(x -> dispatch(2, holder, x));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type != HEADER && type != EMPTY) convert(holder, data.get(position - headerCount()));
    }

    /** kind 0 item click, 1 child click, 2 long click; the position given is the data index. */
    boolean dispatch(int kind, BaseViewHolder h, View v) {
        int p = h.getAdapterPosition() - headerCount();
        if (p < 0) return false;
        if (kind == 0 && onItemClick != null) onItemClick.onItemClick(this, v, p);
        else if (kind == 1 && onItemChildClick != null) onItemChildClick.onItemChildClick(this, v, p);
        else return kind == 2 && onItemLongClick != null && onItemLongClick.onItemLongClick(this, v, p);
        return true;
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void replaceData(Collection<? extends T> items) {
        if (items != data) {
            data.clear();
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addData(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    /**
     * A second call replaces the header and always returns 0. The library instead stacks each
     * header in its header layout and returns that header's index.
     */
    public int addHeaderView(View view) {
        header = view;
        notifyDataSetChanged();
        return 0;
    }

    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        BaseViewHolder h = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        return h == null ? null : h.getView(viewId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClick = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClick = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClick = listener;
    }

    public void setMultiTypeDelegate(MultiTypeDelegate<T> delegate) {
        multiTypeDelegate = delegate;
    }

    public MultiTypeDelegate<T> getMultiTypeDelegate() {
        return multiTypeDelegate;
    }
}
