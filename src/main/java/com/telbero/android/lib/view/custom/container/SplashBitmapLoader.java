package com.telbero.android.lib.view.custom.container;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.view.Window;
import android.widget.ImageView;

import com.telbero.android.lib.view.SGActivityAbstract;

import java.lang.ref.SoftReference;

/**
 * The Class SplashBitmapLoader scales the splash image to the available screen height and
 * crops its width to the screen width if it is wider.
 */
final class SplashBitmapLoader implements Runnable
{

	SplashBitmapLoader(SGSplashScreenContainer container)
	{
		this.container = container;
	}


	private SGSplashScreenContainer container;

	@Override
	public final void run()
	{
		Rect rect = new Rect();
		Window window = container.activity.getWindow();
		/* status bar height */
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the visible display frame equals the status bar height.
		int statusBarHeight = rect.top;
		int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		/* status bar height + title bar height */
		int titleBarHeight = contentViewTop - statusBarHeight;


		container.splashImage.setScaleType(ImageView.ScaleType.FIT_XY);


		BitmapFactory.Options options = new BitmapFactory.Options();
		// This decodes the raw pixel size and skips density scaling.
		options.inScaled = false;


		SoftReference<Bitmap> softBitmap = null;


		// Both branches use 2, so each side is halved; a 1080x1920 image decodes at 540x960.
		if (SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.HONEYCOMB))
		{
			/* reduce original bitmap by half */
			options.inSampleSize = 2;
		}
		else
		{
			/* reduce original bitmap by half */
			options.inSampleSize = 2;
		}


		softBitmap = new SoftReference<Bitmap>(BitmapFactory.decodeResource(container.getResources(), container.backgroundResId, options));


		int bmpWidth = softBitmap.get().getWidth();
		int bmpHeight = softBitmap.get().getHeight();

		// Get suitable image dimensions for the screen
		float conversionFactor = 0;
		// This is the height left below the status bar and title bar.
		float screenHeight = SGActivityAbstract.displayHeight - statusBarHeight - titleBarHeight;

		// Example: bmpHeight 2000 and screenHeight 1800 give a factor of 0.9, a height of 1800,
		// and the same ratio applied to the width. A lower image is scaled up to the screen height.
		conversionFactor = screenHeight / bmpHeight;


		float scaledWidth = bmpWidth * conversionFactor;
		float scaledHeight = bmpHeight * conversionFactor;

		softBitmap = new SoftReference<Bitmap>(Bitmap.createScaledBitmap(softBitmap.get(), Math.round(scaledWidth), Math.round(scaledHeight),
				true));

		int scaledBitmapWidth = softBitmap.get().getWidth();
		int scaledBitmapHeight = softBitmap.get().getHeight();


		// second processing phase, crop the width exceeding the screen width
		if (scaledBitmapWidth - SGActivityAbstract.displayWidth > 0)
		{
			// The overflow is split evenly. A scaled width of 1200 on a 1080 screen gives a margin
			// of 60 and a cropped width of 1080.
			float marginWidth = (scaledBitmapWidth - SGActivityAbstract.displayWidth) / 2;

			softBitmap = new SoftReference<Bitmap>(Bitmap.createBitmap(softBitmap.get(), Math.round(marginWidth), 0, scaledBitmapWidth
					- Math.round(marginWidth * 2), scaledBitmapHeight));
		}


		container.splashImage.setImageBitmap(softBitmap.get());
	}


}
