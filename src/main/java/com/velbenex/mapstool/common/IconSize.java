/*
 * Size modes for icon loading in UiResources: fixed 16-pixel, native size, or a caller-given size.
 */
package com.velbenex.mapstool.common;

public enum IconSize {
	 SMALL,
	 ICON,
	 CUSTOM;
}
