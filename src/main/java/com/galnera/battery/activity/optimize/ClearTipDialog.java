/*
 * Shows a two-button prompt with a remember checkbox and reports a statistics event when it is
 * shown, when back is pressed and when either button is tapped. Each button handler dismisses the
 * dialog, stores the choice in the "sp_junk_clean" preferences through saveChoice, then calls the
 * optional listener. The checkbox is looked up in onCreate, so the click handlers depend on
 * onCreate having run. Back press only reports and neither saves a choice nor calls the listener.
 */
package com.galnera.battery.activity.optimize;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.galnera.battery.entity.model.CommonStatisticsBean;
import com.tool.business.R;

public class ClearTipDialog extends Dialog {
  private CheckBox rememberCheckBox;
  private TipDialogListener listener;

  public ClearTipDialog(Context context, int themeResId) {
    super(context, themeResId);
  }


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.c7);

    rememberCheckBox = (CheckBox) findViewById(R.id.kb);
    ((Button) findViewById(R.id.kc)).setOnClickListener(cancelClickListener);
    ((Button) findViewById(R.id.e3)).setOnClickListener(confirmClickListener);
  }

  @Override public void show() {
    super.show();
    GoStatisticsHelper.getInstance().uploadCommonStatistics(
        new CommonStatisticsBean("f000_cleaner_tip"));
  }

  /**
   * Back press reports with value 3, while confirm reports 1 and cancel reports 2. Both preference
   * flags and the listener stay untouched.
   */
  @Override public void onBackPressed() {
    super.onBackPressed();
    GoStatisticsHelper.getInstance().uploadCommonStatistics(
        new CommonStatisticsBean("c000_cleaner_tip", 3));
  }

  /**
   * The prompt flag is stored as the inverse of the checkbox. The clean flag is true unless the
   * box is checked and cancel was pressed. For example, checked plus cancel stores prompt=false
   * and clean=false, so later runs skip the prompt and keep that cache. Unchecked stores
   * prompt=true and clean=true whichever button was used.
   */
  private void saveChoice(boolean isConfirm, boolean isChecked) {
    PrefStore prefs = PrefStore.getInstance().open("sp_junk_clean");
    prefs.putBoolean("key_is_prompt_important_cache", !isChecked);
    if (!isChecked) {
      prefs.putBoolean("key_is_clean_important_cache", true);
    } else {
      if (isConfirm) {
        prefs.putBoolean("key_is_clean_important_cache", true);
      } else {
        prefs.putBoolean("key_is_clean_important_cache", false);
      }
    }

    prefs.apply();
  }

  private View.OnClickListener confirmClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      GoStatisticsHelper.getInstance().uploadCommonStatistics(
          new CommonStatisticsBean("c000_cleaner_tip", 1));
      dismiss();
      // The listener is called only after saveChoice has written and applied the choice.
      saveChoice(true, rememberCheckBox.isChecked());

      if (listener != null) {
        listener.onConfirm();
      }
    }
  };

  private View.OnClickListener cancelClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      GoStatisticsHelper.getInstance().uploadCommonStatistics(
          new CommonStatisticsBean("c000_cleaner_tip", 2));
      dismiss();
      saveChoice(false, rememberCheckBox.isChecked());

      if (listener != null) {
        listener.onCancel();
      }
    }
  };

  public void setListener(TipDialogListener listener) {
    this.listener = listener;
  }

  public interface TipDialogListener {
    void onConfirm();
    void onCancel();
  }
}
