// Stand-in for the unserved cn.bertsir.zbar library: the scanner's settings, built by a Builder.
// The settings are only the look of the scan screen (texts, colours, light and album buttons, crop);
// the stand-in camera (QrManager) draws no screen, so the Builder takes them and has nothing to keep.
package cn.bertsir.zbar;

public class QrConfig {
    public static class Builder {
        public Builder setDesText(String desText) {
            return this;
        }

        public Builder setShowDes(boolean showDes) {
            return this;
        }

        public Builder setShowLight(boolean showLight) {
            return this;
        }

        public Builder setShowAlbum(boolean showAlbum) {
            return this;
        }

        public Builder setNeedCrop(boolean needCrop) {
            return this;
        }

        public Builder setIsOnlyCenter(boolean onlyCenter) {
            return this;
        }

        public Builder setCornerColor(int cornerColor) {
            return this;
        }

        public Builder setLineColor(int lineColor) {
            return this;
        }

        public Builder setLooperScan(boolean looperScan) {
            return this;
        }

        public QrConfig create() {
            return new QrConfig();
        }
    }
}
