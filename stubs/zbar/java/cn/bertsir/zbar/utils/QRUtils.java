// Stand-in for the unserved cn.bertsir.zbar library: finds every QR code in a picture.
// The work is handed on to zxing core (QRCodeMultiReader); each code comes back with its
// bounding box (min/max of zxing's result points) in the picture's pixels and its text.
package cn.bertsir.zbar.utils;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.ArrayList;
import java.util.List;

import cn.bertsir.zbar.Qr.ShowQrCodeInfo;

public class QRUtils {
    private static final QRUtils INSTANCE = new QRUtils();

    public static QRUtils getInstance() {
        return INSTANCE;
    }

    /** 识别图片中的所有二维码，没有时返回空列表 */
    public List<ShowQrCodeInfo> backPicQrCodeInfo(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        List<ShowQrCodeInfo> codes = new ArrayList<>();
        Result[] results;
        try {
            results = new QRCodeMultiReader().decodeMultiple(image);
        } catch (NotFoundException e) {
            return codes;
        }
        for (Result result : results) {
            float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            for (ResultPoint point : result.getResultPoints()) {
                minX = Math.min(minX, point.getX());
                maxX = Math.max(maxX, point.getX());
                minY = Math.min(minY, point.getY());
                maxY = Math.max(maxY, point.getY());
            }
            codes.add(new ShowQrCodeInfo((int) minX, (int) maxX, (int) minY, (int) maxY, result.getText()));
        }
        return codes;
    }
}
