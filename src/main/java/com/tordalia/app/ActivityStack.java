package com.tordalia.app;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open screens so they can all be closed on exit.
 */
public class ActivityStack {
	private static ActivityStack instance;
	private final Stack<Activity> activities = new Stack<Activity>();

	public static synchronized ActivityStack getActivityManager() {
		if (instance == null)
			instance = new ActivityStack();
		return instance;
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity))
			activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Closes all screens */
	public void AppExit() {
		for (Activity a : new java.util.ArrayList<Activity>(activities)) {
			if (!a.isFinishing())
				a.finish();
		}
		activities.clear();
	}
}
