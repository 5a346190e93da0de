package jp.co.evdaria.ghostcalldx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Slides the bottom navigation out of sight while the content scrolls down and back in while it
 * scrolls up, by the distance scrolled, between fully shown and its own height.
 */
public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

    public BottomNavigationViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationView child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Only vertical nested scrolls are followed; for any other axis this returns false and no
        // pre-scroll calls come.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationView child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // dy is positive while scrolling down, pushing the bar further down.
        float translationY = child.getTranslationY() + dy;
        // Example: height 168, translation 150, dy 40 gives 190, held at 168. consumed is left
        // alone, so the content scrolls the full distance as well.
        child.setTranslationY(Math.max(0f, Math.min(child.getHeight(), translationY)));
    }
}
