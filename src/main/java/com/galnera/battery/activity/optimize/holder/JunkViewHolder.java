/*
 * Base row holder for the junk list. Its constructor finds the icon, name, size, checkbox and
 * divider views, and wires checkbox and row clicks to listeners that read the current junkInfo
 * when they fire. bind stores the item and context, then calls refresh, which subclasses extend
 * after calling super. The adapter replaces both listeners on every bind through the setters.
 */
package com.galnera.battery.activity.optimize.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnera.battery.activity.optimize.JunkListAdapter;
import com.galnera.battery.engine.image.AppIconLoader;
import com.galnera.battery.entity.model.optimize.JunkInfo;
import com.galnera.battery.widget.IndeterminateCheckbox;
import com.tool.business.R;

public class JunkViewHolder extends RecyclerView.ViewHolder {
  protected ImageView icon;
  protected TextView nameText;
  protected TextView sizeText;
  protected IndeterminateCheckbox checkBox;
  protected View dividerView;
  protected Context context;
  protected JunkInfo junkInfo;
  protected JunkListAdapter.OnItemClickListener clickListener;
  protected JunkListAdapter.OnCheckChangedListener checkListener;

  public JunkViewHolder(View itemView) {
    super(itemView);
    // bindViews runs from this constructor, before any subclass field initializers, so overrides
    // may only assign fields that have no initializer.
    bindViews(itemView);
  }

  protected void bindViews(View itemView) {
    icon = (ImageView) itemView.findViewById(R.id.jc);
    nameText = (TextView) itemView.findViewById(R.id.jd);
    sizeText = (TextView) itemView.findViewById(R.id.fe);
    checkBox = (IndeterminateCheckbox) itemView.findViewById(R.id.dw);
    dividerView = itemView.findViewById(R.id.f8);

    ((IndeterminateCheckbox) itemView.findViewById(R.id.dw))
        .setOnCheckedChangeListener(new IndeterminateCheckbox.OnCheckedChangeListener() {
          // The listener is created once and reads checkListener and junkInfo when it fires, so it
          // follows each rebind. Only the item is passed on, not the new checkbox state.
          @Override public void onCheckedChanged(int state) {
            if (checkListener != null) {
              checkListener.onCheckChanged(junkInfo);
            }
          }
        });

    itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (clickListener != null) {
          clickListener.onItemClick(junkInfo);
        }
      }
    });
  }

  public void bind(JunkInfo junkInfo, Context context) {
    this.junkInfo = junkInfo;
    this.context = context;

    refresh();
  }

  protected void refresh() {
    // If a layout has no icon view, findViewById returns null and icon loading is skipped.
    if (icon != null) {
      // APK entries show the icon of their package
      if (junkInfo.getJunkId() == 2 ||
          junkInfo.getJunkId() == 1 ||
          junkInfo.getJunkId() == 3) {
        AppIconLoader.loadAppIcon(context, junkInfo.getPkgName(), icon);
      } else {
        icon.setImageDrawable(junkInfo.getIcon());
      }
    }
    nameText.setText(junkInfo.getName());
    sizeText.setText(Formatter.formatFileSize(context, junkInfo.getSize()));
    // The item's selection value is passed straight to the tri-state checkbox.
    checkBox.setState(junkInfo.getSelected());
  }

  public void setDividerVisible(boolean visible) {
    if (visible) {
      dividerView.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE keeps the divider's space, so the row height is the same whether or not the
      // divider shows.
      dividerView.setVisibility(View.INVISIBLE);
    }
  }

  public void setCheckListener(JunkListAdapter.OnCheckChangedListener checkListener) {
    this.checkListener = checkListener;
  }

  public void setClickListener(JunkListAdapter.OnItemClickListener clickListener) {
    this.clickListener = clickListener;
  }
}
