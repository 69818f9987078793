package com.quadator.einsview.recognizer;

import android.graphics.PointF;
import android.util.Log;

import com.android.graphics.DrawElement;
import com.android.graphics.Vector2D;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Point lists must be non-empty: the bounding-box pass reads element 0 before looping. Each
 * instance does all its work in the constructor, so the result fields are final once construction
 * returns.
 */
public class RecognizeShapeType {

    // Types of shape to evaluate
    public static final int None = 0;
    public static final int Line = 1;
    public static final int Triangle = 2;
    public static final int Rectangle = 3;
    public static final int Ellipse = 4;
    public static final int Pentagon = 5;
    public static final int Hexagon = 6;

    // Propertyes of the shape element to evaluate
    public Vector2D Position = null;
    public Vector2D Size = null;
    public Vector2D StartPoint = null;
    public Vector2D EndPoint = null;

    // Normalized list to evaluate
    private ArrayList<Vector2D> NormalizeList;

    // Probabilty for the each shapes
    public static double LineProb = 100;
    public static double TriangleProb = 100;
    public static double RectangleProb = 100;
    public static double EclipseProb = 100;

    // Evaluated shape type
    public int RecognizedAs = 0;

    public boolean IsFlipped = false;

    /**
     * @param elem Given shape elem to recognize
     */
    public RecognizeShapeType(DrawElement elem) {
        ArrayList<PointF> pList = elem.getPoints();

        ArrayList<Vector2D> list = new ArrayList<Vector2D>();
        // Bring the points to the Vector2D format
        for (PointF point : pList) {
            list.add(new Vector2D(point.x, point.y));
        }
        // Initialization of the properties
        ProcessListForInitialization(list);
        // Normalize the element points
        ListNormalizer(list);
        // Evaluate the shape under normalised values
        EvaluateShape();
    }

    /**
     * @param list Element point list
     */
    private void ProcessListForInitialization(ArrayList<Vector2D> list) {
        // Bounding box of the stroke. Points (10,20),(40,60) give Position (10,20), Size (30,40),
        // StartPoint (0,0), EndPoint (30,40).
        double SmallX = list.get(0).dX, SmallY = list.get(0).dY;
        double BigX = list.get(0).dX, BigY = list.get(0).dY;

        for (Vector2D vector2D : list) {
            if (SmallX > vector2D.dX) {
                SmallX = vector2D.dX;
            }
            if (SmallY > vector2D.dY) {
                SmallY = vector2D.dY;
            }

            if (BigX < vector2D.dX) {
                BigX = vector2D.dX;
            }
            if (BigY < vector2D.dY) {
                BigY = vector2D.dY;
            }
        }
        Position = new Vector2D(SmallX, SmallY);
        Size = new Vector2D(BigX - SmallX, BigY - SmallY);
        StartPoint = new Vector2D(list.get(0).dX - Position.dX, list.get(0).dY - Position.dY);
        EndPoint = new Vector2D(list.get(list.size() - 1).dX - Position.dX, list.get(list.size() - 1).dY - Position.dY);
    }

    /**
     * @param list Element point list
     */
    private void ListNormalizer(ArrayList<Vector2D> list) {
        // Shifts every point so the bounding box starts at (0,0); all later tests use fractions of
        // Size.
        NormalizeList = new ArrayList<Vector2D>();
        for (Vector2D point : list) {
            NormalizeList.add(new Vector2D(point.dX - Position.dX, point.dY - Position.dY));
        }
    }

    /**
     * Evaluate the shape of the element to recognise
     */
    private void EvaluateShape() {
        if (NormalizeList == null) return;


        // SDX and SDY are the start-to-end span. LineProb is how far that span falls short of the
        // box, so it is 0 when the stroke ends at the corner opposite its start.
        double SDX = Math.abs(StartPoint.dX - EndPoint.dX);
        double SDY = Math.abs(StartPoint.dY - EndPoint.dY);
        LineProb = Math.abs(SDX - Size.dX) + Math.abs(SDY - Size.dY);

        // Spanning less than 95% of the box on either axis rules out a line. With Size 100x100,
        // SDX 96 and SDY 97 go to CheckForLine, but SDX 90 goes to CheckForShape.
        if (SDX < Size.dX - (Size.dX / 20) || SDY < Size.dY - (Size.dY / 20)) {
            CheckForShape();
        } else {
            CheckForLine(SDX, SDY);
        }
    }

    /**
     * checking for the line shape
     * @param sdx
     * @param sdy
     */
    private void CheckForLine(double sdx, double sdy) {
        // Rebates for shape detection
        PointLocationFinder.setRebatePoints(15);

        int outerPoints = 0;
        boolean TL = false;
        boolean isLine = false;
        // If either side is 5 or less, no point is tested, outerPoints stays 0 and the stroke is
        // always a line.
        if (Size.dX > 5 && Size.dY > 5) {
            // Checking Line's Direction
            TL = (StartPoint.dX < EndPoint.dX && StartPoint.dY < EndPoint.dY) || (StartPoint.dX > EndPoint.dX && StartPoint.dY > EndPoint.dY) ? true : false;

            // Finding number of points outside the line
            if (TL) {
                for (Vector2D p : NormalizeList) {
                    if (!PointLocationFinder.checkPointInLineTLBR(p, new Vector2D(0, 0), Size)) {
                        outerPoints++;
                    }
                }
            } else {
                for (Vector2D p : NormalizeList) {
                    if (!PointLocationFinder.checkPointInLineBLTR(p, new Vector2D(0, 0), Size)) {
                        outerPoints++;
                    }
                }
            }
        }
        // Probability for line
        if (outerPoints <= 15) {
            isLine = true;
        }
        // If this fails, RecognizedAs stays None. No fallback runs on this path.
        if (isLine) {
            RecognizedAs = Line;
        }

        Timber.d("Line : oP " + outerPoints + " TL " + TL);
    }

    /**
     * checking for the shape other than line
     */
    private void CheckForShape() {
        int top = 0, bottom = 0, leftTop = 0, inside = 0,
                outside = 0, border = 0, leftBottom = 0, rightTop = 0,
                rightBottom = 0;

        for (Vector2D p : NormalizeList) {
            // Check from 7x7 cordinates to get a idea about probable shape

            // left top corner
            if (p.dX <= Size.dX / 7 && p.dY <= Size.dY / 7) {
                leftTop++;
            }

            // left bottom corner
            if (p.dX <= Size.dX / 7 && p.dY >= (6 * Size.dY) / 7) {
                leftBottom++;
            }

            // right top corner
            if (p.dX >= (6 * Size.dX) / 7 && p.dY <= Size.dY / 7) {
                rightTop++;
            }

            // right bottom corner
            if (p.dX >= (6 * Size.dX) / 7 && p.dY >= (6 * Size.dY) / 7) {
                rightBottom++;
            }

            // outer band of the 7x7 grid
            if (p.dX <= Size.dX / 7 || p.dX >= (6 * Size.dX) / 7
                    || p.dY <= Size.dY / 7 || p.dY >= (6 * Size.dY) / 7) {
                border++;
            }

            // outer band of the 5x5 grid
            if (p.dX <= Size.dX / 5 || p.dX >= (4 * Size.dX) / 5
                    || p.dY <= Size.dY / 5 || p.dY >= (4 * Size.dY) / 5) {
                inside++;
            }

            // outside corners rather than inside
            if ((p.dX < Size.dX / 8 && (p.dY < Size.dY / 8 || p.dY > (Size.dY * 7) / 8))
                    || (p.dX > (Size.dX * 7) / 8 && (p.dY < Size.dY / 8 || p.dY > (Size.dY * 7) / 8))) {
                outside++;
            }

            // Top triangle cordinates at top
            if (p.dY < Size.dY / 3 && (p.dX < Size.dX / 4 || p.dX > 3 * Size.dX / 4)) {
                top++;
            }

            // Triangle cordinates at bottom
            if (p.dY > (2 * Size.dY) / 3 && (p.dX < Size.dX / 4 || p.dX > (3 * Size.dX) / 4)) {
                bottom++;
            }

            //Pentagon
            //Top Center
            if (p.dY < Size.dY * 0.2
                    && p.dX > Size.dX * 0.25
                    && p.dX < Size.dX * 0.3) {
            }
            //Top Right
            if (p.dY < Size.dY * 0.2
                    && p.dX > Size.dX * 0.7
                    && p.dX < Size.dX * 0.75) {
            }
            //Rectangle
            //Left corners
            if (p.dX < Size.dX / 6 && (p.dY < Size.dY / 7 || p.dY > Size.dY * 6 / 7)) {
            } else if (p.dX > Size.dX * 6 / 7 && (p.dY < Size.dY / 7 || p.dY > 6 * Size.dY / 7)) {
            }
        }

        // A triangle has one corner-free side. If either the top or the bottom corner areas are
        // empty, this score is 0.
        TriangleProb = top < bottom ? top : bottom;
        EclipseProb = Math.abs(inside - NormalizeList.size()) + outside;
        RectangleProb = Math.abs(border - NormalizeList.size());

        // Final determination of shape type
        if (top == 0) {
            CheckForTriangle(false); // top triangle
        } else if (bottom == 0) {
            CheckForTriangle(true); // bottom triangle
        } else if (border == NormalizeList.size() && outside > 4 && leftTop > 0 && leftBottom > 0 && rightTop > 0 && rightBottom > 0) {
            RecognizedAs = Rectangle;
        } else if (inside == NormalizeList.size() && outside < NormalizeList.size() / 4) {
            CheckForEllipse();
        }

        // Also reached when CheckForTriangle or CheckForEllipse rejects, so this path never ends
        // as None.
        if (RecognizedAs == None) {
            Timber.d("lineProb: " + LineProb + " triangleProb: " + TriangleProb + " rectangleProb: " + RectangleProb + " eclipseProb: " + EclipseProb);
            checkOnceMoreForShape();
        }

    }

    public int checkOnceMoreForShape() {
        Log.d("RST", "checkOnceMoreForShape: called");
        double linePercentage = LineProb;
        double sizePercentage = Math.max(Size.dX, Size.dY);
        double minSize = sizePercentage / 4;
        // A line wins if its score is under a quarter of the longer side. For Size 200x80 the
        // limit is 50. A triangle needs the strictly lowest score; a tie between rectangle and
        // ellipse gives Ellipse.
        if (linePercentage < minSize) {
            RecognizedAs = Line;
        } else if (TriangleProb < RectangleProb && TriangleProb < EclipseProb) {
            RecognizedAs = Triangle;
        } else if (RectangleProb < EclipseProb) {
            RecognizedAs = Rectangle;
        } else {
            RecognizedAs = Ellipse;
        }
        Log.d("RST", "checkOnceMoreForShape: final recognised shape" + RecognizedAs);
        return RecognizedAs;
    }

    /**
     * Checking for the Triangle shape
     *
     * @param isDownward
     */
    private void CheckForTriangle(boolean isDownward) {
        int inside = 0;

        // Find probability for inside point
        if (isDownward) {
            // downward triangle
            IsFlipped = true;
            for (Vector2D p : NormalizeList) {
                if (PointLocationFinder.CheckPointInsideRectangle(p,
                        new Vector2D(Size.dX / 4, Size.dY / 5),
                        new Vector2D(Size.dX / 2, Size.dY / 5))) {
                    inside++;
                }
            }
        } else {
            // upward triangle
            for (Vector2D p : NormalizeList) {
                if (PointLocationFinder.CheckPointInsideRectangle(p,
                        new Vector2D(Size.dX / 4, (2.5 * Size.dY) / 4),
                        new Vector2D(Size.dX / 2, Size.dY / 3))) {
                    inside++;
                }
            }
        }

        Timber.d("Triangle : In %s", inside);
        // Probability of the triangle
        if (inside <= 10 || (Size.dX < 50 && Size.dY < 50)) {
            // small triangles are easy to trigger
            RecognizedAs = Triangle;
        }
    }

    /**
     * Checking fro Ellipse Shape
     */
    private void CheckForEllipse() {
        // Rebates for eclispe detection
        if (Size.dX > 100 || Size.dY > 100) {
            if (Size.dX > Size.dY) {
                PointLocationFinder.setRebatePoints(Size.dX / 10);
            } else {
                PointLocationFinder.setRebatePoints(Size.dY / 10);
            }
        }

        int outside = 0;
        for (Vector2D p : NormalizeList) {
            // The ellipse is centred on the box with axes 10% larger than the box.
            if (!PointLocationFinder.CheckPointInsideHollowEllipse(p,
                    new Vector2D(Size.dX / 2, Size.dY / 2),
                    new Vector2D(Size.dX + (Size.dX / 10), Size.dY + (Size.dY / 10)))) {
                outside++;
            }
        }
        // Probability method for ellipse
        if (outside <= NormalizeList.size() / 2 || (Size.dX < 100 && Size.dY < 100)) {
            // small circles are easy to trigger
            RecognizedAs = Ellipse;
        }
    }
}
