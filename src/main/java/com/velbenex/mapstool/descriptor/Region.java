package com.velbenex.mapstool.descriptor;

/**
 * Map regions
 */
public enum Region {

	EU,
	/**
	 * Constant names must match the text before "(" in the DB entry, because parseRegion uses
	 * valueOf.
	 */
	EEU, NA, AUNZ
}
