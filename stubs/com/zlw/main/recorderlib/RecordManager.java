// Stand-in for the recorder library's RecordManager (com.zlw.main.recorderlib, not served): records the
// microphone with Android's MediaRecorder into an .m4a file in the app's cache dir (java.io.tmpdir).
package com.zlw.main.recorderlib;

import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordHelper;

import java.io.File;
import java.io.IOException;

public class RecordManager {
    private static final String TAG = "RecordManager";
    private static final RecordManager INSTANCE = new RecordManager();

    private MediaRecorder recorder;
    private RecordHelper.RecordState state = RecordHelper.RecordState.IDLE;
    private File recordFile;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public RecordHelper.RecordState getState() {
        return state;
    }

    //the file being recorded, or after stop() the last recording
    public File getRecordFile() {
        return recordFile;
    }

    public void start() {
        if (recorder != null) {
            return;
        }
        File file = new File(System.getProperty("java.io.tmpdir"), "record_" + System.currentTimeMillis() + ".m4a");
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "recording did not start", e);
            mediaRecorder.release();
            return;
        }
        recorder = mediaRecorder;
        recordFile = file;
        state = RecordHelper.RecordState.RECORDING;
    }

    public void pause() {
        if (recorder == null || state != RecordHelper.RecordState.RECORDING) {
            return;
        }
        // MediaRecorder has pause() and resume() only from API 24; below that, this stub changes
        // only the state, so audio keeps being written to the file while getState() reports PAUSE.
        if (Build.VERSION.SDK_INT >= 24) {
            recorder.pause();
        }
        state = RecordHelper.RecordState.PAUSE;
    }

    public void resume() {
        if (recorder == null || state != RecordHelper.RecordState.PAUSE) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            recorder.resume();
        }
        state = RecordHelper.RecordState.RECORDING;
    }

    public void stop() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was captured; the file is then unusable
            Log.w(TAG, "recording stopped without data", e);
        }
        recorder.release();
        recorder = null;
        state = RecordHelper.RecordState.STOP;
    }
}
