/*
 * Builds and drives a settings screen: initViews binds the checkboxes, colour swatches, buttons
 * and three spinners, then loadSettings copies the values stored in AppPrefs into those widgets.
 * Each user choice is written to AppPrefs right away. The dialogs then call loadSettings so the
 * widgets re-read the stored state instead of trusting what was clicked. The fragment itself is
 * the one click handler, and it dispatches by view id to toggles, the colour picker, the font and
 * text-size dialogs, a restore-defaults dialog, other activities and an in-page policy panel
 * backed by a WebView. initViews has to run before loadSettings, because loadSettings uses the
 * widget fields that initViews assigns.
 */
package com.fenberen.karaoke.pro;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import welrezo.app.microphone.MainActivity;

import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.ColorPickerDialog;
import unnamed.FontHelper;

/**
 * Acts as the single View.OnClickListener for every checkbox and button that initViews binds,
 * while the spinners get their own item listeners. All widget fields stay null until onCreateView
 * has run initViews.
 */
public class FragmentSetting extends Fragment implements View.OnClickListener {
    /**
     * Checkboxes that mirror boolean prefs: onClick stores the new checked state and then sets the
     * box from what AppPrefs returns.
     */
    private CheckBox cbFullScreen;
    private CheckBox cbAutoRotation;
    private CheckBox cbGioiTinh;
    private CheckBox cbAutoPlaylist;
    private CheckBox cbChamDiem;
    private TextView titlesetting1;
    private TextView titlesetting2;
    private TextView titlesetting3;
    private TextView titlesetting4;
    private TextView titlesetting5;
    /**
     * Colour swatches whose background shows a stored colour; clicking one opens showColorPicker
     * with the matching type code.
     */
    private TextView cbMaleColor;
    private TextView cbFemaleColor;
    private TextView cbBothColor;
    private TextView cbBackgroundColor;
    private TextView buttonFont;
    private TextView buttonSize;
    private TextView buttonBackground;
    private TextView buttonEchoMic;
    private TextView buttonBgsetup;

    /**
     * Progress bar for the policy page; PolicyWebViewClient hides it once the page finishes
     * loading.
     */
    private ProgressBar progressBar;
    private TextView buttonRestore;

    private Spinner spinnerMaxWordInLine;
    /**
     * Position i means i + 6 words per line. The spinner listener, loadSettings and the restore
     * defaults all depend on this order.
     */
    private static final String[] wordsPerLineOptions = {
            "6 t\u1eeb",
            "7 t\u1eeb",
            "8 t\u1eeb"};
    private Spinner spinnerVideoQuality;
    /**
     * Order matters: the selected position itself is stored as the video quality, so reordering
     * these entries changes what stored values mean.
     */
    private static final String[] videoQualityOptions = {
            "512 Dpi",
            "720 HD",
            "Full HD"};

    private Spinner spinnerModemView;
    /**
     * Position 0 stores modem view false and position 1 stores true, as handled in the spinner
     * listener and loadSettings.
     */
    private static final String[] listStyleOptions = {
            "C\u01a1 B\u1ea3n",
            "Hi\u1ec7n \u0110\u1ea1i"};
    /**
     * Panel that holds the policy WebView. It is hidden at start and by buttonClosePolicy, and
     * shown by showPolicy.
     */
    private RelativeLayout rlPolicy;
    private WebView mWebViewHelps;
    private TextView buttonPolicy;
    private TextView buttonClosePolicy;
    /**
     * Type codes passed to showColorPicker that choose which stored colour and swatch a picked
     * colour updates. They are final fields with constant initialisers, which makes them constant
     * variables, so they can serve as case labels in the picker's switch.
     */
    private final int maleIndex = 0, femaleIndex = 1, bothIndex = 2, backgroundIndex = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting, container, false);
        initViews(v);
        loadSettings();
        return v;

    }

    /**
     * Finds every widget, registers this fragment as the click listener, builds the three spinner
     * adapters with their listeners and applies the default font to labels. Section headers get
     * the last font argument true and row labels and buttons get false.
     */
    private void initViews(View v) {
        rlPolicy = (RelativeLayout) v.findViewById(R.id.viewPolicy);
        // The policy panel starts hidden; only the buttonPolicy click makes it visible.
        rlPolicy.setVisibility(View.GONE);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        mWebViewHelps = (WebView) v.findViewById(R.id.webViewHelps);

        titlesetting1 = (TextView) v.findViewById(R.id.titlesetting1);
        titlesetting2 = (TextView) v.findViewById(R.id.titlesetting2);
        titlesetting3 = (TextView) v.findViewById(R.id.titlesetting3);
        titlesetting4 = (TextView) v.findViewById(R.id.titlesetting4);
        titlesetting5 = (TextView) v.findViewById(R.id.titlesetting5);
        FontHelper.applyDefaultFont(getActivity(), titlesetting1, 1, true);
        FontHelper.applyDefaultFont(getActivity(), titlesetting2, 1, true);
        FontHelper.applyDefaultFont(getActivity(), titlesetting3, 1, true);
        FontHelper.applyDefaultFont(getActivity(), titlesetting4, 1, true);
        FontHelper.applyDefaultFont(getActivity(), titlesetting5, 1, true);

        cbFullScreen = (CheckBox) v.findViewById(R.id.cbFullScreen);
        cbFullScreen.setOnClickListener(this);
        cbAutoRotation = (CheckBox) v.findViewById(R.id.cbAutoRotation);
        cbAutoRotation.setOnClickListener(this);
        cbAutoPlaylist = (CheckBox) v.findViewById(R.id.cbAutoPlaylist);
        cbAutoPlaylist.setOnClickListener(this);
        cbChamDiem = (CheckBox) v.findViewById(R.id.cbChamDiem);
        cbChamDiem.setOnClickListener(this);
        cbGioiTinh = (CheckBox) v.findViewById(R.id.cbGioiTinh);
        cbGioiTinh.setOnClickListener(this);

        cbMaleColor = (TextView) v.findViewById(R.id.cbColorMale);
        cbMaleColor.setOnClickListener(this);
        cbFemaleColor = (TextView) v.findViewById(R.id.cbColorFemale);
        cbFemaleColor.setOnClickListener(this);
        cbBothColor = (TextView) v.findViewById(R.id.cbColorBoth);
        cbBothColor.setOnClickListener(this);
        cbBackgroundColor = (TextView) v.findViewById(R.id.cbColorNen);
        cbBackgroundColor.setOnClickListener(this);

        buttonFont = (TextView) v.findViewById(R.id.buttonFonts);
        buttonFont.setOnClickListener(this);
        buttonSize = (TextView) v.findViewById(R.id.buttonTextSize);
        buttonSize.setOnClickListener(this);
        buttonBackground = (TextView) v.findViewById(R.id.buttonHinhNen);
        buttonBackground.setOnClickListener(this);

        buttonBgsetup = (TextView) v.findViewById(R.id.buttonBgsetup);
        buttonBgsetup.setOnClickListener(this);
        buttonRestore = (TextView) v.findViewById(R.id.buttonRestore);
        buttonRestore.setOnClickListener(this);

        buttonPolicy = (TextView) v.findViewById(R.id.buttonPolicy);
        buttonPolicy.setOnClickListener(this);
        buttonClosePolicy = (TextView) v.findViewById(R.id.buttonClosePolicy);
        buttonClosePolicy.setOnClickListener(this);

        buttonEchoMic = (TextView) v.findViewById(R.id.buttonEchoMic);
        buttonEchoMic.setOnClickListener(this);

        // The echo mic entry is made visible only on API 17 and newer. On older versions it keeps
        // whatever visibility the layout declares, although its click listener is still
        // registered.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            buttonEchoMic.setVisibility(View.VISIBLE);
        }

        spinnerModemView = (Spinner) v.findViewById(R.id.spinnerModemview);
        ArrayAdapter<CharSequence> modemadapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item, listStyleOptions);
        modemadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerModemView.setAdapter(modemadapter);
        int position = AppPrefs.getMaxWordInline(getActivity()) - 6;
        spinnerModemView.setSelection(position);
        spinnerModemView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long arg3) {
                // Maps the position to the boolean pref: 0 stores false, 1 stores true, and any
                // other position writes nothing.
                switch (position) {
                    case 0:
                        AppPrefs.setModemView(getActivity(), false);
                        break;
                    case 1:
                        AppPrefs.setModemView(getActivity(), true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerMaxWordInLine = (Spinner) v.findViewById(R.id.spinnerMaxWordInLine);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item, wordsPerLineOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMaxWordInLine.setAdapter(adapter);
        // Stored word count minus 6 gives the adapter index, e.g. a stored 7 selects index 1. The
        // stored value has to stay within 6..8 to land on one of the three entries in wordsPerLineOptions.
        position = AppPrefs.getMaxWordInline(getActivity()) - 6;
        spinnerMaxWordInLine.setSelection(position);
        spinnerMaxWordInLine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long arg3) {
                // Inverse of the index formula above: position p stores p + 6, so index 2 stores
                // 8. Positions outside 0..2 write nothing.
                switch (position) {
                    case 0:
                        AppPrefs.setMaxWordInline(getActivity(), 6);
                        break;
                    case 1:
                        AppPrefs.setMaxWordInline(getActivity(), 7);
                        break;
                    case 2:
                        AppPrefs.setMaxWordInline(getActivity(), 8);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The video quality row is shown only on API 21 and newer, but the spinner below is bound
        // and loaded on every version.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            v.findViewById(R.id.viewVideoQuality).setVisibility(View.VISIBLE);
        }


        spinnerVideoQuality = (Spinner) v.findViewById(R.id.spinnerVideoQuality);
        ArrayAdapter<CharSequence> adapters = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item, videoQualityOptions);
        adapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVideoQuality.setAdapter(adapters);
        // The stored quality is used as the adapter index directly, so it must be 0..2 to match
        // videoQualityOptions.
        position = AppPrefs.getVideoQuality(getActivity());
        spinnerVideoQuality.setSelection(position);
        // Stores the raw position, so the pref value and the videoQualityOptions order are the same thing.
        spinnerVideoQuality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long arg3) {
                AppPrefs.setVideoQuality(getActivity(), position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // These row labels are kept local because they only need a font and no listener or later
        // update.
        TextView title = (TextView) v.findViewById(R.id.titleFullScreen);
        TextView titles = (TextView) v.findViewById(R.id.titleRotation);
        TextView titlesz = (TextView) v.findViewById(R.id.titleBackground);

        TextView titleGt = (TextView) v.findViewById(R.id.titleGt);
        TextView titleColorMale = (TextView) v.findViewById(R.id.titleColorMale);
        TextView titleColorFemale = (TextView) v.findViewById(R.id.titleColorFemale);
        TextView titleColorBoth = (TextView) v.findViewById(R.id.titleColorBoth);
        TextView titleColorNen = (TextView) v.findViewById(R.id.titleColorNen);
        TextView title_max_word_in_line = (TextView) v.findViewById(R.id.titleMaxWordInLine);
        TextView title_video_quality = (TextView) v.findViewById(R.id.titleVideoQuality);

        TextView title_auto_playlist = (TextView) v.findViewById(R.id.titleAutoPlaylist);
        TextView title_cham_diem = (TextView) v.findViewById(R.id.titleChamDiem);
        TextView title_modem_view = (TextView) v.findViewById(R.id.titleModemview);
        FontHelper.applyDefaultFont(getActivity(), title_cham_diem, 1, false);
        FontHelper.applyDefaultFont(getActivity(), title, 1, false);
        FontHelper.applyDefaultFont(getActivity(), titles, 1, false);
        FontHelper.applyDefaultFont(getActivity(), titlesz, 1, false);

        FontHelper.applyDefaultFont(getActivity(), titleGt, 1, false);
        FontHelper.applyDefaultFont(getActivity(), titleColorMale, 1, false);
        FontHelper.applyDefaultFont(getActivity(), titleColorFemale, 1, false);
        FontHelper.applyDefaultFont(getActivity(), titleColorBoth, 1, false);
        FontHelper.applyDefaultFont(getActivity(), titleColorNen, 1, false);
        FontHelper.applyDefaultFont(getActivity(), title_auto_playlist, 1, false);
        FontHelper.applyDefaultFont(getActivity(), title_max_word_in_line, 1, false);
        FontHelper.applyDefaultFont(getActivity(), title_video_quality, 1, false);
        FontHelper.applyDefaultFont(getActivity(), title_modem_view, 1, false);
        FontHelper.applyDefaultFont(getActivity(), buttonFont, 1, false);
        FontHelper.applyDefaultFont(getActivity(), buttonSize, 1, false);
        FontHelper.applyDefaultFont(getActivity(), buttonBackground, 1, false);
        FontHelper.applyDefaultFont(getActivity(), buttonBgsetup, 1, false);
        FontHelper.applyDefaultFont(getActivity(), buttonRestore, 1, false);
        FontHelper.applyDefaultFont(getActivity(), buttonEchoMic, 1, false);
        FontHelper.applyDefaultFont(getActivity(), buttonClosePolicy, 1, false);
        FontHelper.applyDefaultFont(getActivity(), buttonPolicy, 1, false);


    }

    private void loadSettings() {
        // Each boolean pref is copied into its checkbox; the if/else pairs set checked to exactly
        // what the getter returns.
        if (AppPrefs.getFullScreen(getActivity()))
            cbFullScreen.setChecked(true);
        else
            cbFullScreen.setChecked(false);

        if (AppPrefs.getAutoRotation(getActivity()))
            cbAutoRotation.setChecked(true);
        else
            cbAutoRotation.setChecked(false);

        if (AppPrefs.getGioiTinh(getActivity()))
            cbGioiTinh.setChecked(true);
        else
            cbGioiTinh.setChecked(false);

        if (AppPrefs.getAutoPlaylist(getActivity()))
            cbAutoPlaylist.setChecked(true);
        else
            cbAutoPlaylist.setChecked(false);

        if (AppPrefs.getChamDiem(getActivity()))
            cbChamDiem.setChecked(true);
        else
            cbChamDiem.setChecked(false);

        // Each swatch shows its stored colour as the background, and showColorPicker repaints it
        // the same way after a pick.
        cbMaleColor.setBackgroundColor(AppPrefs.getColorMale(getActivity()));
        cbFemaleColor.setBackgroundColor(AppPrefs.getColorFemale(getActivity()));
        cbBothColor.setBackgroundColor(AppPrefs.getColorBoth(getActivity()));
        cbBackgroundColor.setBackgroundColor(AppPrefs.getColorBackground(getActivity()));

        // Uses the same word-count-minus-6 index as initViews, so a stored 8 selects index 2 and a
        // stored 6 selects index 0.
        spinnerMaxWordInLine.setSelection(AppPrefs.getMaxWordInline(getActivity()) - 6);

        // Modem view true selects the second listStyleOptions entry and false selects the first,
        // matching the spinner listener.
        if (AppPrefs.getModemView(getActivity())) {
            spinnerModemView.setSelection(1);
        } else {
            spinnerModemView.setSelection(0);
        }

        // The stored video quality is passed straight through as the spinner position.
        spinnerVideoQuality.setSelection(AppPrefs.getVideoQuality(getActivity()));

    }

    /**
     * Shows a yes/no confirmation dialog. Only the yes button resets prefs, and no just closes the
     * dialog.
     */
    private void showRestoreDialog() {
        final Dialog dialog = new Dialog(getActivity(),
                R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_custom_nomal);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        TextView tv_mss = (TextView) dialog.getWindow().findViewById(R.id.tv_mss);
        tv_mss.setText(getString(R.string.str_title_restore_mss));
        TextView button_yes = (TextView) dialog.getWindow().findViewById(R.id.button_yes);
        button_yes.setText(getString(android.R.string.yes));
        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the writes; the widgets are refreshed by the
                // loadSettings call at the end of this handler.
                dialog.dismiss();

                // Writes the default for each boolean pref. All of these except setBackground are
                // read back into checkboxes by loadSettings.
                AppPrefs.setFullScreen(getActivity(), false);
                AppPrefs.setAutoRotation(getActivity(), true);
                AppPrefs.setBackground(getActivity(), true);
                AppPrefs.setGioiTinh(getActivity(), true);

                AppPrefs.setAutoPlaylist(getActivity(), true);
                AppPrefs.setChamDiem(getActivity(), true);

                // Colours are stored as packed int values, the same form that ColorPickerDialog
                // passes to onColorSelected and that setBackgroundColor accepts.
                AppPrefs.setColorMale(getActivity(), -16372786);
                AppPrefs.setColorFemale(getActivity(), -125182);
                AppPrefs.setColorBoth(getActivity(), -15998935);
                AppPrefs.setColorBackground(getActivity(), -1);

                // 2f is the second entry offered in showTextSizeDialog, and font 0 is the first
                // entry of AppConfig.fontPaths.
                AppPrefs.setTextSize(getActivity(), 2f);
                AppPrefs.setFonts(getActivity(), 0);

                // Default 7 words per line selects spinner index 1; video quality 0 is the first
                // videoQualityOptions entry; modem view true is spinner index 1.
                AppPrefs.setMaxWordInline(getActivity(), 7);
                AppPrefs.setVideoQuality(getActivity(), 0);
                AppPrefs.setModemView(getActivity(), true);
                // Re-reads the prefs so the checkboxes, swatches and spinners show the defaults
                // that were just written.
                loadSettings();
            }
        });
        TextView button_no = (TextView) dialog.getWindow().findViewById(R.id.button_no);
        button_no.setText(getString(android.R.string.no));
        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with no writes nothing, so every stored setting is left as it was.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens a picker that starts from colorDefault; every call site passes the colour currently
     * stored for that type. On selection, type chooses which pref to write, and the swatch is then
     * repainted from the value read back out of AppPrefs rather than from color itself. A type
     * outside 0..3 matches no case, so nothing is stored or repainted.
     */
    public void showColorPicker(Context context, final int type, int colorDefault) {
        final ColorPickerDialog dialog = new ColorPickerDialog(context, colorDefault);
        // The alpha slider is on, so the picked int can carry a translucent alpha as well as the
        // RGB parts.
        dialog.setAlphaSliderVisible(true);
        dialog.setListener(new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // Switches on the captured final type, which is one of the four index constants at
                // every call inside onClick.
                switch (type) {
                    case maleIndex: {
                        AppPrefs.setColorMale(getActivity(), color);
                        cbMaleColor.setBackgroundColor(AppPrefs.getColorMale(getActivity()));
                        break;
                    }
                    case femaleIndex: {
                        AppPrefs.setColorFemale(getActivity(), color);
                        cbFemaleColor.setBackgroundColor(AppPrefs.getColorFemale(getActivity()));
                        break;
                    }
                    case bothIndex: {
                        AppPrefs.setColorBoth(getActivity(), color);
                        cbBothColor.setBackgroundColor(AppPrefs.getColorBoth(getActivity()));
                        break;
                    }
                    case backgroundIndex: {
                        AppPrefs.setColorBackground(getActivity(), color);
                        cbBackgroundColor.setBackgroundColor(AppPrefs.getColorBackground(getActivity()));
                        break;
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Six font choices. Slot i shows and stores the typeface at AppConfig.fontPaths[i], so
     * fontPaths needs at least six entries and the stored font number is an index into it.
     */
    private void showFontDialog() {

        final Dialog dialog = new Dialog(getActivity(),
                R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_custom_fonts);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Each slot loads its typeface from the app assets, so the button previews the font it
        // selects.
        String path = AppConfig.fontPaths[0];
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                path);
        TextView title = (TextView) dialog.getWindow().findViewById(R.id.buttonFont0);
        title.setTypeface(face);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog, stores the slot's own index as the font number, then reloads
                // the widgets from AppPrefs.
                dialog.dismiss();
                AppPrefs.setFonts(getActivity(), 0);
                loadSettings();
            }
        });

        path = AppConfig.fontPaths[1];
        face = Typeface.createFromAsset(getActivity().getAssets(),
                path);
        TextView title1 = (TextView) dialog.getWindow().findViewById(R.id.buttonFont1);
        title1.setTypeface(face);
        title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppPrefs.setFonts(getActivity(), 1);
                loadSettings();
            }
        });

        path = AppConfig.fontPaths[2];
        Typeface face2 = Typeface.createFromAsset(
                getActivity().getAssets(), path);
        TextView title2 = (TextView) dialog.getWindow().findViewById(R.id.buttonFont2);
        title2.setTypeface(face2);
        title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppPrefs.setFonts(getActivity(), 2);
                loadSettings();
            }
        });

        path = AppConfig.fontPaths[3];
        Typeface face3 = Typeface.createFromAsset(
                getActivity().getAssets(), path);
        TextView title3 = (TextView) dialog.getWindow().findViewById(R.id.buttonFont3);
        title3.setTypeface(face3);
        title3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppPrefs.setFonts(getActivity(), 3);
                loadSettings();
            }
        });

        path = AppConfig.fontPaths[4];
        Typeface face4 = Typeface.createFromAsset(
                getActivity().getAssets(), path);
        TextView title4 = (TextView) dialog.getWindow().findViewById(R.id.buttonFont4);
        title4.setTypeface(face4);
        title4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppPrefs.setFonts(getActivity(), 4);
                loadSettings();
            }
        });
        // Last of the six slots, index 5, bound to buttonFont5 in the dialog_custom_fonts layout.
        path = AppConfig.fontPaths[5];
        Typeface face5 = Typeface.createFromAsset(
                getActivity().getAssets(), path);
        TextView title5 = (TextView) dialog.getWindow().findViewById(R.id.buttonFont5);
        title5.setTypeface(face5);
        title5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppPrefs.setFonts(getActivity(), 5);
                loadSettings();
            }
        });

        dialog.show();
    }

    /**
     * Reuses the six buttons of the font dialog layout as size choices. Each button shows sample
     * text in the user font at its scale factor and stores that same factor on click, from 1.8f up
     * to 3.5f.
     */
    private void showTextSizeDialog() {

        final Dialog dialog = new Dialog(getActivity(),
                R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_custom_fonts);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        TextView title = (TextView) dialog.getWindow().findViewById(R.id.buttonFont0);
        // Every slot shows the same tab-padded sample text, so the only visible difference between
        // slots is the size applied below.
        title.setText("\t\t\tText Size \t\t\t");
        // The float passed here is the same one stored on click, so the preview matches what is
        // saved; the other five slots follow this pattern.
        FontHelper.applyUserFont(getActivity(), title, 1.8f, true);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppPrefs.setTextSize(getActivity(), 1.8f);
                loadSettings();
            }
        });

        TextView title1 = (TextView) dialog.getWindow().findViewById(R.id.buttonFont1);
        title1.setText("\t\t\tText Size \t\t\t");
        FontHelper.applyUserFont(getActivity(), title1, 2f, true);
        title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppPrefs.setTextSize(getActivity(), 2f);
                loadSettings();
            }
        });

        TextView title2 = (TextView) dialog.getWindow().findViewById(R.id.buttonFont2);
        title2.setText("\t\t\tText Size \t\t\t");
        FontHelper.applyUserFont(getActivity(), title2, 2.2f, true);
        title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppPrefs.setTextSize(getActivity(), 2.2f);
                loadSettings();
            }
        });

        TextView title3 = (TextView) dialog.getWindow().findViewById(R.id.buttonFont3);
        title3.setText("\t\t\tText Size \t\t\t");
        FontHelper.applyUserFont(getActivity(), title3, 2.5f, true);
        title3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppPrefs.setTextSize(getActivity(), 2.5f);
                loadSettings();
            }
        });

        TextView title4 = (TextView) dialog.getWindow().findViewById(R.id.buttonFont4);
        title4.setText("\t\t\tText Size \t\t\t");
        FontHelper.applyUserFont(getActivity(), title4, 3f, true);
        title4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppPrefs.setTextSize(getActivity(), 3f);
                loadSettings();
            }
        });

        TextView title5 = (TextView) dialog.getWindow().findViewById(R.id.buttonFont5);
        title5.setText("\t\t\tText Size \t\t\t");
        FontHelper.applyUserFont(getActivity(), title5, 3.5f, true);
        title5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppPrefs.setTextSize(getActivity(), 3.5f);
                loadSettings();
            }
        });

        dialog.show();
    }

    /**
     * Shows the policy panel over the settings and loads AppConfig.policyUrl into the embedded
     * WebView.
     */
    private void showPolicy() {
        // Reveals the panel before loading starts; the WebView inside stays invisible until the
        // page has finished.
        rlPolicy.setVisibility(View.VISIBLE);
        mWebViewHelps.setWebViewClient(new WebViewClient());
        mWebViewHelps.getSettings().setLoadsImagesAutomatically(true);
        mWebViewHelps.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebViewHelps.getSettings().setBuiltInZoomControls(false);
        mWebViewHelps.getSettings().setSupportZoom(false);
        // Wide viewport combined with overview mode lays the page out at its own width and then
        // fits it to the screen, with zoom turned off.
        mWebViewHelps.getSettings().setLoadWithOverviewMode(true);
        mWebViewHelps.getSettings().setUseWideViewPort(true);
        mWebViewHelps.getSettings().setAllowContentAccess(true);
        mWebViewHelps.loadUrl(AppConfig.policyUrl);
        // Stays invisible until PolicyWebViewClient.onPageFinished makes it visible and hides the
        // progress bar.
        mWebViewHelps.setVisibility(View.INVISIBLE);
        // This client receives the page callbacks that reveal the WebView and replace the content
        // on a load error.
        mWebViewHelps.setWebViewClient(new PolicyWebViewClient(mWebViewHelps, progressBar));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id not listed falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.buttonBgsetup:
                // Starts the background configuration activity; no pref is written here.
                Intent intent = new Intent(getActivity(), MainBackgroundConfig.class);
                getActivity().startActivity(intent);
                break;
            case R.id.buttonRestore:
                showRestoreDialog();
                break;

            case R.id.cbAutoPlaylist:
                // A CheckBox has already toggled itself when onClick fires, so isChecked is the
                // new state. That state is stored, then the box is set from the stored value; the
                // other four checkboxes below follow the same pattern.
                if (!cbAutoPlaylist.isChecked()) {
                    AppPrefs.setAutoPlaylist(getActivity(), false);
                    cbAutoPlaylist.setChecked(AppPrefs.getAutoPlaylist(getActivity()));
                } else {
                    AppPrefs.setAutoPlaylist(getActivity(), true);
                    cbAutoPlaylist.setChecked(AppPrefs.getAutoPlaylist(getActivity()));
                }
                break;
            case R.id.cbChamDiem:
                if (!cbChamDiem.isChecked()) {
                    AppPrefs.setChamDiem(getActivity(), false);
                    cbChamDiem.setChecked(AppPrefs.getChamDiem(getActivity()));
                } else {
                    AppPrefs.setChamDiem(getActivity(), true);
                    cbChamDiem.setChecked(AppPrefs.getChamDiem(getActivity()));
                }
                break;
            case R.id.cbFullScreen:
                if (!cbFullScreen.isChecked()) {
                    AppPrefs.setFullScreen(getActivity(), false);
                    cbFullScreen.setChecked(AppPrefs.getFullScreen(getActivity()));
                } else {
                    AppPrefs.setFullScreen(getActivity(), true);
                    cbFullScreen.setChecked(AppPrefs.getFullScreen(getActivity()));
                }

                break;
            case R.id.cbAutoRotation:
                if (!cbAutoRotation.isChecked()) {
                    AppPrefs.setAutoRotation(getActivity(), false);
                    cbAutoRotation.setChecked(AppPrefs.getAutoRotation(getActivity()));
                } else {
                    AppPrefs.setAutoRotation(getActivity(), true);
                    cbAutoRotation.setChecked(AppPrefs.getAutoRotation(getActivity()));
                }
                break;
            case R.id.cbGioiTinh:
                if (!cbGioiTinh.isChecked()) {
                    AppPrefs.setGioiTinh(getActivity(), false);
                    cbGioiTinh.setChecked(AppPrefs.getGioiTinh(getActivity()));
                } else {
                    AppPrefs.setGioiTinh(getActivity(), true);
                    cbGioiTinh.setChecked(AppPrefs.getGioiTinh(getActivity()));
                }
                break;

            case R.id.cbColorMale:
                // Each swatch opens the picker with its type code and its current stored colour as
                // the starting value.
                showColorPicker(getActivity(), maleIndex, AppPrefs.getColorMale(getActivity()));
                break;
            case R.id.cbColorFemale:
                showColorPicker(getActivity(), femaleIndex, AppPrefs.getColorFemale(getActivity()));
                break;
            case R.id.cbColorBoth:
                showColorPicker(getActivity(), bothIndex, AppPrefs.getColorBoth(getActivity()));
                break;
            case R.id.cbColorNen:
                showColorPicker(getActivity(), backgroundIndex, AppPrefs.getColorBackground(getActivity()));
                break;

            case R.id.buttonFonts:
                showFontDialog();
                break;
            case R.id.buttonTextSize:
                showTextSizeDialog();
                break;
            case R.id.buttonHinhNen:
                // The background fragment is shown only when the host is an ActivityHome. When
                // there is no activity, or the host is any other type, the click is ignored.
                Activity activity = getActivity();
                if (activity != null && activity instanceof ActivityHome) {
                    ((ActivityHome) activity).showBackgroundFragment();
                }
                break;
            case R.id.buttonEchoMic:
                // Launches the microphone activity with two extras that are put as Strings, so
                // they arrive as String values rather than ints.
                Intent intent1 = new Intent(getActivity(), MainActivity.class);
                intent1.putExtra("position", "0");
                intent1.putExtra("activity", "1");
                getActivity().startActivity(intent1);
                break;
            case R.id.buttonPolicy:
                showPolicy();
                break;

            case R.id.buttonClosePolicy:
                // Hides the panel only; each later showPolicy call reloads AppConfig.policyUrl.
                rlPolicy.setVisibility(View.GONE);
                break;

            default:
                break;

        }
    }

    /**
     * Non-static inner class, so onReceivedError can call the fragment's getString. It toggles the
     * WebView and progress bar it is given, not the fragment fields directly.
     */
    class PolicyWebViewClient extends WebViewClient {
        final WebView mWebView;
        final ProgressBar progressBar;

        PolicyWebViewClient(WebView webView, ProgressBar progressBar) {
            mWebView = webView;
            this.progressBar = progressBar;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // When a page finishes, the WebView is revealed, the progress bar is hidden and the
            // WebView cache is cleared; passing true to clearCache also removes the disk files.
            mWebView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            view.clearCache(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // When a load error is reported, the page content is replaced with a centred message
            // built from the localised error string, given to loadData as UTF-8 HTML.
            mWebView.loadData("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><center>" + getString(R.string.erroopsproblem) + ".</center>",
                    "text/html", "UTF-8");
        }
    }


}
