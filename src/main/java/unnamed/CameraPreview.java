/*
 * Keeps a camera's preview running on the holder of a SurfaceView given by the caller, and starts
 * it whenever both a camera and a live surface are present. setCamera and surfaceCreated start it
 * with no size, so only the display orientation is set. surfaceChanged passes the surface's size,
 * so a matching preview size is chosen. surfaceReady is the state these calls share, and
 * surfaceDestroyed stops the preview but keeps the camera for the next surface.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

/**
 * Shows a camera's preview on a SurfaceView the screen has placed itself. The camera can be given
 * before or after the surface exists; setCamera(null) detaches it (the caller releases it).
 */
public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    private final SurfaceHolder holder;
    private Camera camera;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed, so setCamera starts a preview only
     * while there is a surface to show it on.
     */
    private boolean surfaceReady = false;

    public CameraPreview(Context context, SurfaceView surfaceView) {
        super(context);
        holder = surfaceView.getHolder();
        // The surface lifecycle callbacks below are what start, resize and stop the preview.
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        if (camera != null && surfaceReady) {
            // A size of 0, 0 keeps the camera's current preview size; the next surfaceChanged
            // supplies the real size.
            startPreview(0, 0);
        }
    }

    private void startPreview(int width, int height) {
        try {
            // Stopped first so the orientation and preview size can be changed before the preview
            // restarts.
            camera.stopPreview();
            boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            camera.setDisplayOrientation(portrait ? 90 : 0);
            if (width > 0 && height > 0) {
                Camera.Parameters parameters = camera.getParameters();
                // In portrait the picture is turned by 90 degrees, so the surface's sides are
                // swapped to match the camera's landscape sizes; a 1080x1920 portrait surface is
                // looked up as 1920x1080.
                Camera.Size size = bestSize(parameters.getSupportedPreviewSizes(), portrait ? height : width, portrait ? width : height);
                if (size != null) {
                    parameters.setPreviewSize(size.width, size.height);
                    camera.setParameters(parameters);
                }
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Camera and holder errors are only logged, so a surface callback never throws.
            Log.w(TAG, "preview: " + e);
        }
    }

    /** The supported size closest in aspect to the surface, then in height. */
    private static Camera.Size bestSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null) {
            return null;
        }
        double target = (double) width / height;
        Camera.Size best = null;
        double bestScore = Double.MAX_VALUE;
        for (Camera.Size s : sizes) {
            // The aspect term is weighted by 10000 so it outweighs the height term: for a
            // 1920x1080 target, 1280x720 scores 0 + 360 = 360, while 1440x1080 scores about 0.444
            // * 10000 = 4444, so 1280x720 wins.
            double score = Math.abs((double) s.width / s.height - target) * 10000 + Math.abs(s.height - height);
            // The strict comparison keeps the first size listed among equal scores.
            if (score < bestScore) {
                bestScore = score;
                best = s;
            }
        }
        return best;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The preview is drawn by the SurfaceView, which the screen lays out; this view has no children.
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview(0, 0);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (camera != null) {
            // This runs on every size or format change, so the preview restarts with a size chosen
            // for the new surface.
            startPreview(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
        // The camera stays set, so the next surfaceCreated restarts the preview on it.
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                Log.w(TAG, "stop: " + e);
            }
        }
    }
}
