// Stand-in for the live-class SDK's whiteboard view (the real SDK is not served by any registry
// here): it keeps its settings and tool, turns touches into taps and double taps with a
// GestureDetector, and hands confirmed texts to the stand-in RoomServer's whiteboard, whose text
// shapes it draws.
package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.RoomServer;
import com.baijiayun.livecore.ppt.listener.OnViewTapListener;
import com.baijiayun.livecore.ppt.listener.SimplePPTStatusListener;
import com.baijiayun.livecore.ppt.whiteboard.OnDoubleTapListener2;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

public class PPTView extends FrameLayout {

    /** A double tap this close to a text shape's anchor (in dp) lands on the shape. */
    private static final float SHAPE_HIT_RADIUS_DP = 24;
    private static final float TEXT_SIZE_DP = 16;

    private final GestureDetector gestureDetector;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Lifecycle lifecycle;
    private LiveRoom liveRoom;
    private boolean flingEnable;
    private boolean turnPagesAuth;
    private boolean attachedReported;
    private SimplePPTStatusListener statusListener;
    private OnViewTapListener viewTapListener;
    private OnDoubleTapListener2 doubleTapListener;
    private LPConstants.ShapeType shapeType = LPConstants.ShapeType.Doodle;
    private float lastTapX;
    private float lastTapY;

    public PPTView(Context context) {
        this(context, null);
    }

    public PPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new Gestures());
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(TEXT_SIZE_DP * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    /** The view lets go of its room when the lifecycle is destroyed. */
    public void addLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                liveRoom = null;
            }
        });
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public void attachLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        reportAttachedWhenReady();
    }

    public void setFlingEnable(boolean flingEnable) {
        this.flingEnable = flingEnable;
    }

    public void setPPTBackground(Drawable background) {
        setBackground(background);
    }

    /** onPPTViewAttached is called once the view has both its room and its window. */
    public void setPPTStatusListener(SimplePPTStatusListener listener) {
        statusListener = listener;
        attachedReported = false;
        reportAttachedWhenReady();
    }

    public void setPPTTurnPagesAuth(boolean turnPagesAuth) {
        this.turnPagesAuth = turnPagesAuth;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener2 listener) {
        doubleTapListener = listener;
    }

    /** The whiteboard tool in use (Doodle at first); the host's toolbox sets it. */
    public void setPPTShapeType(LPConstants.ShapeType shapeType) {
        this.shapeType = shapeType;
    }

    public LPConstants.ShapeType getPPTShapeType() {
        return shapeType;
    }

    public void invalidateCurrentPage() {
        invalidate();
    }

    /**
     * Hands the confirmed text to the room's whiteboard: a new text is placed where the last
     * single tap was. Without a room nothing happens.
     */
    public void sendDrawTextConfirmed(String before, String after) {
        if (liveRoom == null) {
            return;
        }
        RoomServer.get().drawText(liveRoom, before, after, lastTapX, lastTapY);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportAttachedWhenReady();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (liveRoom == null) {
            return;
        }
        for (Shape shape : RoomServer.get().getWhiteboardShapes()) {
            if (shape.type == LPConstants.ShapeType.Text) {
                canvas.drawText(shape.text, shape.x, shape.y, textPaint);
            }
        }
    }

    private void reportAttachedWhenReady() {
        if (!attachedReported && statusListener != null && liveRoom != null && isAttachedToWindow()) {
            attachedReported = true;
            statusListener.onPPTViewAttached();
        }
    }

    /** The topmost text shape anchored within the hit radius of (x, y), or null. */
    private Shape findShapeAt(float x, float y) {
        if (liveRoom == null) {
            return null;
        }
        float radius = SHAPE_HIT_RADIUS_DP * getResources().getDisplayMetrics().density;
        Shape hit = null;
        for (Shape shape : RoomServer.get().getWhiteboardShapes()) {
            float dx = shape.x - x;
            float dy = shape.y - y;
            if (dx * dx + dy * dy <= radius * radius) {
                hit = shape;
            }
        }
        return hit;
    }

    private final class Gestures extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            lastTapX = e.getX();
            lastTapY = e.getY();
            if (viewTapListener != null) {
                viewTapListener.onViewTap(PPTView.this, e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleTapListener == null) {
                return false;
            }
            Shape shape = findShapeAt(e.getX(), e.getY());
            if (shape != null) {
                doubleTapListener.onDoubleTapOnShape(shape);
            } else {
                doubleTapListener.onDoubleTapConfirmed();
            }
            return true;
        }
    }
}
