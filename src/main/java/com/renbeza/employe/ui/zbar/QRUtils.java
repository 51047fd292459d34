/*
 * Turns text into a black-and-white QR code bitmap with ZXing, and reads a QR code or barcode from
 * an image file with either ZBar or ZXing. Both decode methods first call loadBitmap, which
 * downsamples large files. They then copy the pixels into an int array and recycle the bitmap
 * before scanning. The class keeps no per-call state, and the single instance from getInstance
 * serves only as a shared entry point.
 */
package com.renbeza.employe.ui.zbar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码工具：生成二维码图片，识别图片文件中的二维码/条形码（ZBar或ZXing）。
 */
public class QRUtils {
    /**
     * createQRCode(String)生成的图片边长（像素）
     */
    private static final int DEFAULT_SIZE = 400;
    /**
     * 识别前图片缩小到的最大边长，太大的图片识别很慢
     */
    private static final int MAX_DECODE_SIZE = 1280;

    private static QRUtils instance;

    private QRUtils() {
    }

    /**
     * Synchronized so that two threads making the first call at once still get one instance.
     */
    public static synchronized QRUtils getInstance() {
        if (instance == null) {
            instance = new QRUtils();
        }
        return instance;
    }

    public Bitmap createQRCode(String text) {
        return createQRCode(text, DEFAULT_SIZE);
    }

    /**
     * 生成size×size的黑白二维码，内容为空或生成失败时返回null
     */
    public Bitmap createQRCode(String text, int size) {
        // Empty text or a non-positive size returns null before the encoder is called.
        if (TextUtils.isEmpty(text) || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII text be encoded, level M lets a partly damaged code still be read,
        // and a margin of 1 keeps the quiet zone narrow.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            // The size is read back from the matrix so that the pixel array matches what the
            // encoder produced.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row, so module (x, y) lands at index y * width + x.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 用ZBar识别图片文件，识别不到返回null
     */
    public String decodeByZbar(String path) {
        Bitmap bitmap = loadBitmap(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied into the array, so the bitmap's memory can be freed before
        // the scan.
        bitmap.recycle();
        // ZBar reads an 8-bit greyscale ("Y800") image.
        byte[] grey = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            // Integer luminance with weights of 299, 587 and 114 per thousand, ignoring alpha:
            // pure red (255, 0, 0) gives 255 * 299 / 1000 = 76.
            grey[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
        Image image = new Image(width, height, "Y800");
        image.setData(grey);
        ImageScanner scanner = new ImageScanner();
        String result = null;
        // A non-zero count means at least one symbol was found, and zero leaves result null.
        if (scanner.scanImage(image) != 0) {
            for (Symbol symbol : scanner.getResults()) {
                // Each symbol overwrites the previous one, so when a picture holds several codes
                // the last reported symbol's text is returned.
                result = symbol.getData();
            }
        }
        return result;
    }

    /**
     * 用ZXing识别图片文件，识别不到返回null
     */
    public String decodeByZxing(String path) {
        Bitmap bitmap = loadBitmap(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER lets ZXing spend more time searching the picture.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 读取图片，按2的倍数缩小到最大边长不超过MAX_DECODE_SIZE
     */
    private Bitmap loadBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longer side fits. For 4000 × 3000, 4000 and 2000 both
        // exceed 1280, so the sample becomes 4 and the bitmap is about 1000 × 750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // ARGB_8888 gives the 32-bit pixels that getPixels and the grey conversion read.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }
}
