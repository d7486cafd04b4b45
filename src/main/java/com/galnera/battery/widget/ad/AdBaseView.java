/*
 * Abstract FrameLayout that renders one ad object inside itself and reports clicks and closes as
 * EventBus events. bindAd checks the bean first: a non-empty list from c() gives an offline ad;
 * otherwise the first wrapper from d() is matched by runtime type against Facebook native, AdMob
 * content and install, interstitial, MoPub and AdMob banner classes. Native and offline ads are
 * inflated from layout ids that subclasses return from the get…LayoutId hooks, where -1 skips that
 * format. Banners are attached directly or inside an optional banner layout, and interstitials
 * only get listeners and are shown later by showInterstitial. The chosen format is kept in adType,
 * which hasAd, isInterstitial and isNativeAd read, and the position stored by bindAd goes into
 * every posted event.
 */
package com.galnera.battery.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.engine.config.AdLoader;
import com.galnera.battery.engine.config.BatteryAdController;
import com.galnera.battery.engine.image.AppIconLoader;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.galnera.battery.entity.event.ad.AdClickEvent;
import com.galnera.battery.entity.event.ad.AdCloseEvent;
import com.galnera.battery.util.DimenUtils;
import com.galnera.battery.util.LogUtil;
import com.galnera.battery.util.PackageUtils;
import com.galnera.battery.util.StringUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jiubang.commerce.ad.a.a_2;
import com.jiubang.commerce.ad.a.b;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.tool.business.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>类描述:基础广告显示view
 * <br>功能详细描述:
 * <br>依赖:继承FrameLayout
 *           1、首先调用bindAd方法设置广告数据
 */
public abstract class AdBaseView extends FrameLayout {

    /**
     * Pixel areas that addBannerView compares with width*height to classify a banner. Each side is
     * converted from dp on its own, so a 300x250 dp banner converted the same way gives exactly
     * rectangleArea.
     */
    public static final int rectangleArea = DimenUtils.dpToPx(300) * DimenUtils.dpToPx(250); //300 * 250大小矩形
    public static final int bannerArea = DimenUtils.dpToPx(320) * DimenUtils.dpToPx(50); //320 * 50大小矩形

    /**
     * Set by bindAd. A value of 0 makes postAdClick and postAdClose post nothing.
     */
    private int position; //广告加载位置
    /**
     * Set only when bindAd meets the matching interstitial type. showInterstitial tries AdMob
     * first, then Facebook, then MoPub.
     */
    private InterstitialAd admobInterstitial;
    private MoPubInterstitial mopubInterstitial;
    private com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * Codes assigned in bindAd: -1 none, 1 Facebook native, 2 AdMob content, 3 AdMob install, 4
     * offline, 5 AdMob interstitial, 6 Facebook interstitial, 7 MoPub banner, 9 MoPub
     * interstitial, 10 AdMob banner.
     */
    private int adType = -1; //广告来源
    /**
     * Stays -1 unless addBannerView finds a banner whose pixel area equals rectangleArea or
     * bannerArea. It then holds that area value, not a width or height.
     */
    private int adSize = -1; //广告尺寸
    /**
     * Read only by bindFacebookNativeAd. 1 registers button, media, icon, title and body; 3
     * registers button and media; 2 registers the button only; any other value registers the whole
     * layout.
     */
    private int clickArea = 1; //可点击区域,1表示点击整个广告，2表示点击按钮区域，3表示点击大图(只针对fb)

    public AdBaseView(Context context) {
        super(context);
        // init runs from the superclass constructor, so an override sees subclass fields before
        // their initialisers have run.
        init();
    }

    public AdBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化
     */
    protected void init() {
    }

    /**
     * 获取facebook布局文件id
     */
    protected int getFbLayoutId() {
        // -1 makes bindAd return early for this format. No layout is inflated, adType is not set,
        // and no close button is bound.
        return -1;
    }

    /**
     * 获取admob内容布局文件id
     */
    protected int getAdmobContentLayoutId() {
        return -1;
    }

    /**
     * 获取admob应用布局文件id
     */
    protected int getAdmobInstallLayoutId() {
        return -1;
    }

    /**
     * 获取离线广告布局文件id
     */
    protected int getOfflineLayoutId() {
        return -1;
    }

    /**
     * With -1, addBannerView adds the banner straight to this view. Any other layout must contain
     * a ViewGroup with id hf to receive the banner.
     */
    protected int getBannerLayoutId() {
        return -1;
    }

    /**
     * 设置可点击区域
     * @param clickArea 1表示点击整个广告，2表示点击按钮区域
     */
    public void setClickArea(int clickArea) {
        // Takes effect only if called before bindAd, because the Facebook native binding reads
        // clickArea once when it registers views.
        this.clickArea = clickArea;
    }

    /**
     * 设置广告Model
     * @param adModuleInfoBean 广告Model
     * @param adPos 广告加载位置
     */
    public void bindAd(b adModuleInfoBean, int adPos) {
        // bindAd inflates or attaches the ad, records adType and reports impressions for native,
        // offline and banner ads right away. Interstitials report their impression from their
        // display callbacks.
        Log.d("kvt", "setAdModuleInfoBean");
        // A null bean leaves everything unchanged, including position.
        if (adModuleInfoBean == null) {
            return;
        }
        // Stored before the format checks, so the position updates even when the format ends up
        // unsupported.
        position = adPos;
        List<a_2> list = adModuleInfoBean.c();
        // Offline ads take priority. A non-empty list from c() is used even when d() also holds
        // SDK ads.
        if (list != null && list.size() > 0) {
            // Returning here also skips the close-button binding at the end of the method.
            if (getOfflineLayoutId() == -1) {
                return;
            }
            LogUtil.d("GreenTool", "AdBaseView: 展示离线广告");
            adType = 4;
            // Inflating with this as root attaches the layout to this view and returns this view.
            // The offline click listener is therefore set on the whole AdBaseView.
            View offlineView = inflate(getContext(), getOfflineLayoutId(), this);
            final a_2 offlineBean = adModuleInfoBean.c().get(0);
            bindOfflineAd(offlineBean, offlineView, true);
            //离线广告展示统计
            com.jiubang.commerce.ad.a_2.a(BlueBatteryApplication.getAppContext(), offlineBean, "", null);
        } else {
            //初始化管理类，填充数据
            SdkAdSourceAdInfoBean adSourceBean = adModuleInfoBean.d();
            if (null != adSourceBean) {
                List<SdkAdSourceAdWrapper> adsList = adSourceBean.getAdViewList();
                if (adsList != null && adsList.size() > 0) {
                    // Only the first wrapper is ever shown. An ad object of none of the checked
                    // types leaves adType unchanged and binds no close button.
                    SdkAdSourceAdWrapper adWrapper = adsList.get(0);
                    Object adObject = adWrapper.getAdObject();
                    if (adObject instanceof NativeAd) { //Facebook Native广告
                        if (getFbLayoutId() == -1) {
                            return;
                        }
                        LogUtil.d("GreenTool", "AdBaseView: 展示Facebook Native广告");
                        adType = 1;
                        NativeAd ad = (NativeAd) adObject;
                        View view = inflate(getContext(), getFbLayoutId(), this);
                        bindFacebookNativeAd(ad, view);
                        // The impression for a native ad is reported as soon as it is bound, not
                        // when it scrolls into view.
                        com.jiubang.commerce.ad.a_2.b(BlueBatteryApplication.getAppContext(), adModuleInfoBean.h(), adsList.get(0), "");
                    } else if (adObject instanceof NativeContentAd) { //Admob 内容类广告
                        if (getAdmobContentLayoutId() == -1) {
                            return;
                        }
                        LogUtil.d("GreenTool", "AdBaseView: 展示Admob Content广告");
                        adType = 2;
                        NativeContentAd admobContentAd = (NativeContentAd) adObject;
                        // The layout is inflated without a parent so it can be checked and bound
                        // first. It is added with addView only after the binding succeeds.
                        View adView = inflate(getContext(), getAdmobContentLayoutId(), null);
                        NativeContentAdView adViewParent = (NativeContentAdView) adView.findViewById(R.id.h8);
                        // The content layout must contain a NativeContentAdView with id h8, or
                        // binding fails with IllegalArgumentException.
                        if (adViewParent == null) {
                            throw new IllegalArgumentException("The id of NativeContentAdView must be native_content_ad_view");
                        }
                        bindAdmobContentAd(admobContentAd, adViewParent);
                        addView(adView);
                        com.jiubang.commerce.ad.a_2.b(BlueBatteryApplication.getAppContext(), adModuleInfoBean.h(), adsList.get(0), "");
                    } else if (adObject instanceof NativeAppInstallAd) { //Admob安装类广告
                        if (getAdmobInstallLayoutId() == -1) {
                            return;
                        }
                        LogUtil.d("GreenTool", "AdBaseView: 展示Admob Install广告");
                        adType = 3;
                        NativeAppInstallAd admobInstallAd = (NativeAppInstallAd) adObject;
                        View adView = inflate(getContext(), getAdmobInstallLayoutId(), null);
                        // The install layout must contain a NativeAppInstallAdView with id h9, or
                        // binding fails with IllegalArgumentException.
                        NativeAppInstallAdView adViewParent = (NativeAppInstallAdView) adView.findViewById(R.id.h9);
                        if (adViewParent == null) {
                            throw new IllegalArgumentException("The id of NativeAppInstallAdView must be native_install_ad_view");
                        }
                        //绑定Admob Install 广告数据
                        bindAdmobInstallAd(admobInstallAd, adViewParent);
                        addView(adView);
                        com.jiubang.commerce.ad.a_2.b(BlueBatteryApplication.getAppContext(), adModuleInfoBean.h(), adsList.get(0), "");
                    } else if (adObject instanceof com.google.android.gms.ads.InterstitialAd) { // Admob插播式广告
                        LogUtil.d("GreenTool", "AdBaseView: 展示Admob插播式广告");
                        adType = 5;
                        admobInterstitial = (com.google.android.gms.ads.InterstitialAd) adObject;
                        setAdmobInterstitialListener(adModuleInfoBean);
                    } else if (adObject instanceof com.facebook.ads.InterstitialAd) { // Facebook插播式广告
                        LogUtil.d("GreenTool", "AdBaseView: 展示Facebook插播式广告");
                        adType = 6;
                        fbInterstitial = (com.facebook.ads.InterstitialAd) adObject;
                        setFacebookInterstitialListener(adModuleInfoBean);
                    } else if (adObject instanceof MoPubView) {
                        LogUtil.d("GreenTool", "AdBaseView: 展示MoPub Banner广告");
                        adType = 7;
                        bindMopubBanner((MoPubView) adObject);
                        //banner广告直接统计展示
                        GoStatisticsHelper.uploadAdStatistics(adModuleInfoBean);
                    } else if (adObject instanceof MoPubInterstitial) {
                        LogUtil.d("GreenTool", "AdBaseView: 展示MoPub Interstitial广告");
                        adType = 9;
                        mopubInterstitial = (MoPubInterstitial) adObject;
                        setMopubInterstitialListener(adModuleInfoBean);
                    } else if (adObject instanceof AdView) {
                        LogUtil.d("GreenTool", "AdBaseView: 展示AdMob banner广告");
                        adType = 10;
                        bindAdmobBanner((AdView)adObject);
                        //banner广告直接统计展示
                        GoStatisticsHelper.uploadAdStatistics(adModuleInfoBean);
                    }
                }
            }
        }
        // hasAd is true only if one of the branches above set adType, so failed or unsupported
        // binds get no close handling.
        if (hasAd()) {
            bindCloseButton();
        }
    }

    protected void bindCloseButton() {

        // The close view is searched for in the whole attached tree. Without an ad_close view the
        // layout gets no close handling, and a tap on it posts AdCloseEvent with the stored
        // position.
        View closeView = findViewById(R.id.ad_close);
        if (closeView != null) {
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    postAdClose(position);
                }
            });
        }
    }

    /**
     * 绑定Offline广告
     * @param offlineBean 离线广告数据
     * @param clickable 是否支持点击
     */
    private void bindOfflineAd(final a_2 offlineBean, View offline, boolean clickable) {
        // Finds the offline widgets by the shared ad_* ids inside the attached layout.
        ImageView imageView = (ImageView) offline.findViewById(R.id.ad_banner);
        ImageView ivIcon = (ImageView) offline.findViewById(R.id.ad_icon);
        TextView tvTitle = (TextView) offline.findViewById(R.id.ad_title);
        TextView tvContent = (TextView) offline.findViewById(R.id.ad_content);
        TextView tvButton = (TextView) offline.findViewById(R.id.ad_action);

        // The banner image comes from i() and the icon from h(), both loaded through
        // AppIconLoader.
        AppIconLoader.loadImage(BlueBatteryApplication.getAppContext(), offlineBean.i(), imageView);
        AppIconLoader.loadImage(BlueBatteryApplication.getAppContext(), offlineBean.h(), ivIcon);

        //设置文本
        String title = offlineBean.g();
        // An empty title from g() falls back to j().
        title = "".equals(title) ? offlineBean.j() : title;
        tvTitle.setText(StringUtils.toDisplayText(title));

        String des = offlineBean.n();
        // A null description from n() falls back to k(). An empty result hides the content view
        // instead of showing blank text.
        des = des == null ? offlineBean.k() : des;
        if (des.equals("")) {
            tvContent.setVisibility(GONE);
        } else {
            tvContent.setText(des);
        }
        // Offline ads always show the fixed label, whatever the ad data says.
        tvButton.setText("Click"); //离线广告点击一律为Click

        if (clickable) {
            offline.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the tap when isFastDoubleClick reports a rapid repeat. Otherwise the
                    // offline click is reported and AdClickEvent is posted.
                    if (!PackageUtils.isFastDoubleClick()) {
                        com.jiubang.commerce.ad.a_2.a(BlueBatteryApplication.getAppContext(), offlineBean, "", null, false, false);
                        postAdClick(position);
                    }
                }
            });
        }
    }

    /**
     * 绑定Facebook广告
     * @param facebookAd Facebook广告数据
     * @param adView 广告布局parent view
     */
    protected void bindFacebookNativeAd(final NativeAd facebookAd, View adView) {
        // All six ids must be present, and ad_banner must be a MediaView. A missing one throws
        // IllegalArgumentException after the layout has already been attached to this view.
        MediaView media = (MediaView) adView.findViewById(R.id.ad_banner);
        ImageView ivIcon = (ImageView) adView.findViewById(R.id.ad_icon);
        TextView tvTitle = (TextView) adView.findViewById(R.id.ad_title);
        TextView tvContent = (TextView) adView.findViewById(R.id.ad_content);
        TextView tvButton = (TextView) adView.findViewById(R.id.ad_action);
        View ivChoice = adView.findViewById(R.id.ad_choice);

        if (media == null || ivIcon == null || tvTitle == null ||
                tvContent == null || tvButton == null || ivChoice == null) {
            throw new IllegalArgumentException("please make sure the facebook ad layout contains the right conponent");
        }

        //设置banner图
        media.setNativeAd(facebookAd);

        //设置icon
        NativeAd.downloadAndDisplayImage(facebookAd.getAdIcon(), ivIcon);
        //设置title
        tvTitle.setText(facebookAd.getAdTitle()); //设置广告标题
        tvContent.setText(facebookAd.getAdBody()); //设置广告内容
        tvButton.setText(facebookAd.getAdCallToAction());

        //注册FB广告事件响应
        if (clickArea == 1) {
            List<View> list = new ArrayList<>();
            list.add(tvButton);
            list.add(media);
            list.add(ivIcon);
            list.add(tvTitle);
            list.add(tvContent);
            facebookAd.registerViewForInteraction(adView, list);
        } else if (clickArea == 3) {
            List<View> list = new ArrayList<>();
            list.add(tvButton);
            list.add(media);
            facebookAd.registerViewForInteraction(adView, list);
        } else if (clickArea == 2) {
            // Only the call-to-action view responds. adView here is this whole view, which is used
            // by the fallback branch below.
            facebookAd.registerViewForInteraction(tvButton);
        } else {
            facebookAd.registerViewForInteraction(adView);
        }

        //设置广告选择监听
        ivChoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("GreenTool", "AdBaseView: fb ad choice click!");
                PackageUtils.openBrowser(BlueBatteryApplication.getAppContext(), facebookAd.getAdChoicesLinkUrl());
            }
        });
    }

    /**
     * 绑定AdmobContent广告
     * @param admobContentAd Admob Content广告
     * @param adView 广告布局parent view
     */
    private void bindAdmobContentAd(NativeContentAd admobContentAd, NativeContentAdView adView) {
        // All four ids are required. They are registered with the NativeContentAdView so the SDK
        // knows which views show which asset.
        View imageView = adView.findViewById(R.id.ad_banner);
        View tvTitle = adView.findViewById(R.id.ad_title);
        View tvContent = adView.findViewById(R.id.ad_content);
        View tvButton = adView.findViewById(R.id.ad_action);

        if (tvTitle == null || imageView == null || tvContent == null || tvButton == null) {
            throw new IllegalArgumentException("Please check layout widget contains the right resource id");
        }

        // The casts below require the headline, body and call-to-action views to be TextViews and
        // the image view to be an ImageView, or a ClassCastException is thrown.
        adView.setHeadlineView(tvTitle);
        adView.setImageView(imageView);
        adView.setBodyView(tvContent);
        adView.setCallToActionView(tvButton);

        //title
        ((TextView) adView.getHeadlineView()).setText(admobContentAd.getHeadline());
        //body
        ((TextView) adView.getBodyView()).setText(admobContentAd.getBody());
        //button
        ((TextView) adView.getCallToActionView()).setText(admobContentAd.getCallToAction());
        //banner
        List<com.google.android.gms.ads.formats.NativeAd.Image> list = admobContentAd.getImages();
        // Only the first image is shown. With no images, the image view keeps whatever the layout
        // gave it.
        if (list != null && list.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(list.get(0).getDrawable());
        }
        // Called after the asset views are registered and filled, so the SDK ties those views to
        // this ad.
        adView.setNativeAd(admobContentAd);
    }

    /**
     * 绑定AdmobInstall广告
     * @param admobInstallAd Admob Install广告
     * @param adView 广告布局parent view
     */
    private void bindAdmobInstallAd(NativeAppInstallAd admobInstallAd, NativeAppInstallAdView adView) {
        // ad_banner must be an ImageView here. For the install format the call-to-action view is
        // later cast to Button, not just TextView.
        ImageView imageView = (ImageView) adView.findViewById(R.id.ad_banner);
        View ivIcon = adView.findViewById(R.id.ad_icon);
        View tvTitle = adView.findViewById(R.id.ad_title);
        View tvContent = adView.findViewById(R.id.ad_content);
        View tvButton = adView.findViewById(R.id.ad_action);

        if (imageView == null || tvTitle == null || ivIcon == null || tvContent == null || tvButton == null) {
            throw new IllegalArgumentException("Please check layout widget contains the right resource id");
        }

        // Registers the five asset views with the NativeAppInstallAdView before they are filled
        // and before setNativeAd is called.
        adView.setHeadlineView(tvTitle);
        adView.setImageView(imageView);
        adView.setBodyView(tvContent);
        adView.setCallToActionView(tvButton);
        adView.setIconView(ivIcon);

        //title
        ((TextView) adView.getHeadlineView()).setText(admobInstallAd.getHeadline());
        //content
        ((TextView) adView.getBodyView()).setText(admobInstallAd.getBody());
        //button
        ((Button) adView.getCallToActionView()).setText(admobInstallAd.getCallToAction());
        //icon
        ((ImageView) adView.getIconView()).setImageDrawable(admobInstallAd.getIcon().getDrawable());
        //banner
        List<com.google.android.gms.ads.formats.NativeAd.Image> list = admobInstallAd.getImages();
        // Only the first image is displayed.
        if (list.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(list.get(0).getDrawable());
        }
        admobInstallAd.getIcon();

        // Ties the registered views to this ad as the last step.
        adView.setNativeAd(admobInstallAd);
    }

    /**
     * 设置Admob插播式广告监听器
     * @param adModuleInfoBean 广告Model
     */
    private void setAdmobInterstitialListener(final b adModuleInfoBean) {
        // For AdMob, opening the ad counts as the impression and leaving the app counts as the
        // click. Closing first calls the controller's disableSameTimeAvoidance and then posts
        // AdCloseEvent.
        if (admobInterstitial != null) {
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    //Admob插播式广告开放,统计展示
                    GoStatisticsHelper.uploadAdStatistics(adModuleInfoBean);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    postAdClick(position);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // The controller call comes before the close event is posted.
                    BatteryAdController.getInstance().disableSameTimeAvoidance();
                    //Admob插播式广告关闭
                    postAdClose(position);
                }
            });
        }
    }

    /**
     * 设置FB插播式广告监听器
     * @param adModuleInfoBean 广告Model
     */
    private void setFacebookInterstitialListener(final b adModuleInfoBean) {
        // Only the click, display and dismiss callbacks act. Load, error and logging-impression
        // callbacks do nothing.
        if (fbInterstitial != null) {
            fbInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Interstitial ad failed to load.
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Interstitial ad clicked.
                    postAdClick(position);
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed.
                    //FB插播式广告显示，统计展示
                    GoStatisticsHelper.uploadAdStatistics(adModuleInfoBean);
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed.
                    BatteryAdController.getInstance().disableSameTimeAvoidance();
                    postAdClose(position);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // For auditing purposes
                }
            });
        }
    }

    /**
     * The MoPub interstitial reports the impression when shown, posts AdClickEvent on click and
     * AdCloseEvent on dismiss. Load and failure callbacks do nothing.
     */
    private void setMopubInterstitialListener(final b adModuleInfoBean) {
        if (mopubInterstitial != null) {
            mopubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {

                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {

                }

                @Override
                public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
                    //统计mopub插播式广告展示
                    GoStatisticsHelper.uploadAdStatistics(adModuleInfoBean);
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
                    postAdClick(position);
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                    postAdClose(position);
                }
            });
        }
    }

    /**
     * Only clicks are forwarded from the banner listener. After that the banner is attached and
     * its auto-refresh is configured.
     */
    private void bindMopubBanner(MoPubView mopubBanner) {
        if (mopubBanner != null) {
            mopubBanner.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView moPubView) {

                }

                @Override
                public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {

                }

                @Override
                public void onBannerClicked(MoPubView moPubView) {
                    postAdClick(position);
                }

                @Override
                public void onBannerExpanded(MoPubView moPubView) {

                }

                @Override
                public void onBannerCollapsed(MoPubView moPubView) {

                }
            });
            // getAdWidth and getAdHeight are treated as dp and converted. For example, 320 by 50
            // gives pixel sides whose product equals bannerArea, so adSize becomes bannerArea.
            addBannerView(mopubBanner, DimenUtils.dpToPx(mopubBanner.getAdWidth()), DimenUtils.dpToPx(mopubBanner.getAdHeight()));
            //设置刷新状态，午夜时间或非买量用户关闭自动刷新
            configureAutoRefresh(mopubBanner);
        }
    }

    /**
     * For the AdMob banner, onAdOpened is treated as a click. No impression callback is used here,
     * since bindAd reports it right away.
     */
    private void bindAdmobBanner(AdView adView) {
        if (adView != null) {
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    postAdClick(position);
                }
            });
            // Uses the AdView's AdSize width and height, converted from dp to pixels, for both the
            // layout size and the area check.
            addBannerView(adView, DimenUtils.dpToPx(adView.getAdSize().getWidth()), DimenUtils.dpToPx(adView.getAdSize().getHeight()));
        }

    }

    /**
     * Does nothing if no interstitial was bound. It only shows ads that bindAd stored, and
     * registers no listeners itself.
     */
    public void showInterstitial() {
        if (admobInterstitial != null) {
            admobInterstitial.show();
        } else if (fbInterstitial != null) {
            //Show the ad
            fbInterstitial.show();
        } else if (mopubInterstitial != null) {
            mopubInterstitial.show();
        }
    }

    /**
     * The event carries the load position as its request code so that subscribers can tell which
     * placement was clicked.
     */
    private void postAdClick(int pos) {
        if (pos != 0) { //如果没有传位置值则不需要处理点击程序调用事件回调
            AdClickEvent ev = new AdClickEvent();
            ev.setRequestCode(pos);
            EventBus.getDefault().post(ev);
        }
    }

    private void postAdClose(int pos) {
        if (pos != 0) { //如果没有传位置值则不需要处理点击程序调用事件回调
            AdCloseEvent ev = new AdCloseEvent();
            ev.setRequestCode(pos);
            EventBus.getDefault().post(ev);
        }
    }

    public int getAdType() {
        return adType;
    }

    /**
     * true once any branch of bindAd has set adType. Nothing in this class resets it to -1.
     */
    public boolean hasAd() {
        return adType != -1;
    }

    /**
     * Covers the AdMob (5), Facebook (6) and MoPub (9) interstitials.
     */
    public boolean isInterstitial() {
        return adType == 6 || adType == 5 || adType == 9; //插播式广告
    }

    /**
     * Only the AdMob content (2) and install (3) formats count here. Facebook native (1) and
     * offline (4) do not.
     */
    public boolean isNativeAd() {
        return adType == 2 || adType == 3;
    }

    public int getAdSize(){
        return adSize;
    }

    /**
     * Example: a banner of 320x50 dp converts to pixel sides whose product is bannerArea, so
     * adSize is set to bannerArea. Other sizes leave adSize unchanged.
     */
    private void addBannerView(View view, int width, int height) {

        if (width * height == rectangleArea) {
            adSize = rectangleArea;
        } else if (width * height == bannerArea) {
            adSize = bannerArea;
        }
        // If the SDK view is still inside an earlier container, that container is emptied first,
        // because a view can have only one parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        // These params are used only in the direct-attach branch. In the layout branch the banner
        // goes into hf with that container's default params.
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        int layoutId = getBannerLayoutId();
        if (layoutId == -1) {
            removeAllViews();
            addView(view, params);
        } else {
            View rootView = inflate(getContext(), layoutId, null);
            // The banner layout must contain a ViewGroup with id hf, which receives the banner.
            ViewGroup adContainer = (ViewGroup) rootView.findViewById(R.id.hf);
            adContainer.addView(view);
            replaceContent(rootView);
        }
    }

    private void replaceContent(View view) {
        removeAllViews();
        addView(view);
    }

    /**
     * At night auto-refresh is always turned off. Otherwise it is turned off when b() returns
     * false, and the banner's own setting is kept when it returns true.
     */
    private void configureAutoRefresh(MoPubView mpv) {
        if (AdLoader.isNightTime()) {
            mpv.setAutorefreshEnabled(false);
            LogUtil.d("GreenTool", "AdBaseView: 午夜时间，关闭MoPub自动刷新");
        } else {
            LogUtil.log("user buy = " + com.jiubang.commerce.buychannel.b.a(BlueBatteryApplication.getAppContext()).b());
            // The same b() value is read again here after being logged above.
            if (!com.jiubang.commerce.buychannel.b.a(BlueBatteryApplication.getAppContext()).b()) {
                mpv.setAutorefreshEnabled(false);
                LogUtil.d("GreenTool", "AdBaseView: 非买量用户，关闭MoPub自动刷新");
            }
        }
    }

}
