package com.velbenex.mapstool.descriptor;

/**
 * Keys of the map descriptors: CDROM.TOC writes "KEY: value" lines and INFO25.PSC a
 * "TPD_COUNTRY" line followed by a tab and the country codes. The first line of CDROM.TOC is kept
 * as the copyright.
 */
public enum DescriptorKey {
	/**
	 * This is not a "KEY:" line of the file. It holds the first line of CDROM.TOC.
	 */
	COPYRIGHT,
	VOLUME,
	CUSTOMER_VERSION,
	DB,
	CUSTOMER_INFO,
	SUPPLIER,
	DATE,
	VERSION,
	TPD_COUNTRY
}
