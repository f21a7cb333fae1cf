/*
 * Draws the eraser brush overlay on top of the image. A red dot marks the touch anchor. Depending
 * on mode, the view also draws a filled circle, a crosshair lifted by pathOffsetY together with
 * the green stroke path, or a crosshair lifted by the fixed secondaryOffset. Callers move anchorX
 * and anchorY, build the stroke with startStroke and lineTo, and pick what is drawn with setMode.
 * Changing these fields does not redraw the view by itself, so the view has to be invalidated for
 * onDraw to run again.
 */
package com.valdetor.backgrounderaser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class valdetor_BrushView extends ImageView {
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    /**
     * The cast truncates density, so a 1.5x screen becomes 1 and a 2.75x screen becomes 2. Every
     * size below is a multiple of this value; at density 3, for example, pathOffsetY is 300 px and
     * circleRadius is 99 px.
     */
    int density    = (int)displayMetrics.density;
    int alpha = 200;

    public final float secondaryOffset = density*66;
    public float pathOffsetY = density*100;
    public float anchorX = density*166;
    public float anchorY = density*200;
    public float circleRadius = density*33;
    public float dotRadius = density*3;
    public float crossRadius = density*33;

    /**
     * Values accepted by setMode: 0 draws nothing over the image, 1 draws a filled circle, 2 draws
     * a crosshair at secondaryOffset, and 3 draws the stroke plus a crosshair at pathOffsetY.
     */
    private int modeNone = 0;
    private int modeCircle = 1;
    private int modeCrossOffset = 2;
    private int modePath = 3;

    private int mode = modeCircle;

    public Path strokePath = new Path();

    /**
     * Points are stored shifted up by pathOffsetY, so the stroke lines up with the crosshair drawn
     * above the finger. A touch at y 500 with an offset of 100 adds a point at y 400.
     */
    public void lineTo(float x, float y){
        strokePath.lineTo(x,y-pathOffsetY);
    }

    public void startStroke(float x, float y){
        // Resetting drops the previous stroke, so the path only ever holds the current stroke.
        strokePath.reset();
        strokePath.moveTo(x,y-pathOffsetY);
    }

    public valdetor_BrushView(Context context ){
        super(context);
    }

    public valdetor_BrushView(Context context, AttributeSet attr ){
        super(context,attr);
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        canvas.save();

        if(mode == modeNone) {
            System.out.println("dhaka TRANSPARENT");
            // drawColor uses SRC_OVER by default, so transparent paints nothing and only the image
            // drawn by super.onDraw shows.
            canvas.drawColor(Color.TRANSPARENT);

        }else{
            //Draw stroke
            if(mode == modePath){
                Paint p = new Paint();
                p.setColor(Color.argb(alpha,0,255,0));
                p.setStrokeWidth(density*3);
                p.setStyle(Paint.Style.STROKE);
                canvas.drawPath(strokePath,p);
            }

            //Draw offset anchor dot
            if(pathOffsetY>0 || mode == modeCrossOffset) {
                Paint p = new Paint();
                p.setColor(Color.RED);
                p.setAntiAlias(true);
                canvas.drawCircle(anchorX, anchorY, dotRadius, p);
            }

            //Draw circle or cross
            if(mode == modeCircle) {

                Paint p = new Paint();
                p.setColor(Color.argb(alpha,255,0,0));
                p.setAntiAlias(true);
                canvas.drawCircle(anchorX, anchorY-pathOffsetY, circleRadius, p);

            } else if(mode == modePath){

                Paint p = new Paint();
                p.setColor(Color.argb(alpha,255,0,0));
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(density*4);
                p.setAntiAlias(true);
                canvas.drawCircle(anchorX, anchorY-pathOffsetY, crossRadius, p);
                p.setStrokeWidth(density*1);
                // One horizontal and one vertical line through the lifted centre, each reaching
                // crossRadius on both sides.
                canvas.drawLine (anchorX - crossRadius, anchorY-pathOffsetY, anchorX + crossRadius, anchorY-pathOffsetY, p);
                canvas.drawLine (anchorX, anchorY - crossRadius-pathOffsetY, anchorX, anchorY + crossRadius-pathOffsetY, p);

            } else if(mode == modeCrossOffset){

                Paint p = new Paint();
                p.setColor(Color.argb(alpha,255,0,0));
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(density*4);
                p.setAntiAlias(true);
                // This mode ignores pathOffsetY and always lifts the crosshair by secondaryOffset,
                // which is 66 times density.
                canvas.drawCircle(anchorX, anchorY-secondaryOffset, crossRadius, p);
                p.setStrokeWidth(density*1);
                canvas.drawLine (anchorX - crossRadius, anchorY-secondaryOffset, anchorX + crossRadius, anchorY-secondaryOffset, p);
                canvas.drawLine (anchorX, anchorY - crossRadius-secondaryOffset, anchorX, anchorY + crossRadius-secondaryOffset, p);

            }

        }
    }

    public void setMode(int _mode){
        this.mode = _mode;
    }

}
