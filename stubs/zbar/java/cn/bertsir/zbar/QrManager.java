// Stand-in for the unserved cn.bertsir.zbar library: starts a scan.
// The camera is a device, so this is a plain stand-in camera: its frame is the picture file named by
// the system property "zbar.camera.frame". startScan decodes that picture, finds its QR codes with
// QRUtils (zxing) and reports the first code's text through onScanSuccess on the main thread.
// With no property, no file or no code it reports nothing, as a scanner that sees nothing.
package cn.bertsir.zbar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.Qr.ShowQrCodeInfo;
import cn.bertsir.zbar.utils.QRUtils;

public class QrManager {
    /** 相机画面：图片文件路径 */
    public static final String FRAME_PROPERTY = "zbar.camera.frame";

    private static final QrManager INSTANCE = new QrManager();

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init(QrConfig options) {
        return this;
    }

    public void startScan(Activity activity, OnScanResultCallback resultCallback) {
        String framePath = System.getProperty(FRAME_PROPERTY);
        if (framePath == null) {
            return;
        }
        Bitmap frame = BitmapFactory.decodeFile(framePath);
        if (frame == null) {
            return;
        }
        List<ShowQrCodeInfo> codes = QRUtils.getInstance().backPicQrCodeInfo(frame);
        if (codes.isEmpty()) {
            return;
        }
        ScanResult result = new ScanResult(codes.get(0).getQrCodeData());
        new Handler(Looper.getMainLooper()).post(() -> resultCallback.onScanSuccess(result));
    }

    public interface OnScanResultCallback {
        void onScanSuccess(ScanResult result);

        void openAlbum();
    }
}
