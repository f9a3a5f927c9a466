package app.http;

import java.util.ArrayList;

/**
 * Seat service capabilities: whether the seat takes compressed messages and which
 * compression types it supports.
 */
public final class MatrixBounds {
    /** The seat takes compressed message arguments. */
    public boolean affine;
    /** Supported compression types. */
    public ArrayList<String> matrix;
    public ArrayList<String> bounds;

    public void reset() {
        affine = false;
        matrix = new ArrayList<>();
        bounds = new ArrayList<>();
    }
}
