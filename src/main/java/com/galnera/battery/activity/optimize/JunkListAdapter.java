/*
 * Shows a flat list of JunkInfo items in a RecyclerView and uses each item's depth as its view
 * type: depth 1 gets a ProgressViewHolder and depth 2 an ApkViewHolder. Binding gives each holder
 * its item, the shared click and check listeners, and a divider that shows only when the next item
 * has the same depth. setItems replaces the whole list and redraws every row.
 */
package com.galnera.battery.activity.optimize;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnera.battery.activity.optimize.holder.ApkViewHolder;
import com.galnera.battery.activity.optimize.holder.JunkViewHolder;
import com.galnera.battery.activity.optimize.holder.ProgressViewHolder;
import com.galnera.battery.entity.model.optimize.JunkInfo;
import com.tool.business.R;

import java.util.LinkedList;
import java.util.List;

public class JunkListAdapter<T extends JunkInfo>
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Context context;
  private List<T> items = new LinkedList<>();
  private OnItemClickListener clickListener;
  private OnCheckChangedListener checkListener;

  public JunkListAdapter(Context context) {
    this.context = context;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

    switch (viewType) {
      case 1:
        View v = inflater.inflate(R.layout.cw, parent, false);
        holder = new ProgressViewHolder(v);
        break;

      case 2:
        v = inflater.inflate(R.layout.cx, parent, false);
        holder = new ApkViewHolder(v);
        break;

      default:
        break;
    }

    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    JunkViewHolder junkHolder = null;

    // The cast follows the same depth value that picked the holder class in onCreateViewHolder.
    // Both subclasses extend JunkViewHolder, so binding and listener setup go through the base
    // type.
    switch (getItemViewType(position)) {
      case 1:
        junkHolder = (ProgressViewHolder) holder;
        break;

      case 2:
        junkHolder = (ApkViewHolder) holder;
        break;

      default:
        junkHolder = (JunkViewHolder) holder;
        break;
    }

    junkHolder.bind(items.get(position), context);
    // Listeners are set again on every bind, so a recycled holder always carries the adapter's
    // current listeners.
    junkHolder.setClickListener(clickListener);
    junkHolder.setCheckListener(checkListener);
    // Divider example: depths [1,2,2,1] give false at position 0 (1 vs 2), true at 1 (2 vs 2),
    // false at 2 (2 vs 1), and false at the last row.
    junkHolder.setDividerVisible(isSameDepthAsNext(position));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    return items.get(position).getDepth();
  }

  public void setItems(List<T> items) {
    // The caller's list is kept by reference rather than copied.
    this.items = items;

    notifyDataSetChanged();
  }

  private boolean isSameDepthAsNext(int position) {
    // The last position has no next item, so its divider is always hidden.
    if (position < items.size() - 1) {
      int nextItemDepth = items.get(position + 1).getDepth();
      return items.get(position).getDepth() == nextItemDepth;
    } else  {
      return false;
    }
  }

  public void setClickListener(OnItemClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public void setCheckListener(OnCheckChangedListener checkListener) {
    this.checkListener = checkListener;
  }

  public interface OnItemClickListener {
    void onItemClick(JunkInfo junkInfo);
  }

  public interface OnCheckChangedListener {
    void onCheckChanged(JunkInfo junkInfo);
  }
}
