/*
 * Builds a dialog for choosing one of the Equalizer's presets or a custom set of band levels plus
 * a bass boost strength, and stores the choice in EqualizerPrefs. Each preset radio button's view
 * id maps to its preset index. An extra custom button marks the custom choice by saving an id
 * equal to the preset count. One seek-bar listener serves every slider: it maps band progress
 * linearly onto the equalizer's millibel range, passes bass progress straight through as strength,
 * and saves each change. show must run before the listener or the update methods, because it fills
 * the slider arrays, bandCount, minLevel and maxLevel.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenberen.karaoke.pro.R;
import com.fenberen.karaoke.pro.config.MyAnimation;

public class EqualizerDialog implements SeekBar.OnSeekBarChangeListener {

    private Context context;
    private Equalizer equalizer = null;
    private BassBoost bassBoost = null;
    private RadioGroup presetGroup;
    private RelativeLayout customLayout;
    private RelativeLayout customEqLayout;
    private MyAnimation animation;

    // Controls
    private SeekBar bassBoostSlider = null;
    /**
     * The dialog layout holds eight slider and label pairs, so bands past index 7 get no control.
     */
    private final int maxBands = 8;
    private SeekBar[] bandSliders = new SeekBar[maxBands];
    private TextView[] bandLabels = new TextView[maxBands];
    private int bandCount = 0;

    public EqualizerDialog(Context context, Equalizer equalizer, BassBoost bassBoost) {
        super();
        this.context = context;
        this.animation = new MyAnimation(context);
        this.equalizer = equalizer;
        this.bassBoost = bassBoost;
    }

    /**
     * Show Equalizer Dialog
     */
    public void show(boolean show) {

        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_equalizer);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; // Animation
        presetGroup = (RadioGroup) dialog.getWindow().findViewById(R.id.equalizerPreset);
        customLayout = (RelativeLayout) dialog.getWindow().findViewById(R.id.root_custom);
        customLayout.setVisibility(View.VISIBLE);
        customEqLayout = (RelativeLayout) dialog.getWindow().findViewById(R.id.eq_cutom);
        customEqLayout.setVisibility(View.GONE);
        bassBoostSlider = (SeekBar) dialog.getWindow().findViewById(R.id.bass_boost);
        bassBoostSlider.setOnSeekBarChangeListener(this);
        bandSliders[0] = (SeekBar) dialog.getWindow().findViewById(R.id.slider_1);
        bandLabels[0] = (TextView) dialog.getWindow().findViewById(R.id.slider_label_1);
        bandSliders[1] = (SeekBar) dialog.getWindow().findViewById(R.id.slider_2);
        bandLabels[1] = (TextView) dialog.getWindow().findViewById(R.id.slider_label_2);
        bandSliders[2] = (SeekBar) dialog.getWindow().findViewById(R.id.slider_3);
        bandLabels[2] = (TextView) dialog.getWindow().findViewById(R.id.slider_label_3);
        bandSliders[3] = (SeekBar) dialog.getWindow().findViewById(R.id.slider_4);
        bandLabels[3] = (TextView) dialog.getWindow().findViewById(R.id.slider_label_4);
        bandSliders[4] = (SeekBar) dialog.getWindow().findViewById(R.id.slider_5);
        bandLabels[4] = (TextView) dialog.getWindow().findViewById(R.id.slider_label_5);
        bandSliders[5] = (SeekBar) dialog.getWindow().findViewById(R.id.slider_6);
        bandLabels[5] = (TextView) dialog.getWindow().findViewById(R.id.slider_label_6);
        bandSliders[6] = (SeekBar) dialog.getWindow().findViewById(R.id.slider_7);
        bandLabels[6] = (TextView) dialog.getWindow().findViewById(R.id.slider_label_7);
        bandSliders[7] = (SeekBar) dialog.getWindow().findViewById(R.id.slider_8);
        bandLabels[7] = (TextView) dialog.getWindow().findViewById(R.id.slider_label_8);

        // Fill the preset list
        final SparseArray<Short> presets = new SparseArray<Short>();
        boolean customSet = false;
        // Presets are added from the last index down to 0. Each button's id is read after addView
        // because RadioGroup gives id-less children an id when they are added.
        for (short i = (short) (equalizer.getNumberOfPresets() - 1); i >= 0; i--) {
            final RadioButton rb = new RadioButton(context);
            rb.setText(equalizer.getPresetName(i));
            presetGroup.addView(rb);
            presets.put(rb.getId(), i);
            // With the stored default id of 1, preset 1 starts checked. If no preset matches, for
            // example when the stored id equals the preset count, the custom button is checked
            // instead.
            if (EqualizerPrefs.getEqualizerId(context) == i) {
                rb.setChecked(true);
                customSet = true;
            }
        }

        // Fill the custom option
        final RadioButton rb = new RadioButton(context);
        rb.setText(R.string.custom);
        presetGroup.addView(rb);
        if (!customSet) {
            rb.setChecked(true);
        }

        rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyStoredLevels(); // Load the saved custom levels
                EqualizerPrefs.setEqualizerId(context, equalizer.getNumberOfPresets());
                animation.hideLayoutGone(customLayout);
                animation.showLayout(customEqLayout);
            }
        });

        presetGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                // The custom button's id is not in presets, so only real preset buttons call
                // usePreset.
                final Short index = presets.get(id);
                if (index != null) {
                    presetGroup.check(id);
                    equalizer.usePreset(index);
                    EqualizerPrefs.setEqualizerId(context, index);
                }
            }
        });

        // Setup the equalizer controls limits
        if (equalizer != null) {
            equalizer.setEnabled(true);
            bandCount = equalizer.getNumberOfBands();
            // The range is read once per show, and later progress/level conversions depend on it.
            short[] levelrange = equalizer.getBandLevelRange();
            minLevel = levelrange[0];
            maxLevel = levelrange[1];
            for (short i = 0; i < bandCount; i++) {
                if (i < maxBands) {
                    // The frequency range comes back as [low, high] in milliHertz.
                    int[] band = equalizer.getBandFreqRange(i);
                    // The slider starts at the middle before the listener is attached, so this
                    // neither changes the band nor overwrites the saved custom level.
                    bandSliders[i].setProgress(50);
                    bandSliders[i].setOnSeekBarChangeListener(this);
                    bandLabels[i].setText(formatBandRange(band));
                }
            }
        }
        // Hide controls beyond bandCount
        for (int i = bandCount; i < maxBands; i++) {
            bandSliders[i].setVisibility(View.GONE);
            bandLabels[i].setVisibility(View.GONE);
        }

        // Setup BassBoost
        if (bassBoost == null) {
            bassBoostSlider.setVisibility(View.GONE);
        }

        // The stored levels are reapplied after the listeners are attached. Moving the sliders
        // then fires onProgressChanged, which writes the recomputed level back to each band and to
        // the prefs.
        if (EqualizerPrefs.getEqualizerId(context) == equalizer.getNumberOfPresets()) {
            applyStoredLevels();
        }
        // The done button closes the dialog and makes the custom layout visible again.
        dialog.getWindow().findViewById(R.id.btn_custom_dome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                customLayout.setVisibility(View.VISIBLE);
            }
        });
        if (show) {
            dialog.show();
        }
    }

    /**
     * These defaults hold only until show reads the equalizer's band level range.
     */
    int minLevel = 0, maxLevel = 100;

    /**
     * EqualizerSlider/bassBoost change handler
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress becomes the strength unchanged, and a progress of 0 also disables the effect.
        if (seekBar == bassBoostSlider) {
            bassBoost.setEnabled(progress > 0);
            bassBoost.setStrength((short) progress);
            EqualizerPrefs.setBassBoost(context, progress);
        } else {
            // For example, a range of -1500..1500 with progress 75 gives 3000*75/100-1500 = 750
            // mB. Integer division truncates the result.
            if (equalizer != null) {
                // Convert progress to millibels
                int level = (maxLevel - minLevel) * progress / 100 + minLevel;
                // A linear search finds which band the moved slider controls. The level is saved
                // under that band index.
                for (int i = 0; i < bandCount; i++) {
                    if (bandSliders[i] == seekBar) {
                        equalizer.setBandLevel((short) i, (short) level);
                        EqualizerPrefs.setBandLevel(context, i, level);
                        break;
                    }
                }
            }
        }
    }

    /** Unused OnSeekBarChangeListener interface methods (not in use) start **/
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { /* do nothing; */ }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { /* do nothing; */ }

    /** Unused OnSeekBarChangeListener interface methods (not in use) end **/

    /**
     * Provide user readable frequency range string (name)
     */
    public String formatBandRange(int[] band) {
        return formatFrequency(band[0]) + "-" + formatFrequency(band[1]);
    }

    /**
     * Provide user readable frequency (name); the value is in milliHertz
     */
    public String formatFrequency(int value) {
        // For example, 60000 gives "60Hz" and 14000000 gives "14kHz", while anything below 1000
        // gives an empty string.
        if (value < 1000) return ""; // < 1Hz, return as an empty string
        if (value < 1000000) return (value / 1000) + "Hz"; // < 1kHz, return as Hz
        // Division truncates, so 3500000 shows as "3kHz".
        return (value / 1000000) + "kHz"; // >= 1kHz, return as kHz
    }

    /**
     * Updates all the slider positions to reflect equalizer's actual levels.
     */
    public void updateBandSliders() {
        // The loop stops at maxBands because only that many sliders exist.
        for (int i = 0; i < bandCount && i < maxBands; i++) {
            int level = (equalizer != null ? equalizer.getBandLevel((short) i) : 0);
            // This inverts the progress formula when minLevel equals -maxLevel. For example, level
            // 750 in a range of -1500..1500 gives 100*750/3000+50 = 75.
            int progress = (100 * level / (maxLevel - minLevel) + 50);
            bandSliders[i].setProgress(progress);
        }
    }

    /**
     * Updates bassBoost slider to reflect bassBoost's actual level.
     */
    public void updateBassBoost() {
        // getRoundedStrength returns the effect's current strength, which becomes the slider
        // position.
        if (bassBoost != null)
            bassBoostSlider.setProgress(bassBoost.getRoundedStrength());
        else
            bassBoostSlider.setProgress(0);
    }

    /**
     * Updates all slider positions to reflect equalizer/bassBoost's actual levels.
     */
    public void updateAllControls() {
        updateBandSliders();
        updateBassBoost();
    }

    // Apply previous saved levels for custom profile
    public void applyStoredLevels() {
        // Unsaved bands load as 0 mB. Bass boost is restored enabled only when the saved strength
        // is above zero.
        if (equalizer != null) {
            // Equalizer bands
            for (int i = 0; i < bandCount; i++) {
                // A band with no saved level is set to 0 mB.
                equalizer.setBandLevel((short) i, (short) EqualizerPrefs.getBandLevel(context, i));
            }
        }
        if (bassBoost != null) {
            bassBoost.setEnabled(EqualizerPrefs.getBassBoost(context) > 0);
            bassBoost.setStrength((short) EqualizerPrefs.getBassBoost(context));
        }
        // Refreshing the sliders fires the change listener, which saves the levels again.
        updateAllControls();
    }

}
