/*
 * Empty interface that declares no methods and extends no other interface.
 */
package com.zennevio.space.marker;

public interface Tag { }
