/*
 * Shows the zoomable image only inside a display rectangle. onDraw renders the whole transformed
 * image off screen and copies the mDisplayFrame area to the same spot in the view. renderInCanvas
 * draws the image into another canvas, either directly or through a mask bitmap filled by a
 * repeating bitmap shader. The view recycles the bitmaps it is given, so callers hand over
 * ownership of the image and the mask. Touches are passed to the base gestures and are claimed
 * only inside the display rectangle.
 */
package com.miribex.lib.imagezoom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.miribex.instasplitlens.view.MainView;

public class MaskScrollImageViewTouch extends  ImageViewTouch {
	private static final String TAG = "MaskScrollImageViewTouch" ;
	/**
	 * Full view bounds from layout; renderInCanvas uses its width to scale the mask.
	 */
	private RectF mFrame = new RectF();	
	private RectF mPathFrame = new RectF();
	private Paint mPaint;
	private Shader mBmpShader;
	private Bitmap mMask;
	private Path path;
	private Bitmap  oriBitmap;
	/**
	 * Defaults to an empty rectangle, so a frame with positive width and height must be set before
	 * an image is drawn, because Bitmap.createBitmap rejects a size of zero.
	 */
	private RectF mDisplayFrame = new RectF();
	Bitmap tmpBmpSrc, tmpBmpCropSrc;
	Paint clearPaint = new Paint();
	private    int  mradius = 0;	
	public  boolean cameraFinish = false;
	
	private  String identifier = "";
	
	public MaskScrollImageViewTouch(Context context) {
		super(context);
		init();
	}

	public  MaskScrollImageViewTouch(Context context , AttributeSet  attr)
	{
		super( context,attr );
					
		init();
	}

	protected  void init() {
		setScaleType(ImageView.ScaleType.MATRIX);
		mPaint = new Paint();
		mPaint.setFilterBitmap(true);				
		clearPaint.setAntiAlias(true);		
	}

	public  Bitmap getOriBitmap(){
		return  oriBitmap;
	}
	
	MainView.BlurDirection mblurDirection =  MainView.BlurDirection.LEFT;

	public  void setBlurDirection( MainView.BlurDirection blurDirection ){
		mblurDirection = blurDirection;
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		// The previous bitmap is recycled only when the image is cleared with null; otherwise it
		// is just replaced.
		if( ( bitmap == null ) && (oriBitmap != null) && ( !oriBitmap.isRecycled() ) ){
			oriBitmap.recycle();
			oriBitmap = null;
		}
		oriBitmap = bitmap;		
	}
	
	@Override
	public void setImageBitmapWithStatKeep(Bitmap bitmap){
		super.setImageBitmapWithStatKeep(bitmap);
		if( (oriBitmap != null) && ( !oriBitmap.isRecycled() ) ){
			oriBitmap.recycle();
			oriBitmap = null;
		}
		oriBitmap = bitmap;	
	}
	
	public void clearResouce(){		
		if( (oriBitmap != null) && ( !oriBitmap.isRecycled() ) ){
			oriBitmap.recycle();
			oriBitmap = null;
		}
		if( (tmpBmpSrc != null) &&  ( !tmpBmpSrc.isRecycled() ) ){
			tmpBmpSrc.recycle();
			tmpBmpSrc = null;
		}
		
		if( ( tmpBmpCropSrc != null ) && ( !tmpBmpCropSrc.isRecycled() ) ){
			tmpBmpCropSrc.recycle();
			tmpBmpCropSrc = null;
		}
		
	}
		
	public void setMyMinScale( float minScale ){
		super.setMinScale( minScale );
	}
	
	private Shader createShader(Bitmap b) {
		if (b == null) {
			return null;
		} else {
			return new BitmapShader(b, Shader.TileMode.REPEAT,
					Shader.TileMode.REPEAT);
		}
	}
	
	public Bitmap getDispalyImage( int width , int  height ){
		Bitmap bmp = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas( bmp );
		// The drawable has to be a FastBitmapDrawable, or the cast throws.
		FastBitmapDrawable d = (FastBitmapDrawable)getDrawable();
		Bitmap oriBmp = d.getBitmap();
		Paint paint = new Paint();
		paint.setFilterBitmap( true );
		// A copy of the matrix is used, so drawing cannot change the view's own matrix.
		Matrix m = new Matrix( getImageViewMatrix() );
		c.drawBitmap( oriBmp, m ,paint );
		return bmp;
	}
	
	public Bitmap getMask() {
		return mMask;
	}
	
	public void setMask(Bitmap mask) {
		// The old mask is recycled, so a mask passed here must not be used elsewhere afterwards.
		if ((mMask != null) && !mMask.isRecycled() ) {
			mMask.recycle();
			mMask = null;
		}
		mMask = mask;		
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,  int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = right - left;
		int h = bottom - top;
		mFrame.set(0, 0, w, h);
	}
	
	protected void onLayout(int w,int h) {		
			mPathFrame.set(50, 50, w, h);		
	}
	
	public void setDisplayLayout( RectF frame ){
		// The caller's RectF is stored itself, not copied, so later edits to it move the visible
		// area on the next redraw.
		mDisplayFrame = frame;
		invalidate();
	}
	
	public RectF getDisplayLayout(){		
		return mDisplayFrame;
	}
	
	@Override
	protected  void  	 panBy(double dx, double dy){
		getBitmapRect();
		// The left and top of mScrollRect carry the shift; the view applies it without clamping it
		// to any bounds.
		mScrollRect.set( (float) dx, (float) dy, 0, 0 );
		postTranslate( mScrollRect.left, mScrollRect.top );
	}
	
	public  void  setIndentifier( String id ){
		identifier = id;
	}
	
	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas){
		int width = getWidth();
		int height = getHeight();
		if(( oriBitmap )!=null &&(  width > 0  )&& (  height > 0 ) )	{
			Bitmap bitmap = getDispalyImage( width, height);
			RectF rc = new RectF( 0,0,(int)mDisplayFrame.width(), (int)mDisplayFrame.height() );
			Bitmap bmpCroped  = Bitmap.createBitmap((int)mDisplayFrame.width(), (int)mDisplayFrame.height(), Bitmap.Config.ARGB_8888 );
			Canvas cvdisplay = new Canvas( bmpCroped );						
			// Example: a frame of (100, 50, 300, 250) copies a 200×200 block and draws it back at
			// (100, 50), so only that window shows the image.
			Rect rcSrc = new Rect( (int)mDisplayFrame.left, (int)mDisplayFrame.top, (int)mDisplayFrame.right, (int)mDisplayFrame.bottom );
			cvdisplay.drawBitmap( bitmap,  rcSrc , rc ,mPaint  );   			
			canvas.drawBitmap( bmpCroped, mDisplayFrame.left , mDisplayFrame.top ,mPaint );
			if( ( bitmap != tmpBmpSrc)  &&  ( tmpBmpSrc != null ) && (!tmpBmpSrc.isRecycled() )  ){
			   	tmpBmpSrc.recycle();
				tmpBmpSrc = null;
				tmpBmpSrc = bitmap;
			}

			if( ( bmpCroped != tmpBmpCropSrc )&& (tmpBmpCropSrc != null  ) && (!tmpBmpCropSrc.isRecycled() )  ){
			   	tmpBmpCropSrc.recycle();
				tmpBmpCropSrc = null;
				tmpBmpCropSrc = bmpCroped;
				
			}			
		}
	}
			
	public  void renderInCanvas( Canvas canvas ){
			// The mask is filled with the current picture through a shader on mPaint.
			if ( mMask != null )
				mBmpShader = createShader( ( (FastBitmapDrawable)getDrawable() ).getBitmap() );
			if (( mMask == null ) || ( mBmpShader == null ))
			{
				FastBitmapDrawable d = (FastBitmapDrawable)getDrawable();
				Bitmap oriBmp = d.getBitmap();
				Paint paint = new Paint();
				paint.setDither( true );
				paint.setFilterBitmap( true );
				canvas.drawBitmap( oriBmp, getImageViewMatrix(),paint );
			}else{
				Matrix m = new Matrix( getImageViewMatrix() );
				// Example: with a 1080-wide view and a 540-wide mask, maskScale is 2, so the mask
				// is stretched to fill the view width.
				float maskScale = mFrame.width()/mMask.getWidth();
				// The canvas scale is undone in the shader's own matrix, so the image stays where
				// the view matrix puts it in view coordinates.
				m.preScale( 1/maskScale, 1/maskScale );
				mBmpShader.setLocalMatrix(m);
				mPaint.setShader(mBmpShader);
				// The scale stays on the caller's canvas after this returns.
				canvas.scale(maskScale, maskScale);
				canvas.drawBitmap(mMask, 0,0, mPaint );										
			}		
	}	
		
	public static Bitmap drawableToBitmap( Drawable drawable )
	{
		Bitmap bitmap = Bitmap
				.createBitmap(
						drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(),
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}	
	
	@Override
    public boolean onTouchEvent( MotionEvent event )
    {
		if( lockTouch ) return false;
		// The base gestures always run first, so the image can move even when the touch lands
		// outside the frame.
		super.onTouchEvent( event );
		// Bounds are strict, so touches exactly on the frame edge are not claimed; returning false
		// on a down event means Android stops sending the rest of that gesture here.
		if( ( event.getX() < mDisplayFrame.right ) && ( event.getX() > mDisplayFrame.left ) && ( event.getY() < mDisplayFrame.bottom ) && (event.getY() > mDisplayFrame.top )){
				return true;
		}else{
				return false;
		}
    }
	
	
	
}
