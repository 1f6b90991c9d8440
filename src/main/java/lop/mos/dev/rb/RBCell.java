/*
 * A round board cell: centre, radius and a float bounding box used for drawing, plus its number,
 * order, and visible and failed flags.
 */
package lop.mos.dev.rb;

public class RBCell {

	public RBCell(int x, int y, int radius) {
		this.x = x;
		this.y = y;
		this.l = x - radius;
		this.t = y - radius;
		this.r = x + radius;
		this.b = y + radius;
		this.radius = radius;
	}

	/**
	 * x and y are public, so call this after moving a cell to keep the box in step. The radius
	 * stays fixed.
	 */
	public void recalculateBounds() {
		this.l = x - radius;
		this.t = y - radius;
		this.r = x + radius;
		this.b = y + radius;
	}

	private int loc;
	public int num;
	public int x;
	public float l;
	public float t;
	public float r;
	public float b;
	public int y;
	public int order;
	private boolean visible;
	private int radius;
	private boolean failed;

	public int getNum() {
		return num;
	}

	public int getLoc() {
		return loc;
	}

	public void setVisible(boolean b) {
		visible = b;
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	public String toString() {
		return "loc : " + loc + "  num : " + num;
	}

	/**
	 * The test is inclusive. With centre 100,100 and radius 20, point 112,116 gives 144 + 256 =
	 * 400, on the edge, so it counts as inside.
	 */
	public boolean contains(float x, float y) {
		return ((this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) <= radius * radius);
	}

	public void setFailed(boolean b) {
		failed = b;
	}

	public boolean isFailed() {
		return failed;
	}
}
