/*
 * A demo screen that opens a fixed web address in WebViewActivity, walks through a sample app
 * update, and offers a picture chooser. Pictures returned from the camera are shown in showView1.
 * toPic downloads an image through a reusable AppFileDownload, decodes any QR codes in it, and
 * lays a tappable 60×60 marker over each code in showQrCodeView. Marker positions are scaled from
 * image pixels to screen width, and tapping a marker opens that code's data in WebViewActivity
 * through jumpActivity.
 */
package com.dalrevex.gbapp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.Qr.ShowQrCodeInfo;
import cn.bertsir.zbar.utils.QRUtils;

import com.dalrevex.gbapp.app.WebViewActivity;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.base.BaseActivity;
import com.dalrevex.gbapp.toolboxlibrary.AppFileDownload;
import com.dalrevex.gbapp.toolboxlibrary.FileUtils;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gbapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gbapp.toolboxlibrary.StringUtils;
import com.dalrevex.gbapp.view.ImageViewUtils;
import com.dalrevex.gjw.h5app.R;

import java.util.List;

/**
 * @des demo案例
 */
public class DemoActivity extends BaseActivity {
    private  EditText inputEt;
    private TextView jumpUrl;
    private ImageView showView1;
    private RelativeLayout showQrCodeView;
    private View update_tv, show_choose_tv;
    /**
     * Opened in WebViewActivity when jumpUrl is tapped.
     */
    private String jumpShowUrl="https://demo.example/?tenantId=TENANT_ID";

    @Override
    public void initView() {
        inputEt=findViewById(R.id.input_et);
        jumpUrl=findViewById(R.id.jump_url);
        showView1=findViewById(R.id.showView1);
        showQrCodeView=findViewById(R.id.show_qr_code_view);
        update_tv=findViewById(R.id.update_tv);
        show_choose_tv=findViewById(R.id.show_choose_tv);


        jumpUrl.setOnClickListener(this);
        update_tv.setOnClickListener(this);
        show_choose_tv.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if(view==this.jumpUrl){
            jumpActivity(jumpShowUrl);
        }else if(view==this.update_tv) {

            testUpdateApp();

        }else if(view==this.show_choose_tv){
            showChoosePicDialog(picArray,AppConfig.HAVE_LIST_DIALOG);
        }
    }

    private void testUpdateApp(){
        // downUrl has to be set before showUpdateDialogCustom, the same order GuideActivity uses.
        // "n" is the value GuideActivity passes when an update is not forced.
        downUrl="https://img.example/upload1/20211228/b5443c0ba0484b028983fad3709e777c.apk";
        showUpdateDialogCustom("n","这是升级描述");
    }

    private void toGetQrCode() {
        toPic("https://img.example/upload1/20211226/1640502764820.png");
    }

    @Override
    public void showPicFromCamera(int requestCode, String picPath) {
        super.showPicFromCamera(requestCode, picPath);
        // The base handler runs first, and the picture is shown only when
        // StringUtils.isStringToNUll reports false for the path.
        if (!StringUtils.isStringToNUll(picPath)) {
            ImageViewUtils.getInstance().showUrlImg(CTX, picPath, showView1);
        }
    }

    private void toPic(String picUrl) {
        showToast("识别中,请稍后");

        // The remote image is shown right away, while the download of the same URL, used for
        // decoding, runs separately.
        ImageViewUtils.getInstance().showUrlImg(CTX, picUrl, showView1);
        // Created on first use and then reused, so every call shares one downloader.
        if (appFileDownload == null) {
            appFileDownload = new AppFileDownload(CTX, "图片下载中");
        }
        // The callback reads the file path from appFileDownload, so it depends on this same
        // instance having done the download started below.
        appFileDownload.setOnDownloadFinish(() -> {
            Bitmap picBitmap = FileUtils.backFileToBitMap(appFileDownload.getDownLoadFilePath());
            if (picBitmap != null) {
                try {
                    List<ShowQrCodeInfo> symbolList = QRUtils.getInstance().backPicQrCodeInfo(picBitmap);
                    if (symbolList != null && symbolList.size() > 0) {

                        float codePicWidth = picBitmap.getWidth();
                        float phoneWidth = PhoneWindowsUtils.getWindowsWidth(CTX);
                        // Ratio from image pixels to screen pixels. For example, a 540 px wide
                        // image on a 1080 px screen gives bigSize 2.0.
                        float bigSize = phoneWidth / codePicWidth;

                        LogUtil.showLog("symbolList codePicWidth:", "" + codePicWidth);
                        LogUtil.showLog("symbolList phoneWidth:", "" + phoneWidth);
                        LogUtil.showLog("symbolList bigSize:", "" + bigSize);

                        for (ShowQrCodeInfo qrCodeInfo : symbolList) {
                            // Takes the midpoint of the code's box, scales it, and subtracts half
                            // the 60 px marker so the marker is centred. A box from x 100 to 200
                            // at bigSize 2.0 gives 150 × 2 − 30 = 270.
                            float x = 0.5f*(qrCodeInfo.getxStartLocation() + qrCodeInfo.getxEndLocation())*bigSize-30;
                            float y = 0.5f*(qrCodeInfo.getyStartLocation() + qrCodeInfo.getyEndLocation())*bigSize-30;
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(20, 20);
                            // The 60×60 size set here is what the marker uses. The 30 subtracted
                            // above is half of it.
                            layoutParams.width = 60;
                            layoutParams.height = 60;

                            LogUtil.showLog("symbolList x",x);
                            LogUtil.showLog("symbolList y",y);

                            layoutParams.setMargins((int) x,(int) y, 0, 0);
                            ImageView qrCodeIv = new ImageView(CTX);
                            qrCodeIv.setLayoutParams(layoutParams);
                            qrCodeIv.setImageResource(R.drawable.qr_cpde_hint_bg);
                            // Each marker captures its own qrCodeInfo, so each one opens its own
                            // code's data.
                            qrCodeIv.setOnClickListener(view ->{
                                jumpActivity(qrCodeInfo.getQrCodeData());
                            });
                            showQrCodeView.addView(qrCodeIv);
                        }
                    }else{
                        showToast("没有识别到二维码");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Frees the decoded pixels once all markers are built. Because the catch above
                // swallows decode errors, this runs even when decoding throws.
                picBitmap.recycle();
            }
        });
        appFileDownload.downFile(picUrl, "pic");
    }


    private void jumpActivity(String mInputUrl){
        // isNeedReload is true here, whereas GuideActivity passes false for its home page.
        Bundle bundle=new Bundle();
        bundle.putString(AppConfig.bundleUrlKey,mInputUrl);
        bundle.putBoolean(AppConfig.isNeedReload,true);
        toJumpActivity(WebViewActivity.class,bundle);
    }


    @Override
    public int getLayoutRes() {
        return R.layout.main;
    }

    AppFileDownload appFileDownload;
}
