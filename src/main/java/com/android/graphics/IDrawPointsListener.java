/*
 * Callback interface whose DrawPointInfo holds one drawing event. That event is an id, a state
 * string, a list of points, and stroke color, opacity and width. toJSon serialises the points into
 * a space-separated stroke string in dp. Style fields are included only when the state is "DOWN".
 */
package com.android.graphics;

import android.graphics.PointF;

import com.android.graphics.utils.DispUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Interface for listening to draw points
 */
public interface IDrawPointsListener {
    public void onDrawPoint(DrawPointInfo info);

    /**
     * Class holding the draw point info.
     */
    public class DrawPointInfo{
        /**
         * Fields are package-private, so only classes in this package can fill or read them.
         */
        float mX;
        float mY;
        String mState;
        String mUuid;
        List<PointF> points;

        // element properties
        int color;
        int opacity;
        float strokeWidth;

        DrawPointInfo(String uuid, String state, double x, double y, List<PointF> pointsList,  int color, int opacity, float  strokeWidth){
            mUuid = uuid;
            mX = (float)x;
            mY = (float)y;

            mState = state;
            points = pointsList;
            this.color =color;
            this.opacity = opacity;
            this.strokeWidth = strokeWidth;
        }
        public JSONObject toJSon(){
            try{
                JSONObject object = new JSONObject();
                String stroke = "";
                Vector2D last = null;
                // Each point is converted from px to dp and rounded to one decimal. For example,
                // 12.345 dp becomes 123.45, which rounds to 123, then 12.3. It is then appended as
                // "x y", with a space before every pair but the first.
                for (PointF p : points
                     ) {
                    double x = Math.round(DispUtils.dpFromPx(p.x) * 10.0) / 10.0;
                    double y = Math.round(DispUtils.dpFromPx(p.y) * 10.0) / 10.0;
                    // The Vector2D only marks whether a previous point exists, which decides the
                    // separator. Its coordinates are not read.
                    Vector2D current = new Vector2D(x, y);
                    stroke += (last == null ? "" :" ") + String.valueOf(x) + " "+String.valueOf(y);
                    last = current;
                }
                object.put("stroke", stroke);
                object.put("state", mState);
                object.put("uuid", mUuid);

                if (mState.equals("DOWN")){

                    // Masking with 0xFFFFFF drops the alpha byte, so a color of 0xFF66CCCC becomes
                    // "#66CCCC". Opacity goes out as its own field.
                    String hex = String.format("#%06X", (0xFFFFFF & color));
                    object.put("elementColor", hex);
                    object.put("elementSize", strokeWidth);
                    object.put("elementOpacity", opacity);
                }
                return object;
            }catch (JSONException e){
                Timber.d("error " + e.getMessage());
            }
            // Returned when a JSONException is caught, so callers must handle null.
            return null;
        }
    }
}
