package com.velbenex.mapstool.help;

/**
 * Positions of the status bar's info labels.
 */
public enum InfoLabelPosition {
  
  /**
   * Declared in on-screen order, from left to right.
   */
  LEFT, MIDDLE, RIGHT;

}
