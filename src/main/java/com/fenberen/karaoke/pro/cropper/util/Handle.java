package com.fenberen.karaoke.pro.cropper.util;

import android.graphics.RectF;
import android.support.annotation.NonNull;

import unnamed.CenteredEdgeDrag;
import unnamed.EdgeDrag;
import unnamed.PairEdgeDrag;
import unnamed.TopEdgeDrag;
import unnamed.VerticalEdgeHandler;

/**
 * The parts of the crop window a finger can grab; each moves the edges through its own drag
 * helper.
 */
public enum Handle {

    TOP_LEFT(new PairEdgeDrag(Edge.TOP, Edge.LEFT)),
    TOP_RIGHT(new PairEdgeDrag(Edge.TOP, Edge.RIGHT)),
    BOTTOM_LEFT(new PairEdgeDrag(Edge.BOTTOM, Edge.LEFT)),
    BOTTOM_RIGHT(new PairEdgeDrag(Edge.BOTTOM, Edge.RIGHT)),
    LEFT(new VerticalEdgeHandler(Edge.LEFT)),
    TOP(new CenteredEdgeDrag(Edge.TOP)),
    RIGHT(new VerticalEdgeHandler(Edge.RIGHT)),
    BOTTOM(new CenteredEdgeDrag(Edge.BOTTOM)),
    CENTER(new TopEdgeDrag());

    private final EdgeDrag drag;

    Handle(EdgeDrag drag) {
        this.drag = drag;
    }

    /** Moves the edges freely (no fixed aspect ratio). */
    public void updateCropWindow(float x, float y, @NonNull RectF imageRect, float snapRadius) {
        drag.moveEdges(x, y, imageRect, snapRadius);
    }

    /** Moves the edges keeping targetAspectRatio (width / height). */
    public void updateCropWindow(float x, float y, float targetAspectRatio, @NonNull RectF imageRect, float snapRadius) {
        drag.moveEdgesWithAnchor(x, y, targetAspectRatio, imageRect, snapRadius);
    }
}
