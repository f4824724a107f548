package com.lanveria.ivip.red.drawable_helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Draws a text label in a white circle onto a mutable copy of the given bitmap. The source bitmap
 * is left unchanged.
 */
public class DrawableHelper {

	private Bitmap bitmap = null;
	
	public DrawableHelper(Context context, Bitmap b, String text)
	{
		bitmap = drawTextToBitmap(context, b, text);
	}
	
	/**
	 * d must be a BitmapDrawable. Any other Drawable type fails the cast with ClassCastException.
	 */
	public DrawableHelper(Context context, Drawable  d, String text) {
		BitmapDrawable bd = (BitmapDrawable) d;
		Bitmap b = bd.getBitmap();
		bitmap = drawTextToBitmap(context, b, text);
    }		

    private Bitmap drawTextToBitmap(Context gContext, Bitmap b, String gText) {
        Resources resources = gContext.getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap = b;

        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable, so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        // new antialised Paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize((int) (20 * scale));
        // text shadow
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
        
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        
        paint.setTextAlign(Paint.Align.CENTER);
        
        // Position in bitmap pixels, with integer division. Example: a 100x110 bitmap and 20x10
        // text bounds give x = 80*7/8 = 70 and y = (120/11)*3 = 30.
        int x = (bitmap.getWidth() - bounds.width()) * 7 / 8;
        int y = ((bitmap.getHeight() + bounds.height()) /11) * 3;
        paint.setColor(Color.rgb(255, 255, 255));
        
        Path path = new Path();
        // The circle has radius 16*scale and is centred 3*scale above y. The text baseline at
        // y+4*scale sits 7 scaled units below the centre.
        path.addCircle(x,
        		y-3*scale, 16*scale, Path.Direction.CCW);
        
        canvas.drawPath(path, paint);

        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        paint.setColor(Color.rgb(75, 75, 75));
        canvas.drawText(gText, x, y+4*scale, paint);
        return bitmap;
    }    	

    public Drawable getDrawable() {
    	
    	// A new BitmapDrawable is made on every call, all wrapping the same bitmap.
    	Drawable drw = new BitmapDrawable(bitmap);
    	
        return drw;
    } 
    
    public Bitmap getBitmap() {
    	
    	
        return bitmap;
    } 
    
}
