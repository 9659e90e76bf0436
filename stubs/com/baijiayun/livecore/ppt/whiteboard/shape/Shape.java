// Stand-in for the live-class SDK's whiteboard shape (the real SDK is not served by any registry
// here): a shape the stand-in server keeps, anchored at view coordinates.
package com.baijiayun.livecore.ppt.whiteboard.shape;

import com.baijiayun.livebase.context.LPConstants;

public class Shape {

    public String id;
    public LPConstants.ShapeType type;
    /** The text of a Text shape. */
    public String text;
    public float x;
    public float y;

    public Shape(String id, LPConstants.ShapeType type, String text, float x, float y) {
        this.id = id;
        this.type = type;
        this.text = text;
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "Shape{id=" + id + ", type=" + type + ", text=" + text + ", x=" + x + ", y=" + y + "}";
    }
}
