/*
 * Round-trips text through ZXing. QRCodeWriter encodes the text into a BitMatrix, image renders
 * that matrix as black and white ARGB pixels behind a HybridBinarizer, and QrCodeReader decodes it
 * with and without the PURE_BARCODE hint. A blank matrix checks that both paths throw
 * NotFoundException instead of returning a result.
 */
package app.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class QrCodeReaderTest {

    /**
     * A hint telling the reader to skip finder-pattern detection and read the image as an
     * unrotated code on a plain background.
     */
    private static final Map<DecodeHintType, Object> PURE =
            Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE);

    /** A picture of the matrix, white around it (the writer's own quiet zone). */
    private static BinaryBitmap image(BitMatrix m) {
        int w = m.getWidth(), h = m.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Set bits become opaque black and clear bits opaque white, stored row-major at
                // y*w+x as RGBLuminanceSource reads them.
                pixels[y * w + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
    }

    @Test
    public void decodesAMadeCodeWithAndWithoutPureBarcode() throws Exception {
        String text = "order 42: two boxes";
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        QrCodeReader reader = new QrCodeReader();

        Result found = reader.decode(image(code));
        assertEquals(text, found.getText());
        assertEquals(BarcodeFormat.QR_CODE, found.getBarcodeFormat());
        // The normal detector reports the finder patterns it located, which is at least three
        // points.
        assertTrue(found.getResultPoints().length >= 3);

        Result pure = reader.decode(image(code), PURE);
        assertEquals(text, pure.getText());
        // The pure path reports no result points, which tells the two paths apart.
        assertEquals(0, pure.getResultPoints().length);
    }

    @Test
    public void imageWithoutACodeIsNotFound() throws Exception {
        BitMatrix blank = new BitMatrix(120, 120);
        // A null entry means no hints, so both decode paths are tried on the blank image.
        for (Map<DecodeHintType, Object> hints : Arrays.asList(null, PURE)) {
            try {
                new QrCodeReader().decode(image(blank), hints);
                fail("decoded a blank image");
            } catch (NotFoundException expected) {
            }
        }
    }
}
