/*
 * Screen that adds a new DrawFragment over its content view.
 */
package com.gardetor.bearbill;

import android.os.Bundle;

import com.gardetor.bearbill.fragment.DrawFragment;
import com.quavafen.base.activity.BaseActivity;

/**
 * Hosts the draw-ad feed.
 */
public class DrawActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on first creation; after a recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, DrawFragment.newInstance()).commit();
        }
    }
}
