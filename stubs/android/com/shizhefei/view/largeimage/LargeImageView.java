package com.shizhefei.view.largeimage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

/**
 * Stand-in for the large-image library's view (the library is not served): an ImageView that
 * shows the image of the file it is given, decoded at most twice the screen's size (and no more
 * than 4096 pixels a side), fitted to the view.
 */
public class LargeImageView extends ImageView {
	private static final int MAX_SIDE = 4096;

	/** Inflated from its caller's layout. */
	public LargeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setImage(FileBitmapDecoderFactory factory) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int maxWidth = Math.min(MAX_SIDE, Math.max(1, dm.widthPixels * 2));
		int maxHeight = Math.min(MAX_SIDE, Math.max(1, dm.heightPixels * 2));
		setImageBitmap(factory == null ? null : factory.decode(maxWidth, maxHeight));
	}
}
