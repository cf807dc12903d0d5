package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.solletro.common.base.R;

/**
 * Stand-in for the AdMob SDK's banner view: takes its unit id from the layout's adUnitId, and
 * shows as an orange banner of 320x50 dp.
 */
public class AdView extends BaseAdView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs, Color.rgb(0xFB, 0x8C, 0x00));
        showSize(new AdSize(320, 50));
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.AdView);
        adUnitId = values.getString(R.styleable.AdView_adUnitId);
        values.recycle();
    }

    public void resume() {
    }

    public void pause() {
    }
}
