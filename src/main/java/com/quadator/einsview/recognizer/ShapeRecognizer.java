/*
 * Turns a hand-drawn DrawElement into a clean geometric stroke. recognize classifies the element's
 * points with RecognizeShapeType and falls back to a line when nothing matched. Draw then builds
 * an ideal path in a local box from (0,0) to the result's Size and shifts it by the source
 * element's position. It samples that path into points and hands a new DrawElement to the stored
 * callback.
 */
package com.quadator.einsview.recognizer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.android.graphics.CanvasView;
import com.android.graphics.DrawElement;
import com.android.graphics.utils.CustomPath;

import java.util.ArrayList;

import timber.log.Timber;

public class ShapeRecognizer {
    private Context mContext;
    /**
     * Each recognize call overwrites this listener, and Draw reads it within that same call.
     */
    private IRecognizeCallback mRecognizeCallback = null;

    public ShapeRecognizer(Context context) {
        mContext = context;
    }

    public void recognize(DrawElement elem, IRecognizeCallback listener) {
        mRecognizeCallback = listener;
        RecognizeShapeType rst = new RecognizeShapeType(elem);
        Log.d("ShapeRecognizer", "recognized shape:  " + rst.RecognizedAs);
        if (rst.RecognizedAs != RecognizeShapeType.None) {
            Draw(rst, elem);
        } else {
            Log.d("SReco", "recognize: no shape recognised");
            // Forcing Line means the stroke is still replaced, by a segment from its first to its
            // last point, instead of being dropped.
            rst.RecognizedAs = RecognizeShapeType.Line;
            Draw(rst, elem);
        }
    }

    private void Draw(RecognizeShapeType elm, DrawElement refElem) {
        DrawElement elem = new DrawElement(mContext);

        CustomPath p = new CustomPath();
        p.reset();

        // Each helper writes coordinates in the local frame, where StartPoint and EndPoint are
        // also measured from the bounding box's minimum corner. The default branch leaves the path
        // empty.
        switch (elm.RecognizedAs) {
            case RecognizeShapeType.Line:
                DrawLine(elm, p);
                break;
            case RecognizeShapeType.Triangle:
                DrawTriangle(elm, p);
                break;
            case RecognizeShapeType.Rectangle:
                DrawRectangle(elm, p);
                break;
            case RecognizeShapeType.Ellipse:
                DrawEllipse(elm, p);
                break;
            case RecognizeShapeType.Pentagon:
                DrawPentagon(elm, p);
                break;
            case RecognizeShapeType.Hexagon:
                DrawHexagon(elm, p);
                break;
            default:
                Timber.d("No Shape Found");
        }

        // The path is built at the origin, so this translation is the only step that places it on
        // the canvas.
        Matrix matrix = new Matrix();
        matrix.setTranslate(refElem.getPos().x, refElem.getPos().y);
        p.transform(matrix);

        ArrayList<PointF> pts = new ArrayList<PointF>();
        // The flag is false only for Line, the one open shape here.
        CanvasView.calcPointsFromPath(p, pts, elm.RecognizedAs != RecognizeShapeType.Line);

        // The size check keeps get(0) from failing when the path produced no points, such as an
        // empty path from the default branch.
        if (pts.size() > 0 && elm.RecognizedAs != RecognizeShapeType.Line) {
            // For closed Shape, add first point in the list as last point also.
            pts.add(new PointF(pts.get(0).x, pts.get(0).y));
        }
        elem.setStroke(p, refElem.getPaint(), pts);
        elem.setDrawer(1);

        // A null listener passed to recognize is allowed; the new element is then built but not
        // delivered.
        if (mRecognizeCallback != null) {
            mRecognizeCallback.onShapeRecognized(elem);
        }
    }

    private void DrawLine(RecognizeShapeType result, CustomPath p) {
        p.moveTo((float) result.StartPoint.dX, (float) result.StartPoint.dY);
        p.lineTo((float) result.EndPoint.dX, (float) result.EndPoint.dY);
    }

    private void DrawEllipse(RecognizeShapeType result, CustomPath p) {
        p.addOval(new RectF(0, 0, (float) result.Size.dX, (float) result.Size.dY), Path.Direction.CCW);
    }

    private void DrawRectangle(RecognizeShapeType result, CustomPath p) {
        p.moveTo(0, 0);
        p.lineTo(0, (float) result.Size.dY);
        p.lineTo((float) result.Size.dX, (float) result.Size.dY);
        p.lineTo((float) result.Size.dX, 0);
        p.lineTo(0, 0);
    }

    /**
     * IsFlipped is set when no point fell in the top band, so the apex goes at bottom centre;
     * otherwise it sits at top centre.
     */
    private void DrawTriangle(RecognizeShapeType result, CustomPath p) {
        if (result.IsFlipped) {   // Downward
            p.moveTo(0, 0);
            p.lineTo((float) result.Size.dX, 0);
            p.lineTo((float) result.Size.dX / 2, (float) result.Size.dY);
            p.lineTo(0, 0);
        } else {                    // Upward
            p.moveTo((float) result.Size.dX / 2, 0);
            p.lineTo(0, (float) result.Size.dY);
            p.lineTo((float) result.Size.dX, (float) result.Size.dY);
            p.lineTo((float) result.Size.dX / 2, 0);
        }
    }

    /**
     * The vertices run left-middle, the two bottom thirds, right-middle and top-centre. For a Size
     * of 90x60 they are (0,30), (30,60), (60,60), (90,30), (45,0), and the path then returns to
     * (0,30).
     */
    private void DrawPentagon(RecognizeShapeType result, CustomPath p) {
        p.moveTo(0, (float) result.Size.dY / 2);
        p.lineTo((float) result.Size.dX / 3, (float) result.Size.dY);
        p.lineTo((float) result.Size.dX * 2 / 3, (float) result.Size.dY);
        p.lineTo((float) result.Size.dX, (float) result.Size.dY / 2);
        p.lineTo((float) result.Size.dX / 2, 0);
        p.lineTo(0, (float) result.Size.dY / 2);
    }

    /**
     * The flat sides are vertical at x=0 and x=Size.dX, between one and two thirds of the height,
     * with points at top and bottom centre.
     */
    private void DrawHexagon(RecognizeShapeType result, CustomPath p) {
        p.moveTo(0, (float) result.Size.dY / 3);
        p.lineTo(0, (float) result.Size.dY * 2 / 3);
        p.lineTo((float) result.Size.dX / 2, (float) result.Size.dY);
        p.lineTo((float) result.Size.dX, (float) result.Size.dY * 2 / 3);
        p.lineTo((float) result.Size.dX, (float) result.Size.dY / 3);
        p.lineTo((float) result.Size.dX / 2, 0);
        p.lineTo(0, (float) result.Size.dY / 3);
    }

    public interface IRecognizeCallback {
        void onShapeRecognized(DrawElement elem);
    }
}
