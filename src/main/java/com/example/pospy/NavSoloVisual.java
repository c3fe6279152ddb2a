package com.example.pospy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Barra inferior solo visual: conserva el comportamiento de {@link BottomNavigationView}
 * pero no atiende eventos táctiles.
 */
public class NavSoloVisual extends BottomNavigationView {

    public NavSoloVisual(@NonNull Context c, @Nullable AttributeSet a) {
        super(c, a);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false handles nothing and never reaches the menu items. Touches go to the
        // views behind the bar, so any selection has to be set from code.
        return false;
    }
}
