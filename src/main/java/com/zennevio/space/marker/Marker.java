/*
 * Empty interface with no methods; ExtendedMarker extends it.
 */
package com.zennevio.space.marker;

public interface Marker { }
