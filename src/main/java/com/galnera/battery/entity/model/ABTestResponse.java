/*
 * Gson maps a JSON response onto these classes through the SerializedName keys: a top-level
 * success flag, status, message and a datas block holding three configuration groups. Each group
 * carries a filter id, an abtest id and a list of entries whose keys differ per group, so each
 * group declares its own Cfgs type. Keys missing from the JSON leave fields at Java defaults:
 * false, 0 or null. Getters hand back the parsed objects and lists directly, and click area in the
 * third group is the only value code can change after parsing.
 */
package com.galnera.battery.entity.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ABTestResponse {

  /**
   * Gson fills these fields by reflection, so a Java field can be renamed freely as long as its
   * SerializedName key stays the same.
   */
  @SerializedName("success")
  private boolean mSuccess;
  @SerializedName("status")
  private int mStatus;
  @SerializedName("message")
  private String mMessage;
  @SerializedName("datas")
  private Datas mDatas;

  /**
   * False when the key is absent, because Gson leaves the primitive at its default.
   */
  public boolean isSuccess() {
    return mSuccess;
  }

  /**
   * Null when the response has no datas key, so callers must check it before reaching any group.
   */
  public Datas getDatas() {
    return mDatas;
  }

  public String getMessage() {
    return mMessage;
  }

  public int getStatus() {
    return mStatus;
  }

  /**
   * A group missing from the JSON leaves only its own field null; the other groups still parse.
   */
  public static class Datas {

    @SerializedName("infos_109")
    private Infos109 mInfos109;
    @SerializedName("infos_110")
    private Infos110 mInfos110;
    @SerializedName("infos_111")
    private Infos111 mInfos111;

    public Infos109 getInfos109() {
      return mInfos109;
    }

    public Infos110 getInfos110() {
      return mInfos110;
    }

    public Infos111 getInfos111() {
      return mInfos111;
    }

    public static class Infos109 {

      @SerializedName("filter_id")
      private int mFilterId;
      @SerializedName("abtest_id")
      private int mAbtestId;
      /**
       * Null when the key is absent and empty when the JSON array is empty; the getter returns the
       * list Gson built.
       */
      @SerializedName("cfgs")
      private List<Cfgs> mCfgs;

      public int getFilterId() {
        return mFilterId;
      }

      public int getAbtestId() {
        return mAbtestId;
      }

      public List<Cfgs> getCfgs() {
        return mCfgs;
      }

      public static class Cfgs {

        @SerializedName("cfg_tb_id")
        private int mCfgTbId;
        @SerializedName("cfg_id")
        private int mCfgId;
        /**
         * Held as the raw string from the response rather than parsed to a boolean.
         */
        @SerializedName("open_switch")
        private String mOpenSwitch;
        /**
         * The int fields of an entry read 0 whenever their key is absent.
         */
        @SerializedName("s_flag")
        private int mSFlag;
        @SerializedName("show_limit")
        private int mShowLimit;
        @SerializedName("show_split")
        private int mShowSplit;
        @SerializedName("type")
        private int mType;

        public int getCfgTbId() {
          return mCfgTbId;
        }

        public int getCfgId() {
          return mCfgId;
        }

        public String getOpenSwitch() {
          return mOpenSwitch;
        }

        public int getSFlag() {
          return mSFlag;
        }

        public int getShowLimit() {
          return mShowLimit;
        }

        public int getShowSplit() {
          return mShowSplit;
        }

        public int getType() {
          return mType;
        }
      }
    }

    public static class Infos110 {

      @SerializedName("filter_id")
      private int mFilterId;
      @SerializedName("abtest_id")
      private int mAbtestId;
      @SerializedName("cfgs")
      private List<Cfgs> mCfgs;

      public int getFilterId() {
        return mFilterId;
      }

      public int getAbtestId() {
        return mAbtestId;
      }

      public List<Cfgs> getCfgs() {
        return mCfgs;
      }

      public static class Cfgs {

        @SerializedName("cfg_tb_id")
        private int mCfgTbId;
        @SerializedName("cfg_id")
        private int mCfgId;
        /**
         * Scheme and force stay strings exactly as the server sent them.
         */
        @SerializedName("scheme")
        private String mScheme;
        @SerializedName("force")
        private String mForce;

        public int getCfgTbId() {
          return mCfgTbId;
        }

        public int getCfgId() {
          return mCfgId;
        }

        public String getScheme() {
          return mScheme;
        }

        public String getForce() {
          return mForce;
        }
      }
    }

    public static class Infos111 {

      @SerializedName("filter_id")
      private int mFilterId;
      @SerializedName("abtest_id")
      private int mAbtestId;
      @SerializedName("cfgs")
      private List<Cfgs> mCfgs;

      public int getFilterId() {
        return mFilterId;
      }

      public int getAbtestId() {
        return mAbtestId;
      }

      public List<Cfgs> getCfgs() {
        return mCfgs;
      }

      public static class Cfgs {

        @SerializedName("cfg_tb_id")
        private int mCfgTbId;
        @SerializedName("cfg_id")
        private int mCfgId;
        @SerializedName("ad_position")
        private String mAdPosition;
        @SerializedName("ad_switch")
        private String mAdSwitch;
        /**
         * Rate and time values are plain ints with no unit or range checked here; a missing key
         * gives 0.
         */
        @SerializedName("ad_rate")
        private int mAdRate;
        @SerializedName("ad_time_split")
        private int mAdTimeSplit;
        /**
         * The two start and end pairs are separate fields, not a list, so another window would
         * need its own field, key and getter.
         */
        @SerializedName("ad_time_start_1")
        private int mAdTimeStart1;
        @SerializedName("ad_time_end_1")
        private int mAdTimeEnd1;
        @SerializedName("ad_time_start_2")
        private int mAdTimeStart2;
        @SerializedName("ad_time_end_2")
        private int mAdTimeEnd2;
        @SerializedName("click_area")
        private int mClickArea;
        /**
         * Java names differ from the keys here: layout_admob fills the Admob show style and
         * layout_fb fills the Fb one.
         */
        @SerializedName("layout_admob")
        private int mAdmobShowStyle;
        @SerializedName("layout_fb")
        private int mFbAdShowStyle;
        @SerializedName("ad_first_monitor_time")
        private int mAdFirstMonitorTime;

        public int getCfgTbId() {
          return mCfgTbId;
        }

        public int getCfgId() {
          return mCfgId;
        }

        public String getAdPosition() {
          return mAdPosition;
        }

        public String getAdSwitch() {
          return mAdSwitch;
        }

        public int getAdRate() {
          return mAdRate;
        }

        public int getAdTimeSplit() {
          return mAdTimeSplit;
        }

        public int getAdFirstMonitorTime() {
          return mAdFirstMonitorTime;
        }

        public int getAdTimeEnd1() {
          return mAdTimeEnd1;
        }

        public int getAdTimeEnd2() {
          return mAdTimeEnd2;
        }

        public int getAdTimeStart1() {
          return mAdTimeStart1;
        }

        public int getAdTimeStart2() {
          return mAdTimeStart2;
        }

        public int getClickArea() {
          return mClickArea;
        }

        public int getAdmobShowStyle() {
          return mAdmobShowStyle;
        }

        public int getFbAdShowStyle() {
          return mFbAdShowStyle;
        }

        /**
         * The only setter across these response types; it changes the click area of this parsed
         * object only.
         */
        public void setClickArea(int clickArea) {
          this.mClickArea = clickArea;
        }
      }
    }
  }
}
