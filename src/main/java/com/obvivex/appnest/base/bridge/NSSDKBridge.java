/*
 * Keeps upper-layer business data in step with the server through base-layer singletons. A
 * repeating RxJava interval asks again for server policies. Two similar flows keep loading-screen
 * images and ad images on disk matching the lists in the current login info. Each flow reads its
 * stored records from a preferences store, where they are kept as fastjson strings, and compares
 * them with the server list by image id and code. It then deletes local files and records the
 * server no longer lists, and saves a pending record and starts a download for each missing or
 * stale image. A finished ad download marks its record done and calls loadAdImg, which shows the
 * first in-window ad not yet shown today in a popup on the top activity; a static flag allows one
 * such popup until it is cleared.
 */
package com.obvivex.appnest.base.bridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.bean.NSAdImageInfo;
import com.obvivex.appnest.base.bean.NSLoadingImgInfo;
import com.obvivex.appnest.base.bean.NSWebviewBundle;
import com.obvivex.appnest.base.download.NSDownloadManager;
import com.obvivex.appnest.base.manage.NSActivityManager;
import com.obvivex.appnest.base.model.NSAdImage;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSLoadingImage;
import com.obvivex.appnest.base.model.NSLoginInfo;
import com.obvivex.appnest.base.model.NSOaSetInfo;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.net.login.req.NSDownLoadLoadingImgReqEvent;
import com.obvivex.appnest.base.net.login.req.NSDownloadAdImgReqEvent;
import com.obvivex.appnest.base.net.login.req.NSGetPoliciesReqEvent;
import com.obvivex.appnest.base.net.login.rsp.NSDownLoadingImageRsp;
import com.obvivex.appnest.base.net.login.rsp.NSDownloadAdImageRsp;
import com.obvivex.appnest.base.net.login.rsp.NSGetPoliciesRsp;
import com.obvivex.appnest.base.net.sensitivewords.req.NSDownLoadSensitivewordsReqEvent;
import com.obvivex.appnest.base.net.sensitivewords.rsp.NSDownLoadingSenitivewordsRsp;
import com.obvivex.appnest.base.popwindow.NSPopWindow;
import com.obvivex.appnest.base.preference.NSAdImagePreferences;
import com.obvivex.appnest.base.preference.NSLoadingImagePreferences;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.service.NSServiceProviders;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.rx.NSRxFactory;
import com.obvivex.appnest.base.util.NSDateUtil;
import com.obvivex.appnest.base.util.NSMD5Utils;
import com.obvivex.appnest.base.util.NSUIUtil;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.net.okgo.model.Response;
import com.obvivex.appnest.permissionsdk.util.NSStringUtils;
import com.obvivex.appnest.refreshlayout.utils.NSDensityUtil;
import com.obvivex.appnest.sdk.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 主要返回一些和基础层无关但是和上层相关的业务方法
 * 桥接上下层通信
 */
public class NSSDKBridge {
    /**
     * Handle of the policy polling subscription. When it is non-null and not disposed, polling is
     * running, and startTimer checks this so it never subscribes twice.
     */
    private Disposable timer;
    /**
     * Used as both the first delay and the period of the interval, in milliseconds: 30 * 60 * 1000
     * = 1,800,000 ms. The first poll therefore fires 30 minutes after the timer starts, not at
     * once.
     */
    private long       timeout = 30 * 60 * 1000;//30分钟获取一次服务器策略

    /**
     * Created on first use inside the synchronized getInstance.
     */
    private static NSSDKBridge instance;
    /**
     * Static flag set just before the ad popup is built. While it is true, loadAdImg returns at
     * once, so at most one popup is shown until the constructor or release resets it.
     */
    private static boolean     loadADImage = false;

    /**
     * Starting the timer here means the first getInstance call also begins the 30-minute policy
     * cycle.
     */
    private NSSDKBridge() {
        loadADImage = false;
        startTimer();
    }

    /**
     * synchronized keeps two threads from each creating an instance, which would start two timers.
     */
    public static synchronized NSSDKBridge getInstance() {
        if (instance == null) {
            instance = new NSSDKBridge();
        }
        return instance;
    }

    /**
     * Stops polling and allows an ad popup again, but keeps the singleton. A later getInstance
     * returns this same object, and startTimer is called only from the constructor.
     */
    public void release() {
        loadADImage = false;
        stopTimer();
    }

    /**
     * 发送获取策略请求
     */
    public void sendGetPoliciesReq() {
        // Policies go to the server described by the global OA set info. Without it, or with an
        // empty IP, there is nowhere to send, so the call returns silently.
        NSOaSetInfo oaSetInfo = NSGlobal.getInstance().getOaSetInfo();
        if (oaSetInfo == null || NSStringUtils.isEmpty(oaSetInfo.getIp())) {
            return;
        }

        // The response parses the body with init. Only an OK result that carries a login info
        // pushes it into NSGlobalSet through updateLoginInfoForDynamic; an empty body or a failed
        // result leaves the current login info as it was.
        NSGetPoliciesRsp rsp = new NSGetPoliciesRsp() {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.body() != null) {
                    init(response.body());
                    if (isOK()) {
                        if (getLoginInfo() != null) {
                            NSGlobalSet.getInstance().updateLoginInfoForDynamic(getLoginInfo());
                        }
                    }
                }
            }
        };

        // The request carries the device screen resolution, read from the application context.
        NSGetPoliciesReqEvent requestEvent = new NSGetPoliciesReqEvent(NSUtils.getResolution(NSSDKApplication.getApplicationContext()));
        NSHttpHandler.getInstance().sendMessage(requestEvent, rsp, null, NSSDKApplication.getApplicationContext());
    }

    /**
     * 启动定时获取策略的计时器
     */
    private void startTimer() {
        // If a live subscription already exists, return so that polls are not doubled.
        if (timer != null && !timer.isDisposed()) {
            return;
        }

        // Emits a tick every timeout ms after an initial delay of timeout. Each tick only triggers
        // sendGetPoliciesReq; the tick value itself is ignored.
        timer = Observable.interval(timeout, timeout, TimeUnit.MILLISECONDS)
                .subscribeWith(new NSObserver<Long>() {

                    @Override
                    public void onNext(Long aLong) {
                        sendGetPoliciesReq();//30分钟拉一次策略
                    }
                });
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        // Disposing ends the interval. The field is then nulled so startTimer's guard sees no
        // timer.
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
        timer = null;
    }

    /**
     * 下载加载图片
     *
     * @param context
     */
    public void processLoadingImages(final Context context) {
        // The whole sync runs as the body of a Completable from NSRxFactory, subscribed at once
        // with no callbacks, so its outcome is not reported back to the caller.
        NSRxFactory.createCompletable(new Runnable() {
            @Override
            public void run() {
                // The server list from the login info is the source of truth; the records in
                // preferences are the local cache compared against it.
                List<NSLoadingImage> loadingImages = NSGlobalSet.getInstance().getLoginInfo().getLoadingImages();
                List<NSLoadingImgInfo> loadingImgInfoList = getLoadingImgInfoList(context);

                // An empty or missing server list removes every stored loading image, both files
                // and records. deleteLoadingImages returns early on a null or empty list.
                if (loadingImages == null || loadingImages.size() == 0) {
                    deleteLoadingImages(context, loadingImgInfoList);
                    return;
                }

                if (loadingImgInfoList == null) {
                    loadingImgInfoList = new ArrayList<>();
                }

                // With no local records there is nothing to compare, so every server image is sent
                // to download.
                if (loadingImgInfoList.size() == 0) {
                    downloadLoadingImages(loadingImages, context);
                    return;
                }

                List<NSLoadingImage> downloadLoadingImages = new ArrayList<>();
                List<NSLoadingImgInfo> deleteLoadingImages = new ArrayList<>();

                // 这里遍历所有来自服务端的数据
                for (NSLoadingImage loadingImage : loadingImages) {
                    // A server image counts as saved only when a record with the same id and code
                    // has downStatus 1 and its file still exists. For example, the same id with a
                    // new code matches no record, so the image is downloaded again.
                    boolean isSaved = false;

                    // 遍历所有本地存储的数据
                    for (NSLoadingImgInfo loadingImgInfo : loadingImgInfoList) {
                        // A null server entry stops the inner scan at once.
                        if (loadingImage == null) {
                            break;
                        }

                        if (loadingImgInfo == null) {
                            continue;
                        }

                        // 如果加载图片ID和编码都相同
                        if (TextUtils.equals(loadingImage.getImageId(), loadingImgInfo.getImgid()) && TextUtils.equals(loadingImage.getImageCode(), loadingImgInfo.getImgcode())) {
                            // 如果下载完成，检查本地是否存在，如果没有，则下载
                            if (loadingImgInfo.getDownStatus() == 1) {
                                String localPath = loadingImgInfo.getLocalPath();
                                if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                                    isSaved = true;
                                }
                            }
                            // The first id-and-code match ends the search whether or not its file
                            // is usable, so any further records with the same pair are not looked
                            // at.
                            break;
                        }
                    }

                    // Not saved covers three cases: no matching record, a record not yet finished,
                    // or a finished record whose file is gone.
                    if (!isSaved) {
                        downloadLoadingImages.add(loadingImage);
                    }
                }

                // 找出服务端已不存在的本地图片
                for (NSLoadingImgInfo loadingImgInfo : loadingImgInfoList) {
                    // This comparison uses the id only, not the code. A record whose code changed
                    // on the server is kept here, and the save in downloadLoadingImages overwrites
                    // it, since both key on the image id.
                    boolean needDelete = true;
                    for (NSLoadingImage loadingImage : loadingImages) {
                        if (loadingImage == null) {
                            break;
                        }

                        if (loadingImgInfo == null) {
                            continue;
                        }

                        if (TextUtils.equals(loadingImage.getImageId(), loadingImgInfo.getImgid())) {
                            needDelete = false;
                            break;
                        }
                    }

                    if (needDelete) {
                        deleteLoadingImages.add(loadingImgInfo);
                    }
                }

                // Deletions only touch ids the server no longer lists, so they never remove
                // records that the downloads below are about to write.
                deleteLoadingImages(context, deleteLoadingImages);
                downloadLoadingImages(downloadLoadingImages, context);
            }
        }).subscribe();
    }

    /**
     * Each valid entry is saved first with downStatus 0 and then downloaded. The record gets
     * status 1 and a local path only when the download succeeds, so an interrupted download leaves
     * a status-0 record that the next sync retries.
     */
    private void downloadLoadingImages(List<NSLoadingImage> loadingImages, Context context) {
        if (loadingImages == null || loadingImages.size() == 0) {
            return;
        }

        for (NSLoadingImage loadingImage : loadingImages) {
            // Entries without an id or code are skipped: the id keys the record and names the
            // file, and the code forms the download URL.
            if (TextUtils.isEmpty(loadingImage.getImageId()) || TextUtils.isEmpty(loadingImage.getImageCode())) {
                continue;
            }

            NSLoadingImgInfo loadingImgInfo = getLoadingImgInfo(loadingImage, 0);
            if (loadingImgInfo != null) {
                saveLoadingImgInfo(context, loadingImgInfo);
                doDownloadImage(context, loadingImgInfo);
            }
        }
    }

    /**
     * 具体下载图片
     * @param context
     * @param localImgInfo 图片信息
     */
    public void doDownloadImage(final Context context, final NSLoadingImgInfo localImgInfo) {
        // The URL is the download manager's base URL with the image code appended. The file lives
        // under IMAGE_PATH and is named by the image id, so for id "a1" the path is IMAGE_PATH +
        // "a1", and a new code for the same id replaces that same file.
        final String imgUrl = NSDownloadManager.getInstance().getDownloadBaseUrl() + localImgInfo.getImgcode();
        final String imagepahth = NSUserFileAccessor.IMAGE_PATH + localImgInfo.getImgid();
        File file = new File(imagepahth);
        // Any old file at the path is deleted before the request, so a failed download leaves no
        // stale file behind the record.
        if (file.exists()) {
            file.delete();
        }

        NSDownLoadingImageRsp rsp = new NSDownLoadingImageRsp() {
            @Override
            public void onSuccess(Response<File> response) {
                super.onSuccess(response);
                // Success is accepted only when the body is a File that exists on disk. Otherwise
                // the record stays pending.
                if (response.body() == null || !(response.body() instanceof File) || !(response.body().exists())) {
                    return;
                }

                // This is the only place the record gains its local path and status 1, which
                // processLoadingImages later treats as saved if the file exists.
                if (localImgInfo != null) {
                    localImgInfo.setLocalPath(imagepahth);
                    localImgInfo.setDownStatus(1);
                    saveLoadingImgInfo(context, localImgInfo);
                }
            }
        };

        // The folder and file name are passed separately. They must join to imagepahth above,
        // because that string is what gets saved as the local path.
        NSDownLoadLoadingImgReqEvent requestEvent = new NSDownLoadLoadingImgReqEvent(imgUrl, NSUserFileAccessor.IMAGE_PATH, localImgInfo.getImgid());
        NSHttpHandler.getInstance().sendMessage(requestEvent, rsp, null, context);
    }

    /**
     * Builds a record from a server entry without a local path. The path is filled in only after a
     * successful download.
     */
    private NSLoadingImgInfo getLoadingImgInfo(NSLoadingImage loadingImage, int downloadStatus) {
        if (loadingImage == null) {
            return null;
        }

        NSLoadingImgInfo loadingImgInfo = new NSLoadingImgInfo();
        loadingImgInfo.setImgid(loadingImage.getImageId());
        loadingImgInfo.setImgcode(loadingImage.getImageCode());
        loadingImgInfo.setStarttime(loadingImage.getStartTime());
        loadingImgInfo.setEndtime(loadingImage.getEndTime());
        loadingImgInfo.setType(loadingImage.getType());
        loadingImgInfo.setDownStatus(downloadStatus);
        loadingImgInfo.setImgUrl(loadingImage.getImageUrl());
        return loadingImgInfo;
    }

    /**
     * For each record, the file is deleted if it exists, and then the preference entry keyed by
     * its image id is removed.
     */
    private void deleteLoadingImages(Context context, List<NSLoadingImgInfo> loadingImgInfos) {
        if (loadingImgInfos == null || loadingImgInfos.size() == 0) {
            return;
        }

        for (NSLoadingImgInfo loadingImgInfo : loadingImgInfos) {
            if (!TextUtils.isEmpty(loadingImgInfo.getLocalPath()) && new File(loadingImgInfo.getLocalPath()).exists()) {
                new File(loadingImgInfo.getLocalPath()).delete();
            }
            removeLoadingImgInfo(context, loadingImgInfo);
        }
    }

    /**
     * Records without an id are never saved, since saveLoadingImgInfo makes the same check, so
     * there is nothing to remove.
     */
    private void removeLoadingImgInfo(Context context, NSLoadingImgInfo loadingImgInfo) {
        if (loadingImgInfo == null || loadingImgInfo.getImgid() == null) {
            return;
        }
        NSLoadingImagePreferences.getInstance(context).removePreference(loadingImgInfo.getImgid());
    }

    /**
     * Returns null, not an empty list, when no keys are stored, so callers handle both cases. Each
     * key is an image id whose value is a JSON record; entries that parse to null are dropped.
     */
    public List<NSLoadingImgInfo> getLoadingImgInfoList(Context context) {
        Set<String> loadingImgIds = NSLoadingImagePreferences.getInstance(context).getPreferenceKeys();
        if (loadingImgIds == null || loadingImgIds.size() == 0) {
            return null;
        }

        List<NSLoadingImgInfo> loadingImgInfoList = new ArrayList<>();
        for (String loadingImgId : loadingImgIds) {
            NSLoadingImgInfo loadingImgInfo = getLoadingImgInfo(context, loadingImgId);
            if (loadingImgInfo != null) {
                loadingImgInfoList.add(loadingImgInfo);
            }
        }

        return loadingImgInfoList;
    }

    private NSLoadingImgInfo getLoadingImgInfo(Context context, String imgId) {
        // Reads the stored JSON string for this id and parses it back into a record.
        String loadingImgInfoString = NSLoadingImagePreferences.getInstance(context).getPreference(imgId, "");
        return toLoadingImgInfo(loadingImgInfoString);
    }

    /**
     * Keyed by image id, so saving a record for an id overwrites any earlier record for that id.
     */
    private void saveLoadingImgInfo(Context context, NSLoadingImgInfo loadingImgInfo) {
        if (loadingImgInfo == null || loadingImgInfo.getImgid() == null) {
            return;
        }
        NSLoadingImagePreferences.getInstance(context).savePreference(loadingImgInfo.getImgid(), toString(loadingImgInfo));
    }

    /**
     * The fastjson write here and the parse in toLoadingImgInfo must stay symmetric, so that what
     * saveLoadingImgInfo writes, getLoadingImgInfo can read.
     */
    private String toString(NSLoadingImgInfo loadingImgInfo) {
        return JSON.toJSONString(loadingImgInfo);
    }

    private NSLoadingImgInfo toLoadingImgInfo(String loadingImgInfo) {
        return JSON.parseObject(loadingImgInfo, NSLoadingImgInfo.class);
    }

    /**
     * 下载敏感词库文件
     */
    public void doDownloadSensitivewords() {
        // Nothing is downloaded unless the login policy names a sensitive-words code.
        NSLoginInfo loginInfo = NSGlobalSet.getInstance().getLoginInfo();
        if (loginInfo == null || loginInfo.getPolicy() == null || NSStringUtils.isEmpty(loginInfo.getPolicy().getSensitiveWords())) {
            return;
        }

        String senitivewordsCode = loginInfo.getPolicy().getSensitiveWords();
        // The code is appended to the download base URL and also passed to the request. The target
        // is the absolute path of the sensitive-words file.
        final String imgUrl = NSDownloadManager.getInstance().getDownloadBaseUrl() + senitivewordsCode;
        final String imagepahth = NSUserFileAccessor.getSenitivewordsPath().getAbsolutePath();

        NSDownLoadingSenitivewordsRsp rsp = new NSDownLoadingSenitivewordsRsp() {
            @Override
            public void onSuccess(Response<File> response) {
                super.onSuccess(response);
                // Only when the downloaded file exists is the IM service told to reload the word
                // list. Any other outcome reloads nothing.
                if (response.body() == null || !(response.body() instanceof File) || !(response.body().exists())) {
                    return;
                }
                NSServiceProviders.getIMService().loadSensitiveWords();
            }
        };

        NSDownLoadSensitivewordsReqEvent requestEvent = new NSDownLoadSensitivewordsReqEvent(imgUrl, imagepahth, senitivewordsCode);
        NSHttpHandler.getInstance().sendMessage(requestEvent, rsp, null, NSSDKApplication.getApplicationContext());
    }

    /**
     * 更新广告图片
     * @param context
     */
    public void processAdImages(final Context context) {
        // Same sync shape as processLoadingImages, applied to ad images. Ad records get their
        // local path up front, derived from the image code, and a matched record that needs
        // downloading is queued itself rather than rebuilt.
        NSRxFactory.createCompletable(new Runnable() {
            @Override
            public void run() {
                List <NSAdImageInfo> downloadAdImages = new ArrayList<>();
                List <NSAdImageInfo> deleteAdImages = new ArrayList<>();
                List <NSAdImage>     adImages       = NSGlobalSet.getInstance().getLoginInfo().getAdImgages();

                List<NSAdImageInfo> adImgInfoList = getAdImgInfoList(context);
                // An empty or missing server list clears all local ad files and records.
                if (adImages == null || adImages.size() == 0) {
                    deleteAdImages(context, adImgInfoList);
                    return;
                }

                if (adImgInfoList == null) {
                    adImgInfoList = new ArrayList<>();
                }

                // With no local records, a fresh status-0 record is built for each server ad and
                // all of them are downloaded.
                if (adImgInfoList.size() == 0) {
                    for (NSAdImage adImage : adImages) {
                        NSAdImageInfo tmpImageInfo = getAdImgInfo(adImage, 0);
                        downloadAdImages.add(tmpImageInfo);
                    }
                    downloadAdImages(downloadAdImages, context);
                    return;
                }

                // 判断是否已存在以及本地路径
                for (NSAdImage adImage : adImages) {
                    // Holds the stored record with the same id and code, if any. The same id with
                    // a new code gives no match, so a new record is built that points at the new
                    // code's file.
                    NSAdImageInfo adImageInfo = null;

                    for (NSAdImageInfo tmpImageInfo : adImgInfoList) {
                        if (adImage == null) {
                            break;
                        }

                        if (tmpImageInfo == null) {
                            continue;
                        }

                        if (TextUtils.equals(adImage.getImageId(), tmpImageInfo.getImgId()) && TextUtils.equals(adImage.getImageCode(), tmpImageInfo.getImgCode())) {
                            adImageInfo = tmpImageInfo;
                            break;
                        }
                    }

                    // A matched record is skipped only if it is downloaded and its file exists.
                    // Otherwise it is reset to status 0 and queued.
                    if (adImageInfo != null) {
                        String e_path = adImageInfo.getLocalPath();
                        if (adImageInfo.getDownloadStatus() == 1 && !TextUtils.isEmpty(e_path) && new File(e_path).exists()) {
                            continue;
                        }
                        adImageInfo.setDownloadStatus(0);
                        downloadAdImages.add(adImageInfo);
                    } else {
                        NSAdImageInfo tmpImageInfo = getAdImgInfo(adImage, 0);
                        downloadAdImages.add(tmpImageInfo);
                    }
                }

                // This comparison uses the id only. A record with the same id but an old code
                // survives here, and its preference entry is overwritten later because the key
                // depends on the id alone.
                for (NSAdImageInfo adImageInfo : adImgInfoList) {
                    boolean needDelete = true;
                    for (NSAdImage adImage : adImages) {
                        if (adImage == null) {
                            break;
                        }

                        if (adImageInfo == null) {
                            continue;
                        }

                        if (TextUtils.equals(adImage.getImageId(), adImageInfo.getImgId())) {
                            needDelete = false;
                            break;
                        }
                    }

                    if (needDelete) {
                        deleteAdImages.add(adImageInfo);
                    }
                }

                // As with loading images, deletions cover only ids missing from the server list,
                // so they cannot remove the records about to be saved.
                deleteAdImages(context, deleteAdImages);
                downloadAdImages(downloadAdImages, context);
            }
        }).subscribe();
    }

    /**
     * Each valid record is copied into a new NSAdImageInfo, and only the copy is saved and
     * downloaded. Later status changes therefore land on the copy, not on the objects in the
     * caller's lists.
     */
    private void downloadAdImages(List<NSAdImageInfo> localImgInfos, Context context) {
        if (localImgInfos == null || localImgInfos.size() == 0) {
            return;
        }

        for (NSAdImageInfo localImgInfo : localImgInfos) {
            if (TextUtils.isEmpty(localImgInfo.getImgId()) || TextUtils.isEmpty(localImgInfo.getImgCode())) {
                continue;
            }
            NSAdImageInfo tmpImgInfo = new NSAdImageInfo();
            tmpImgInfo.clone(localImgInfo);

            saveAdImgInfo(context, tmpImgInfo);
            downloadAdImage(context, tmpImgInfo);
        }
    }

    /**
     * Marks the record downloaded and persists it before trying to show an ad. loadAdImg reads its
     * candidates back from preferences and skips status 0, so the save must come first.
     */
    private void goLoadADImage(Context context, NSAdImageInfo loadingImgInfo) {
        loadingImgInfo.setDownloadStatus(1);
        saveAdImgInfo(context, loadingImgInfo);
        loadAdImg();
    }

    /**
     * If the file for this code already exists, no request is sent and the record is simply marked
     * done.
     */
    public void downloadAdImage(final Context context, final NSAdImageInfo localImgInfo) {
        final String imgUrl = NSDownloadManager.getInstance().getDownloadBaseUrl() + localImgInfo.getImgCode();
        File        fileTmp = new File(localImgInfo.getLocalPath());
        if (fileTmp.exists()) {
            goLoadADImage(context, localImgInfo);
            return;
        }

        NSDownloadAdImageRsp rsp = new NSDownloadAdImageRsp() {
            @Override
            public void onSuccess(Response<File> response) {
                super.onSuccess(response);
                if (response.body() == null || !(response.body() instanceof File) || !(response.body().exists())) {
                    return;
                }

                goLoadADImage(context, localImgInfo);
            }
        };

        // Downloads into the "adimage" system directory with the image code as file name. This has
        // to agree with the getSysFilePath("adimage", code) path set in getAdImgInfo, or the
        // existence checks would miss the file.
        NSDownloadAdImgReqEvent requestEvent = new NSDownloadAdImgReqEvent(imgUrl, NSUtils.getSysDirectory("adimage"), localImgInfo.getImgCode());
        NSHttpHandler.getInstance().sendMessage(requestEvent, rsp, null, context);
    }

    /**
     * The local path comes from the code, not the id, so two ids that share a code share one file.
     */
    private NSAdImageInfo getAdImgInfo(NSAdImage adImage, int downloadStatus) {
        if (adImage == null) {
            return null;
        }

        String adImagePath   = NSUtils.getSysFilePath("adimage", adImage.getImageCode());
        NSAdImageInfo imageInfo = new NSAdImageInfo();
        imageInfo.setImgId(adImage.getImageId());
        imageInfo.setStartTime(adImage.getStartTime());
        imageInfo.setEndTime(adImage.getEndTime());
        imageInfo.setImgCode(adImage.getImageCode());
        imageInfo.setImgUrl(adImage.getImageUrl());
        imageInfo.setDownloadStatus(downloadStatus);
        imageInfo.setLocalPath(adImagePath);
        return imageInfo;
    }

    /**
     * For each record, the file at its local path is deleted if present, and then its preference
     * entry is removed.
     */
    private void deleteAdImages(Context context, List<NSAdImageInfo> adImgInfoList) {
        if (adImgInfoList == null || adImgInfoList.size() == 0) {
            return;
        }

        for (NSAdImageInfo localImgInfo : adImgInfoList) {
            if (!TextUtils.isEmpty(localImgInfo.getLocalPath()) && new File(localImgInfo.getLocalPath()).exists()) {
                new File(localImgInfo.getLocalPath()).delete();
            }
            removeAdImgInfo(context, localImgInfo);
        }
    }

    /**
     * Removes by the same derived key that saveAdImgInfo writes; the bare server id would not find
     * the entry.
     */
    private void removeAdImgInfo(Context context, NSAdImageInfo adImgInfo) {
        if (adImgInfo == null || adImgInfo.getImgId() == null) {
            return;
        }
        NSAdImagePreferences.getInstance(context).removePreference(getFinalAdImgId(adImgInfo.getImgId()));
    }

    /**
     * Keys here are derived keys, not server ids, and every stored key is read whatever prefix it
     * carries. Returns null when nothing is stored.
     */
    public List<NSAdImageInfo> getAdImgInfoList(Context context) {
        Set<String> adImgIds = NSAdImagePreferences.getInstance(context).getPreferenceKeys();
        if (adImgIds == null || adImgIds.size() == 0) {
            return null;
        }

        List<NSAdImageInfo> adImgInfoList = new ArrayList<>();
        for (String adImgId : adImgIds) {
            NSAdImageInfo adImgInfo = getAdImgInfo(context, adImgId);
            if (adImgInfo != null) {
                adImgInfoList.add(adImgInfo);
            }
        }

        return adImgInfoList;
    }

    private NSAdImageInfo getAdImgInfo(Context context, String imgId) {
        String adImgInfoString = NSAdImagePreferences.getInstance(context).getPreference(imgId, "");
        return toAdImgInfo(adImgInfoString);
    }

    public void saveAdImgInfo(Context context, NSAdImageInfo adImageInfo) {
        if (adImageInfo == null || adImageInfo.getImgId() == null) {
            return;
        }
        // The key is derived from the id and the current server and user, and the value is the
        // fastjson form of the record.
        NSAdImagePreferences.getInstance(context).savePreference(getFinalAdImgId(adImageInfo.getImgId()), toString(adImageInfo));
    }

    private String toString(NSAdImageInfo adImgInfo) {
        return JSON.toJSONString(adImgInfo);
    }

    private NSAdImageInfo toAdImgInfo(String adImgInfo) {
        return JSON.parseObject(adImgInfo, NSAdImageInfo.class);
    }

    /**
     * Prefixes the server id so that records are kept apart per server, company and user. With ip
     * I, port P, ecid E, login L and id 7, the key is MD5("I_P_E") + "_L_7". If either settings
     * object is null, the bare id is returned instead, so a save and its later remove must run in
     * the same login state.
     */
    public String getFinalAdImgId(String serverImgId) {
        String         finalAdImgId = serverImgId;
        NSOaSetInfo oaSetInfo    = NSGlobal.getInstance().getOaSetInfo();
        NSLoginInfo    loginInfo    = NSGlobalSet.getInstance().getLoginInfo();
        if (oaSetInfo == null || loginInfo == null) {
            return finalAdImgId;
        }

        String ecid = oaSetInfo.getEcid();
        String loginId = loginInfo.getUserInfo().getLoginId();

        finalAdImgId = NSMD5Utils.getMD5(oaSetInfo.getIp() + "_" +
                oaSetInfo.getPort() + "_" + ecid) + "_" + loginId + "_" + finalAdImgId;

        return finalAdImgId;
    }

    /**
     * Returns the first record, in the order the key set yields them, with a nonzero download
     * status and start ≤ now ≤ end. Both bounds are inclusive: with start 1000, end 2000 and now
     * 2000, the record is chosen.
     */
    private NSAdImageInfo getTargetAdImg(Context context) {
        List<NSAdImageInfo> adImgInfos = getAdImgInfoList(context);
        if (adImgInfos == null || adImgInfos.size() == 0) {
            return null;
        }

        NSAdImageInfo targetAdImg  = null;
        long             currentTimeMillis = System.currentTimeMillis();
        for (NSAdImageInfo adImgInfo : adImgInfos) {
            if (adImgInfo == null || adImgInfo.getDownloadStatus() == 0) {
                continue;
            }

            long startTime = adImgInfo.getStartTime();
            long endTime   = adImgInfo.getEndTime();
            if (currentTimeMillis >= startTime && currentTimeMillis <= endTime) {
                targetAdImg = adImgInfo;
                break;
            }
        }

        return targetAdImg;
    }

    /**
     * Shows at most one ad popup. It returns early if a popup was already started, no activity is
     * on top, no ad is in its window, the ad's file is gone, or the ad's last-shown timestamp
     * falls today.
     */
    public void loadAdImg() {
        if (loadADImage) {
            return;
        }

        final Activity topActivity = NSActivityManager.getScreenManager().currentActivity();
        if (topActivity == null) {
            return;
        }

        final NSAdImageInfo adImgInfo = getTargetAdImg(topActivity);
        if (adImgInfo == null) {
            return;
        }

        final String  imgPath    = adImgInfo.getLocalPath();
        final boolean isShowToday = NSDateUtil.isToday(adImgInfo.getLastTimestamp());

        if (TextUtils.isEmpty(imgPath) || !(new File(imgPath).exists()) || isShowToday) {
            return;
        }

        // Set before switching to the UI thread, so a second call arriving in the meantime returns
        // early instead of showing a duplicate popup.
        loadADImage = true;

        // View inflation and the popup must run on the UI thread, and this method is also called
        // from download success callbacks.
        topActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout wrapperAdLayout = (LinearLayout) LayoutInflater.from(topActivity)
                        .inflate(R.layout.ns_sdk_ad_image_layout, null, false);
                // The layout is stretched to at least the full screen width and the height left
                // after the status and navigation bars.
                wrapperAdLayout.setMinimumWidth(NSUIUtil.getScreenWidth(topActivity));
                wrapperAdLayout.setMinimumHeight(NSUIUtil.getHeightWithoutStatusBarAndNavigationBar(topActivity));

                ImageView adImageView = (ImageView) wrapperAdLayout.findViewById(R.id.ad_image_view);
                // The file is decoded at full size, then scaled down by getAdDrawable to fit the
                // popup.
                Bitmap    adBitmap    = BitmapFactory.decodeFile(imgPath);
                BitmapDrawable adDrawable = getAdDrawable(adBitmap, topActivity);
                adImageView.setBackground(adDrawable);

                ImageView closeImageView = (ImageView) wrapperAdLayout.findViewById(R.id.close_image_view);
                // Built with setCancelable(false); the two click listeners below call dismiss.
                final NSPopWindow popWindow = new NSPopWindow.Builder(topActivity).setView(wrapperAdLayout)
                        .setCancelable(false).create();
                popWindow.show();

                // Tapping the ad closes the popup and opens its URL through the webview route.
                // With no URL, the tap does nothing and the popup stays open.
                adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(adImgInfo.getImgUrl())) {
                            popWindow.dismiss();
                            NSWebviewBundle bundle = new NSWebviewBundle(adImgInfo.getImgUrl());
                            NSRouter.navigateToActivity(topActivity, "/worktable/appnest/worktable/webview/activity", bundle);
                        }
                    }
                });

                closeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                    }
                });

                // Recording the show time makes isToday true for the rest of the day, so this ad
                // is not shown again until a later day. The record is saved back under the same
                // derived key.
                adImgInfo.setLastTimestamp(System.currentTimeMillis());
                saveAdImgInfo(topActivity, adImgInfo);
            }
        });
    }

    /**
     * The bitmap is fitted to the screen width minus 40dp and the usable height minus 80dp. For
     * example, on a 1080 px wide screen where 40dp is 120 px, the width limit is 960 px.
     */
    private BitmapDrawable getAdDrawable(Bitmap srcBitmap, Activity activity) {
        int width  = NSUIUtil.getScreenWidth(activity) - NSDensityUtil.dp2px(activity, 40);
        int height = NSUIUtil.getHeightWithoutStatusBarAndNavigationBar(activity) - NSDensityUtil.dp2px(activity, 80);

        Bitmap destBitmap = NSUIUtil.getScaledBitmap(srcBitmap, width, height);
        BitmapDrawable adDrawable = new BitmapDrawable(activity.getResources(), destBitmap);
        return adDrawable;
    }
}
