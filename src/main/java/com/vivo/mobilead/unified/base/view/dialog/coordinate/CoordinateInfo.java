/*
 * Immutable holder for a dialog click: raw and local x and y, the clicked area and a store
 * parameter. The four-argument constructor fills area with 0 and storeParam with an empty string,
 * so callers with no area still get non-null values.
 */
package com.vivo.mobilead.unified.base.view.dialog.coordinate;

/** Where a dialog's area was clicked, with the area's number and its store parameter. */
public class CoordinateInfo {
    private final int rawX;
    private final int rawY;
    private final int x;
    private final int y;
    private final int area;
    private final String storeParam;

    public CoordinateInfo(int rawX, int rawY, int x, int y) {
        this(rawX, rawY, x, y, 0, "");
    }

    public CoordinateInfo(int rawX, int rawY, int x, int y, int area, String storeParam) {
        this.rawX = rawX;
        this.rawY = rawY;
        this.x = x;
        this.y = y;
        this.area = area;
        this.storeParam = storeParam;
    }

    public int getRawX() {
        return rawX;
    }

    public int getRawY() {
        return rawY;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getArea() {
        return area;
    }

    public String getStoreParam() {
        return storeParam;
    }
}
