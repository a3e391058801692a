/*
 * Wraps the FileDownloader library to fetch a file into a directory made for an identifier, with
 * an optional progress dialog. The constructor initialises the library and builds the dialog only
 * when a tip text is given. downFile or downloadApk then set downloadFilePath and start the task,
 * and the listener updates the dialog, records the total size and, on completion, calls the
 * registered OnDownloadFinish. setOnDownloadFinish must be called before a download completes,
 * because completed calls the callback unconditionally.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.dalrevex.gbapp.dialog.ApkDownloadDialog;

public class AppFileDownload {
    /**
     * Path of the latest download started; each new call overwrites it.
     */
    private String downloadFilePath = "";
    private Context mContext;
    /**
     * Task id returned by start(); it is only logged.
     */
    private int downloadId;

    OnDownloadFinish onDownloadFinish;

    private ApkDownloadDialog alert;
    private String Tag = "AppFileDownload";

    /**
     * The dialog is created only when isStringToNUll returns false for the tip; otherwise alert
     * stays null and every dialog update below is skipped.
     */
    public AppFileDownload(Context mContext, String dialogTip) {
        this.mContext = mContext;
        if (!StringUtils.isStringToNUll(dialogTip)) {
            alert = new ApkDownloadDialog(this.mContext, dialogTip);//создание
        }
        // Runs on every construction so the library is initialised before startDownLoad calls
        // getImpl().
        FileDownloader.setup(this.mContext);//инит
    }

    /**
     * 下载文件，文件名取自下载地址
     */
    public void downFile(String downUrl, String fileIdentifier) {
        if (downUrl.lastIndexOf("/") > 0) {
            //创建文件路径
            downloadFilePath = FileUtils.createFile(mContext, fileIdentifier) + "/" + fileIdentifier + "_" + downUrl.substring(downUrl.lastIndexOf("/") + 1);
            startDownLoad(downUrl, downloadFilePath);
        }
    }

    //下载 apk 文件
    public void downloadApk(String downUrl, String fileIdentifier) {
        // Takes the file name from StringUtils.getNameFromUrl rather than from the text after the
        // last slash, and has no slash check.
        downloadFilePath = FileUtils.createFile(mContext, fileIdentifier) + "/" + fileIdentifier + "_" + StringUtils.getNameFromUrl(downUrl);

        LogUtil.showLog(Tag, "url:" + downUrl);
        LogUtil.showLog(Tag, "downloadFilePath:" + downloadFilePath);
        startDownLoad(downUrl, downloadFilePath);
    }

    /*开始下载文件*/
    private void startDownLoad(String downUrl, String downloadPath) {

        // The dialog is shown only after the task has been queued.
        downloadId = FileDownloader.getImpl().create(downUrl)
                .setPath(downloadPath)
                .setListener(fileDownloadListener)
                .start();
        LogUtil.showLog(Tag, "downloadId:" + downloadId);
        if (alert != null) {
            alert.show();
        }
    }

    //继续下载文件
    private void continueDownLoad(BaseDownloadTask task) {
        // Runs only while bytes received differ from the total; for example, 512 of 2048 sets the
        // dialog to 25.
        if (task.getSmallFileSoFarBytes() != task.getSmallFileTotalBytes()) {
            double baifen = task.getSmallFileSoFarBytes() / (double) task.getSmallFileTotalBytes() * 100.0;
            //dialog添加进度
            if (alert != null) {
                alert.setTip((int) baifen);
            }
            fileSize = task.getSmallFileTotalBytes();
        }
    }


    /**
     * Total bytes from the small-file (int) counts; stays 0 until progress or warn records a
     * value.
     */
    int fileSize = 0;

    FileDownloadListener fileDownloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtil.showLog(Tag, "pending");
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            LogUtil.showLog(Tag, "connected");
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtil.showLog(Tag, "progress");
            // 进度条
            //dialog添加进度
            if (alert != null) {
                // Percentage of bytes received, truncated to int; 300 of 1200 gives 25.
                alert.setTip((int) (soFarBytes / (double) totalBytes * 100));
            }
            fileSize = totalBytes;
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            LogUtil.showLog(Tag, "blockcmplte");
        }

        @Override
        protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
            LogUtil.showLog(Tag, "retry");
        }

        // The dialog is forced to 100 and closed, with a toast only when a dialog exists; the
        // finish callback runs whether or not a dialog exists.
        @Override
        protected void completed(BaseDownloadTask task) {
            LogUtil.showLog(Tag, "completed");
            if (alert != null) {
                alert.setTip(100);
                alert.dismiss();
                LogUtil.showToast(mContext, "下载完成");
            }
            getOnDownloadFinish().onDownloadFinish();
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtil.showLog(Tag, "paused");
        }

        // No callback is made here, so an OnDownloadFinish listener hears only about successful
        // downloads.
        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            LogUtil.showLog(Tag, "error");
            if (alert != null) {
                alert.dismiss();
                LogUtil.showToast(mContext, "下载失败");
            }
        }

        // The library reports a task that already exists; the dialog is refreshed from that task's
        // current byte counts.
        @Override
        protected void warn(BaseDownloadTask task) {
            LogUtil.showLog(Tag, "warn 已存在文件继续下载");
            continueDownLoad(task);
        }
    };

    public String getDownLoadFilePath() {
        return downloadFilePath;
    }

    public int getDownLoadFileSize() {
        // Returns the last total recorded by progress or warn, not a size read from disk.
        LogUtil.showLog("fileSize", fileSize);
        return fileSize;
    }

    public void setOnDownloadFinish(OnDownloadFinish onDownloadFinish) {
        this.onDownloadFinish = onDownloadFinish;
    }

    private OnDownloadFinish getOnDownloadFinish() {
        return onDownloadFinish;
    }

    public interface OnDownloadFinish {
        void onDownloadFinish();
    }

}
