/*
 * Stand-in for the scanner library's camera view (a modified build of me.dm7's ZXingScannerView; the
 * camera is a device). The camera's part is played by handing the view a frame (onFrame); decoding hands on to
 * ZXing's core.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A plain View with no camera: frames arrive only through onFrame. The library's scanner view is a
 * frame layout that runs a camera preview.
 */
public class ZXingScannerView extends View {
  public static final List<BarcodeFormat> ALL_FORMATS = new ArrayList<BarcodeFormat>(Arrays.asList(BarcodeFormat.values()));

  /** Hears the decoded codes and the captured images. */
  public interface ResultHandler {
    void handleResult(Result rawResult);

    void handleCapturedImage(byte[] imageData);
  }

  private ResultHandler resultHandler;
  private List<BarcodeFormat> formats = ALL_FORMATS;
  private boolean cameraOn;
  private boolean previewing;
  private boolean decoding = true;
  private boolean scanningMode = true;
  private boolean capturePending;
  private boolean flash;
  private boolean autoFocus;

  public ZXingScannerView(Context context) {
    super(context);
  }

  public ZXingScannerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setResultHandler(ResultHandler handler) {
    resultHandler = handler;
  }

  public void setFormats(List formats) {
    this.formats = formats;
  }

  /**
   * Only stored, since there is no camera; the library turns the camera's torch on or off.
   */
  public void setFlash(boolean on) {
    flash = on;
  }

  public boolean getFlash() {
    return flash;
  }

  /**
   * Stored and never read here; the library switches the camera's autofocus.
   */
  public void setAutoFocus(boolean on) {
    autoFocus = on;
  }

  public void setBarcodeScanningMode(boolean on) {
    scanningMode = on;
  }

  public void startCamera() {
    cameraOn = true;
    previewing = true;
  }

  public void stopCamera() {
    cameraOn = false;
    previewing = false;
  }

  public void captureImage() {
    capturePending = true;
  }

  public void startDecoding() {
    decoding = true;
  }

  public void stopDecoding() {
    decoding = false;
  }

  public void resumeCameraPreview() {
    previewing = cameraOn;
  }

  /** A camera frame: it is captured when a capture is pending, else decoded while scanning is on. */
  public void onFrame(Bitmap frame) {
    if (!previewing || resultHandler == null) {
      return;
    }
    if (capturePending) {
      capturePending = false;
      previewing = false;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
      resultHandler.handleCapturedImage(out.toByteArray());
      return;
    }
    if (!decoding || !scanningMode) {
      return;
    }
    int width = frame.getWidth();
    int height = frame.getHeight();
    int[] pixels = new int[width * height];
    frame.getPixels(pixels, 0, width, 0, 0, width, height);
    Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
    try {
      Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
      previewing = false;
      resultHandler.handleResult(result);
    } catch (ReaderException e) {
      // no code in this frame
    }
  }
}
