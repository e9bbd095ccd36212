/*
 * Wraps an activity's content view in a full-screen RelativeLayout, sets that frame as the
 * activity's content and keeps it as the app screen. getAdPlace returns a banner_layout view from
 * the inflated layout if one was found, otherwise the frame.
 */
package com.am.substrate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class Substrate {

    private ViewGroup appScreen;
    private ViewGroup adPlace;

	public Substrate(Activity activity, int activityLayout){
		// Looks up the id by name; 0 means the app defines no banner_layout, so the frame is used
		// for ads.
		int bannerLayoutId = activity.getResources().getIdentifier("banner_layout", "id", activity.getPackageName());

        ViewGroup.LayoutParams screenParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Inflated without a parent so it can be added to the frame with match-parent parameters.
        View appContentView = activity.getLayoutInflater().inflate(activityLayout, null, false);
        RelativeLayout applicFrame = new RelativeLayout(activity);
        applicFrame.addView(appContentView, screenParams);
        activity.setContentView(applicFrame);
        this.appScreen = applicFrame;

		if (bannerLayoutId != 0) {
            // Searched only after setContentView, since the inflated layout is not in the
            // activity's hierarchy until then.
            ViewGroup banView = (ViewGroup) activity.findViewById(bannerLayoutId);
            if ( banView!= null) {
                this.adPlace = banView;
            }
        }
	}

    public Substrate(Activity activity, View appContentView) {
        ViewGroup.LayoutParams screenParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout applicFrame = new RelativeLayout(activity);
        applicFrame.addView(appContentView, screenParams);
        activity.setContentView(applicFrame);
        this.appScreen = applicFrame;
    }

    public Substrate(Activity activity, View appContentView, ViewGroup.LayoutParams screenParams) {
        RelativeLayout applicFrame = new RelativeLayout(activity);
        applicFrame.addView(appContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Here the given parameters size the frame in the window, while the content always fills
        // the frame.
        activity.setContentView(applicFrame, screenParams);
        this.appScreen = applicFrame;
    }

    public ViewGroup getAppScreen() {
        return this.appScreen;
    }

    public ViewGroup getAdPlace() {
        return (adPlace == null) ? appScreen : adPlace;
    }
}
