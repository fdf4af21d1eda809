/*
 * Stand-in for the event ticker, an ad service that can't be had here. It takes what
 * WallPaperList hands it and shows nothing.
 */
package kr.co.welsafen.tiker.ticker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

public class Auticker {
	public Auticker(Context context, LinearLayout layout, ViewFlipper flipper, int interval, int type, int market) {
	}
}
