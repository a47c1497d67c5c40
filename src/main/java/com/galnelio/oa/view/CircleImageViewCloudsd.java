/*
 * An image view that draws its picture clipped to a circle and loads pictures by path. onDraw
 * takes the drawable's bitmap, builds a circle-masked copy with getCircleBitmap and stretches it
 * over the view. Two setPath variants ask ImageUtil.downfaceNew for a bitmap and pass it a handler
 * from handlerFor that remembers the requested path. That handler forwards a later response to
 * setPaths only while the path still equals nowpath, and setPaths saves, decodes, shows and caches
 * the image. The Activity variant downloads straight from a URL on a background thread and leaves
 * nowpath alone.
 */
package com.galnelio.oa.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.galnelio.oa.utils.ImageUtil;
import com.galnelio.oa.utils.LocalCacheUtils;
import com.galnelio.oa.utils.MemoryCacheUtils;
import com.lib.Json;
import com.lib.Rock;
import com.lib.RockFile;
import com.tencent.bugly.crashreport.BuglyLog;

import java.net.URL;
import java.util.Map;

public class CircleImageViewCloudsd extends CircleImageView {
	private Paint paint = new Paint();
	private String nowpath;

	public CircleImageViewCloudsd(Context context) {
		super(context);
	}

	public CircleImageViewCloudsd(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public CircleImageViewCloudsd(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Drawable drawable = getDrawable();
		if (drawable != null) {
			// Assumes the drawable is a BitmapDrawable.
			Bitmap bitmap = getCircleBitmap(((BitmapDrawable) drawable).getBitmap(), 14);
			// 把圆形位图缩放到整个视图区域
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// The destination is the whole view, so a 100x100 bitmap on a 200x150 view is
			// stretched unevenly.
			final Rect rectF = new Rect(0, 0, getWidth(), getHeight());
			// getCircleBitmap leaves a colour and a SRC_IN xfermode on this shared paint. Without
			// the reset, the draw onto the view canvas would also use SRC_IN.
			paint.reset();
			try {
				canvas.drawBitmap(bitmap, rect, rectF, paint);

			} catch (Exception e) {
				BuglyLog.d("drawBitmap error:", e.getMessage());

			}

		} else {
			super.onDraw(canvas);
		}

	}

	private Bitmap getCircleBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		paint.setAntiAlias(true);
		// Clears the output to transparent so that pixels outside the disc keep alpha 0.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// Width is used for both centre coordinates and the radius. A 100x60 bitmap gets a disc
		// centred at (50,50) with radius 50, so only the part inside the 60-pixel height remains.
		canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getWidth() / 2, bitmap.getWidth() / 2, paint);
		// With SRC_IN, source pixels are kept only where the disc already has alpha.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * The image is set at once only if downfaceNew returns a bitmap. Otherwise only an onSuccess
	 * on the handler passed to downfaceNew sets it, through setPaths.
	 */
	public synchronized void setPath(String paths) {
		nowpath = paths;
		ImageUtil img = new ImageUtil();
		Bitmap bitmap = img.downfaceNew(nowpath, handlerFor(nowpath), 1);
		if (bitmap != null) {
			this.setImageBitmap(bitmap);
		}

	}

	public void setPath(final Activity activity, final String paths) {
		// nowpath is not changed here, so handlers from earlier setPath calls still match their
		// path.
		new Thread() {

			@Override
			public void run() {
				super.run();
				try {
					final Bitmap bitmap = BitmapFactory.decodeStream(new URL(paths).openStream());
					// setImageBitmap has to run on the UI thread. A failed download or decode is
					// swallowed, and the image is left unchanged.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (bitmap != null) {
								CircleImageViewCloudsd.this.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
				}
			}
		}.start();

	}

	public synchronized void setPath(String paths, final View view, Activity activity) {
		nowpath = paths;
		ImageUtil img = new ImageUtil();
		Bitmap bitmap = img.downfaceNew(nowpath, handlerFor(nowpath), 1);
		if (bitmap != null) {
			this.setImageBitmap(bitmap);
			// view is hidden only when the bitmap was available right away, not when it comes
			// later through the handler passed to downfaceNew.
			if (view != null) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						view.setVisibility(View.INVISIBLE);

					}

				});
			}
		}

	}

	/**
	 * Unlike the handlers from handlerFor, this one passes every response to setPaths without
	 * comparing paths.
	 */
	protected Handler myhandlers = new HandlerCloudsd() {

		@Override
		public void onSuccess(int statusCode, String response) {
			setPaths(response);

		}

	};

	private Handler handlerFor(final String path) {
		return new HandlerCloudsd() {

			@Override
			public void onSuccess(int statusCode, String response) {
				// The check runs under the view's lock, so setPath cannot change nowpath between
				// the check and setPaths. After setPath("a") and then setPath("b"), a late
				// response for "a" is dropped.
				synchronized (CircleImageViewCloudsd.this) {
					if (path == null ? nowpath == null : path.equals(nowpath)) {
						setPaths(response);
					}
				}
			}

		};
	}

	/**
	 * Called only for a response whose requested path is still nowpath, so the bitmap is cached
	 * under the path it was requested for.
	 */
	private synchronized void setPaths(String response) {
		// The response must be JSON with a result field and a path field. An empty result or an
		// empty saved file path leaves the image and the caches untouched.
		Map<String, String> map = Json.getJsonObject(response);
		if (!Rock.isEmpt(map.get("result"))) {
			String face_url = RockFile.saveFiles(map.get("result"), map.get("path"));
			if (!Rock.isEmpt(face_url)) {
				Bitmap bitmap = BitmapFactory.decodeFile(face_url);
				setImageBitmap(bitmap);
				MemoryCacheUtils.getInstance().setBitmapToMemory(nowpath, bitmap);
				LocalCacheUtils.setBitmapToLocal(nowpath, bitmap);
			}
		}
	}

}
