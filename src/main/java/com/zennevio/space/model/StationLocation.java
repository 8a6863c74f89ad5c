package com.zennevio.space.model;

/**
 * Positions of the base station's four anchors in metres, anchor n at (xn, yn, zn), as decoded by
 * TelemetryReceiver.parseCoordinates from a station frame.
 */
public class StationLocation {
    public float x0, y0, z0;
    public float x1, y1, z1;
    public float x2, y2, z2;
    public float x3, y3, z3;
}
