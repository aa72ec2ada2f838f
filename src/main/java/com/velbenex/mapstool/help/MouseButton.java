package com.velbenex.mapstool.help;

/**
 * Mouse buttons that callers can tell apart.
 */
public enum MouseButton {
  
  LEFT, MIDDLE, RIGHT;

}
