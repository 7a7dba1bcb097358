/*
 * Stand-in for the old ad SDK's banner view, which can't be had here; ad services are not rebuilt.
 * It serves no ads: it only fills the banner's place with a plain grey placeholder.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		// Unlike the real banner, ad attributes such as the unit id are ignored here.
		super(context, attrs);
		setBackgroundColor(Color.GRAY);
	}

	/** Asks for nothing; the placeholder stays. */
	public void loadAd(AdRequest request) {
	}
}
