package com.tordalia.app.event;

/**
 * Posted after a car was added, so the car list reloads.
 */
public class RefreshCarBindEvent {
}
