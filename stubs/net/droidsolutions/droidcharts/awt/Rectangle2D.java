// Replacement for the chart library's Rectangle2D, written for this project: the area a chart
// draws into.
package net.droidsolutions.droidcharts.awt;

/**
 * Double stores a rectangle's x, y, width and height, fixed at construction, and only returns
 * them.
 */
public abstract class Rectangle2D {

    public abstract double getX();

    public abstract double getY();

    public abstract double getWidth();

    public abstract double getHeight();

    public static class Double extends Rectangle2D {

        private final double x;
        private final double y;
        private final double width;
        private final double height;

        public Double(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        @Override
        public double getX() {
            return x;
        }

        @Override
        public double getY() {
            return y;
        }

        @Override
        public double getWidth() {
            return width;
        }

        @Override
        public double getHeight() {
            return height;
        }
    }
}
