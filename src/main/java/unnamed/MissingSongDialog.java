/*
 * Shows a one-button dialog saying the song file cannot be used, then passes the title, author,
 * file name and path to PostFourParamsTask, which only logs the code it returns. Confirming the
 * dialog closes the host screen. The mode value picks which activity class to close: 0 for
 * ActivityPlayer, 1 for ActivityRecoderNomal and 2 for ActivityRecoderVideos.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenberen.karaoke.pro.ActivityPlayer;
import com.fenberen.karaoke.pro.ActivityRecoderNomal;
import com.fenberen.karaoke.pro.ActivityRecoderVideos;
import com.fenberen.karaoke.pro.R;

public class MissingSongDialog {

    private Context context;
    /**
     * Set once in the constructor and read only by notifyActivity.
     */
    private int mode = 0;

    /**
     * 0: player
     * 1: recording
     * 2: videos
     */
    public MissingSongDialog(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Shows the missing song dialog and reports the missing file.
     */
    public void checkMissingSong(String songTitle, String author, String songPath) {
        // Any exception, such as a null songPath, is printed and swallowed; the dialog is shown
        // first, so it still appears in that case.
        try {
            showMissingDialog();
            String fileName = "";
            // Keeps the text after the last '/', e.g. "/sdcard/song.mp3" gives "song.mp3"; with no
            // '/' fileName stays empty.
            for (int j = songPath.length() - 1; j >= 0; j--) {
                if (songPath.charAt(j) == '/') {
                    fileName = songPath.substring(j + 1, songPath.length());
                    break;
                }
            }
            // The task runs in the background and the dialog does not wait for its result.
            new PostFourParamsTask(new PostFourParamsTask.ResultCallback() {
                @Override
                public void onResult(int code) {
                    Logger.info("AsyncTaskMissingFileSong", "CODE: " + code);
                }
            }, songTitle, author, fileName, songPath).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showMissingDialog() {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_custom_nomal);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; // Animation
        TextView tv_mss = (TextView) dialog.getWindow().findViewById(R.id.tv_mss);
        tv_mss.setText(context.getString(R.string.str_iofilesong));
        final View btn_yes = dialog.getWindow().findViewById(R.id.button_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                notifyActivity();
            }
        });
        final TextView btn_no = (TextView) dialog.getWindow().findViewById(R.id.button_no);
        // The no button is hidden, so confirming is the only way to trigger notifyActivity from
        // this dialog.
        btn_no.setVisibility(View.GONE);
        dialog.show();
    }


    private void notifyActivity() {
        // Each case closes the host only when context is an instance of the matching class. Any
        // other mode or class leaves it open.
        switch (mode) {
            case 0:
                Activity activity0 = (Activity) context;
                if (activity0 != null) {
                    if (activity0 instanceof ActivityPlayer) {
                        ((ActivityPlayer) activity0).exitPlayer();
                    }
                }
                break;
            case 1:
                Activity activity1 = (Activity) context;
                if (activity1 != null) {
                    if (activity1 instanceof ActivityRecoderNomal) {
                        ((ActivityRecoderNomal) activity1).closeActivity();
                    }
                }
                break;
            case 2:
                Activity activity2 = (Activity) context;
                if (activity2 != null) {
                    if (activity2 instanceof ActivityRecoderVideos) {
                        ((ActivityRecoderVideos) activity2).closeActivity();
                    }
                }
                break;

            // A mode outside 0..2 closes nothing.
            default:
                break;
        }
    }
}
