package com.telbero.android.lib.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Base64;

import com.google.zxing.Result;
import com.telbero.android.lib.SGAnimationResources;
import com.telbero.android.lib.SGIdResources;
import com.telbero.android.lib.SGLayoutResources;
import com.telbero.android.lib.controller.WebViewManager;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.model.commands.client.v_1_0.SGcloseScanner_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGopenScanner_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetFlashlightMode_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGstartScanner_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGstopScanner_1_0;
import com.telbero.android.lib.model.commands.client.v_1_1.SGscannerCaptureImage_1_1;
import com.telbero.android.lib.model.commands.client.v_1_1.SGsetScannerMode_1_1;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.custom.SGWebView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen barcode scanner with a web view on top. The web view controls it through the visit
 * methods.
 */
public class SGScannerActivity extends SGActivityAbstract implements HtmlPatterns,
		ZXingScannerView.ResultHandler {

	private String					tag				= getClass().getSimpleName();
	private SGWebView				webView;
	private ZXingScannerView		scannerView;

	private ArrayList<Integer>		formats;
	private int						enterAnimation;
	private int						enterAnimationOut;
	private int						exitAnimationIn;
	private int						exitAnimation;

	private int						imageHeight;
	private int						imageWidth;

	private String					requestId;
	/**
	 * False from a capture request until its image has been sent back in handleCapturedImage.
	 */
	private boolean					captureReady	= true;
	private boolean					hasAnimation	= false;

	private SGopenScanner_1_0		openCommand;
	/**
	 * PNG unless a capture command asks for JPEG or JPG. It is never reset to PNG, so later
	 * captures keep JPEG.
	 */
	private CompressFormat			compressFormat	= CompressFormat.PNG;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SGLayoutResources.sg_scanner_layout);
		formats = null;
		scannerView = (ZXingScannerView) findViewById(SGIdResources.zxing_scanner_view);

		webView = (SGWebView) findViewById(SGIdResources.sgWebViewScanner);

		// check if there are extras
		Intent intent = getIntent();
		String sgcommandArg = intent.getStringExtra("sgcommand");
		try {
			openCommand = new SGopenScanner_1_0(new JSONObject(sgcommandArg));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// here we can set the transaction animations
		String animation = openCommand.getValueForParameter("animation");
		// Any non-null value sets hasAnimation. An unrecognized value leaves all four ids at 0,
		// which overridePendingTransition treats as no animation.
		if (animation != null) {
			hasAnimation = true;
			// check for the right animation
			if (animation.equals("foregroundLeft")) {
				// Each exit pair mirrors its entry pair, so the screen leaves the way it came in.
				enterAnimation = SGAnimationResources.sg_slide_in_left;
				enterAnimationOut = SGAnimationResources.sg_slide_out_right;
				exitAnimationIn = SGAnimationResources.sg_slide_in_right;
				exitAnimation = SGAnimationResources.sg_slide_out_left;
			} else if (animation.equals("foregroundRight")) {
				enterAnimation = SGAnimationResources.sg_slide_in_right;
				enterAnimationOut = SGAnimationResources.sg_slide_out_left;
				exitAnimationIn = SGAnimationResources.sg_slide_in_left;
				exitAnimation = SGAnimationResources.sg_slide_out_right;
			} else if (animation.equals("foregroundBottom")) {
				// for bottom animations the links are changed
				enterAnimation = SGAnimationResources.sg_pull_up_in;
				enterAnimationOut = SGAnimationResources.sg_pull_up_out;
				exitAnimationIn = SGAnimationResources.sg_pull_down_in;
				exitAnimation = SGAnimationResources.sg_pull_down_out;
			}
			overridePendingTransition(enterAnimation, enterAnimationOut);
		}

        // The layout's web view is replaced by the one WebViewManager returns, and initWebView
        // must receive that replacement.
        webView = WebViewManager.getInstance(this).attachWebView(webView, "scanner", null, openCommand);
		initWebView(webView, (SGCommand) openCommand);
		// formats is null here, so every known format is enabled.
		updateFormats();
	}


	@Override
	public void finish() {
		// overridePendingTransition must come right after finish() to affect the closing
		// transition.
		super.finish();
		if (hasAnimation) {
			overridePendingTransition(exitAnimationIn, exitAnimation);
		}
	}
	
	// The code which should be executed when scanner goes into foreground.
	@Override
	public void onResume() {
		// Runs on every return to the foreground. It restores the recognition mode kept in
		// scannerState and always turns the flash off.
		super.onResume();
		webView.resumeTimers();
		webView.onResume();
		// Transparent, so views behind the web view stay visible.
		webView.setBackgroundColor(Color.TRANSPARENT);
		statusHolder.setEnabled(true);
		setBarcodeScanningMode(statusHolder.getStatus());
		scannerView.setResultHandler(this);
		scannerView.startCamera();
		scannerView.setFlash(false);
		scannerView.setAutoFocus(true);
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}


	
	// Receives the decoded barcode and forwards its format and content to the web view
	@Override
	public final void handleResult(Result rawResult) {
		scannerView.startCamera();

		String content = rawResult.getText();
		String format = rawResult.getBarcodeFormat().toString();

		// Send the detected format and the detected content of the barcode
		webView.sendScanResult(format, content);
	}


	// Uses all known formats when none were selected
	private void updateFormats() {
		// formats holds positions in ZXingScannerView.ALL_FORMATS, not the formats themselves. For
		// example, [0, 2] selects its first and third entries.
		List zxingFormats = new ArrayList();
		if (formats == null || formats.isEmpty()) {
			formats = new ArrayList<Integer>();
			for (int i = 0; i < ZXingScannerView.ALL_FORMATS.size(); i++) {
				formats.add(i);
			}
		}
		for (int index : formats) {
			zxingFormats.add(ZXingScannerView.ALL_FORMATS.get(index));
		}
		if (scannerView != null) {
			scannerView.setFormats(zxingFormats);
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		scannerView.stopCamera();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		statusHolder.setEnabled(false);
		scannerView.stopCamera();
	}


	@Override
	public final void visit(SGWebView webView, SGcloseScanner_1_0 command) {
		if (command != null) {
            onBackPressed();
			scannerView.stopCamera();
		}
	}


	@Override
	public final void visit(SGWebView webView, SGstartScanner_1_0 command) {
		if (command != null) {
			scannerView.startDecoding();
		}
	}


	@Override
	public final void visit(SGWebView webView, SGstopScanner_1_0 command) {
		if (command != null) {
			scannerView.stopDecoding();
		}
	}


	@Override
	public final void visit(SGWebView webView, SGsetScannerMode_1_1 command) {
		if (command != null) {
			setBarcodeScanningMode(command.getValueForParameter("barcodeRecognition"));
		}
	}
	
	/**
	 * Values other than "on" and "off" leave the mode unchanged.
	 */
	private void setBarcodeScanningMode(String parameter) {
    	if (parameter.equals("on")) {
			scannerView.setBarcodeScanningMode(true);
		} else if (parameter.equals("off")) {
			scannerView.setBarcodeScanningMode(false);
		}
	}


	@Override
	public final void visit(SGWebView webView, SGscannerCaptureImage_1_1 command) {
		// Only the last request's size, id and format are kept, so a newer request overrides an
		// earlier one that is still pending. captureReady is set again only when the image
		// arrives.
		if (command != null) {

			// getting the data
			imageHeight = Integer.valueOf(command.getValueForParameter("height"));
			imageWidth = Integer.valueOf(command.getValueForParameter("width"));
			requestId = command.getValueForParameter("requestId");
			String receivedFormat = command.getValueForParameter("format");
			// Case-insensitive match. Any other value keeps the current format.
			if (receivedFormat.equalsIgnoreCase("JPEG") || receivedFormat.equalsIgnoreCase("JPG")) {
				compressFormat = CompressFormat.JPEG;
			} else if (receivedFormat.equalsIgnoreCase("PNG")) {
				compressFormat = CompressFormat.PNG;
			}
			if (captureReady) {
				scannerView.captureImage();
			}
			captureReady = false;
		}
	}


	@Override
	public final void visit(SGWebView webView, SGsetFlashlightMode_1_0 command) {
		if (command != null) {
			// here we need to get the scanner view and set its mode
			// e.g. calling a setter from the scanner view
			String mode = command.getValueForParameter("mode");

			// Values other than "on" and "off" leave the flash unchanged.
			if (mode.equals("on")) {
				scannerView.setFlash(true);
			} else if (mode.equals("off")) {
				scannerView.setFlash(false);
			}
		}
	}


	// Receives the captured image, scales it and sends it Base64 encoded to the web view
	@Override
	public final void handleCapturedImage(byte[] data) {
		// Landscape data is turned 90 degrees first, so 1920x1080 becomes 1080x1920. It is then
		// scaled to exactly the requested width and height, without keeping the aspect ratio. PNG
		// ignores the quality of 100. Base64.DEFAULT inserts line breaks. With null data only the
		// preview resumes.
		if (data != null) {
			Bitmap bitmap;
			Bitmap scaledBitmap;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // need to rotate the bitmap because of the camera logic
			if (bitmap.getWidth() > bitmap.getHeight()) {
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			scaledBitmap.compress(compressFormat, 100, byteArrayOutputStream);
			String b64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
			webView.sendCapturedImage(requestId, b64);
			captureReady = true;
		}
		scannerView.resumeCameraPreview();
	}

}
