/*
 * Empty interface that extends Marker without adding any methods.
 */
package com.zennevio.space.marker;

public interface ExtendedMarker extends Marker { }
