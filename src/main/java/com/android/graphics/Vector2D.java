/*
 * Holds a mutable 2D vector in public fields; add, sub, scale and normalize return new vectors,
 * while set overwrites this one in place. The static angle helper normalizes both inputs, compares
 * their headings and uses the cross product to settle the sign.
 */
package com.android.graphics;

public class Vector2D {
    public double dX;
    public double dY;

    public Vector2D(){
        dY=0;
        dX=0;
    }

    public Vector2D(double dX,double dY){
        this.dX = dX;
        this.dY = dY;
    }

    public Vector2D(Vector2D other){
        dX = other.dX;
        dY = other.dY;
    }

    @Override
    public String toString() {
        return "Vector2D" + "(" +dX + ", " + dY + ')';
    }

    public double length(){
        return Math.sqrt(dX*dX+dY*dY);
    }

    public Vector2D add(Vector2D other){
        return new Vector2D(dX+other.dX,dY+other.dY);
    }

    public Vector2D sub(Vector2D other){
        return new Vector2D(dX-other.dX,dY-other.dY);
    }

    public Vector2D scale(double k){
        return new Vector2D(dX * k, dY * k);
    }

    /**
     * A zero-length vector gives (0, 0) instead of dividing by zero.
     */
    public Vector2D normalize(){
        Vector2D v= new Vector2D();
        double l=Math.sqrt(dX*dX+dY*dY);
        if(l != 0){
            v.dX=dX/l;
            v.dY=dY/l;
        }
        return v;
    }

    public double dotProduct(Vector2D other){
        return dX*other.dX + dY*other.dY;
    }

    public Vector2D set(Vector2D other){
        dX = other.dX;
        dY = other.dY;
        return this;
    }

    public double getDistance(Vector2D other){
        return sub(other).length();
    }


    private static Vector2D getNormalized(Vector2D v){
        double magnitude = v.length();
        if(magnitude == 0){
            return new Vector2D(0,0);
        }
        return new Vector2D(v.dX / magnitude, v.dY / magnitude);
    }

    public static float getAngleBetween(Vector2D v1, Vector2D v2){
        Vector2D u = getNormalized(v1);
        Vector2D v = getNormalized(v2);

        // Heading difference in degrees. For example, v1=(1,0) and v2=(0,1) give 90 - 0 = 90. The
        // single wrap below brings results such as 170° to -170° (-340) back to 20.
        float angle = (float) ((Math.atan2(v.dY, v.dX) - Math.atan2(u.dY, u.dX)) * 180 / Math.PI);

        if(angle > 180) {
            angle -= 360;
        } else if(angle < -180) {
            angle += 360;
        }

        // A negative cross product means v2 lies clockwise of v1, so a positive angle is flipped
        // to negative.
        if(crossProduct(v1 ,v2) < 0 && angle > 0 ) {
            angle *= -1;
        }

        return angle;

    }

    public static double crossProduct(Vector2D v, Vector2D w){
        return (v.dX * w.dY - v.dY * w.dX);
    }

}
