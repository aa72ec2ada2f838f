/*
 * Concrete class whose only role is to inherit the CD name pattern constant.
 */
package com.velbenex.mapstool.descriptor;

public final class CdPatternHolder implements CdPatterns {
}
