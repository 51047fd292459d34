package me.iwf.photopicker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

  /**
   * Static helpers that draw image or text watermarks and scale bitmaps. Public offsets and text
   * sizes are in dp and go through dp2px.
   */
  public class WaterMaskUtil {

    /** 添加两个水印，分别位于图片的左上角和右下角
     * @param context 上下文
     * @param src 需要添加水印的图片
     * @param waterMask1 水印图片1
     * @param waterMask2 水印图片2
     * @param offsetX1 水印1横坐标
     * @param offsetY1 水印1纵坐标
     * @param offsetX2 水印2右边距
     * @param offsetY2 水印2下边距
     * @return 添加水印后的图片
     */
	public static Bitmap createWaterMaskLeftTopRightBottom(Context context, Bitmap src,
	                                                       Bitmap waterMask1, Bitmap waterMask2,
	                                                       int offsetX1, int offsetY1,
	                                                       int offsetX2, int offsetY2) {
		// The second watermark's top-left is derived from the right and bottom margins: src 1080
		// wide, mark 200, 16 dp at density 3 gives x = 1080 - 200 - 48 = 832.
		return createWaterMaskBitmap(src, waterMask1,waterMask2, dp2px(context, offsetX1), dp2px(context,offsetY1),
				src.getWidth()-waterMask2.getWidth()- dp2px(context, offsetX2),
				src.getHeight()-waterMask2.getHeight()- dp2px(context, offsetY2));
	}

	/** 添加水印到图片的左上角
	 * @param context 上下文
	 * @param src 需要添加水印的图片
	 * @param waterMask 水印图片
	 * @param offsetX 横坐标（单位dp）
	 * @param offsetY 纵坐标（单位dp）
	 * @return 添加水印后的图片
	 */
	public static Bitmap createWaterMaskLeftTop(Context context, Bitmap src,
	                                                 Bitmap waterMask, int offsetX, int offsetY) {
		return createWaterMaskBitmap(src, waterMask, dp2px(context, offsetX), dp2px(context,offsetY));
	}
	/**
	 * 给图片添加水印图片(右下角)
	 * @param context 上下文
	 * @param src 原图片
	 * @param waterMask 水印图片
	 * @param offsetX 横坐标（单位dp）
	 * @param offsetY 纵坐标（单位dp）
	 * @return 添加水印后的图片
	 */
	public static Bitmap createWaterMaskRightBottom(Context context, Bitmap src,
	                                                Bitmap waterMask, int offsetX, int offsetY) {
		return createWaterMaskBitmap(src, waterMask, src.getWidth()-waterMask.getWidth()- dp2px(context, offsetX), src.getHeight()-waterMask.getHeight()-dp2px(context, offsetY));
	}

	/**
	 * 给图片添加水印图片(右上角)
	 * @param context 上下文
	 * @param src 原图片
	 * @param waterMask 水印图片
	 * @param offsetX 横坐标（单位dp）
	 * @param offsetY 纵坐标（单位dp）
	 * @return 添加水印后的图片
	 */
	public static Bitmap createWaterMaskRightTop(Context context, Bitmap src,
                                                 Bitmap waterMask, int offsetX, int offsetY) {
		return createWaterMaskBitmap(src, waterMask, src.getWidth()-waterMask.getWidth()- dp2px(context,offsetX), dp2px(context,offsetY));
	}
	/**
	 * 给图片添加水印图片(左下角)
	 * @param context 上下文
	 * @param src 原图片
	 * @param waterMask 水印图片
	 * @param offsetX 横坐标（单位dp）
	 * @param offsetY 纵坐标（单位dp）
	 * @return 添加水印后的图片
	 */
	public static Bitmap createWaterMaskLeftBottom(Context context, Bitmap src,
	                                               Bitmap waterMask, int offsetX, int offsetY) {
		return createWaterMaskBitmap(src, waterMask, dp2px(context,offsetX), src.getHeight()-waterMask.getHeight()- dp2px(context,offsetY));
	}
	/**
	 * 给图片添加水印图片(中央)
	 * @param src 原图片
	 * @param waterMask 水印图片
	 * @return 添加水印后的图片
	 */
	public static Bitmap createWaterMaskCenter(Bitmap src,
	                                           Bitmap waterMask) {
		// Integer division. A watermark larger than src gives negative offsets, so it is clipped
		// equally on both sides.
		return createWaterMaskBitmap(src, waterMask, (src.getWidth()-waterMask.getWidth())/2, (src.getHeight()-waterMask.getHeight())/2);
	}

	   /**
	    * 给图片添加水印图片
	    * @param src 原图片
	    * @param waterMask 水印图片
	    * @param paddingLeft 左边距
	    * @param paddingTop 上边距
	    * @return 添加水印后的图片
	    */
	   private static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap waterMask,
	                                               int paddingLeft, int paddingTop) {
	       // A null src gives null, but a null watermark is not checked here.
	       if (src == null) {
	           return null;
	       }
	       // ARGB_8888 keeps src's transparency in the result.
	       Bitmap newb = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
	               Bitmap.Config.ARGB_8888);//创建一个新的和SRC长度宽度一样的位图
	       Canvas cv = new Canvas(newb);
	       cv.drawBitmap(src, 0, 0, null);//在 0，0坐标开始画入src
	       cv.drawBitmap(waterMask, paddingLeft, paddingTop, null);//在指定位置画入水印
	       cv.save();//保存
	       cv.restore();//恢复
	       return newb;
	   }

	/**
	 * 给图片添加两个水印图片（已知问题：重叠区域没法排除掉）
	 * @param src 原图片
	 * @param waterMask1 水印图片1
	 * @param waterMask2 水印图片2
	 * @param paddingLeft1 水印1左边距
	 * @param paddingTop1 水印1上边距
	 * @param paddingLeft2 水印2左边距
	 * @param paddingTop2 水印2上边距
	 * @return 添加水印后的图片
	 */
	private static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap waterMask1,Bitmap waterMask2,
	                                            int paddingLeft1, int paddingTop1,
	                                            int paddingLeft2, int paddingTop2) {
		if (src == null) {
			return null;
		}
		// RGB_565 has no alpha channel and takes half the memory of ARGB_8888. Transparent parts
		// of src end up blended over black.
		Bitmap newb = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.RGB_565);//创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		cv.drawBitmap(src, 0, 0, null);//在 0，0坐标开始画入src
		cv.drawBitmap(waterMask1, paddingLeft1, paddingTop1, null);//在指定位置画入水印1
		cv.drawBitmap(waterMask2, paddingLeft2, paddingTop2, null);//在指定位置画入水印2
		cv.save();//保存
		cv.restore();//恢复
		// Both watermark bitmaps are recycled here, so callers must not draw or reuse them after
		// this call. The single-watermark version leaves its watermark to the caller.
		waterMask1.recycle();
		waterMask2.recycle();
		return newb;
	}
	    /**
	     * 在图片左上角绘制文字水印
	     * @param bitmap 原图片
	     * @param strText 水印文字
	     * @param textSize 水印文字大小（单位dp）
	     * @param textColor 水印文字颜色
	     * @param offsetX 横坐标（单位dp）
	     * @param offsetY 纵坐标（单位dp）
	     * @return 水印后的图片
	     */
	    public static Bitmap drawTextToLeftTop(Context context, Bitmap bitmap,
				String strText,  int textSize, int textColor, int offsetX, int offsetY){
	    	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setColor(textColor);
			mPaint.setTextSize(dp2px(context, textSize));
			Rect mBounds = new Rect();
			mPaint.getTextBounds(strText, 0, strText.length(), mBounds);
			// drawText positions the baseline, so adding the text height puts the top of the
			// glyphs at about offsetY below the top edge.
			return  drawTextToBitmap(context, bitmap, strText, mPaint, mBounds,  dp2px(context, offsetX),
					dp2px(context, offsetY) + mBounds.height());
		}
	    /**
	     * 在图片右下角绘制文字水印
	     * @param bitmap 原图片
	     * @param strText 水印文字
	     * @param textSize 水印文字大小（单位dp）
	     * @param textColor 水印文字颜色
	     * @param offsetX 右边距（单位dp）
	     * @param offsetY 下边距（单位dp）
	     * @return 水印后的图片
	     */
	    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap,
				String strText,  int textSize, int textColor, int offsetX, int offsetY){
	    	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setColor(textColor);
			// text_size 字体大小
			mPaint.setTextSize(dp2px(context, textSize));
			Rect mBounds = new Rect();
			// 获取文字的边界。
			mPaint.getTextBounds(strText, 0, strText.length(), mBounds);
			// 绘制的文本的起始点坐标，此处例子中为右下角
			return  drawTextToBitmap(context, bitmap, strText, mPaint, mBounds,  bitmap.getWidth()
					- mBounds.width() - dp2px(context, offsetX), bitmap.getHeight()
					- dp2px(context, offsetY) );
		}

		public static Bitmap drawTextToRightTop(Context context, Bitmap bitmap,
				String strText,  int textSize, int textColor, int offsetX, int offsetY){
			Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setColor(textColor);
			// text_size 字体大小
			mPaint.setTextSize(dp2px(context, textSize));
			Rect mBounds = new Rect();
			// 获取文字的边界。
			mPaint.getTextBounds(strText, 0, strText.length(), mBounds);
			// 绘制的文本的起始点坐标，此处例子中为右上角
			return  drawTextToBitmap(context, bitmap, strText, mPaint, mBounds,  bitmap.getWidth()
					- mBounds.width() - dp2px(context, offsetX), dp2px(context, offsetY) + mBounds.height());
		}
		public static Bitmap drawTextToLeftBottom(Context context, Bitmap bitmap,
				String strText,  int textSize, int textColor, int offsetX, int offsetY){
			Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setColor(textColor);
			// text_size 字体大小
			mPaint.setTextSize(dp2px(context, textSize));
			Rect mBounds = new Rect();
			// 获取文字的边界。
			mPaint.getTextBounds(strText, 0, strText.length(), mBounds);
			// 绘制的文本的起始点坐标，此处例子中为左下角
			return  drawTextToBitmap(context, bitmap, strText, mPaint, mBounds,   dp2px(context, offsetX), bitmap.getHeight()-dp2px(context, offsetY+2));
		}

		public static Bitmap drawTextToCenter(Context context, Bitmap bitmap,
				String strText,  int textSize, int textColor){
			Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setColor(textColor);
			// text_size 字体大小
			mPaint.setTextSize(dp2px(context, textSize));
			Rect mBounds = new Rect();
			// 获取文字的边界。
			mPaint.getTextBounds(strText, 0, strText.length(), mBounds);
			// 绘制的文本的起始点坐标，此处例子中为中央

			return  drawTextToBitmap(context, bitmap, strText, mPaint, mBounds,  (bitmap.getWidth()
					- mBounds.width())/2, (bitmap.getHeight() + mBounds.height())/2);
		}

		private static Bitmap drawTextToBitmap(Context mContext, Bitmap bitmap, String strText,Paint paint,Rect bounds ,
				int paddingLeft, int paddingTop) {
			Bitmap.Config bitmapConfig = bitmap.getConfig();
			// set default bitmap config if none
			if (bitmapConfig == null) {
				bitmapConfig = Bitmap.Config.ARGB_8888;
			}
			// resource bitmaps are imutable,
			// so we need to convert it to mutable one
			bitmap = bitmap.copy(bitmapConfig, true);

            paint.setDither(true); // 获取跟清晰的图像采样
			paint.setFilterBitmap(true);// 过滤一些
			// 上面paint基本配置完后，开始添加文字到画布上
			Canvas canvas = new Canvas(bitmap);

			drawMultiLineText(strText, paddingLeft, paddingTop,
					paint, canvas);
			return bitmap;
		}

		private static void drawMultiLineText(String str, float paddingLeft,
				float paddingTop, Paint paint, Canvas canvas) {
			String[] lines = str.split("\n");
            // ascent() is negative, so negating it and adding descent gives the full line height.
            // Stroked text adds the stroke width so outlines of adjacent lines don't touch.
            float halfHeight = -paint.ascent() + paint.descent();//单行文字的高度
            if(paint.getStyle()==Paint.Style.FILL_AND_STROKE||paint.getStyle()== Paint.Style.STROKE){
                halfHeight+=paint.getStrokeWidth();
            }
			float sub = halfHeight * 0.1f;
			// Each line moves down by the line height plus a 10% gap: height 40 puts lines at y, y
			// + 44 and y + 88. split drops trailing empty lines.
			for (int i = 0; i < lines.length; i++) {
				canvas.drawText(lines[i], paddingLeft, paddingTop + i
						* (halfHeight + sub), paint);
			}
		}
		public static Bitmap scaleWithWH(Bitmap srcBitmap, double displayWidth, double displayHeight){
	        // Zero target sizes or a null source return the input unchanged. Otherwise a new
	        // scaled bitmap is returned and the source is not recycled.
	        if( displayWidth  == 0
	            ||  displayHeight == 0){
	            return srcBitmap;
	        }
	        if( srcBitmap == null){
	            return srcBitmap;
	        }

	        //  获取这个图片的宽和高
	        int width = srcBitmap.getWidth();
	        int height = srcBitmap.getHeight();
	        // 计算缩放比例
	        // 取得想要缩放的matrix参数
	        Matrix matrix = new Matrix();
	        // The axes scale independently, so the aspect ratio is not kept: 400x200 to 800x800
	        // scales x by 2.0 and y by 4.0.
	        matrix.postScale( (float) (displayWidth / width)
	            ,  (float) (displayHeight / height) );

	        // 得到新的图片
	        srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);
	        return srcBitmap;
	   }
	    /**
	     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	     */
	    public static int dp2px(Context context, float dpValue) {
	    	final float scale = context.getResources().getDisplayMetrics().density;
	    	// Rounds to the nearest pixel instead of truncating: at density 2.75, 10 dp gives 27.5
	    	// + 0.5 = 28 px.
	    	return (int) (dpValue * scale + 0.5f);
	    }
	public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight){

		// UNSPECIFIED specs let the view report its natural size without limits from a parent.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		int measuredWidth = view.getMeasuredWidth();
		int measuredHeight = view.getMeasuredHeight();
		float ratio = bitmapWidth * 1.0f / bitmapHeight;
		int top = 0;
		if (ratio >= 4.0f/3.0f) {
			top = bitmapHeight / 5;
		} else if (4.0f/3.0f > ratio && ratio >= 1) {
			top = bitmapHeight / 5;
		} else if (1 > ratio && ratio >= 3.0f/4.0f) {
			top = bitmapHeight / 5;
		} else {
			top = bitmapHeight / 5;
		}
		view.layout(0, 0, bitmapWidth, bitmapHeight);
		view.buildDrawingCache();                                                                //创建DrawingCache位图

		// The returned bitmap is the view's drawing cache, so it belongs to the view and can
		// change or be freed when the cache is rebuilt or destroyed.
		return view.getDrawingCache();
	}

	/**
	 * 按比例缩放图片（保持宽高比），按宽高中较小的一边计算缩放比例。
	 * @param origin 原图
	 * @param newWidth 新图的宽
	 * @param newHeight 新图的高
	 * @return new Bitmap
	 */
	public static Bitmap zoomBitmap(Bitmap origin, int newWidth ,int newHeight) {
		int height = origin.getHeight();
		int width = origin.getWidth();
		Matrix matrix = new Matrix();
		float scaleRatio1= (float) newWidth / width;
		float scaleRatio2= (float) newHeight / height;
		// The ratio is chosen by comparing the requested width and height, not the source's sides.
		// A 1000x500 origin with 300x600 requested uses 0.3 and becomes 300x150.
		if (newWidth < newHeight) {
			matrix.postScale(scaleRatio1, scaleRatio1);
		} else {
			matrix.postScale(scaleRatio2, scaleRatio2);
		}
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
		// origin is recycled, so callers must use only the returned bitmap.
		origin.recycle();
		return newBM;
	}
	/**
	 * 按宽度等比例缩放图片（保持宽高比）。
	 * @param origin 原图
	 * @param newWidth 新图的宽
	 * @return new Bitmap
	 */
	public static Bitmap zoomBitmap(Bitmap origin, int newWidth) {
		int height = origin.getHeight();
		int width = origin.getWidth();
		Matrix matrix = new Matrix();

		// Height follows the same ratio: 1080x720 to newWidth 540 scales by 0.5 and gives 540x360.
		float scaleRatio = (float) newWidth / width;
		matrix.postScale(scaleRatio, scaleRatio);
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
		// origin is recycled, so callers must use only the returned bitmap.
		origin.recycle();
		return newBM;
	}
}
