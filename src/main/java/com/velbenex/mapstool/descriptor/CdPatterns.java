/*
 * Shares one compiled pattern that splits a name like CD_8196 into the CD_ prefix and its digits.
 */
package com.velbenex.mapstool.descriptor;

import java.util.regex.Pattern;

public interface CdPatterns {

	public final Pattern cdPattern = Pattern.compile("(^CD_)([0-9]+$)");
}
