/*
 * Lets the user pan, pinch-scale and rotate the image with their fingers, and offers calls that
 * snap the image to the view's edges or centre. onTouchEvent keeps a small gesture state in mode:
 * 1 drags with one finger, 2 marks that a finger was lifted so the next move re-anchors, and 3
 * scales and rotates from two fingers. Every change goes through the matrix helpers postTranslate,
 * postScale and postRotation. The spacing, midPoint and rotation helpers measure the first two
 * pointers. When lockTouch is set, all of this is skipped.
 */
package com.miribex.lib.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * This class extends ImageViewTouchBase and adds zooming and panning functionalities
 * in response to user interactions.
 *
 */

public class ImageViewTouch
    extends ImageViewTouchBase
{
    static final float    SCROLL_DELTA_THRESHOLD = 1.0f;
    protected ScaleGestureDetector   mScaleDetector;
    protected GestureDetector        mGestureDetector;
    protected int                    mTouchSlop;
    protected float                  mScaleFactor;
    protected int                    mDoubleTapDirection;
    protected boolean                mDoubleTapEnabled  = true;
    protected boolean                mScaleEnabled      = true;
    protected boolean                mScrollEnabled     = true;
    /**
     * Value returned from onTouchEvent whether or not the event changed anything.
     */
    protected boolean				 mTouchBackValue    = false;
    /**
     * Kept in sync with what changeRadius passes to postRadius.
     */
    private int radius = 30;
    protected boolean 			     lockTouch = false;
    boolean f = false;

    
    
    public void setTouchBackValue( boolean value ){
    	mTouchBackValue = value;
    }
    
    private boolean BmpLoaded = false;
    private boolean mCanRotation = true;
    

	public void setCanRotationValue(boolean value) {

		this.mCanRotation = value;

	}
    
    public ImageViewTouch( Context context )
    {
        super( context );
    }

    public ImageViewTouch( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    public ImageViewTouch( Context context, AttributeSet attrs )
    {
        this( context, attrs, 0 );
    }

    @Override
    protected void init( Context context, AttributeSet attrs, int defStyle )
    {
        super.init( context, attrs, defStyle );

        mTouchSlop = ViewConfiguration.get( getContext() ).getScaledTouchSlop();
        mDoubleTapDirection = 1;
    }
    public void setLockTouch( boolean  lock )
    {
    	this.lockTouch = lock;
    }
    
    public int  getRadius(){
        return radius;
    }
    
    public void  changeRadius(int radius){
        this.radius = radius;
        postRadius(radius);
        invalidate();
    }
    
    public void  changeRotation(float rotation){
        postRotation(rotation);
        invalidate();
    }
    
    public void  changeScale(float Scale){
        postScale(Scale);
        invalidate();
    }
    
    public boolean getDoubleTapEnabled()
    {
        return mDoubleTapEnabled;
    }
    
    
    @SuppressWarnings( "deprecation" )
    @Override
    protected void _setImageDrawable( final Drawable drawable, final Matrix initial_matrix, float min_zoom, float max_zoom )
    {
        super._setImageDrawable( drawable, initial_matrix, min_zoom, max_zoom );
        // Example: with a maximum scale of 6, mScaleFactor becomes 2.
        mScaleFactor = getMaxScale() / 3;
        
    }
    
    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
    	// While locked, gestures leave the matrix as it is but still report mTouchBackValue.
    	if( lockTouch ){
    		return mTouchBackValue;
    	}
    	try {
    	 switch (event.getAction() & MotionEvent.ACTION_MASK) {
         case MotionEvent.ACTION_DOWN:
             mode = 1;
             // Anchor for drag deltas.
             mStart.set(event.getX(), event.getY());
             break;
         case MotionEvent.ACTION_POINTER_UP:
        	 // Once a finger lifts, the anchor belongs to a pointer that may be gone, so the next
        	 // move only re-anchors instead of jumping.
        	 mode = 2;
             break;
         case MotionEvent.ACTION_UP:
             break;
         case MotionEvent.ACTION_MOVE:
             if (mode == 1) {
                 float dx = event.getX() - mStart.x;
                 float dy = event.getY() - mStart.y;
                 postTranslate( dx, dy );
                 // Re-anchoring after each step makes every delta incremental, so the image
                 // follows the finger without adding up offsets.
                 mStart.set(event.getX(), event.getY());
             }
             if (mode == 2) {
                 mode = 1;
                 mStart.set(event.getX(), event.getY());
             }
             if (mode == 3) {
                 float end = spacing(event);
                 // Ratio of the new finger spacing to the last one, for example 120 / 100 gives a
                 // 1.2 step.
                 float scale = end / oldDist;
                 postScale(scale);
                 oldDist = end;
                 if( mCanRotation ){
                     float newDegree = rotation(event);
                     // Angle change since the last move, for example 45 − 30 rotates 15 degrees.
                     float degree = newDegree - oldDegree;
                     postRotation(degree);
                     oldDegree = newDegree;
                 }
                 break;
             }
             // not zooming yet: try to start a two-finger gesture (throws with a single pointer)
         case MotionEvent.ACTION_POINTER_DOWN:
        	 oldDist =spacing(event);
        	 oldDegree = rotation(event);
        	 mode = 3;
        	 midPoint(mMid, event);
             break;
         }
    	} catch (Exception e) {
    		System.out.println("error:" + e.getMessage());
    	}
    return mTouchBackValue;
    }
    
    public  void setTop(){
        RectF bmprect = getBitmapRect();
        float  deltaY = -bmprect.top;
        postTranslate(	0,deltaY);
    }
    
    public  void setBottom(){
        RectF bmprect = getBitmapRect();
        // Moves the bitmap's bottom edge onto the view's bottom edge, whatever its size.
        float  deltaY = getHeight() -bmprect.bottom;
        postTranslate(0, deltaY );
    }
    
    public void setLeft(){
        RectF bmprect = getBitmapRect();
        float  deltaX = -bmprect.left;
        postTranslate( deltaX ,0);
    }
    
    public void setRight(){
        RectF bmprect = getBitmapRect();
        float  deltaX = getWidth() -bmprect.right;
        postTranslate( deltaX ,0);
    }
    
    public void setCenter(){
        RectF bmprect = getBitmapRect();
        float  deltaX1 = -bmprect.left;
        float  deltaY1 = -bmprect.top;
        float  deltaX2 = getWidth() -bmprect.right;
        float  deltaY2 = getHeight() -bmprect.bottom;
        
        // Averaging the left-align and right-align shifts centres the bitmap: width 400 with left
        // 50 and right 250 gives (−50 + 150) / 2 = 50, leaving a margin of 100 on each side.
        float  deltaX = (deltaX1 + deltaX2)/2.0f;
        float  deltaY = (deltaY1+ deltaY2)/2.0f;
        
        postTranslate( deltaX,deltaY);
    }
    
    /**
     * Straight-line distance between pointers 0 and 1, so the event needs at least two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    private  float rotation(MotionEvent event) {
           double delta_x = (event.getX(0) - event.getX(1));
           double delta_y = (event.getY(0) - event.getY(1));
           // atan2 returns the angle of the line between the two fingers in the range −180 to 180
           // degrees once it is converted.
           double radians = Math.atan2(delta_y, delta_x);
           double degree = Math.toDegrees(radians);
           return (float)degree;
       }

    public boolean getBmpLoaded(){
    	return  BmpLoaded;
    }
    public void setBmpLoaded( boolean bmploaded ){
    	this.BmpLoaded = bmploaded;
    }
    
    public void zoomToWithlefttop(){
    	Drawable drawable = getDrawable();
    	 // The base matrix is rebuilt for the current drawable before the edges are pinned, so the
    	 // shifts are measured on the new layout.
    	 getProperBaseMatrix2( drawable, mBaseMatrix );
    	// The vertical and horizontal shifts are independent, so their order does not change the
    	// result.
    	setTop();
    	setLeft();
    }
    
    public void zoomToWithrightbottom(){
    	Drawable drawable = getDrawable();
    	 getProperBaseMatrix2( drawable, mBaseMatrix );
    	 setRight();
     	 setBottom();
     }
}
