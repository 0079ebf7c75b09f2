package com.tordalia.app.event;

/**
 * Posted after a car was deleted, so the car list drops the row.
 */
public class UpdateCarBindEvent {
}
