/*
 * Adds a circular progress indicator to the base row and swaps it with the checkbox while the item
 * is scanning.
 */
package com.galnera.battery.activity.optimize.holder;

import android.view.View;

import com.galnera.battery.widget.MaterialCircleProgressBar;
import com.tool.business.R;

public class ProgressViewHolder extends JunkViewHolder {
  private MaterialCircleProgressBar progressBar;

  public ProgressViewHolder(View itemView) {
    super(itemView);

    progressBar = (MaterialCircleProgressBar) itemView.findViewById(R.id.o1);
  }


  @Override protected void refresh() {
    super.refresh();
    // Both views toggle with INVISIBLE, keeping their space, so the row layout stays fixed when
    // scanning ends.
    if (junkInfo.isScanning()) {
      progressBar.setVisibility(View.VISIBLE);
      checkBox.setVisibility(View.INVISIBLE);
    } else {
      progressBar.setVisibility(View.INVISIBLE);
      checkBox.setVisibility(View.VISIBLE);
    }
  }
}
