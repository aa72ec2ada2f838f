/*
 * Operating system families that UiResources detects from the os.name property.
 */
package com.velbenex.mapstool.common;

public enum OperatingSystem {

    Windows, Mac, Linux, Other;
}
