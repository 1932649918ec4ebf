/*
 * Routes tone selections to whichever screen hosts the tone buttons. The constructor picks one
 * source per tone level from the detail bean, each chosen by a flag between two getters. onClick
 * maps the four buttons to tone indexes 0 to 3, and dispatchPlay forwards that index and source to
 * a method of the activity that matches mode. If the context is some other activity, a click does
 * nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fenberen.karaoke.pro.ActivityPlayer;
import com.fenberen.karaoke.pro.ActivityRecoderNomal;
import com.fenberen.karaoke.pro.ActivityRecoderQuality;
import com.fenberen.karaoke.pro.ActivityRecoderVideos;
import com.fenberen.karaoke.pro.R;
import com.fenberen.karaoke.pro.asyntask.ActivityEditerQuality;

public class ToneButtonListener implements View.OnClickListener {

    private Context context;
    /**
     * Selects the target activity: 0 player, 1 normal recorder, 2 quality recorder, 3 quality
     * editor and 4 video recorder. Any other value makes every click a no-op.
     */
    private int mode;
    private String url100;
    private String url70;
    private String url50;
    private String url30;

    public ToneButtonListener(Context context, int mode, DetailedInfoBean detailedInfoBean) {
        this.context = context;
        this.mode = mode;

        // The flags do not follow their order. The first flag decides url100, the fourth url70,
        // the third url50 and the second url30.
        if (detailedInfoBean.isFirstFlag()) {
            this.url100 = detailedInfoBean.getTenth();
        } else {
            this.url100 = detailedInfoBean.getSeventh();
        }

        if (detailedInfoBean.isFourthFlag()) {
            this.url70 = detailedInfoBean.getEleventh();
        } else {
            this.url70 = detailedInfoBean.getEighth();
        }

        if (detailedInfoBean.isThirdFlag()) {
            this.url50 = detailedInfoBean.getTwelfth();
        } else {
            this.url50 = detailedInfoBean.getNinth();
        }

        if (detailedInfoBean.isSecondFlag()) {
            this.url30 = detailedInfoBean.getThirteenth();
        } else {
            this.url30 = detailedInfoBean.getNinthValue();
        }
    }

    /**
     * Selects tone 0 with the 100 source, the same as tapping the 100 button.
     */
    public void playOriginalTone() {
        this.dispatchPlay(0, this.url100);
    }

    /**
     * tone runs from 0 for the 100 button to 3 for the 30 button. Casting a context that is not an
     * Activity throws ClassCastException before the type check.
     */
    private void dispatchPlay(int tone, String url) {
        switch (this.mode) {
            case 0:
                Activity activity0 = (Activity) context;
                if (activity0 != null && activity0 instanceof ActivityPlayer) {
                    ((ActivityPlayer) activity0).setSongSource(tone, url);
                }
                break;
            case 1:
                Activity activity1 = (Activity) context;
                if (activity1 != null && activity1 instanceof ActivityRecoderNomal) {
                    ((ActivityRecoderNomal) activity1).setFilePath(tone, url);
                }
                break;
            case 2:
                Activity activity3 = (Activity) context;
                if (activity3 != null && activity3 instanceof ActivityRecoderQuality) {
                    ((ActivityRecoderQuality) activity3).onTrackReady(tone, url);
                }

                break;
            case 3:
                Activity activity4 = (Activity) context;
                if (activity4 != null && activity4 instanceof ActivityEditerQuality) {
                    ((ActivityEditerQuality) activity4).playToneBeat(tone, url);
                }

                break;
            case 4:
                Activity activity5 = (Activity) context;
                if (activity5 != null && activity5 instanceof ActivityRecoderVideos) {
                    ((ActivityRecoderVideos) activity5).loadSongAndPlay(tone, url);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Each button passes its fixed tone index together with the source chosen for it in the
     * constructor. Unknown ids are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_tone_30:
                this.dispatchPlay(3, this.url30); /*** mode 0=Player, 1 Recoder ***/
                break;

            case R.id.button_tone_50:
                this.dispatchPlay(2, this.url50); /*** mode 0=Player, 1 Recoder ***/
                break;

            case R.id.button_tone_70:
                this.dispatchPlay(1, this.url70); /*** mode 0=Player, 1 Recoder ***/
                break;

            case R.id.button_tone_100:
                this.dispatchPlay(0, this.url100); /*** mode 0=Player, 1 Recoder ***/
                break;

            default:
                break;
        }
    }

}
