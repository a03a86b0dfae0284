/*
 * Plays the app's alert and notice sounds through one shared SoundPool on the alarm stream, and
 * keeps a lazily created AudioTrack for streaming 16 kHz mono 16-bit PCM. Each play method records
 * its SoundType in currentSoundType and runs a LoadSoundTask. The task loads the raw resource off
 * the main thread, once per resource, then on the main thread stops whatever was playing and calls
 * playSound. playSound plays after 200 ms and, through repeatRunnable and the handler, schedules
 * replays every durationSeconds of the current type. stop() ends the stream, cancels pending plays
 * and re-arms the first-play retry.
 */
package com.ixbenor.dozecare_app_android_formal.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Handler;

import com.ixbenor.dozecare_app_android_formal.DozecareApplication;
import com.ixbenor.dozecare_app_android_formal.R;

import java.util.HashMap;
import java.util.Map;

public class SoundUtils {

    private static SoundUtils instance;

    /**
     * Static and read by repeatRunnable when it fires, so a repeat uses the interval of the most
     * recently requested sound type.
     */
    private static SoundType currentSoundType;

    /**
     * Separate from the SoundPool path; getAudioTrack and setAudioTrack guard it with the class
     * lock.
     */
    private static AudioTrack audioTrack;

    private SoundPool soundPool;

    /**
     * Maps a raw resource id to the sound id that SoundPool.load returned for it; it stays null
     * until the first load creates the pool.
     */
    private Map<Integer, Integer> soundMap = null;

    /**
     * Stream id from the last play call; 0 means nothing has played yet or the play failed, and
     * stop() then skips soundPool.stop.
     */
    private int streamId = 0;

    /**
     * Carries the 200 ms delayed play, the 1300 ms retry and each repeat.
     */
    private Handler handler = new Handler();

    /**
     * Sound id that repeatRunnable replays; it is set from the load task's result before each new
     * playback.
     */
    private Integer soundId;

    private LoadSoundTask loadTask;

    /**
     * Creates the instance on the first call; the no-argument Handler built with it takes that
     * thread's Looper, so the first call must come from a thread that has one, such as the main
     * thread.
     */
    public static SoundUtils getInstance() {
        if (instance == null) {
            instance = new SoundUtils();
        }
        return instance;
    }

    /**
     * doInBackground loads on a worker thread; onPostExecute runs the playback step on the main
     * thread, where the handler and the shared fields are used.
     */
    private class LoadSoundTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            return loadSound(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            playLoadedSound(result);
        }

        /**
         * Returns the pool's sound id for the resource in params[0]; a later request for the same
         * resource reuses the cached id instead of loading again.
         */
        protected Integer loadSound(Integer... params) {
            if (soundPool == null) {
                // Created once and reused; each sound is loaded into it once and kept in soundMap.
                soundPool = new SoundPool(5, AudioManager.STREAM_ALARM, 100); // 创建SoundPool实例，设置最大流数、流种类、品质
                soundMap = new HashMap<>();
            }
            if (!soundMap.containsKey(params[0])) {
                soundMap.put(params[0], soundPool.load(DozecareApplication.getGlobalContext(), params[0], 1));
            }

            return soundMap.get(params[0]);
        }

        protected void playLoadedSound(Integer id) {
            SoundUtils.this.stop(); // stop the sound that is currently playing
            soundId = id;
            // millis is durationSeconds × 1000: SLEEP_POSITION_ALERT gives 30000, and a type with
            // 0 plays once.
            playSound(soundId, (currentSoundType).getDurationSeconds() * 1000);
        }
    }

    public void playBtLostAlert() {
        currentSoundType = SoundType.BT_LOST_ALERT;
        // Each play call runs a new load task, which reuses a sound loaded before, and replaces the
        // previous task reference.
        loadTask = new LoadSoundTask();
        loadTask.execute(R.raw.sound_bt_connection_lost_neg_6db);
    }

    public void playBackplateAlert() {
        currentSoundType = SoundType.BACKPLATE_ALERT;
        loadTask = new LoadSoundTask();
        loadTask.execute(R.raw.sound_backplate_unattached);
    }

    public void playBtConnection() {
        currentSoundType = SoundType.BT_CONNECTION;
        loadTask = new LoadSoundTask();
        loadTask.execute(R.raw.sound_bt_connection_positive);
    }

    public void playChargingConnection() {
        currentSoundType = SoundType.CHARGING_CONNECTION;
        loadTask = new LoadSoundTask();
        loadTask.execute(R.raw.sound_charging_connection);
    }

    public void playTechnicalAlert() {
        currentSoundType = SoundType.TECHNICAL_ALERT;
        loadTask = new LoadSoundTask();
        loadTask.execute(R.raw.technical_failure);
    }

    public void playReceiverOff() {
        currentSoundType = SoundType.RECEIVER_OFF;
        loadTask = new LoadSoundTask();
        loadTask.execute(R.raw.sound_receiver_off);
    }

    public void playBatteryLowAlert() {
        currentSoundType = SoundType.BATTERY_LOW_ALERT;
        loadTask = new LoadSoundTask();
        loadTask.execute(R.raw.sound_battery_level_1_low);
    }

    public void playBatteryEmptyAlert() {
        currentSoundType = SoundType.BATTERY_EMPTY_ALERT;
        loadTask = new LoadSoundTask();
        loadTask.execute(R.raw.sound_battery_level_2_low);
    }

    public void playSleepPositionAlert() {
        currentSoundType = SoundType.SLEEP_POSITION_ALERT;
        loadTask = new LoadSoundTask();
        loadTask.execute(R.raw.sound_sleep_position);
    }

    /**
     * APNEA_ALERT repeats every 2 s and is one of the two types excluded from the 1300 ms retry in
     * playSound.
     */
    public void playApneaAlert() {
        currentSoundType = SoundType.APNEA_ALERT;
        loadTask = new LoadSoundTask();
        loadTask.execute(R.raw.sound_respiratory_movement_stopped);
    }

    public void playVolumeChangeNeg18dB() {
        currentSoundType = SoundType.VOLUME_CHANGE_NEG_18DB;
        loadTask = new LoadSoundTask();
        loadTask.execute(R.raw.volume_change_neg_18db);
    }

    public void playVolumeChangeNeg12dB() {
        currentSoundType = SoundType.VOLUME_CHANGE_NEG_12DB;
        loadTask = new LoadSoundTask();
        loadTask.execute(R.raw.volume_change_neg_12db);
    }

    public void playVolumeChangeNeg6dB() {
        currentSoundType = SoundType.VOLUME_CHANGE_NEG_6DB;
        loadTask = new LoadSoundTask();
        loadTask.execute(R.raw.volume_change_neg_6db);
    }


    /**
     * Calls playSound again, which reposts this runnable after millis, so the chain runs until
     * stop() clears the handler. For a 30 s type, plays start at 0.2 s, 30.2 s, 60.2 s and so on.
     */
    Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            playSound(soundId, (currentSoundType).getDurationSeconds() * 1000);
        }
    };

    private void playSound(final int soundId, int millis) {
        Context context = DozecareApplication.getGlobalContext(); // just a context being passed
        AudioManager mgr = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        // maximize the volume
        // Raises the alarm stream to its maximum before every play; flag 0 shows no volume UI.
        mgr.setStreamVolume(AudioManager.STREAM_ALARM,
                mgr.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);

        // play the sound after 200ms
         handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Full volume on both channels, priority 1, loop 0 so each call plays once, and
                // normal rate 1; the returned stream id is kept for stop().
                streamId = soundPool.play(soundId, 1, 1, 1, 0, 1);
            }
        }, 200);

        // 部分设备首次播放可能失败，1300ms后再播放一次
        if (DozecareStateHelper.isFirstPlayRetryArmed() && DozecareUtils.cannotPlayAtFirstTime() && currentSoundType != SoundType.APNEA_ALERT && currentSoundType != SoundType.TECHNICAL_ALERT) {
            LogUtils.d("SoundUtils", "motorola alarm play first time");
            handler.postDelayed(repeatRunnable, 1300);
            // Disarming here limits the retry to one per playback; stop(), which runs before each
            // new sound, arms it again.
            DozecareStateHelper.setFirstPlayRetryArmed(false);
        }

        // A duration of 0 schedules no repeat, so the sound plays once.
        if (millis != 0) {
            handler.postDelayed(repeatRunnable, millis);
        }
    }

    public void stop() {
        // playLoadedSound also calls this first, so starting any sound resets the retry flag and
        // cancels the previous sound's repeats.
        DozecareStateHelper.setFirstPlayRetryArmed(true);
        // streamId keeps its last value after stopping, so a later stop() calls soundPool.stop on
        // the same id again.
        if (soundPool != null && streamId != 0) {
            soundPool.stop(this.streamId);
        }

        // Removes every pending repeat, including the 1300 ms one, and the delayed play, since this
        // handler posts nothing else.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 创建AudioTrack
     */
    public synchronized static AudioTrack getAudioTrack() {
        if (audioTrack == null) {
            // The buffer is the platform minimum for 16000 Hz mono 16-bit PCM; MODE_STREAM means
            // the caller writes samples into the track while it plays.
            int bufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        }
        return audioTrack;
    }

    /**
     * 设置AudioTrack
     */
    public synchronized static void setAudioTrack(AudioTrack track) {
        // Replaces the cached track; passing null makes the next getAudioTrack call build a new
        // one.
        audioTrack = track;
    }



    /**
     * Each constant pairs a code with the replay interval in seconds that playSound uses; types
     * with 0 play once per request.
     */
    private enum SoundType {

        APNEA_ALERT(0x53,2),
        SLEEP_POSITION_ALERT(0x4D,30),
        BT_LOST_ALERT(0x4D,30),
        BT_CONNECTION(0x4A,0),
        BATTERY_LOW_ALERT(0x4A,0),
        BATTERY_EMPTY_ALERT(0x59, 0),
        BACKPLATE_ALERT(0x4D,30),
        VOLUME_CHANGE_NEG_6DB(0x4D,0),
        VOLUME_CHANGE_NEG_12DB(0x47,0),
        VOLUME_CHANGE_NEG_18DB(0x41,0),
        TECHNICAL_ALERT(0x53,2),
        RECEIVER_OFF(0x3E,0),
        RECEIVER_ON(0x3E,0),
        CHARGING_CONNECTION(0x3E,0),
        ;

        private int code;
        // 重复播放间隔（秒），0表示不重复
        private int durationSeconds;

        private SoundType(int code,int durationSeconds) {
            this.code = code;
            this.durationSeconds = durationSeconds;
        }

        public int getDurationSeconds() {
            return durationSeconds;
        }
    }
}
