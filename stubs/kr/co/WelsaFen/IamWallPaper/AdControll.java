/*
 * Stand-in for the ad banner, an ad service that can't be had here. It shows no ad.
 */
package kr.co.WelsaFen.IamWallPaper;

import android.app.Activity;

public class AdControll {
	public AdControll(Activity activity, int type) {
	}

	public void destory() {
	}
}
