/*
 * Mixes two 16-bit mono WAV recordings into one new WAV file in the recordings folder and shows a
 * progress notification while it works. The first recording is the backing track and the second is
 * the microphone take. onStartCommand reads the two paths and the song name from the intent
 * extras, then starts MixTask on the shared thread pool. The task's onPreExecute sizes the job
 * from the microphone file and posts the notification, doInBackground sums and scales the sample
 * pairs into the output, and onPostExecute reports the result and stops the service. The
 * mixSucceeded flag, set by the task, decides what onPostExecute and onDestroy report.
 */
package com.fenberen.karaoke.pro.asyntaskproteced;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.fenberen.karaoke.pro.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.SearchKeyNormalizer;

public class MyServiceMixSounds extends Service {
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private CountDownTimer progressTimer;
    private boolean enabled = true;
    /**
     * Index 0 holds the backing track and index 1 the microphone recording. MixTask relies on this
     * order: it takes the mix length and the sample rate from the last entry.
     */
    private List<String> trackPaths;
    /**
     * doInBackground replaces this with the rate read from the microphone file's header before
     * writeWavHeader uses it.
     */
    private int sampleRate = 11025;
    /**
     * Posting, updating and cancelling all use this id, so every call targets the same
     * notification.
     */
    private int notificationId = 1356890;
    private String songName;
    /**
     * Set to true only after a mix completes and its header is written; onPostExecute and
     * onDestroy read it.
     */
    private boolean mixSucceeded;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so it returns no binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // Missing extras throw here. The catch then cancels the notification, deletes the
            // output of a mix that did not finish, if one is stored in prefs, and stops the service.
            songName = intent.getExtras().getString("nameSong");
            trackPaths = new ArrayList<>();

            trackPaths.add(intent.getExtras().getString("pathWaTrack"));
            trackPaths.add(intent.getExtras().getString("urlsoundMic"));

            Toast.makeText(this, "Bắt đầu quá trình đồng bộ file", Toast.LENGTH_SHORT).show();
            // The mix runs on AppConfig.threadPool, so onStartCommand returns before the mix ends.
            new MixTask().executeOnExecutor(AppConfig.threadPool);
        } catch (Exception e) {
            NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(getApplication().NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
            Toast.makeText(MyServiceMixSounds.this, "Đồng bộ file thất bại!", Toast.LENGTH_SHORT).show();

            File file = new File(AppPrefs.getMixSoundName(getApplication()));
            file.delete();

            mixSucceeded = false;
            this.stopSelf();
        }


        // START_STICKY lets the system recreate the service after it is killed; a restart with a
        // null intent throws above and ends in the catch.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the success toast is shown here; failure toasts are shown where each failure is
        // detected.
        if (mixSucceeded) {
            Toast.makeText(MyServiceMixSounds.this, "Đồng Bộ Thành Công", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On the error path this keeps a failing close from hiding the first exception; null stands
     * for a stream that was never opened.
     */
    private void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Renames the file to its path with every "PROCESSING" substring removed; the boolean result
     * of renameTo is ignored.
     */
    public void removeProcessingMark(String filePath) {
        File srcFile = new File(filePath);
        File dstFile = new File(filePath.replace("PROCESSING", ""));
        srcFile.renameTo(dstFile);
    }

    /**
     * Prints the stack trace and returns 0 if the file cannot be opened or sized.
     */
    public long getFileSize(final String file) {
        FileInputStream fis = null;
        long fileSize = 0;
        try {
            fis = new FileInputStream(file);
            fileSize = fis.getChannel().size();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    /**
     * Writes a 44-byte PCM header over the bytes reserved at the start of the file; fileSize is
     * the data chunk size, and the RIFF size adds 36 to it.
     */
    public void writeWavHeader(String filePath, long fileSize) {
        long riffSize = fileSize + 44 - 8;
        int bytePerSample = 16;
        int numChannels = 1;
        // Example: at 11025 Hz, mono and 16 bits, the byte rate is 11025 * 1 * 16 / 8 = 22050.
        long byteRate = sampleRate * numChannels * bytePerSample / 8;

        // Multi-byte fields are little-endian, low byte first, and each size keeps only its low 32
        // bits.
        byte[] headerBuffer = {
                'R', 'I', 'F', 'F',
                (byte) (riffSize & 0xff),
                (byte) ((riffSize >> 8) & 0xff),
                (byte) ((riffSize >> 16) & 0xff),
                (byte) ((riffSize >> 24) & 0xff),
                'W', 'A', 'V', 'E',
                'f', 'm', 't', ' ',
                (byte) 16, 0, 0, 0,
                (byte) 1, 0,
                (byte) numChannels, 0,
                (byte) (sampleRate & 0xff),
                (byte) ((sampleRate >> 8) & 0xff),
                (byte) ((sampleRate >> 16) & 0xff),
                (byte) ((sampleRate >> 24) & 0xff),
                (byte) (byteRate & 0xff),
                (byte) ((byteRate >> 8) & 0xff),
                (byte) ((byteRate >> 16) & 0xff),
                (byte) ((byteRate >> 24) & 0xff),
                (byte) ((numChannels * bytePerSample) / 8), 0,
                (byte) bytePerSample, 0,
                'd', 'a', 't', 'a',
                (byte) (fileSize & 0xff),
                (byte) ((fileSize >> 8) & 0xff),
                (byte) ((fileSize >> 16) & 0xff),
                (byte) ((fileSize >> 24) & 0xff)};

        try {
            // Mode "rw" overwrites the header in place and does not truncate the sample data after
            // it.
            RandomAccessFile wavFile = new RandomAccessFile(filePath, "rw");
            wavFile.seek(0);
            wavFile.write(headerBuffer);
            wavFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The other callbacks run on the main thread, so the notification builder is touched only
     * there and in the timer.
     */
    class MixTask extends AsyncTask<Void, Integer, Void> {
        private double volume;
        /**
         * This is the sample count of the microphone track; it bounds the mixing loop, so the
         * output has the same length as that recording.
         */
        private int maxProgress = 100;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            File file = new File(trackPaths.get(1));

            // Subtracts the 44-byte header and divides by 2 bytes per mono 16-bit sample; for
            // example, a 220,544-byte file gives 110,250 samples.
            maxProgress = (int) ((file.length() - 44) / 2);
            AppLog.d("", "sizeOfFile : " + maxProgress);
            volume = 1;

            notificationManager = (NotificationManager) getApplication().getSystemService(getApplication().NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(MyServiceMixSounds.this);
            notificationBuilder.setContentTitle("Đang đồng bộ File").setContentText("tiến trình có thể mất vài phút")
                    .setProgress(0, maxProgress, false).setAutoCancel(true).setOngoing(true).setSmallIcon(R.drawable.logo_bay_hai_mix_sound);
            notificationManager.notify(notificationId, notificationBuilder.build());


            // Runs for maxProgress minutes (computed in long, as the int product overflows). Every
            // 500 ms it re-posts the builder, which is how progress set in onProgressUpdate becomes
            // visible.
            progressTimer = new CountDownTimer(maxProgress * 60 * 1000L, 500) {
                @Override
                public void onTick(long millisUntilFinished) {

                    notificationManager.notify(notificationId, notificationBuilder.build());
                }

                @Override
                public void onFinish() {
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }
            }.start();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            DataOutputStream dos = null;
            DataInputStream[] dis = null;
            try {

                enabled = true;

                if (enabled) {
                    volume = 1;
                }
                // Appending the current time in milliseconds gives repeated mixes of one song
                // distinct file names.
                String outputPath = Environment.getExternalStorageDirectory() + AppConfig.recordPath + "Rec_Quality_" + SearchKeyNormalizer.normalize(songName) + "_" + System.currentTimeMillis() + ".wav";
                dis = new DataInputStream[trackPaths.size()];
                // The recordings folder may not exist yet on a fresh install.
                new File(outputPath).getParentFile().mkdirs();
                dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outputPath)));
                // Room for the 44-byte header written after mixing, so it covers no samples.
                dos.write(new byte[44]);

                // Stored before mixing starts and cleared once the mix is done. The failure path in
                // onStartCommand deletes whatever path is stored here.
                AppPrefs.setMixSoundName(getApplication(), outputPath);
                double coeff;

                byte[] wavSample = new byte[2];
                float sample;

                // The last track (microphone) provides the sample rate; the others just skip their header
                for (int i = 0; i < trackPaths.size(); i++) {
                    dis[i] = new DataInputStream(new BufferedInputStream(new FileInputStream(trackPaths.get(i))));
                    if (i == trackPaths.size() - 1) {
                        // Skipping 24 bytes lands on the sample-rate field; after its 4 bytes are
                        // read, skipping 16 more reaches byte 44, where the samples start in every
                        // track.
                        dis[i].skip(24);

                        byte[] sampleRateBytes = new byte[4];
                        dis[i].read(sampleRateBytes);
                        ByteBuffer bb = ByteBuffer.wrap(sampleRateBytes).order(ByteOrder.LITTLE_ENDIAN);
                        sampleRate = bb.getInt();

                        dis[i].skip(16);
                        continue;
                    }
                    dis[i].skip(44);
                }

                // The summed sample is divided by the number of tracks, which is 2 here.
                float widthCompensation = dis.length;
                long count = 0;
                while (count < maxProgress) {

                    // Called once per sample. onProgressUpdate only changes the builder, and the
                    // timer's next tick posts the change.
                    publishProgress((int) count);

                    // With volume 1, coeff is 0.79, and tan(0.79) is about 1.009, so the gain is
                    // slightly above unity.
                    coeff = 79 * volume / 100;

                    sample = 0.0f;
                    for (DataInputStream dataInputStream : dis) {
                        try {
                            wavSample[0] = dataInputStream.readByte();
                            wavSample[1] = dataInputStream.readByte();

                        } catch (EOFException eofException) {
                            wavSample[0] = 0;
                            wavSample[1] = 0;
                        }

                        // Each pair of bytes is read as a signed little-endian short and divided
                        // by 37268 before it is added.
                        sample += ByteBuffer.wrap(wavSample).order(ByteOrder.LITTLE_ENDIAN).getShort() / 37268.0F;
                    }

                    // Example: two samples of 16384 give about 0.879 in total; multiplying by
                    // 32768 and 1.009 and dividing by 2 gives about 14,540.
                    short s = (short) (sample * (Short.MAX_VALUE + 1) * Math.tan(coeff) / widthCompensation);

                    // The short is written little-endian, low byte first, to match the header.
                    dos.write(new byte[]{(byte) (s & 0xff), (byte) ((s >> 8) & 0xff)}, 0, 2);

                    count++;
                }
                // A final update moves the bar to its maximum.
                publishProgress((int) count);
                // Closing first flushes the buffered bytes, so the size read below counts every
                // sample.
                dos.close();

                for (int i = 0; i < dis.length; i++) {
                    dis[i].close();
                }

                long fileSize = getFileSize(outputPath);
                // The header goes into the reserved first 44 bytes after mixing, once the byte count
                // is known; the data chunk is the rest.
                writeWavHeader(outputPath, fileSize - 44);
                removeProcessingMark(outputPath);
                // The finished mix is the user's file: the failure path no longer deletes it.
                AppPrefs.setMixSoundName(getApplication(), "empty");
                mixSucceeded = true;

            } catch (Exception e) {
                // Failures are logged and the streams closed; onPostExecute then reports the failure.
                e.printStackTrace();
                closeQuietly(dos);
                if (dis != null) {
                    for (DataInputStream d : dis) {
                        closeQuietly(d);
                    }
                }
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Example: 55,125 of 110,250 samples gives 50%.
            float value = (((float) values[0]) / ((float) (maxProgress))) * 100f;

            int percent = (int) value;

            notificationBuilder.setContentInfo(percent + "%").setProgress(maxProgress, values[0], false);

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The timer is cancelled before the notification, so no later tick posts the
            // notification again.
            if (!mixSucceeded) {
                progressTimer.cancel();
                notificationManager.cancel(notificationId);
                Toast.makeText(MyServiceMixSounds.this, "Đồng bộ file thất bại!", Toast.LENGTH_SHORT).show();
                stopSelf();
                return;
            }
            notificationBuilder.setContentTitle("Đồng Bộ Thành Công").setContentText("File đồng bộ được lưu tại thư mục ghi âm")
                    .setOngoing(false).setProgress(0, 0, false);
            // Calling onFinish directly posts the finished notification once, and cancel then
            // stops any further ticks.
            progressTimer.onFinish();
            progressTimer.cancel();
            final MediaPlayer mediaPlayer = MediaPlayer.create(MyServiceMixSounds.this, R.raw.sound_mix_done);
            mediaPlayer.start();

            // Only after the completion sound ends is the notification removed, the player
            // released and the service stopped.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    notificationManager.cancel(notificationId);
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    stopSelf();
                }
            });

        }
    }
}
