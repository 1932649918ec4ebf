/*
 * Demo screen that loads main_demo_test and, on each tap of button_test, runs a left-to-right
 * gradient animation on the tvTest view.
 */
package com.fenberen.karaoke.pro;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenberen.karaoke.pro.libgrandietextview.GradienTextView;
import com.fenberen.karaoke.pro.libgrandietextview.Orientation;

public class TestDemo extends Activity {
    private GradienTextView gradientText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_demo_test);
        // The cast requires tvTest in main_demo_test to be a GradienTextView.
        gradientText = (GradienTextView) findViewById(R.id.tvTest);
        findViewById(R.id.button_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap restarts the animation with argument 3000.
                gradientText.animate(Orientation.LEFT_TO_RIGHT, 3000);
            }
        });
    }
}
