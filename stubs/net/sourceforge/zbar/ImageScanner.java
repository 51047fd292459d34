// Stand-in for ZBar (its decoder is a native library): only the members this app calls; decoding is handed to zxing core.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/** Decodes the luminance plane of a "Y800" image with zxing's multi-format reader. */
public class ImageScanner {
    private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

    public void setConfig(int symbology, int config, int value) {
    }

    /** Returns the number of symbols found in the image's crop: 0 or 1. */
    public int scanImage(Image image) {
        results = new SymbolSet(Collections.<Symbol>emptyList());
        if (image.data == null || !"Y800".equals(image.format)
                || image.data.length < image.width * image.height) {
            return 0;
        }
        int left = clamp(image.cropX, 0, image.width - 1);
        int top = clamp(image.cropY, 0, image.height - 1);
        int width = clamp(image.cropWidth, 1, image.width - left);
        int height = clamp(image.cropHeight, 1, image.height - top);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data,
                image.width, image.height, left, top, width, height, false);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(source)), hints);
            results = new SymbolSet(Collections.singletonList(new Symbol(result.getText())));
            return 1;
        } catch (ReaderException e) {
            return 0;
        }
    }

    public SymbolSet getResults() {
        return results;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
