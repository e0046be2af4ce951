/*
 * Records mono 16-bit PCM from the microphone into a WAV file in a PbRecorder directory, through
 * one shared instance. Create must come first: it builds the AudioRecord, turns on any available
 * noise, echo and gain effects, opens a new uniquely named file and writes a header whose two size
 * fields are zero. start runs a background thread that copies audio into the file until the
 * recording flag clears; pause and resume only make that loop skip or resume reads. close stops
 * the thread, patches the header sizes from the final file length and releases the recorder and
 * effects. cancelRecord also deletes the file.
 */
package com.galrero.h5browser.engine.impl.audiorecordermanager;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

public class PbAudioRecorder {

    private static volatile PbAudioRecorder instance;

    /**
     * Chosen once in the constructor; every file that Create opens goes here.
     */
    private final String recordDir;
    private String filePath;
    private BufferedOutputStream outputStream;
    private final RandomAccessFile randomAccessFile = null;
    private taskThread recordThread = null;

    private AudioRecord audioRecord = null;
    private int bufferSize;
    private int audioSessionId = 0;
    /**
     * Static so that the static header writer can read it; Create sets it to the requested rate
     * just before it writes the header.
     */
    private static int headerSampleRate = 44100;

    private AcousticEchoCanceler echoCanceler = null;
    private NoiseSuppressor noiseSuppressor = null;
    private AutomaticGainControl gainControl = null;

    /**
     * Set by start and cleared by finishRecording; the thread loop runs only while it is true.
     */
    private boolean recording = false;
    /**
     * Read on each pass of the thread loop; true makes the loop skip reads without leaving it.
     */
    private boolean paused;

    private PbAudioRecorder() {
        recordThread = null;

        Context context = PbGlobalData.getInstance().getContext();
        // External storage is used when it is mounted, otherwise the app's internal files
        // directory; both get a PbRecorder subdirectory.
        if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
            recordDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PbRecorder";
        } else {
            recordDir = context.getFilesDir().getAbsolutePath() + "/PbRecorder";
        }
        File file = new File(recordDir);
        // The directory is then emptied, so recordings left by an earlier process are gone once
        // the instance is first built.
        if (!file.exists()) file.mkdirs();

        //清除上一次记录
        clearDirectory();
    }

    public static PbAudioRecorder getInstance() {
        if (instance == null) {
            synchronized (PbAudioRecorder.class) {
                if (instance == null) {
                    instance = new PbAudioRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * @param sampleRate The sample rate expressed in Hertz
     * @return audioSessionID
     */
    public int Create(int sampleRate) {
        int encodingPCM = AudioFormat.ENCODING_PCM_16BIT;//必须是16
        int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;//单通道
        int audioSource = MediaRecorder.AudioSource.MIC;
        // Doubles the platform minimum for mono 16-bit at this rate, so a minimum of 3584 bytes
        // gives 7168. The thread uses the same size for its read buffer.
        bufferSize = 2 * AudioRecord.getMinBufferSize(sampleRate, channelConfiguration, encodingPCM);
        audioRecord = new AudioRecord(audioSource, sampleRate, channelConfiguration, encodingPCM, bufferSize);
        // Below SDK 16 the session id stays at its current value, which after construction or
        // close is 0; a zero id skips the effects block and is what Create returns.
        if (Build.VERSION.SDK_INT >= 16) {
            audioSessionId = audioRecord.getAudioSessionId();
        }
        if (audioSessionId != 0 && Build.VERSION.SDK_INT >= 16) {
            if (NoiseSuppressor.isAvailable()) {
                // Any effect left from an earlier Create is released before a new one is created
                // on this session.
                if (noiseSuppressor != null) {
                    noiseSuppressor.release();
                    noiseSuppressor = null;
                }
                noiseSuppressor = NoiseSuppressor.create(audioSessionId);
                if (noiseSuppressor != null) {
                    noiseSuppressor.setEnabled(true);
                }
            }
            if (AcousticEchoCanceler.isAvailable()) {
                if (echoCanceler != null) {
                    echoCanceler.release();
                    echoCanceler = null;
                }
                echoCanceler = AcousticEchoCanceler.create(audioSessionId);
                if (echoCanceler != null) {
                    echoCanceler.setEnabled(true);
                } else {
                    echoCanceler = null;
                }
            }
            if (AutomaticGainControl.isAvailable()) {
                if (gainControl != null) {
                    gainControl.release();
                    gainControl = null;
                }
                gainControl = AutomaticGainControl.create(audioSessionId);
                if (gainControl != null) {
                    gainControl.setEnabled(true);
                }
            }
        }
        try {
            // Each Create gets a fresh UUID name, so each recording has its own file. filePath is
            // kept after close so that getLastRecordPath and cancelRecord can still find it.
            filePath = "";
            filePath += recordDir + "/" + newFileName();
            outputStream = new BufferedOutputStream(new FileOutputStream(filePath));
            headerSampleRate = sampleRate;
            // The header goes out through the buffered stream and is flushed at once. If the file
            // cannot be opened, the error is only printed and Create still returns the session id.
            writeDefaultHeader(outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return audioSessionId;
    }

    //开始录取
    public int start() {
        // Needs a prior Create; without an AudioRecord it returns -1 and starts nothing.
        if (audioRecord != null) {
            this.recording = true;
            recordThread = new taskThread();//开一条线程录音
            recordThread.start();
            return 0;
        }
        return -1;
    }

    /**
     * Starts the AudioRecord, then copies up to bufferSize bytes per read into the file stream
     * until recording clears or the thread is interrupted.
     */
    private class taskThread extends Thread {
        public taskThread() {
        }

        @Override
        public void run() {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            Thread.currentThread().setName("AudioSourceMicr");
            try {
                audioRecord.startRecording();
                //启动录音
                synchronized (PbAudioRecorder.class) {
                    // The whole loop runs inside the class-wide lock, which stays held until
                    // recording ends.
                    byte[] tempBuffer = new byte[bufferSize];
                    while (recording && !Thread.currentThread().isInterrupted()) {
                        // While paused, the loop keeps spinning without reading, so the file gets
                        // no bytes for that time.
                        if(paused){
                            //暂停中，跳过读取
                        }else {
                            try {
                                int bufferReadResult = audioRecord.read(tempBuffer, 0, tempBuffer.length);
                                // Writes only the count that was read. A negative error count
                                // makes write throw; the exception is printed and the loop carries
                                // on.
                                outputStream.write(tempBuffer, 0, bufferReadResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Only a failure outside the per-read try, such as startRecording throwing, closes
                // the output stream here.
                e.printStackTrace();
                PbH5Utils.closeStream(new Closeable[]{outputStream});
            }
        }
    };

    //释放资源
    private void finishRecording() {
        // Does nothing unless start ran and its thread is still set.
        if (recording) {
            if (recordThread != null) {
                // Clearing the flag ends the loop. join waits at most 5 seconds, and the steps
                // below go on even if the thread has not ended by then.
                recording = false;
                try {
                    recordThread.join(5 * 1000); // wait for 5s wait time for ending
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                recordThread = null;
                if (audioRecord != null) {
                    audioRecord.stop();
                }
                RandomAccessFile wavFile = null;
                try {
                    if (outputStream != null) {
                        // Flushing first means the file length that updateWavSizes reads counts
                        // every buffered byte.
                        outputStream.flush();
                    }
                    wavFile = new RandomAccessFile(filePath, "rw");
                    // Patches the two size fields in place through a second handle on the same
                    // path.
                    updateWavSizes(wavFile, new File(filePath));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    PbH5Utils.closeStream(new Closeable[]{wavFile, outputStream});
                }
            }
        }
        if (randomAccessFile != null) {
            updateWavSizes(randomAccessFile,new File(filePath));
        }
    }

    //关闭录波器
    public int close() {
        // Recording is finished before the AudioRecord is released, because the thread reads from
        // it.
        finishRecording();

        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
            // The session id goes back to 0, so GetAudioSessionId reports no session after close.
            audioSessionId = 0;
        }

        if (echoCanceler != null) {
            echoCanceler.setEnabled(false);
            echoCanceler.release();
            echoCanceler = null;
        }

        if (noiseSuppressor != null) {
            noiseSuppressor.setEnabled(false);
            noiseSuppressor.release();
            noiseSuppressor = null;
        }

        if (gainControl != null) {
            gainControl.setEnabled(false);
            gainControl.release();
            gainControl = null;
        }

        return 0;
    }

    //放弃录音
    public int cancelRecord() {
        close();

        // Return codes: 0 when the file was deleted, -1 when there is no path yet or the delete
        // failed, -2 when the file is not there.
        if (TextUtils.isEmpty(filePath)) {
            return -1;
        }
        File file = new File(filePath);
        if (file.exists()) {
            if (file.delete()) {
                return 0;
            }
            return -1;
        }
        return -2;
    }

    //编码后的文件路径
    public String getLastRecordPath() {
        // Returns "" before any Create; after that it returns the path of the most recent file,
        // even after close or deletion.
        return !TextUtils.isEmpty(filePath) ? filePath : "";
    }

    // 获取录音的音频会话id
    public int GetAudioSessionId() {
        return audioSessionId;
    }

    //删除编码后的音频文件
    public boolean removeRecord(String path) {
        File file = new File(path);
        // True only if the file existed and was deleted; any path is accepted, not just paths
        // under recordDir.
        return file.exists() && file.delete();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /*---------------内部方法----------------*/

    private String newFileName(){
        return UUID.randomUUID().toString() + ".wav";
    }

    private void scaleSamples(byte[] buffer, int beginIndex, int count) {
        for(int i = 0; i < count; ++i) {
            buffer[i + beginIndex] = (byte)(buffer[i + beginIndex] >> 2);
        }
    }

    /**
     * Writes a 44-byte PCM WAV header with both size fields left at zero. The rate is the one
     * Create was last given. For mono 16-bit at 44100 the byte rate is 44100*1*2=88200 and the
     * block align is 2.
     */
    private static void writeWavHeader(OutputStream out, short channelCount, short bitResolution) throws IOException {
        int sampleRate = headerSampleRate;

        // Fourteen little-endian bytes: channel count (2), sample rate (4), byte rate =
        // rate*channels*bytes per sample (4), block align = channels*bytes per sample (2) and bits
        // per sample (2).
        ByteBuffer header = ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN).putShort(channelCount).putInt(sampleRate).putInt(sampleRate * channelCount * (bitResolution / 8)).putShort((short)(channelCount * (bitResolution / 8))).putShort(bitResolution);

        byte[] bHeader = header.array();

        byte[] BYTE_RIFF = new byte[]{82, 73, 70, 70};
        byte[] BYTE_WAVE_STR = new byte[]{87, 65, 86, 69};
        byte[] BYTE_FMT = new byte[]{102, 109, 116, 32};
        byte[] BYTE_DATA = new byte[]{100, 97, 116, 97};
        byte[] BYTE_CHUNK = new byte[]{16, 0, 0, 0};
        // Laid out as BYTE_RIFF, a 4-byte zero size slot at offset 4, BYTE_WAVE_STR, BYTE_FMT,
        // BYTE_CHUNK, the little-endian short 1, the 14 bytes above starting at offset 22,
        // BYTE_DATA, and a second zero size slot at offset 40. That makes 44 bytes, and
        // updateWavSizes later fills both slots.
        byte[] BYTE_HEADER_WRITE = new byte[]{BYTE_RIFF[0], BYTE_RIFF[1], BYTE_RIFF[2], BYTE_RIFF[3], 0, 0, 0, 0, BYTE_WAVE_STR[0], BYTE_WAVE_STR[1], BYTE_WAVE_STR[2], BYTE_WAVE_STR[3], BYTE_FMT[0], BYTE_FMT[1], BYTE_FMT[2], BYTE_FMT[3], BYTE_CHUNK[0], BYTE_CHUNK[1], BYTE_CHUNK[2], BYTE_CHUNK[3], 1, 0, bHeader[0], bHeader[1], bHeader[2], bHeader[3], bHeader[4], bHeader[5], bHeader[6], bHeader[7], bHeader[8], bHeader[9], bHeader[10], bHeader[11], bHeader[12], bHeader[13], BYTE_DATA[0], BYTE_DATA[1], BYTE_DATA[2], BYTE_DATA[3], 0, 0, 0, 0};
        out.write(BYTE_HEADER_WRITE);
        out.flush();
    }

    private static void writeDefaultHeader(OutputStream out) throws IOException {
        // encoding is fixed at 2, so this always writes a 1-channel 16-bit header and the
        // exception branch is not reached from here.
        byte encoding = 2;
        switch(encoding) {
            case 2:
            case 3:
                writeWavHeader(out, (short)1, (short)16);
                return;
            default:
                throw new IllegalArgumentException("Unacceptable encoding");
        }
    }

    private static void updateWavSizes(RandomAccessFile raf, File wavFile){
        // The file length minus 8 goes to offset 4, and the length minus the 44-byte header goes
        // to offset 40. An 88244-byte file gets 88236 and 88200, the second being one second of
        // mono 16-bit audio at 44100 Hz.
        byte[] wavFileSize = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt((int)(wavFile.length() - 8L)).putInt((int)(wavFile.length() - 44L)).array();
        try {
            raf.seek(4L);
            raf.write(wavFileSize, 0, 4);
            raf.seek(40L);
            raf.write(wavFileSize, 4, 4);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void clearDirectory() {
        File file = new File(recordDir);
        if (!file.exists()) return;
        String[] list = file.list();
        // Deletes each entry by name; a subdirectory that still holds files stays, because
        // File.delete fails on it.
        for (String s : list) {
            File delete = new File(recordDir,s);
            delete.delete();
        }
    }
}
