/*
 * Declares an empty class whose only feature is implementing Tag.
 */
package com.zennevio.space.model;

import com.zennevio.space.marker.Tag;

public class StationSource implements Tag {
}
