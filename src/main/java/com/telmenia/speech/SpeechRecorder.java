/*
 * Singleton that drives one MediaRecorder. init fixes the activity and output file, startRecord
 * builds and starts the recorder, and stopRecord stops and releases it, then keeps or deletes the
 * file. mRecorder is the only state carried between calls. Every start and stop answer goes to Lua
 * through AdUtil.
 */
package com.telmenia.speech;

import android.Manifest;
import android.app.Activity;
import android.media.MediaRecorder;

import com.telmenia.util.AdUtil;
import com.telmenia.util.NativeEvent;
import com.telmenia.util.PermissionUtils;
import com.telmenia.util.Util;

import java.io.File;
import java.io.IOException;

/**
 * Records speech from the microphone into <save path>/speech.amr. startRecord posts
 * recorder.recordStart (500 when RECORD_AUDIO is missing; it is asked for then), stopRecord posts
 * recorder.recordFinish with the path (200) or, when the record is discarded, 201.
 */
public class SpeechRecorder {
    /**
     * The request code passed along with the RECORD_AUDIO permission request.
     */
    public static final int REQUEST_RECORD_AUDIO_CODE = 104;

    private static SpeechRecorder instance;
    private Activity mActivity;
    /**
     * Non-null only between a successful start and the next stop.
     */
    private MediaRecorder mRecorder;
    /**
     * Every record uses the same path, so each one overwrites the last.
     */
    private File mFile;

    public static SpeechRecorder getInstance() {
        if (instance == null) {
            instance = new SpeechRecorder();
        }
        return instance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        mFile = new File(Util.getSavePath(activity), "speech.amr");
    }

    public void startRecord() {
        // A true answer means the permission was missing and has now been requested. The game has
        // to call startRecord again once the permission is granted.
        if (PermissionUtils.requestPermission(mActivity, Manifest.permission.RECORD_AUDIO, REQUEST_RECORD_AUDIO_CODE)) {
            AdUtil.SendMsg(NativeEvent.RECORD_START_EVENT, "", NativeEvent.CODE_FAILED, null);
            return;
        }
        mRecorder = new MediaRecorder();
        // Source, format, encoder, then file is the order MediaRecorder requires before prepare.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(mFile.getAbsolutePath());
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Releasing and clearing the recorder keeps stopRecord from touching one that never
            // started.
            mRecorder.release();
            mRecorder = null;
            AdUtil.SendMsg(NativeEvent.RECORD_START_EVENT, "", NativeEvent.CODE_FAILED, null);
            return;
        }
        AdUtil.SendMsg(NativeEvent.RECORD_START_EVENT, "", NativeEvent.CODE_SUCCESS, null);
    }

    /**
     * save false deletes the recording. Without a running record nothing happens.
     */
    public void stopRecord(boolean save) {
        // Also covers a start that failed, since that path clears mRecorder.
        if (mRecorder == null) return;
        boolean recorded = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio was received, e.g. right after start.
            recorded = false;
        }
        mRecorder.release();
        mRecorder = null;
        if (save && recorded) {
            AdUtil.SendMsg(NativeEvent.RECORD_FINISH_EVENT, mFile.getAbsolutePath(), NativeEvent.CODE_SUCCESS, null);
        } else {
            // The file is deleted both when the caller discards it and when stop failed, since it
            // then holds no usable audio.
            mFile.delete();
            // save true with nothing recorded gives 500, and save false gives 201.
            AdUtil.SendMsg(NativeEvent.RECORD_FINISH_EVENT, "", save ? NativeEvent.CODE_FAILED : NativeEvent.CODE_CANCEL, null);
        }
    }
}
