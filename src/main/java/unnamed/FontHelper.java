/*
 * Sets a TextView's size in raw pixels from DensityScaler and applies a typeface loaded from
 * AppConfig's font asset paths. The default variant always uses entry 6, and the user variant uses
 * the font index saved in AppPrefs.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class FontHelper {

    public static void applyDefaultFont(Context context, TextView view, float size,
                                        boolean isBold) {
        float screenDensity = context.getResources().getDisplayMetrics().density;
        float fontsize = DensityScaler.scaleForScreen(screenDensity, size);
        // The scaled size is already in pixels, so COMPLEX_UNIT_PX stops Android from applying
        // density a second time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

        // The size is set before this block, so a failed font load leaves the new size in place
        // with the old typeface.
        try {
            Typeface face = Typeface.createFromAsset(context.getAssets(), AppConfig.fontPaths[6]);
            if (isBold) {
                // Passing a null typeface with BOLD means the loaded asset font is not used in the
                // bold case.
                view.setTypeface(null, Typeface.BOLD);
            } else {
                view.setTypeface(face);
            }
        } catch (Exception e) {
            /* do nothing */
        }
    }

    public static void applyUserFont(Context context, TextView view, float size, boolean isBold) {
        float screenDensity = context.getResources().getDisplayMetrics().density;
        float fontsize = DensityScaler.scaleForScreen(screenDensity, size);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

        try {
            // A saved index outside fontPaths throws, and the catch below absorbs it.
            Typeface face = Typeface.createFromAsset(context.getAssets(), AppConfig.fontPaths[AppPrefs.getFonts(context)]);
            if (isBold) {
                view.setTypeface(face, Typeface.BOLD);
            } else {
                view.setTypeface(face);
            }
        } catch (Exception e) {
            /* do nothing */
        }
    }
}
