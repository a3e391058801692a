// Stand-in for the unserved cn.bertsir.zbar library: one QR code found in a picture,
// its bounding box in the picture's pixels and its text.
package cn.bertsir.zbar.Qr;

public class ShowQrCodeInfo {
    private final int xStartLocation;
    private final int xEndLocation;
    private final int yStartLocation;
    private final int yEndLocation;
    private final String qrCodeData;

    public ShowQrCodeInfo(int xStartLocation, int xEndLocation, int yStartLocation, int yEndLocation, String qrCodeData) {
        this.xStartLocation = xStartLocation;
        this.xEndLocation = xEndLocation;
        this.yStartLocation = yStartLocation;
        this.yEndLocation = yEndLocation;
        this.qrCodeData = qrCodeData;
    }

    public int getxStartLocation() {
        return xStartLocation;
    }

    public int getxEndLocation() {
        return xEndLocation;
    }

    public int getyStartLocation() {
        return yStartLocation;
    }

    public int getyEndLocation() {
        return yEndLocation;
    }

    public String getQrCodeData() {
        return qrCodeData;
    }
}
