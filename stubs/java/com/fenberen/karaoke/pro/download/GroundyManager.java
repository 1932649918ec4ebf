// Stand-in for Groundy's GroundyManager (com.telly.groundy, bundled by the app under this package):
// only the cancel listener the app uses.
package com.fenberen.karaoke.pro.download;

public class GroundyManager {
    public interface SingleCancelListener {
        void onCancelResult(long taskId, int result);
    }
}
