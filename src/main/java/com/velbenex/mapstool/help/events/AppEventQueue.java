package com.velbenex.mapstool.help.events;

import java.awt.EventQueue;

/**
 * The application's event queue, pushed at start-up so that all later AWT events pass through it.
 */
public final class AppEventQueue extends EventQueue {
}
