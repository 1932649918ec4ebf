package unnamed;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records 16-bit PCM from an AudioRecord into a .wav file under external storage. The WAV header
 * is written only when stop() finishes.
 */
public class Recorder {
    public int source;
    public int audioSource;
    public int sampleRate;
    public int channelConfig;
    public int audioFormat;

    private Context context;
    private int channels;
    private DataOutputStream output;
    private String outputPath;
    private AudioRecord recorder;
    private byte[] buffer;
    private Integer bufferSize;
    private String label;
    private volatile boolean recording;
    /**
     * Optional; runs on the main thread once stop() has closed the file and written the header.
     */
    public Runnable onStopped;

    public Recorder(Context context, String label) {
        this.context = context;
        // default values.
        this.sampleRate = 44100;
        this.channels = 1;
        this.outputPath = null;
        this.output = null;
        this.recorder = null;
        this.buffer = null;
        this.label = label;
        this.bufferSize = null;
        this.recording = false;
    }

    public void setSampleRate(Integer sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    /**
     * Path of the file from the last prepare(), null before it.
     */
    public String getOutputPath() {
        return outputPath;
    }

    /**
     * Must run before start() or discard(), since it creates the recorder, the output stream and
     * the buffer. Returns true only when the first AudioRecord constructor threw and the mono
     * fallback below was used.
     */
    public boolean prepare() throws IOException {
        boolean usedFallback = false;
        this.audioSource = this.source;
        int openedSampleRate = this.sampleRate;
        this.channelConfig = this.channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        this.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // The size is in bytes for the requested rate and channel layout. The fallback computes its
        // own value.
        this.bufferSize = AudioRecord.getMinBufferSize(openedSampleRate,
                this.channelConfig, this.audioFormat);

        try {
            this.recorder = new AudioRecord(audioSource,
                    openedSampleRate,
                    channelConfig,
                    audioFormat,
                    bufferSize);
        }catch (Exception ex){
            // Fallback: opens the device in mono at 11025 Hz; sampleRate follows, so the header
            // matches the device.
            sampleRate = 11025;
            channels = 1;
            channelConfig = AudioFormat.CHANNEL_IN_MONO;
            openedSampleRate = 11025;
            bufferSize = AudioRecord.getMinBufferSize(openedSampleRate, channelConfig, audioFormat);
            this.recorder = new AudioRecord(audioSource,
                    openedSampleRate,
                    channelConfig,
                    audioFormat,
                    bufferSize);
            // Tells the caller that the fallback settings were used instead of the requested ones.
            usedFallback = true;
        }

        String storageRoot = Environment.getExternalStorageDirectory().toString();
        File file = new File(storageRoot+AppConfig.recordPath);
        // Creates the record folder so FileOutputStream can open a file in it. The result is
        // ignored, because an existing folder also returns false.
        file.mkdirs();
        this.outputPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Name is prefix, normalized label, current millis, ".wav". The millis keep files from
        // repeated recordings of one label apart.
        this.outputPath = this.outputPath + AppConfig.recordPath
                + "Rec_nomal_" + SearchKeyNormalizer.normalize(this.label)
                + "_" + System.currentTimeMillis() +".wav";

        // Until stop() completes, the first 44 bytes are a blank room for the header, then raw PCM.
        this.output = new DataOutputStream(
                new BufferedOutputStream(
                        new FileOutputStream(this.outputPath)));
        this.output.write(new byte[44]);

        // The read size in RecordTask is also bufferSize / 4, so both must change together.
        // Example: a minimum of 3584 bytes gives an 896-byte buffer.
        this.buffer = new byte[bufferSize / 4];
        return  usedFallback;
    }

    /**
     * Only valid after prepare(). The flag is set before the task starts, so its loop sees true on
     * entry.
     */
    public void start() {
        this.recorder.startRecording();
        this.recording = true;
        new RecordTask().executeOnExecutor(AppConfig.threadPool);
    }

    /**
     * Deletes the file from the last prepare(). outputPath is null before prepare(), and new
     * File(null) throws NullPointerException.
     */
    public void discard() {
        new File(outputPath).delete();
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Finishes on the thread pool in this order: end the read loop, close the file, stop the
     * device, then write the header from the closed file's size.
     */
    public void stop() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                FileInputStream fin = null;
                RandomAccessFile raf = null;
                try {
                    // stop recording from microphone
                    recording = false;

                    // close and free resource of audio output
                    synchronized (Recorder.this) {
                        output.flush();
                        output.close();
                        // RecordTask checks output for null before each byte, so clearing it stops any
                        // write still in progress.
                        output = null;
                    }

                    // recorder must be stopped and be realesed after audio output released
                    recorder.stop();
                    recorder.release();

                    // write wav header information after recorded all recorded data
                    fin = new FileInputStream(outputPath);
                    // Size of everything written after the header's room, used as the data size.
                    long samples_length = fin.getChannel().size() - 44;
                    // RIFF size counts the bytes after the size field: 36 header bytes plus data.
                    // Example: 88200 data bytes gives 88236.
                    long file_length = samples_length + 36;
                    // Bytes per second = rate × 2 bytes per sample × channels. 44100 Hz mono gives
                    // 88200.
                    long byte_rate = sampleRate * 16 * channels / 8;
                    fin.close();

                    long longSampleRate = sampleRate;

                    // Standard 44-byte PCM WAV header. Every multi-byte field is little-endian.
                    byte[] header = new byte[]{
                            'R', 'I', 'F', 'F',                                                       // chunk id "RIFF"
                            (byte) (file_length & 0xff), (byte) ((file_length >> 8) & 0xff),          // chunk size without 'RIFF' header
                            (byte) ((file_length >> 16) & 0xff), (byte) ((file_length >> 24) & 0xff),
                            'W', 'A', 'V', 'E',                                                       // form type "WAVE"
                            // Sub-chunk 1
                            'f', 'm', 't', ' ',                                                       // sub-chunk id "fmt "
                            (byte) (16), (byte) (0), (byte) (0), (byte) (0),                            // sub-chunk size
                            // audio format (1 = PCM, 3... = other)
                            (byte) (0x0001 & 0x0000ff), (byte) (0x0001 >> 8 & 0x0000ff),
                            (byte) (channels & 0x0000ff), (byte) (channels >> 8 & 0x0000ff),             // number of channels
                            // sample rate
                            (byte) (longSampleRate & 0x0000ff), (byte) (longSampleRate >> 8 & 0x0000ff), (byte) (longSampleRate >> 16 & 0x0000ff), (byte) (longSampleRate >> 24 & 0x0000ff),
                            // byte rate (number of bytes per second)
                            (byte) (byte_rate & 0x0000ff), (byte) (byte_rate >> 8 & 0x0000ff), (byte) (byte_rate >> 16 & 0x0000ff), (byte) (byte_rate >> 24 & 0x0000ff),
                            // block align (number of bytes per block)
                            (byte) (channels * 16 / 8), (byte) (0),
                            // bit per sample
                            (byte) (16), (byte) (0),
                            // Sub-chunk 2
                            'd', 'a', 't', 'a',                                                       // subchunk id "data"
                            (byte) (samples_length & 0x0000ff), (byte) ((samples_length >> 8) & 0x0000ff),            // subchunk size
                            (byte) ((samples_length >> 16) & 0x0000ff), (byte) ((samples_length >> 24) & 0x0000ff)
                    };
                    // Mode "rw" keeps the existing bytes after position 44 while the first 44 are
                    // replaced.
                    raf = new RandomAccessFile(outputPath, "rw");
                    raf.seek(0);
                    raf.write(header);
                    raf.close();
                    // end write wav header information
                    return true;
                } catch (Exception ex) {
                    // Any failure, including a null recorder or output, reports false. Open files
                    // and the recorder are closed and released.
                    ex.printStackTrace();
                    closeQuietly(output);
                    closeQuietly(fin);
                    closeQuietly(raf);
                    if (recorder != null) {
                        recorder.release();
                    }
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean resultOK) {
                // onPostExecute runs on the main thread, so the Toast can be shown here.
                if (resultOK) {
                    Toast.makeText(context, "Recording Completed", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "Xảy ra lỗi khi lưu file!", Toast.LENGTH_SHORT).show();
                }
                if (onStopped != null) {
                    onStopped.run();
                }
            }
        }.executeOnExecutor(AppConfig.threadPool);
    }

    /**
     * Copies audio to the output one byte at a time until stop() clears the recording flag.
     */
    public class RecordTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            while (recording) {
                // A negative error code from read makes the inner loop run zero times.
                int length = recorder.read(buffer, 0, bufferSize / 4);
                synchronized (Recorder.this) {
                    for (int i = 0; i < length && output != null; i++) {
                        try {
                            output.write(buffer[i]);
                        } catch (IOException ie) {
                            ie.printStackTrace();
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                this.finalize();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
