/*
 * Stand-in for com.aspose.pdf.Rectangle of Aspose.PDF for Java, which no reachable registry serves.
 * Only the members this project calls.
 */
package com.aspose.pdf;

/**
 * An area of a page in points, origin bottom-left; the corners may be given in either order.
 */
public class Rectangle {

    private final double llx;

    private final double lly;

    private final double urx;

    private final double ury;

    public Rectangle(double llx, double lly, double urx, double ury) {
        this.llx = Math.min(llx, urx);
        this.lly = Math.min(lly, ury);
        this.urx = Math.max(llx, urx);
        this.ury = Math.max(lly, ury);
    }

    public double getHeight() {
        return ury - lly;
    }

    public double getWidth() {
        return urx - llx;
    }

    boolean contains(double x, double y) {
        return x >= llx && x <= urx && y >= lly && y <= ury;
    }
}
