/*
 * A layout that paints the game board over its children in dispatchDraw. What it draws depends on
 * a state shared by all instances: a countdown circle with the seconds, every cell, or only the
 * visible cells with outlines for hidden ones. Cell drawing goes to the Shape set with
 * setShapeRenderer, which must be set before a cell state is drawn. Sizes and text offsets are
 * copies of SettingsService values, refreshed by reinit.
 */
package lop.mos.dev.rb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.HashMap;

import lop.mos.dev.SettingsService;

public class RBBoardView extends LinearLayout {
	public static final int TREFA = 0;
	public static final int PIKA = 1;
	public static final int BUBNA = 2;
	public static final int CHERVA = 3;
	private static final int EMPTY = 4;
	private static int XOffset;
	private static int YOffset;
	/**
	 * Bitmaps keyed by suit constant or EMPTY. Only the first EMPTY bitmap is read here.
	 */
	static HashMap<Integer, Bitmap[]> bitmaps = new HashMap<Integer, Bitmap[]>();
	public static int SIDE_HEIGHT = 40;
	public static HashMap<Integer, Integer> cardToMast = new HashMap<Integer, Integer>();


	private Shape shape;

	private int timeSeconds;

	private int type;

	private RBCell[] cells;

	public static final int STATE_ONE = 0;
	public static final int STATE_TWO = 1;
	public static final int STATE_THREE = 2;
	public static final int STATE_FOUR = 3;
	/**
	 * This field is static, so setState on one view changes every board. The start value matches
	 * no state, so nothing is painted over the children until a state is set.
	 */
	private static int state = -100;

	private Paint paint = new Paint();

	private RBFrameActivity.GameLevel gameLevel = new RBFrameActivity.GameLevel(
			0, 0, false);

	private int bigElipseWidth = SettingsService.BIG_ELIPSE_WIDTH;

	private float bigTextSize = SettingsService.BIG_TEXT_SIZE;

	private float regTextSize = SettingsService.REG_TEXT_SIZE;

	private int textXOffset = SettingsService.X_TEXT_OFFSET;

	private int yTextOffset = SettingsService.Y_TEXT_OFFSET;

	private RectF counterRect;

	private RectF numRect;

	public RBBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);

		counterRect = new RectF();
		numRect = new RectF();

	}

	/**
	 * The fields keep copies made at construction, so call this after the SettingsService values
	 * change.
	 */
	public void reinit() {

		bigElipseWidth = SettingsService.BIG_ELIPSE_WIDTH;

		bigTextSize = SettingsService.BIG_TEXT_SIZE;

		regTextSize = SettingsService.REG_TEXT_SIZE;

		textXOffset = SettingsService.X_TEXT_OFFSET;

		yTextOffset = SettingsService.Y_TEXT_OFFSET;

	}

	public void setTimeSeconds(int seconds) {
		this.timeSeconds = seconds;
		// Only the countdown shows the seconds, so other states skip the redraw.
		if (state == STATE_ONE)
			invalidate();
	}

	public void setShapeType(int type) {
		this.type = type;
	}

	public void setState(int newState) {
		state = newState;
		invalidate();
	}

	public void setCells(RBCell[] cells) {
		this.cells = cells;
	}

	@Override
	protected void dispatchDraw(Canvas c) {
		super.dispatchDraw(c);

		if (state == STATE_ONE) {
			cardToMast.clear();
			// A square with sides twice bigElipseWidth, centred in the view. For example, a 480 by
			// 800 view with width 60 gives 180, 340, 300, 460.
			counterRect.set(getWidth() / 2 - bigElipseWidth, getHeight() / 2
					- bigElipseWidth, getWidth() / 2 + bigElipseWidth,
					getHeight() / 2 + bigElipseWidth);
			paint.setStyle(Style.STROKE);
			paint.setTextSize(bigTextSize);
			paint.setStrokeWidth(2);

			c.drawOval(counterRect, paint);
			paint.setStyle(Style.FILL);
			c.drawText("" + timeSeconds, counterRect.left + bigTextSize / 1.7f,
					counterRect.top + bigTextSize * 1.2f, paint);
		} else if (state == STATE_TWO
				|| (state == STATE_THREE && !gameLevel.shVisible)) {
			// Covers STATE_TWO, and STATE_THREE while gameLevel.shVisible is false: every cell is
			// drawn, visible or not.
			if (cells != null) {
				paint.setStyle(Style.FILL);
				paint.setTextSize(regTextSize);
				for (int i = 0; i < cells.length; i++) {
					drawCell(c, cells[i], paint, textXOffset, yTextOffset);
				}
			}
		} else if (state == STATE_FOUR
				|| (state == STATE_THREE && gameLevel.shVisible)) {

			if (cells != null) {
				paint.setTextSize(regTextSize);
				for (int i = 0; i < cells.length; i++) {
					if (cells[i].isVisible()) {
						paint.setStyle(Style.FILL);
						drawCell(c, cells[i], paint, textXOffset, yTextOffset);
						if (cells[i].isFailed()) {
						}

					} else {
						// Hidden cells show the EMPTY bitmap while cardToMast holds entries, and a
						// plain outline otherwise. cardToMast is cleared on each countdown draw.
						if (cardToMast.size() > 0) {
							c.drawBitmap(bitmaps.get(EMPTY)[0], cells[i].x
									- XOffset, cells[i].y - YOffset, null);
						} else {
							paint.setStyle(Style.STROKE);
							numRect.set(cells[i].l, cells[i].t, cells[i].r,
									cells[i].b);
							c.drawOval(numRect, paint);
						}

					}
				}
			}
		}
	}

	public static interface Shape {
		public int getMaximum(int level);

		public int getDistance();

		public void draw(Canvas c, RBCell cell, Paint paint, int textXOffset,
				int yTextOffset);
	}

	public void setShapeRenderer(Shape shape) {
		this.shape = shape;
	}

	public static class NumShape implements Shape {
		@Override
		public void draw(Canvas c, RBCell cell, Paint paint, int textXOffset,
				int yTextOffset) {

			// Numbers from 10 up get 1.8 times the x offset, for example 18 instead of 10 pixels.
			c.drawText("" + cell.getNum(), cell.x
					+ (cell.getNum() < 10 ? textXOffset : textXOffset * 1.8f),
					cell.y + yTextOffset, paint);

		}

		@Override
		public int getMaximum(int level) {
			// Rounds the level down to tens and adds ten: levels 0 to 9 give 10, and 15 gives 20.
			return (level / 10 + 1) * 10;
		}

		@Override
		public int getDistance() {
			return SettingsService.REG_RADIUS;
		}
	}

	private void drawCell(Canvas c, RBCell cell, Paint paint, int textXOffset,
			int yTextOffset) {
		shape.draw(c, cell, paint, textXOffset, yTextOffset);
	}

	/**
	 * Its shVisible flag decides which branch STATE_THREE takes. The default level has it false.
	 */
	public void setGameLevel(RBFrameActivity.GameLevel gameLevel) {
		this.gameLevel = gameLevel;
	}

}
