// Stand-in for the live-class SDK's whiteboard double-tap listener (the real SDK is not served by
// any registry here): a double tap on a shape, or elsewhere.
package com.baijiayun.livecore.ppt.whiteboard;

import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

public interface OnDoubleTapListener2 {

    void onDoubleTapConfirmed();

    void onDoubleTapOnShape(Shape shape);
}
