/*
 * Binds rows of one layout to a caller-owned list and leaves the filling of each row to initView.
 * Click handlers are attached once per holder when it is created, and they look up the holder's
 * position at tap time, so they stay correct after rows move or are recycled. The list is kept by
 * reference, so the item count follows the caller's changes once the adapter is notified.
 */
package hzy.app.networklibrary.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A list adapter: each row inflates layoutId and is filled by initView; taps (and long presses,
 * once setIsLongClick(true)) on a row go to the OnItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int layoutId;
    private final ArrayList<T> list;
    private OnItemClickListener onItemClickListener;
    private boolean isLongClick = false;

    public BaseRecyclerAdapter(int layoutId, ArrayList<T> list) {
        this.layoutId = layoutId;
        this.list = list;
    }

    public abstract void initView(RecyclerView.ViewHolder holder, int position);

    /**
     * Override to return a holder subclass that caches its views; the default holder keeps only
     * itemView.
     */
    public RecyclerView.ViewHolder getViewHolder(View itemView) {
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final RecyclerView.ViewHolder holder = getViewHolder(itemView);
        itemView.setOnClickListener(v -> {
            // A holder is reused for different rows, so the position is read on each tap rather
            // than captured here.
            int position = getRealPosition(holder);
            if (onItemClickListener != null && position >= 0) {
                onItemClickListener.onItemClickListener(position, holder);
            }
        });
        itemView.setOnLongClickListener(v -> {
            int position = getRealPosition(holder);
            // Returning false leaves the long press unconsumed, so releasing it can still fire the
            // click handler; returning true stops that.
            if (!isLongClick || onItemClickListener == null || position < 0) {
                return false;
            }
            onItemClickListener.onItemLongClickListener(position, holder);
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        initView(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //the row's index in the list, -1 while it has none
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setIsLongClick(boolean isLongClick) {
        this.isLongClick = isLongClick;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, RecyclerView.ViewHolder holder);

        /**
         * Empty by default, so listeners that never enable long presses implement only the tap.
         */
        default void onItemLongClickListener(int position, RecyclerView.ViewHolder holder) {
        }
    }
}
