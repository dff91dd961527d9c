/*
 * Stand-in for CurvedBottomNavigation (com.scaleup.admin.library.curvedbottomnavigation), which no
 * registry serves: a BottomNavigationView inflated from activity_main; the app uses only its
 * inherited setOnNavigationItemSelectedListener and menu.
 */
package com.scaleup.admin.library.curvedbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class CurvedBottomNavigation extends BottomNavigationView {

    public CurvedBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
