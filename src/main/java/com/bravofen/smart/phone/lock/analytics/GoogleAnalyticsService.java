/*
 * Reports one screen view to Google Analytics: each call builds a new tracker from the shared
 * GoogleAnalytics instance, sets the given screen name on it and sends a single app-view hit.
 */
package com.bravofen.smart.phone.lock.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsService {
	public static void sendAnaltyics(Context mContext, String screenName) {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
		Tracker tracker = analytics
				.newTracker("UA-XXXXXXXX-X");

		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.AppViewBuilder().build());

	}
}
