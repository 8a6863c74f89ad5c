/*
 * Declares a callback interface with no members of its own that extends Tag.
 */
package com.zennevio.space.model;

import com.zennevio.space.marker.Tag;

public interface StationCallback extends Tag {
}
