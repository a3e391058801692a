/*
 * Wraps the WeChat open SDK to share text, images, web links and videos, start a WeChat login and
 * open a mini program. A single lazily created instance keeps the context it was first built with
 * and one IWXAPI, which getIwxapi creates and registers on first use with the app id stored at
 * that moment. Each share, login or mini program call first checks through that API that WeChat is
 * installed, shows a toast when it is not, and then sends nothing. Because the app id is read only
 * once, the three-argument getInstance must run before the first call that reaches getIwxapi.
 */
package com.dalrevex.gbapp.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dalrevex.gbapp.toolboxlibrary.FileUtils;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class WxPayAndShare {
    /**
     * 微信支付appid
     */
    private static String WECHAT_PAY_APPID = "YOUR_WECHAT_APP_ID";
    /**
     * Overwritten by the three-argument getInstance.
     */
    private static String WECHAT_SECRET = "YOUR_WECHAT_SECRET";

    /**
     * Holds the single instance handed out by both getInstance overloads.
     */
    public static WxPayAndShare wxPay;
    /**
     * Taken from the first getInstance call; contexts passed to later calls are ignored.
     */
    private Context context;
    /**
     * Stays null until initWxApi creates it.
     */
    private IWXAPI iwxapi;

    /**
     * wx 分享到 朋友 类型
     */
    public static int WXSceneSession = SendMessageToWX.Req.WXSceneSession;
    /**
     * wx 分享到 朋友圈 类型
     */
    public static int WXSceneTimeline = SendMessageToWX.Req.WXSceneTimeline;

    private WxPayAndShare(Context context) {
        this.context = context;
    }

    /**
     * 获取实例
     *
     * @param context                       用来获取当前的上下文,不能为空
     * @return 返回这个实例
     */
    public static WxPayAndShare getInstance(Context context) {
        // Only the first caller's context is stored; later calls return the existing instance.
        if (wxPay == null) {
            synchronized (WxPayAndShare.class) {
                if (wxPay == null) {
                    wxPay = new WxPayAndShare(context);
                }
            }
        }
        return wxPay;
    }

    /**
     * 获取实例
     * @param context                       用来获取当前的上下文,不能为空
     * @param appId 申请微信登录的appid
     * @param wxSecret 微信密钥
     * @return 返回这个实例
     */
    public static WxPayAndShare getInstance(Context context, String appId, String wxSecret) {
        if (wxPay == null) {
            synchronized (WxPayAndShare.class) {
                if (wxPay == null) {
                    wxPay = new WxPayAndShare(context);
                }
            }
        }
        // The id and secret are replaced on every call, but an IWXAPI that already exists keeps
        // the id it was registered with.
        WECHAT_PAY_APPID = appId;
        WECHAT_SECRET = wxSecret;
        return  wxPay;
    }

    /**
     * 获取 IWXAPI
     *
     * @return 获取 IWXAPI
     */
    public IWXAPI getIwxapi() {
        initWxApi();
        return iwxapi;
    }

    /**
     * 初始化WX api
     */
    public void initWxApi() {
        // The API is created and registered only once, so later changes to WECHAT_PAY_APPID do not
        // reach it.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(context, WECHAT_PAY_APPID, true);
            iwxapi.registerApp(WECHAT_PAY_APPID);
        }

    }

    /**
     * 分享文本,不需要ID
     *
     * @param text  文本内容 不能为空
     * @param flag  支持分享到朋友圈（WXSceneTimeline）,和朋友（WXSceneSession）  平台
     */
    public void shareText(String text, int flag) {
        // isWXAppInstalled itself calls getIwxapi, so the first share also creates and registers
        // the API.
        if (isWXAppInstalled()) {
            // 初始化一个WXTextObject对象
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;
            // 用WXTextObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = text;

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // buildTransaction joins the prefix and the current milliseconds: "text" at 12345 ms
            // gives "text12345".
            req.transaction = buildTransaction("text"); // transaction字段用于唯一标示一个请求
            req.message = msg;
            req.scene = flag;
            // 调用api接口，发送数据到微信
            getIwxapi().sendReq(req);
        }

    }

    /**
     * 分享图片
     *
     * @param byte64             分享时显示的缩率图
     * @param imagePathOrNetPath 图片的path,可以是本地存在的，也可以是已经下载过的网络图片路径
     * @param flag               支持分享到朋友圈（WXSceneTimeline）,和朋友（WXSceneSession）  平台
     */
    public void shareImage(byte[] byte64, Object imagePathOrNetPath, int flag) {
        if (isWXAppInstalled() && (imagePathOrNetPath != null)) {
            WXImageObject imageObject = new WXImageObject();
            // From Android Q on, the path is replaced by the file URI string from
            // FileUtils.getFileUri; both branches cast to String, so passing any other type throws
            // ClassCastException.
            if (FileUtils.isAndroidQ() ){
                imageObject.setImagePath(FileUtils.getFileUri(context, (String)imagePathOrNetPath));
            }else {
                imageObject.setImagePath((String) imagePathOrNetPath);
            }
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            // The thumbnail is optional; null leaves thumbData unset.
            if (byte64 != null) {
                msg.thumbData = byte64;// 设置导航页面,显示的缩率图
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = flag;
            getIwxapi().sendReq(req);
        }

    }

    /**
     * 分享链接
     *
     * @param shareUrl    分享链接地址
     * @param thumbByte64 显示的缩率图
     * @param title       标题
     * @param des         描述
     * @param flag        分享到朋友圈（WXSceneTimeline） ，还是分享到朋友（WXSceneSession）
     */
    public void shareToWXSceneSession(String shareUrl, byte[] thumbByte64, String title, String des, int flag) {
        LogUtil.showLog("shareToWXSceneSession shareUrl:", shareUrl);
        LogUtil.showLog("shareToWXSceneSession title:", title);
        LogUtil.showLog("shareToWXSceneSession description:", des);
        LogUtil.showLog("shareToWXSceneSession type:", "" + flag);
        if (isWXAppInstalled()) {
            WXWebpageObject webpage = new WXWebpageObject();
            // Joining with "" turns a null URL into the text "null", not null; the title and
            // description below behave the same way.
            webpage.webpageUrl = "" + shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);

            if (thumbByte64 != null) {
                msg.thumbData = thumbByte64;//设置导航页面,显示的缩率图
            }

            msg.title = "" + title;
            msg.description = "" + des;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = flag;
            getIwxapi().sendReq(req);
        }

    }

    /**
     * The transaction from text.
     *
     * @param text 请求类型前缀
     * @return 用这个text 加上当前时间产生一个标识,用来判断 分享回调到APP 的数据是哪个.
     */
    private static String buildTransaction(final String text) {
        // Two requests with the same prefix in the same millisecond get the same id; a null prefix
        // yields only the digits.
        return (text == null) ? String.valueOf(System.currentTimeMillis()) : text + System.currentTimeMillis();
    }

    /**
     * 分享网络视频
     *
     * @param title       视频的标题
     * @param description 视频的描述
     * @param url         网络视频的地址
     * @param type        分享到朋友圈（WXSceneTimeline） ，还是分享到朋友（WXSceneSession）
     * @param thumbData   分享时显示的缩率图
     */
    public void shareVideo(String title, String description, String url, int type, byte[] thumbData) {
        if (isWXAppInstalled()) {
            // 初始化一个WXVideoObject，填写url
            WXVideoObject video = new WXVideoObject();
            // The same URL serves as the low-bandwidth address.
            video.videoUrl = url;
            video.videoLowBandUrl = url;
            // 用 WXVideoObject 对象初始化一个 WXMediaMessage 对象
            WXMediaMessage msg = new WXMediaMessage(video);
            // 填写标题、描述
            msg.title = title;
            msg.description = description;
            if (thumbData != null) {
                msg.thumbData = thumbData;// 设置导航页面,显示的缩率图
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("video");
            req.message = msg;
            req.scene = type;
            getIwxapi().sendReq(req);
        }
    }

    /**
     * 微信登录
     * state用于保持请求和回调的状态，授权请求后原样带回给第三方。
     */
    public void wxAuthentication() {
        if (isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            // This asks for access to the user's profile; sendReq returns at once and the result
            // comes back later through the SDK's callback.
            req.scope = "snsapi_userinfo";
            req.state = "xzkb_wx_login";
            getIwxapi().sendReq(req);
        }
    }

    /**
     * 判断微信App是否已经安装
     *
     * @return 状态true 已安装，状态false 未安装
     */
    public boolean isWXAppInstalled() {
        // The same login-worded toast is shown for every caller, including the share methods.
        boolean installed = getIwxapi().isWXAppInstalled();
        if (!installed) {
            LogUtil.showToast(context, "您手机尚未安装微信，请安装后再登录");
        }
        return installed;
    }

    /**
     * Returns null when setDataSource rejects the URL; the retriever is released in every case.
     */
    public Bitmap getNetVideoBitmap(String videoUrl) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        //根据视频地址获取缩略图
        Bitmap bitmap = null;
        try {
            // The empty map means no extra HTTP headers are sent when fetching the video.
            retriever.setDataSource(videoUrl, new HashMap());
            //获得第一帧图片
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Copies the raw pixels rather than an encoded image, so the length is getByteCount(): a
     * 100x100 ARGB_8888 bitmap gives 40,000 bytes.
     */
    public byte[] bmpToByteArray(final Bitmap bmp) {
        int bytes = bmp.getByteCount();
        ByteBuffer buf = ByteBuffer.allocate(bytes);
        bmp.copyPixelsToBuffer(buf);
        return buf.array();
    }

    /**
     * 打开小程序
     * @param openXcxId 小程序ID
     * @param path 小程序跳转的目标路径
     * @param xcxType 小程序类型（未使用，始终打开正式版）
     */
    public void openWxMiddle(String openXcxId, String path, int xcxType) {
        LogUtil.showLog("openWxMiddle openXcxId:", openXcxId);
        LogUtil.showLog("openWxMiddle path:", path);
        if (isWXAppInstalled()) {
            // A new API object is made on each call with the current app id and is not registered,
            // separate from the shared one.
            IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_PAY_APPID);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = openXcxId; // 填小程序原始id
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 正式版
            api.sendReq(req);

        } else {
            // isWXAppInstalled has already shown its own toast, so this adds a second one when
            // WeChat is missing.
            LogUtil.showToast(context, "未安装微信");
        }
    }
}
