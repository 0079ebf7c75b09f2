package com.tordalia.app.event;

/**
 * Posted after the driving score was queried again, so the home page reloads it.
 */
public class UpdateCheckedConditionEvent {
}
