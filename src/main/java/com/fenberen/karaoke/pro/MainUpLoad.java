/*
 * Shows one local file named by the launching intent, uploads it over HTTP as multipart form data,
 * and lets the user copy or share the link the server returns. onCreate builds the whole view tree
 * in code, then loadFileInfo fills filePath, fileSize and the labels. Every tap goes through
 * onClick, which picks an action from the view's integer tag. The upload button checks a size
 * limit and calls startUpload, which consults the upload-history database and either shows past
 * uploads or runs UploadTask on a shared thread pool. On a 200 reply UploadTask records the link,
 * shows it in linkView and clears filePath; onPostExecute then offers sharing when linkView holds
 * text.
 */
package com.fenberen.karaoke.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.layout.LayoutTopSetting;
import com.startapp.android.publish.StartAppAd;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.HistoryItem;
import unnamed.Logger;
import unnamed.Base64Utils;
import unnamed.Counters;
import unnamed.FontHelper;
import unnamed.UploadDbHelper;
import unnamed.UploadHistoryDialog;

public class MainUpLoad extends Activity implements OnClickListener {

    private RelativeLayout rootLayout;
    /**
     * Base size unit for the screen, one twelfth of the screen height; heights, paddings and
     * margins below are fractions or multiples of it.
     */
    private int unitSize;
    /**
     * Kept as a field so the anonymous Runnables and UploadTask can reach the activity for toasts,
     * dialogs and database helpers.
     */
    private Context context = this;
    private TextView fileNameView;
    private TextView sizeView;
    /**
     * Written on the UploadTask background thread, first with the HTTP status and then with the
     * "code" value from the JSON reply.
     */
    private int responseCode = 0;
    private TextView linkView;
    private ProgressDialog progressDialog = null;
    /**
     * Byte length of the selected file, set in loadFileInfo; it drives the size label, the
     * 16,000,000-byte upload limit and the size stored in history.
     */
    private long fileSize = 0;
    private HttpURLConnection connection = null;
    /**
     * An empty value means no file is selected; a successful upload resets it to empty, so the
     * upload button then reports that no file is chosen.
     */
    private String filePath = "";
    /**
     * Set by the first back press and cleared by a delayed Runnable two seconds later;
     * onBackPressed exits only while it is true.
     */
    boolean exitPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which buildLayout calls, because window features can't
        // be requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Order matters: buildContent needs rootLayout and unitSize from buildLayout, and
        // loadFileInfo writes into the views buildContent creates.
        buildLayout();
        buildContent();
        loadFileInfo();
    }

    private void buildLayout() {
        rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rootLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLP);
        rootLayout.setBackgroundColor(0xFF292A2A);
        setContentView(rootLayout);

        // Counters.screenHeight must already hold the screen height; for example 1920 gives a unit
        // of 160 px.
        unitSize = Counters.screenHeight / 12;
    }

    /**
     * Builds the top bar and a centred vertical column of logo, title, file name, size, link field
     * with copy button, and upload and share buttons. Clickable views carry tags 1, 3, 4 and 5,
     * which onClick maps to actions.
     */
    private void buildContent() {
        LayoutTopSetting topSetting = new LayoutTopSetting(context);
        topSetting.setHeight(unitSize);
        topSetting.setTitle(context.getString(R.string.str_share_fb));
        rootLayout.addView(topSetting.getLayout());
        // The back button also reports to onClick, which acts on whatever tag that view carries.
        topSetting.getBackButton().setOnClickListener(this);
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams mainLP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int mainPad = unitSize / 5;
        // The extra unitSize of top padding keeps the column below the top bar, which has height
        // unitSize and sits in the same RelativeLayout.
        mainLayout.setPadding(mainPad, mainPad + unitSize, mainPad, mainPad);
        mainLayout.setLayoutParams(mainLP);
        rootLayout.addView(mainLayout);
        ImageView imgLogo = new ImageView(context);
        LinearLayout.LayoutParams imgLogoLP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, Counters.screenWidth / 3);
        imgLogoLP.setMargins(0, 0, 0, unitSize);
        imgLogo.setLayoutParams(imgLogoLP);
        imgLogo.setImageResource(R.drawable.iocn_logo_uploads);
        // Tag 1 makes a tap on the logo open the upload history.
        imgLogo.setTag(1);
        imgLogo.setOnClickListener(this);
        imgLogo.setScaleType(ScaleType.CENTER_INSIDE);
        mainLayout.addView(imgLogo);
        LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLP.setMargins(0, 0, 0, unitSize / 3);
        TextView title = new TextView(context);
        title.setLayoutParams(titleLP);
        title.setText(getString(R.string.str_sharemain_title));
        title.setTextColor(Color.WHITE);
        FontHelper.applyDefaultFont(context, title, 1.2f, true);
        mainLayout.addView(title);
        LinearLayout buttonInput = new LinearLayout(context);
        buttonInput.setGravity(Gravity.CENTER);
        buttonInput.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonInputLP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, unitSize);
        buttonInput.setLayoutParams(buttonInputLP);
        mainLayout.addView(buttonInput);
        LinearLayout.LayoutParams paramOutput = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, unitSize);
        paramOutput.setMargins(0, 0, 0, 0);
        fileNameView = new TextView(context);
        fileNameView.setLayoutParams(paramOutput);
        fileNameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        fileNameView.setTextColor(Color.WHITE);
        fileNameView.setEllipsize(TruncateAt.END);
        fileNameView.setMaxLines(1);
        fileNameView.setText(getString(R.string.str_sharemain_bno_file));
        FontHelper.applyDefaultFont(context, fileNameView, 1, false);
        buttonInput.addView(fileNameView);
        LinearLayout.LayoutParams infoSizeLP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        infoSizeLP.setMargins(0, 0, 0, mainPad);
        sizeView = new TextView(context);
        sizeView.setLayoutParams(infoSizeLP);
        sizeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        sizeView.setTextColor(Color.WHITE);
        sizeView.setEllipsize(TruncateAt.END);
        sizeView.setMaxLines(1);
        FontHelper.applyDefaultFont(context, sizeView, 1, false);
        // fileSize is still 0 here, so formatSize returns "0" until loadFileInfo replaces the
        // text.
        sizeView.setText(String.format(
                getString(R.string.str_sharemain_size_file_upload),
                formatSize(fileSize)));
        mainLayout.addView(sizeView);
        LinearLayout buttonSSX = new LinearLayout(context);
        LayoutParams buttonOutputLP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, unitSize);
        buttonSSX.setLayoutParams(buttonOutputLP);
        mainLayout.addView(buttonSSX);
        // Splits the padded width into quarters: three for the link field, one for the copy
        // button. With width 1080 and unitSize 160, mainPad is 32, a quarter is (1080 - 64) / 4 =
        // 254, the link field is 762 wide and the copy button 254 - 20 = 234 with 10 px margins.
        int widthOutputLink = (Counters.screenWidth - mainPad * 2) / 4;
        LinearLayout.LayoutParams outputLinkLP = new LinearLayout.LayoutParams(
                widthOutputLink * 3, unitSize / 3 * 2);
        linkView = new TextView(context);
        linkView.setPadding(mainPad, 0, mainPad, 0);
        linkView.setLayoutParams(outputLinkLP);
        linkView.setHint(getString(R.string.str_sharemain_label_hint_coppy));
        linkView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        linkView.setTextColor(Color.WHITE);
        linkView.setEllipsize(TruncateAt.END);
        linkView.setMaxLines(1);
        linkView.setBackgroundResource(R.drawable.bacground_button_press);
        FontHelper.applyDefaultFont(context, linkView, 1, false);
        buttonSSX.addView(linkView);
        LinearLayout.LayoutParams paramCoppy = new LinearLayout.LayoutParams(
                widthOutputLink - mainPad / 3 * 2, unitSize / 3 * 2);
        paramCoppy.setMargins(mainPad / 3, 0, mainPad / 3, 0);
        TextView coppyButton = new TextView(context);
        coppyButton.setLayoutParams(paramCoppy);
        coppyButton.setText(getString(R.string.str_sharemain_button_coppy));
        coppyButton.setGravity(Gravity.CENTER);
        coppyButton.setTextColor(Color.WHITE);
        coppyButton.setOnClickListener(this);
        // Tag 3 copies the link to the clipboard.
        coppyButton.setTag(3);
        coppyButton.setBackgroundResource(R.drawable.button_custom);
        FontHelper.applyDefaultFont(context, coppyButton, 1, false);
        buttonSSX.addView(coppyButton);
        // The same LayoutParams object is also given to the share button, so both are half the
        // padded width and get the same top margin.
        LinearLayout.LayoutParams paramUpload = new LinearLayout.LayoutParams(
                widthOutputLink * 2, unitSize / 3 * 2);
        paramUpload.setMargins(0, unitSize / 3, 0, 0);
        TextView uploadButton = new TextView(context);
        uploadButton.setLayoutParams(paramUpload);
        uploadButton
                .setText(getString(R.string.str_sharemain_button_uppload));
        uploadButton.setGravity(Gravity.CENTER);
        uploadButton.setTextColor(Color.WHITE);
        uploadButton.setOnClickListener(this);
        // Tag 4 starts the upload.
        uploadButton.setTag(4);
        uploadButton.setBackgroundResource(R.drawable.button_custom);
        FontHelper.applyDefaultFont(context, uploadButton, 1, false);
        mainLayout.addView(uploadButton);
        TextView shareButton = new TextView(context);
        shareButton.setLayoutParams(paramUpload);
        shareButton.setText(getString(R.string.str_sharemain_button_share));
        shareButton.setGravity(Gravity.CENTER);
        shareButton.setTextColor(Color.WHITE);
        shareButton.setOnClickListener(this);
        // Tag 5 opens the share chooser.
        shareButton.setTag(5);
        shareButton.setBackgroundResource(R.drawable.button_custom_share);
        FontHelper.applyDefaultFont(context, shareButton, 1.0f, true);
        mainLayout.addView(shareButton);
    }

    /**
     * Reads the file path from the launching intent's "url" extra. Extras must exist and hold that
     * key, or this throws inside onCreate.
     */
    private void loadFileInfo() {
        Intent mIntent = getIntent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        filePath = mIntent.getExtras().getString("url");
        File fileSelect = new File(filePath);
        // File.length() gives 0 for a path that doesn't exist, so such a file shows size "0" and
        // passes the size check.
        fileSize = fileSelect.length();
        Logger.info("SIZE_FILE: " + fileSize, "file: " + filePath);
        sizeView.setText(String.format(
                getString(R.string.str_sharemain_size_file_upload),
                formatSize(fileSize)));
        fileNameView.setText(fileSelect.getName() + "");
        // Clearing the link makes copy and share report that nothing has been uploaded yet.
        linkView.setText("");
    }

    /**
     * Builds a fixed message around the link, appends a store page address made from this app's
     * package name, and offers it through the system chooser as plain text.
     */
    private void shareText(String url) {
        String share_note = "Mình vừa thể hiện xong bài hát karaoke với Mykara!\nMọi người cùng nghe nhé <3\n"
                + url
                + "\n\n*******************\n Tải Mykara về máy:http://play.google.com/store/apps/details?id="
                + context.getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, share_note);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    @Override
    public void onClick(View v) {
        // -1 is the fallback when the tag is missing or isn't a number; a null tag throws here, is
        // caught, and leaves -1, so default does nothing.
        int id = -1;
        try {
            id = Integer.parseInt(v.getTag().toString());
        } catch (Exception ex) {

        }
        switch (id) {
            case 0:
            {
                // Tag 0 runs the ad SDK's back-press hook and then closes this screen.
                com.startapp.android.publish.StartAppAd.onBackPressed(this);
                finish();
                break;
            }
            case 1: {
                try {
                    // copyDatabaseIfNeeded must run before any query so the database file exists;
                    // the helper is closed before the dialog opens, because the dialog receives
                    // the already-loaded list.
                    UploadDbHelper mDB = new UploadDbHelper(context,
                            "data_uploads.sqlite");
                    mDB.copyDatabaseIfNeeded();
                    ArrayList<HistoryItem> history = mDB.getAllUploads();
                    mDB.close();
                    // An empty history shows a toast instead of an empty dialog.
                    if (history.size() > 0) {
                        new UploadHistoryDialog((Activity) context)
                                .showHistory(history);
                    } else {
                        Toast.makeText(context,
                                getString(R.string.str_sharemain_nohistory),
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(context,
                            getString(R.string.str_start_database_error_output),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 3: {
                // The link field is empty until an upload succeeds, so an empty value means there
                // is nothing to copy.
                String coppyval = linkView.getText().toString();
                if (coppyval.equalsIgnoreCase("")
                        || coppyval.equalsIgnoreCase(null)) {
                    Toast.makeText(context,
                            getString(R.string.str_sharemain_not_upload),
                            Toast.LENGTH_SHORT).show();
                } else {
                    ClipboardManager clipboard = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(coppyval);
                    Toast.makeText(context, "Copy done: " + coppyval,
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 4: {
                if (filePath.equalsIgnoreCase("")
                        || filePath.equalsIgnoreCase(null)) {
                    Toast.makeText(context,
                            getString(R.string.str_sharemain_not_select_file),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The limit is 16,000,000 bytes in decimal. A 16,000,001-byte file is refused,
                    // and the toast shows formatSize of it, "15.3 MB". The cap also keeps the
                    // length within int range for the casts in UploadTask.
                    if (fileSize <= 16000000) {
                        startUpload();
                    } else {
                        Toast.makeText(
                                context,
                                String.format(
                                        getString(R.string.str_sharemain_max_size_upload),
                                        formatSize(fileSize)),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            }

            case 5: {
                // Same empty check as the copy action; only an uploaded link can be shared.
                String coppyval = linkView.getText().toString();
                if (coppyval.equalsIgnoreCase("")
                        || coppyval.equalsIgnoreCase(null)) {
                    Toast.makeText(context,
                            getString(R.string.str_sharemain_not_upload),
                            Toast.LENGTH_SHORT).show();
                } else {
                    shareText(coppyval);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Picks the unit as the whole part of log base 1024 of the size, then divides by 1024 to that
     * power and keeps at most one decimal with digit grouping. For example 1536 gives log 1.058,
     * unit KB and "1.5 KB"; 1023 gives unit 0 and "1,023 B".
     */
    public static String formatSize(long size) {
        String hrSize = "0";
        // Zero or negative sizes return a bare "0" with no unit, since the logarithm is undefined
        // there.
        if (size <= 0) {
            return hrSize;
        }
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (java.lang.Math.log10(size) / java.lang.Math
                .log10(1024));
        return new DecimalFormat("#,##0.#").format(size
                / java.lang.Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Looks up the file's name in the history database. A name already recorded shows a toast and
     * the history; otherwise UploadTask starts. Any exception, from the database or from reading
     * the upload site, shows the database error toast.
     */
    private void startUpload() {
        try {
            File uploadFile = new File(filePath);
            UploadDbHelper mDB = new UploadDbHelper(context,
                    "data_uploads.sqlite");
            mDB.copyDatabaseIfNeeded();
            // History is matched on the file name alone, not on the full path or the contents.
            boolean checkHistory = mDB.isUploaded(uploadFile.getName());
            ArrayList<HistoryItem> history = mDB.getAllUploads();
            mDB.close();
            if (checkHistory) {
                Toast.makeText(context, getString(R.string.str_upload_before),
                        Toast.LENGTH_SHORT).show();
                if (history.size() > 0) {
                    new UploadHistoryDialog((Activity) context)
                            .showHistory(history);
                } else {
                    Toast.makeText(context,
                            getString(R.string.str_sharemain_nohistory),
                            Toast.LENGTH_SHORT).show();
                }
             } else {
                // The upload endpoint is the URL of the first entry in AppConfig.uploadSites. An
                // empty list throws here, and the catch below shows the database error toast.
                String uploadUrl = AppConfig.uploadSites.get(0).getUrl();
                // Runs on AppConfig.threadPool instead of AsyncTask's default serial executor.
                new UploadTask(uploadUrl, uploadFile).executeOnExecutor(AppConfig.threadPool);
             }
        } catch (Exception ex) {
            Toast.makeText(context,
                    getString(R.string.str_start_database_error),
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Streams one file to uploadUrl on a background thread while a horizontal progress dialog
     * counts bytes sent. Its own progressDialog field hides the activity's field of the same name.
     * All result reporting happens through runOnUiThread inside uploadFile.
     */
    class UploadTask extends AsyncTask<Void, Integer, Void> implements
            OnCancelListener {
        private String uploadUrl = "";
        private File file;
        private ProgressDialog progressDialog;

        public UploadTask(String weUrl, File file) {
            this.uploadUrl = weUrl;
            this.file = file;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("Đang Tải File Lên...");
            progressDialog.setCancelable(false);
            // The dialog's maximum is the file length in bytes, matching the cumulative byte
            // counts sent to onProgressUpdate.
            progressDialog.setMax((int) file.length());
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // uploadFile reports its own success or failure to the UI, so its return value is
            // dropped.
            uploadFile(params);
            return null;
        }

        // Sends the file as a multipart/form-data POST with a fixed content length.
        protected Void uploadFile(Void... params) {
            HttpURLConnection connection = null;
            BufferedInputStream bufInput = null;
            String boundary = "---------------------------boundary";
            // The closing delimiter; its leading CRLF ends the file content, and its length is
            // counted in fileLength.
            String tail = "\r\n--" + boundary + "--\r\n";
            // An empty form field named "metadata" comes before the file part.
            String metadataPart = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"metadata\"\r\n"
                    + "\r\n" + "\r\n";
            // setFollowRedirects is static, so this turns off redirect following for every
            // HttpURLConnection created afterwards in the process.
            HttpURLConnection.setFollowRedirects(false);
            String fileName = file.getName();
            String fileHeader1 = "--"+boundary+"\r\n"
                    + "Content-Disposition: form-data; name=\"uploadfile\"; filename=\""
                    + fileName + "\"\r\n" + "Content-Type: "
                    +"application/octet-stream"+ "\r\n"
                    + "Content-Transfer-Encoding: binary\r\n";
            // fileLength is the file's bytes plus the closing tail; for a 1,000-byte file it is
            // 1,000 + tail.length(), and that figure also goes in the part's own Content-length
            // header.
            long fileLength = file.length() + tail.length();
            String fileHeader2 = "Content-length: " + fileLength + "\r\n";
            String fileHeader = fileHeader1 + fileHeader2 + "\r\n";
            String stringData = metadataPart + fileHeader;

            // The whole body is stringData plus the file plus the tail. writeBytes sends one byte
            // per char, so stringData.length() is also its byte count.
            long requestLength = stringData.length() + fileLength;
            try {
                connection = (HttpURLConnection) new URL(uploadUrl)
                        .openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type",
                        "multipart/form-data; boundary=" + boundary);
                connection.setRequestProperty("Content-length", ""
                        + requestLength);
                connection.setDoOutput(true);
                // Fixed-length streaming sends the body without buffering it, so the bytes written
                // below must add up to requestLength exactly or the request fails.
                connection.setFixedLengthStreamingMode((int) requestLength);
                connection.connect();
                DataOutputStream request = new DataOutputStream(
                        connection.getOutputStream());
                // writeBytes sends the low byte of each char, one byte per char, which keeps the
                // count equal to stringData.length().
                request.writeBytes(stringData);
                request.flush();
                int progress = 0;
                int bytesRead = 0;
                byte buf[] = new byte[1024];
                bufInput = new BufferedInputStream(
                        new FileInputStream(file));
                // Sends 1024-byte chunks and publishes the running total after each, so the dialog
                // shows bytes sent so far.
                while ((bytesRead = bufInput.read(buf)) != -1) {
                    request.write(buf, 0, bytesRead);
                    request.flush();
                    progress += bytesRead;
                    publishProgress(progress);
                }
                // The tail completes the declared length; without it the stream would fall short
                // of requestLength.
                request.writeBytes(tail);
                request.flush();
                request.close();

                // Blocks until the server answers.
                responseCode = connection.getResponseCode();
                Logger.log(
                        "uploadFile",
                        "HTTP Response is : " + connection.getResponseMessage()
                                + ": " + responseCode);
                // Only a 200 reply is parsed. Its body must be a JSON array whose first object has
                // "code" and "results". A parse error goes to the catch below, which shows the
                // failure toast.
                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));
                    String inputLine;
                    StringBuilder stringBuilder = new StringBuilder();
                    // readLine drops line breaks, so the JSON text is joined into one line before
                    // parsing.
                    while ((inputLine = in.readLine()) != null) {
                        stringBuilder.append(inputLine);
                    }
                    String jsonString = stringBuilder.toString();
                    Logger.info("Get request", "jsonString: " + jsonString);
                    JSONArray array = null;
                    JSONObject jsonobject = null;
                    array = new JSONArray(jsonString);
                    jsonobject = array.getJSONObject(0);
                    responseCode = Integer
                            .parseInt(jsonobject.getString("code"));
                    // Final so the Runnable below can read it on the UI thread.
                    final String results = jsonobject.getString("results");
                    Logger.info("", "results = " + results);
                    // Posted before doInBackground returns, so on the main thread it runs before
                    // onPostExecute, which then finds the new link in linkView.
                    runOnUiThread(new Runnable() {
                        @SuppressLint("SimpleDateFormat")
                        @Override
                        public void run() {
                            Toast.makeText(context,
                                    getString(R.string.str_start_upload_done),
                                    Toast.LENGTH_SHORT).show();
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "HH:mm dd-MM-yyyy");
                                UploadDbHelper mDB = new UploadDbHelper(
                                        context, "data_uploads.sqlite");
                                mDB.copyDatabaseIfNeeded();
                                // Stores the name shown on screen, the link decoded by
                                // Base64Utils, the time as hours:minutes day-month-year, and the
                                // formatted size.
                                mDB.insertUpload(
                                        fileNameView.getText().toString(),
                                        Base64Utils
                                                .decodeReversedBase64(results),
                                        sdf.format(new Date()), formatSize(fileSize));
                                mDB.close();
                            } catch (Exception ex) {
                                // A database failure only shows a toast; the link is still shown
                                // below.
                                Toast.makeText(
                                        context,
                                        getString(R.string.str_start_database_error),
                                        Toast.LENGTH_SHORT).show();
                            }

                            linkView.setText(""
                                    + Base64Utils.decodeReversedBase64(results));
                            // Resets the screen to the no-file state; with filePath empty, tapping
                            // upload again shows the not-selected toast.
                            fileNameView.setText(getString(R.string.str_sharemain_bno_file));
                            sizeView.setText(String.format(getString(R.string.str_sharemain_size_file_upload), "0.0 Kb"));
                            sizeView.setVisibility(View.INVISIBLE);
                            filePath = "";
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,
                                    getString(R.string.str_start_upload_faild),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,
                                getString(R.string.str_start_upload_faild),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                // Runs on success, failure or exception, closing the file stream and dropping the
                // connection.
                if (bufInput != null) {
                    try {
                        bufInput.close();
                    } catch (Exception e) {
                    }
                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the cumulative byte count from uploadFile.
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            // This runs after success, failure or a caught exception. The chooser opens only when
            // linkView holds a link at that point.
            progressDialog.dismiss();
            String link = linkView.getText().toString();
            if (!link.equals("")) {
                shareText(link);
            }
            // The completion sound plays after every upload attempt, whatever its outcome.
            final MediaPlayer play = MediaPlayer.create(context,
                    R.raw.sound_mix_done);
            play.start();
            play.setOnCompletionListener(new OnCompletionListener() {
                
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Stops playback and frees the player once the sound finishes.
                    play.stop();
                    play.release();
                }
            });
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // cancel(true) asks AsyncTask to interrupt the worker thread; the dialog is then
            // dismissed.
            this.cancel(true);
            dialog.dismiss();
        }
    }

    // Exits only on a second back press within two seconds.
    @Override
    public void onBackPressed() {
     if (exitPending) {
        // Second press within the window: run the ad SDK's back hook, then the default back
        // action.
        com.startapp.android.publish.StartAppAd.onBackPressed(this);
          super.onBackPressed();
     } else {
            exitPending = true;
            Toast.makeText(this, getString(R.string.str_exit_press), Toast.LENGTH_SHORT).show();
            // The Handler is created on the main thread, so the reset runs there two seconds after
            // the first press.
            new Handler().postDelayed(new Runnable() {
                 @Override
                  public void run() {
                    exitPending = false;
                    }
                                }, 2000);
                              }
    }
}
