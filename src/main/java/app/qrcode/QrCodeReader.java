/*
 * Implements the ZXing Reader for QR codes: it turns a binarized image into a module grid, decodes
 * that grid and builds a Result with the decoder's metadata. A pure, axis-aligned image is sampled
 * directly by sampleMatrix with help from estimateModuleSize; any other image goes through the
 * ZXing Detector. Its only state is the Decoder, so reset has nothing to clear.
 */
package app.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;

import com.google.zxing.qrcode.detector.Detector;

import java.util.List;
import java.util.Map;

public class QrCodeReader implements Reader {
  /**
   * Shared empty array returned as the points of a pure barcode, since no finder pattern positions
   * are found on that path.
   */
  private static final ResultPoint[] noPoints = new ResultPoint[0];
  private final Decoder decoder = new Decoder();

  protected final Decoder getDecoder() {
    return decoder;
  }

  @Override
  public Result decode(BinaryBitmap image)
      throws NotFoundException, ChecksumException, FormatException {
    return decode(image, null);
  }

  @Override
  public final Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, ChecksumException, FormatException {
    DecoderResult decoderResult;
    ResultPoint[] points;
    // The presence of the PURE_BARCODE key alone picks the direct path; its value is not checked.
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix bits = sampleMatrix(image.getBlackMatrix());
      decoderResult = decoder.decode(bits, hints);
      points = noPoints;
    } else {
      DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect(hints);
      decoderResult = decoder.decode(detectorResult.getBits(), hints);
      points = detectorResult.getPoints();
    }
    // When the decoder read the code mirrored, this reorders the result points to match.
    if (decoderResult.getOther() instanceof QRCodeDecoderMetaData) {
      ((QRCodeDecoderMetaData) decoderResult.getOther()).applyMirroredCorrection(points);
    }
    Result result = new Result(decoderResult.getText(),
        decoderResult.getRawBytes(), points, BarcodeFormat.QR_CODE);
    List<byte[]> byteSegments = decoderResult.getByteSegments();
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    if (decoderResult.hasStructuredAppend()) {
      result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE,
          decoderResult.getStructuredAppendSequenceNumber());
      result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY,
          decoderResult.getStructuredAppendParity());
    }
    return result;
  }

  @Override
  public void reset() {

  }

  /**
   * Takes the bounding box from the first and last on-bits, so the image must hold only the code
   * with a blank margin. Example: a box from (10,10) to (219,219) with module size 10 gives a
   * 21×21 grid, nudge 5, and samples at 15, 25, …, 215.
   */
  private static BitMatrix sampleMatrix(BitMatrix matrix) throws NotFoundException {

    int[] leftTopBlack = matrix.getTopLeftOnBit();
    int[] rightBottomBlack = matrix.getBottomRightOnBit();
    if (leftTopBlack == null || rightBottomBlack == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    float moduleSize = estimateModuleSize(leftTopBlack, matrix);

    int top = leftTopBlack[1];
    int bottom = rightBottomBlack[1];
    int left = leftTopBlack[0];
    int right = rightBottomBlack[0];
    if (left >= right || top >= bottom) {
      throw NotFoundException.getNotFoundInstance();
    }
    // For a box that is not square, the width is set to the height, and the sampling fails if that
    // runs past the image's right edge.
    if (bottom - top != right - left) {
      // Force the sampled region to be square
      right = left + (bottom - top);
      if (right >= matrix.getWidth()) {
        throw NotFoundException.getNotFoundInstance();
      }
    }

    int matrixWidth = Math.round((right - left + 1) / moduleSize);
    int matrixHeight = Math.round((bottom - top + 1) / moduleSize);
    if (matrixWidth <= 0 || matrixHeight <= 0) {
      throw NotFoundException.getNotFoundInstance();
    }
    if (matrixHeight != matrixWidth) {

      throw NotFoundException.getNotFoundInstance();
    }

    // Sample from the middle of each module
    int nudge = (int) (moduleSize / 2.0f);
    top += nudge;
    left += nudge;

    // If the last sample column would fall past right, left moves back by the overshoot, but only
    // by up to nudge; a larger overshoot means the module size does not fit the box, so sampling
    // fails.
    int nudgedTooFarRight = left + (int) ((matrixWidth - 1) * moduleSize) - right;
    if (nudgedTooFarRight > 0) {
      if (nudgedTooFarRight > nudge) {

        throw NotFoundException.getNotFoundInstance();
      }
      left -= nudgedTooFarRight;
    }

    int nudgedTooFarDown = top + (int) ((matrixHeight - 1) * moduleSize) - bottom;
    if (nudgedTooFarDown > 0) {
      if (nudgedTooFarDown > nudge) {

        throw NotFoundException.getNotFoundInstance();
      }
      top -= nudgedTooFarDown;
    }

    BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
    for (int y = 0; y < matrixHeight; y++) {
      int iOffset = top + (int) (y * moduleSize);
      for (int x = 0; x < matrixWidth; x++) {
        if (matrix.get(left + (int) (x * moduleSize), iOffset)) {
          bits.set(x, y);
        }
      }
    }
    return bits;
  }

  /**
   * Starts on the top-left on-bit inside a finder pattern, whose diagonal runs black, white,
   * black, white, black in widths 1:1:3:1:1. The fifth color change therefore comes seven modules
   * in: with 10-pixel modules it is reached at offset 70, giving 10.0.
   */
  private static float estimateModuleSize(int[] leftTopBlack, BitMatrix matrix) throws NotFoundException {
    int height = matrix.getHeight();
    int width = matrix.getWidth();

    // Walk diagonally from the top-left corner until five color changes are seen
    int x = leftTopBlack[0];
    int y = leftTopBlack[1];
    // The starting pixel is an on-bit, so the walk starts in black and counts no change there.
    boolean inBlack = true;
    int transitions = 0;
    while (x < width && y < height) {
      if (inBlack != matrix.get(x, y)) {
        if (++transitions == 5) {
          break;
        }
        inBlack = !inBlack;
      }
      x++;
      y++;
    }
    // Reaching an image edge before five changes means no finder pattern was found.
    if (x == width || y == height) {
      throw NotFoundException.getNotFoundInstance();
    }

    return (x - leftTopBlack[0]) / 7.0f;
  }

}
