package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenberen.karaoke.verticalslidevar.VerticalSeekBar;

/**
 * Screen light of the player screens: a vertical bar (0 dark .. 100 full light, kept in
 * AppPrefs BrightScreen) sets how much a black overlay over the picture darkens it. The bar's panel
 * is dimmed while idle and fully shown while the bar is dragged.
 */
public class ScreenLightHelper {
    private static final float IDLE_PANEL_ALPHA = 0.6f;
    /** Overlay alpha at light 0; the screen never goes fully black. */
    private static final float MAX_DARKNESS = 0.85f;

    private final Context context;

    public ScreenLightHelper(Context context) {
        this.context = context;
    }

    public void attach(VerticalSeekBar lightBar, final ImageView overlay, final RelativeLayout lightPanel) {
        overlay.setBackgroundColor(Color.BLACK);
        int light = AppPrefs.getBrightScreen(context);
        lightBar.setMax(100);
        lightBar.setProgress(light);
        applyLight(overlay, light);
        lightPanel.setAlpha(IDLE_PANEL_ALPHA);
        lightBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                applyLight(overlay, progress);
                AppPrefs.setBrightScreen(context, progress);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
                lightPanel.setAlpha(1f);
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                lightPanel.setAlpha(IDLE_PANEL_ALPHA);
            }
        });
    }

    private static void applyLight(ImageView overlay, int light) {
        int clamped = Math.max(0, Math.min(100, light));
        overlay.setAlpha((100 - clamped) / 100f * MAX_DARKNESS);
        overlay.setVisibility(View.VISIBLE);
    }

    /** Blinks a view that has just been shown, so the eye finds it. */
    public static void pulse(View view) {
        AlphaAnimation blink = new AlphaAnimation(0.2f, 1f);
        blink.setDuration(400);
        blink.setRepeatCount(2);
        view.startAnimation(blink);
    }
}
