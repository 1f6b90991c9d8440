/*
 * Draws the three stages of a colour-ball memory game over the layout's own children: a countdown
 * with a rotating ball, then the cells with one coloured ball revealed at a time, then the cells
 * the user has opened, with failure marks. The ball bitmaps are decoded, scaled to DIAMETR and
 * kept in static fields that every instance shares. reInit rebuilds them while holding the static
 * mutex, which dispatchDraw also holds, so a frame never draws a recycled bitmap. The owning
 * activity calls setCells before the later stages, setState to switch stage, and setTimeSeconds or
 * setCurrentBall to move the display on.
 */
package lop.mos.dev.cb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.HashMap;

import lop.mos.dev.R;
import lop.mos.dev.SettingsService;

public class CBBoardView extends LinearLayout {
 private static Object mutex = new Object();

 public static final int STATE_ONE = 0;
 public static final int STATE_TWO = 1;
 public static final int STATE_THREE = 2;

 /**
  * Matches none of the stage constants, so until setState is called only the children are drawn.
  */
 private int state = -100;

 private CBCell[] cells;

 /**
  * Three sorted colour keys picked on each entry into STATE_ONE; the countdown cycles through
  * them.
  */
 private int[] countBalls;

 private static Bitmap failedBall;
 private int timeSeconds;

 /**
  * Keys 0 to 8 map to ball bitmaps of DIAMETR square, the same range CBNumGenerator(0, 8) draws
  * colour keys from, so every generated key finds a bitmap.
  */
 public static HashMap<Integer, Bitmap> colorBalls;

 private Paint paint = new Paint();

 /**
  * Bitmap side length, twice REG_RADIUS, which is also the width of a cell's bounding box, so a
  * ball drawn at a cell's left and top fills its oval.
  */
 public int DIAMETR = SettingsService.REG_RADIUS * 2;

 public static int SIDE_HEIGHT = 40;

 /**
  * Index of the cell shown as a coloured ball in STATE_TWO; setState sets it to -100 so no cell
  * index matches.
  */
 private int currentBall = -1;

 private int bigElipseWidth = SettingsService.BIG_ELIPSE_WIDTH;
 private float bigTextSize = SettingsService.BIG_TEXT_SIZE;
 private float regTextSize = SettingsService.REG_TEXT_SIZE;
 private int textXOffset = SettingsService.X_TEXT_OFFSET;
 private int yTextOffset = SettingsService.Y_TEXT_OFFSET;

 private RectF counterRect;
 private RectF numRect;

 private CBNumGenerator countG;

 public CBBoardView(Context context, AttributeSet attrs) {
  super(context, attrs);

  paint.setColor(Color.GRAY);
  paint.setAntiAlias(true);

  counterRect = new RectF();
  numRect = new RectF();

  // Bitmaps load only for the first instance; later instances reuse them at that first DIAMETR
  // until reInit replaces them.
  if (colorBalls == null) {

   colorBalls = new HashMap<Integer, Bitmap>();
   colorBalls.put(0,
     CBUtils.resizeBitmap(BitmapFactory.decodeResource(
       getResources(), R.drawable.blue), DIAMETR,
       DIAMETR));

   colorBalls.put(1,
     CBUtils.resizeBitmap(BitmapFactory.decodeResource(
       getResources(), R.drawable.gay), DIAMETR, DIAMETR));

   colorBalls.put(2,
     CBUtils.resizeBitmap(BitmapFactory.decodeResource(
       getResources(), R.drawable.green), DIAMETR,
       DIAMETR));

   colorBalls.put(3,
     CBUtils.resizeBitmap(BitmapFactory.decodeResource(
       getResources(), R.drawable.orange), DIAMETR,
       DIAMETR));

   colorBalls.put(4,
     CBUtils.resizeBitmap(BitmapFactory.decodeResource(
       getResources(), R.drawable.purple), DIAMETR,
       DIAMETR));

   colorBalls.put(5,
     CBUtils.resizeBitmap(BitmapFactory.decodeResource(
       getResources(), R.drawable.red), DIAMETR, DIAMETR));

   colorBalls.put(6,
     CBUtils.resizeBitmap(BitmapFactory.decodeResource(
       getResources(), R.drawable.violet), DIAMETR,
       DIAMETR));

   colorBalls.put(7,
     CBUtils.resizeBitmap(BitmapFactory.decodeResource(
       getResources(), R.drawable.yellow), DIAMETR,
       DIAMETR));

   colorBalls.put(8,
     CBUtils.resizeBitmap(BitmapFactory.decodeResource(
       getResources(), R.drawable.gray), DIAMETR,
       DIAMETR));

   failedBall = CBUtils.resizeBitmap(BitmapFactory.decodeResource(
     getResources(), R.drawable.failure), DIAMETR, DIAMETR);
  }
  System.gc();
  countG = new CBNumGenerator(0, 8);
 }

 /**
  * Rereads the size settings and rebuilds every shared bitmap at the new DIAMETR. It recycles the
  * old ones first, so a constructor must already have loaded colorBalls and failedBall.
  */
 public void reInit() {
  DIAMETR = SettingsService.REG_RADIUS * 2;
  bigElipseWidth = SettingsService.BIG_ELIPSE_WIDTH;
  bigTextSize = SettingsService.BIG_TEXT_SIZE;
  regTextSize = SettingsService.REG_TEXT_SIZE;
  textXOffset = SettingsService.X_TEXT_OFFSET;
  yTextOffset = SettingsService.Y_TEXT_OFFSET;
  synchronized (mutex) {

   // Recycling and replacing happen inside the lock, so dispatchDraw cannot pick up a recycled
   // bitmap in between.
   for (Bitmap b :  colorBalls.values()) b.recycle();

   failedBall.recycle();
   failedBall = null;
   colorBalls = new HashMap<Integer, Bitmap>();
   colorBalls.put(0, CBUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blue), DIAMETR, DIAMETR));
   colorBalls.put(1, CBUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gay), DIAMETR, DIAMETR));
   colorBalls.put(2, CBUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.green), DIAMETR, DIAMETR));
   colorBalls.put(3, CBUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.orange), DIAMETR, DIAMETR));
   colorBalls.put(4, CBUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.purple), DIAMETR, DIAMETR));
   colorBalls.put(5, CBUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.red), DIAMETR, DIAMETR));
   colorBalls.put(6, CBUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.violet), DIAMETR, DIAMETR));
   colorBalls.put(7, CBUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.yellow), DIAMETR, DIAMETR));
   colorBalls.put(8, CBUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.gray), DIAMETR, DIAMETR));
   failedBall = CBUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.failure), DIAMETR, DIAMETR);
  }
  System.gc();
 }

 /**
  * Redraws only during the countdown, the only stage that shows the seconds.
  */
 public void setTimeSeconds(int timeSeconds) {
  this.timeSeconds = timeSeconds;
  if (state == STATE_ONE)
   invalidate();
 }

 /**
  * Entering STATE_ONE picks three new countdown colours; the other stages keep the old ones and
  * draw the cells given to setCells.
  */
 public void setState(int newState) {
  this.state = newState;
  currentBall = -100;
  if (newState == STATE_ONE)
   countBalls = countG.shufle(3);
  invalidate();
 }

 public void setCells(CBCell[] cells) {
  this.cells = cells;
 }

 public void setCurrentBall(int ball) {
  currentBall = ball;
  invalidate();
 }

 /**
  * super draws the child views first, so the game graphics land on top; any error is printed and
  * the rest of the frame is skipped.
  */
 protected void dispatchDraw(Canvas canvas) {
  try {
   super.dispatchDraw(canvas);

   synchronized (mutex) {
    if (state == STATE_ONE) {
     // A square of half-side bigElipseWidth centred on the view, used only to place the countdown
     // digits.
     counterRect.set(getWidth() / 2 - bigElipseWidth, getHeight() / 2
       - bigElipseWidth, getWidth() / 2 + bigElipseWidth,
       getHeight() / 2 + bigElipseWidth);
     paint.setStyle(Paint.Style.STROKE);
     paint.setTextSize(bigTextSize);
     paint.setStrokeWidth(2);
     // The colour steps with the count: timeSeconds 2, 1 and 0 pick countBalls[2], [1] and [0],
     // and a negative value falls back to index 0.
     Bitmap ball = colorBalls
       .get(countBalls[timeSeconds < 0 ? 0 : timeSeconds % 3]);
     canvas.drawBitmap(ball , (getWidth() -ball.getWidth())/2, (getHeight() - ball.getHeight())/2, paint);
     paint.setColor(Color.WHITE);
     paint.setStyle(Paint.Style.FILL);
     // The digits start bigTextSize / 1.7 right of the square's left edge, with the baseline
     // bigTextSize * 1.2 below its top.
     canvas.drawText(String.valueOf(timeSeconds), counterRect.left
       + bigTextSize / 1.7f, counterRect.top + bigTextSize * 1.2f , paint);
    } else if (state == STATE_TWO) {
     if (this.cells != null) {

      paint.setTextSize(regTextSize);
      // Every cell but currentBall is a white outline; the cell whose index equals currentBall
      // shows its colour bitmap at its top-left corner.
      for (int i = 0; i < this.cells.length; i++) {
       if (i != currentBall) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        numRect.set(cells[i].l, cells[i].t, cells[i].r,
          cells[i].b);
        canvas.drawOval(numRect, paint);
       } else {
        Bitmap ball = colorBalls.get(cells[i].color);
        canvas.drawBitmap(ball, cells[i].l, cells[i].t,
          paint);
       }
      }
     }
    } else if (state == STATE_THREE) {
     // Paint colour and style are not set in this branch, so hidden-cell ovals use whatever the
     // last drawing left in the paint.
     if(cells != null)

     {
      try {
       paint.setTextSize(regTextSize);
      } catch (Throwable e) {
	System.out.println(e);
	}
      // Each step has its own catch, so an error on one cell is printed and the loop goes on to
      // the next cell.
      for (int i = 0; i < this.cells.length; i++) {
       if (cells[i].isVisible()) {
        Bitmap ball = null;
        try
        {
         ball = colorBalls.get(cells[i].color);
        } catch (Throwable e) {
	System.out.println(e);
	}
        try {
         canvas.drawBitmap(ball, cells[i].l, cells[i].t,
           paint);
        } catch (Throwable e) {
	System.out.println(e);
	}
       } else {
        try {
         numRect.set(cells[i].l, cells[i].t, cells[i].r,
           cells[i].b);
        } catch (Throwable e) {
	System.out.println(e);
	}
        try {
         canvas.drawOval(numRect, paint);
        } catch (Throwable e) {
	System.out.println(e);
	}
       }

       // The failure bitmap is drawn after the cell's ball, so it overlays the ball the user
       // tapped out of order.
       if (cells[i].isFailed()) {
        try {
         canvas.drawBitmap(failedBall, cells[i].l,
           cells[i].t, paint);
        } catch (Throwable e) {
	System.out.println(e );
	}

       }
      }
     }
    }
   }
  } catch (Throwable e) {
	System.out.println(e);
}
 }
}
