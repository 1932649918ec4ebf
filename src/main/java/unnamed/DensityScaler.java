/*
 * Turns a font size into a raw pixel text size. It multiplies the size by a factor chosen from the
 * display density band and, in some bands, the shorter screen side. FontHelper passes the result
 * straight to setTextSize in pixels.
 */
package unnamed;

public class DensityScaler {

    public static float scaleForScreen(float density, float fontSize) {
        // The default factor is 26. The density bands below do not overlap, so at most one of them
        // replaces it. A NaN density matches no band and keeps 26.
        float scaledSize = fontSize * 26f;
        // The shorter screen side in px, from the screen-size statics the loader fills.
        int screenSize = Math.min(Counters.screenWidth, Counters.screenHeight);

        // For example, density 0.5 with fontSize 2 gives 16.
        if (density < 0.75) {
            scaledSize = fontSize * 8;
        }
        if (0.75 <= density && density < 1) {
            scaledSize = fontSize * 10f;
            if (screenSize == 240)
                scaledSize = fontSize * 10f;
        }
        if (1 <= density && density < 1.5) {
            scaledSize = fontSize * 26f;
            if (screenSize == 800)
                scaledSize = fontSize * 26f;
        }
        if (1.5 <= density && density < 2) {
            scaledSize = fontSize * 18f;
            if (screenSize == 480 || screenSize == 540)
                scaledSize = fontSize * 18f;
            // Within 1.5..2, only screenSize 1600 changes the multiplier, to 20.
            if (screenSize == 1600)
                scaledSize = fontSize * 20f;
        }
        // For example, density 2.625 with fontSize 2 gives 80 on a 1200 px shorter side and 56 on
        // a 1080 px one.
        if (2 <= density && density < 3) {
            scaledSize = fontSize * 28f;
            if (screenSize == 720 || screenSize == 768)
                scaledSize = fontSize * 28f;
            // Within 2..3, screenSize 1200, 1536 or 1600 raises the multiplier to 40,
            // 50 or 60; other values keep 28.
            if (screenSize == 1200)
                scaledSize = fontSize * 40f;
            if (screenSize == 1536)
                scaledSize = fontSize * 50f;
            if (screenSize == 1600)
                scaledSize = fontSize * 60f;
        }

        if (3 <= density && density < 3.5) {
            scaledSize = 42f * fontSize;
            if (screenSize == 1080)
                scaledSize = 42f * fontSize;
        }
        if (3.5 <= density && density < 4) {
            scaledSize = 52f * fontSize;
            if (screenSize == 1440)
                scaledSize = 52f * fontSize;
        }

        // This band has no upper bound, so any density of 4 or more uses 60.
        if (4 <= density) {
            scaledSize = 60f * fontSize;
        }

        return scaledSize;
    }
}
