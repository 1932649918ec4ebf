// Stand-in for Groundy's TaskResult (com.telly.groundy, bundled by the app under this package): how a
// GroundyTask ended.
package com.fenberen.karaoke.pro.download;

public class TaskResult {
    enum Type { SUCCESS, FAILURE, CANCEL }

    final Type type;

    TaskResult(Type type) {
        this.type = type;
    }
}
