package com.quadator.einsview.recognizer;

import com.android.graphics.Vector2D;

/**
 * Hit tests for recognised shapes: rectangle, ellipse, ring, and a diagonal band inside a
 * rectangle. The rectangle position is its top-left corner, and y grows by dimensions.dY toward
 * the bottom.
 */
public class PointLocationFinder {

    /**
     * Static and shared, so setRebatePoints changes every later check, including ring thickness.
     */
    private static double _rebatePoints = 10;

    // Margin in points that is ignored at each end (default = 10)
    public static double getRebatePoints(){
        return _rebatePoints;
    }
    public static void setRebatePoints(double value){
        _rebatePoints = value;
    }

    /**
     * Checks if the point is inside the rectangle, but NOT inside the corner triangles away from the top-left to bottom-right diagonal.
     */
    public static boolean checkPointInLineTLBR(Vector2D point, Vector2D rectPosition, Vector2D rectDimensions){

        // A cheap bounds test comes first; points outside the rectangle never reach the triangle
        // tests.
        if (!CheckPointInsideRectangle(point, rectPosition, rectDimensions))
            return false;

        Vector2D t1p1, t1p2, t1p3; // Triangle 1
        Vector2D t2p1, t2p2, t2p3; // Triangle 2

        // Bottom-left corner triangle
        t1p1 = new Vector2D(rectPosition.dX, rectPosition.dY + getRebatePoints());
        // Each triangle's hypotenuse runs parallel to the diagonal, offset by the rebate. For a
        // 100x100 rectangle at (0,0) with rebate 10, this triangle is (0,10),(0,100),(90,100):
        // (50,50) is kept and (5,95) is rejected.
        t1p2 = new Vector2D(rectPosition.dX, rectPosition.dY + rectDimensions.dY);
        t1p3 = new Vector2D(rectPosition.dX + rectDimensions.dX - getRebatePoints(), rectPosition.dY + rectDimensions.dY);

        // Top-right corner triangle
        t2p1 = new Vector2D(rectPosition.dX + getRebatePoints(), rectPosition.dY);
        t2p2 = new Vector2D(rectPosition.dX + rectDimensions.dX, rectPosition.dY);
        t2p3 = new Vector2D(rectPosition.dX + rectDimensions.dX, rectPosition.dY + rectDimensions.dY - getRebatePoints());

        // A point on a triangle edge counts as inside, so it is rejected.
        if (CheckPointInsideTriangle(point, t1p1, t1p2, t1p3))
            return false;

        if (CheckPointInsideTriangle(point, t2p1, t2p2, t2p3))
            return false;

        return true;

    }
    /**
     * Checks if the point is inside the rectangle, but NOT inside the corner triangles away from the bottom-left to top-right diagonal.
     */
    public static boolean checkPointInLineBLTR(Vector2D point, Vector2D rectPosition, Vector2D rectDimensions) {

        if (!CheckPointInsideRectangle(point, rectPosition, rectDimensions))
            return false;

        Vector2D t1p1, t1p2, t1p3; // Triangle 1
        Vector2D t2p1, t2p2, t2p3; // Triangle 2

        // Top-left corner triangle
        t1p1 = new Vector2D(rectPosition.dX, rectPosition.dY);
        // Mirror of the top-left to bottom-right case, for the band along the other diagonal.
        t1p2 = new Vector2D(rectPosition.dX, rectPosition.dY + rectDimensions.dY - getRebatePoints());
        t1p3 = new Vector2D(rectPosition.dX + rectDimensions.dX - getRebatePoints(), rectPosition.dY);

        // Bottom-right corner triangle
        t2p1 = new Vector2D(rectPosition.dX + getRebatePoints(), rectPosition.dY + rectDimensions.dY);
        t2p2 = new Vector2D(rectPosition.dX + rectDimensions.dX, rectPosition.dY + rectDimensions.dY);
        t2p3 = new Vector2D(rectPosition.dX + rectDimensions.dX, rectPosition.dY + getRebatePoints());


        if (CheckPointInsideTriangle(point, t1p1, t1p2, t1p3))
            return false;

        if (CheckPointInsideTriangle(point, t2p1, t2p2, t2p3))
            return false;

        return true;
    }

    /**
     * Returns the area of a triangle
     *
     * @param p1 The first point
     * @param p2 The second point
     * @param p3 the third point
     * @return Returns the area of the triangle
     */
    private static double CalculateTriangleArea(Vector2D p1, Vector2D p2, Vector2D p3) {
        // Shoelace formula, e.g. (0,0),(4,0),(0,3) gives |0 + 4*3 + 0| / 2 = 6.
        return Math.abs((p1.dX * (p2.dY - p3.dY) + p2.dX * (p3.dY - p1.dY) + p3.dX * (p1.dY - p2.dY)) / 2.0);
    }
    /**
     * Checks if a point is inside a triangle by calculating the main area and checks that the three areas of the point and each 2 triangle points
     *
     * @param point The point to check
     * @param v1 The first triangle point
     * @param v2 The second triangle point
     * @param v3 The third triangle point
     * @return Returns true if the area of the calculated is equal to the main area
     */
    private static boolean CheckPointInsideTriangle(Vector2D point, Vector2D v1, Vector2D v2, Vector2D v3) {
        double fMainArea = CalculateTriangleArea(v1, v2, v3);
        double fArea1 = CalculateTriangleArea(point, v2, v3);
        double fArea2 = CalculateTriangleArea(v1, point, v3);
        double fArea3 = CalculateTriangleArea(v1, v2, point);
        // Outside the triangle the three sub-areas add up to more than the main area. The
        // comparison allows for rounding in the sums of fractional coordinates.
        return Math.abs(fMainArea - (fArea1 + fArea2 + fArea3)) < 1e-6;
    }
    /**
     * Checks if a point is inside a rectangle using simple evaluation
     *
     * @param p The point to check
     * @param tl The top-left rectangle point
     * @param dimensions The dimensions of the rectangle (in x and y)
     * @return Returns a bool if the point is inside the rectangle
     */
    public static boolean CheckPointInsideRectangle(Vector2D p, Vector2D tl, Vector2D dimensions ){

        // All four edges are inclusive. A negative dimension makes every point fail.
        return p.dX <= tl.dX + dimensions.dX && p.dX >= tl.dX && p.dY <= tl.dY + dimensions.dY && p.dY >= tl.dY;
    }
    /**
     * Checks if a point is inside an ellipse using simple evaluation
     *
     * @param p The point to check
     * @param c The center point of the ellipse
     * @param d The dimensions of the ellipse (in x and y)
     * @return Returns a bool if the point is inside the ellipse
     */
    public static boolean CheckPointInsideEllipse(Vector2D p, Vector2D c, Vector2D d) {

        // Normalised ellipse equation with semi-axes d/2. For d = (100,50) at the origin, (50,0)
        // gives exactly 1 and counts as inside.
        return Math.pow(p.dX - c.dX, 2) / Math.pow(d.dX / 2, 2) +
                Math.pow(p.dY - c.dY, 2) / Math.pow(d.dY / 2, 2) <= 1;
    }
    /**
     * Checks if a point is inside an ellipse and NOT located inside of another ellipse
     *
     * @param p The point to check
     * @param c The center point of the outer ellipse
     * @param d The dimensions of the ellipse (in x and y)
     * @param c2 The center point of the inner ellipse
     * @param d2 The dimensions of the ellipse (in x and y)
     * @return Returns a bool if the point is inside the outer ellipse, but NOT located inside the inner ellipse
     */
    private static boolean CheckPointInsideHollowEllipse(Vector2D p, Vector2D c, Vector2D d, Vector2D c2, Vector2D d2)
    {
        // A point on the inner boundary counts as inside the inner ellipse, so it is excluded from
        // the ring.
        return ( CheckPointInsideEllipse(p, c, d) && !CheckPointInsideEllipse(p, c2, d2) );
    }
    /**
     * Checks if a point is inside an ellipse and NOT located inside of another ellipse
     *
     * @param p The point to check
     * @param c The center point of the outer ellipse
     * @param d The dimensions of the ellipse (in x and y)
    * @return Returns a bool if the point is inside the outer ellipse, but NOT located inside the inner ellipse
     */
    public static boolean CheckPointInsideHollowEllipse(Vector2D p, Vector2D c, Vector2D d) {
        // The inner ellipse shares the centre and shrinks each dimension by twice the rebate. For
        // example, d = (100,60) with rebate 10 gives an inner (80,40), a ring 10 thick on each
        // axis.
        return CheckPointInsideHollowEllipse(p, c, d, c, new Vector2D(d.dX - 2 * getRebatePoints(), d.dY - 2 * getRebatePoints()));
    }
}
