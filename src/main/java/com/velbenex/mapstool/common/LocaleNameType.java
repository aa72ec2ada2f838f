/*
 * Names four kinds of locale name: language or country, each plain or full.
 */
package com.velbenex.mapstool.common;

public enum LocaleNameType {
	LANGUAGE, LANGUAGE_FULL, COUNTRY, COUNTRY_FULL
}
