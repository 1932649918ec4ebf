/*
 * Builds, in the constructor, a bar made of a RelativeLayout holding two TextViews, the back
 * button pinned left and a one-line title filling the space to its right. getLayout() hands the
 * bar to a parent, setHeight sizes bar and button together, setTitle changes the text, and
 * getBackButton() exposes the button so a click listener can be attached.
 */
package com.fenberen.karaoke.pro.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.FontHelper;

/**
 * Top bar built in code: a back button on the left (tag 0, so click handlers that route by tag
 * see it as "back") and a title beside it. Its height is set by the caller.
 */
public class LayoutTopSetting {
    private RelativeLayout layout;
    private TextView backButton;
    private TextView titleView;

    public LayoutTopSetting(Context context) {
        layout = new RelativeLayout(context);
        layout.setBackgroundColor(0xFF0660AC);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The bar uses RelativeLayout.LayoutParams and ALIGN_PARENT_TOP, so it only lands at the
        // top when its parent is a RelativeLayout; its height stays WRAP_CONTENT until setHeight
        // is called.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.setLayoutParams(layoutParams);

        backButton = new TextView(context);
        // The title's RIGHT_OF rule below refers to the button by id, so the button needs an id
        // before the title's params are built; without one the title would not be placed beside
        // it.
        backButton.setId(View.generateViewId());
        backButton.setTag(0);
        backButton.setText("<");
        backButton.setGravity(Gravity.CENTER);
        backButton.setTextColor(Color.WHITE);
        FontHelper.applyDefaultFont(context, backButton, 1.5f, true);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButton.setLayoutParams(backParams);
        layout.addView(backButton);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleView.setTextColor(Color.WHITE);
        // One line only, so a long title cannot grow the bar beyond the height set by setHeight.
        titleView.setMaxLines(1);
        FontHelper.applyDefaultFont(context, titleView, 1.2f, true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A MATCH_PARENT width combined with RIGHT_OF stretches the title from the button's right
        // side to the bar's right edge.
        titleParams.addRule(RelativeLayout.RIGHT_OF, backButton.getId());
        titleView.setLayoutParams(titleParams);
        layout.addView(titleView);
    }

    /** Sets the bar height; the back button is a square of the same size. */
    public void setHeight(int height) {
        // Both params objects exist because the constructor set them, and they are changed in
        // place. For example, setHeight(120) gives a 120 px bar and a 120 x 120 button, since the
        // button's height is MATCH_PARENT. One requestLayout on the bar covers the change to its
        // child as well.
        layout.getLayoutParams().height = height;
        backButton.getLayoutParams().width = height;
        layout.requestLayout();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public View getLayout() {
        return layout;
    }

    public View getBackButton() {
        return backButton;
    }
}
