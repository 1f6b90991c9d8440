/*
 * Holds one circular target: its centre, radius and a bounding box for drawing, its order number
 * and colour key, and the visible and failed flags that the activity sets and the view reads.
 */
package lop.mos.dev.cb;

public class CBCell {
	private int loc;
	private int radius;
	public int num;
	public int color;
	private boolean visible;
	private boolean failed;
	public int x;
	public int y;
	public float l;
	public float t;
	public float r;
	public float b;
	
	public CBCell(int x,int y, int r) {
		this.x = x;
		this.y = y;
		this.l = x-r;
		this.t = y-r;
		this.r = x+ r;
		this.b = y+r;
		this.radius = r;
		
	}

	public int getNum() {
		return num;
	}

	public int getLoc() {
		return loc;
	}

	
	public void setVisible(boolean value) {
		visible = value;

	}

	public boolean isVisible() {

		return visible;
	}

	@Override
	public String toString() {

		return "loc : " + loc + "  num : " + num;
	}
	
	/**
	 * Compares squared distances, so the edge counts: with centre (50,50) and radius 20, the point
	 * (62,66) gives 144 + 256 = 400, which is inside.
	 */
	public boolean contains(float x, float y)
	{
		return (this.x - x)*(this.x - x)+(this.y - y)*(this.y -y) <= (radius*radius);
	}

	public void setFailed(boolean b) {
		this.failed = b;
		
	}
	
	public boolean isFailed() {
		return this.failed;
		
	}
}
