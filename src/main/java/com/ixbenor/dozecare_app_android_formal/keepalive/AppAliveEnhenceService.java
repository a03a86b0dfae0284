/*
 * Keeps a looping MediaPlayer on the raw resource R.raw.silent running in a started service.
 * onCreate prepares the player, and each onStartCommand starts playback on a new thread and
 * returns START_STICKY. onDestroy stops and releases the player, then starts the service again
 * unless the latest start intent carried DAEMON_EXIT true.
 */
package com.ixbenor.dozecare_app_android_formal.keepalive;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.utils.DebugLog;

public class AppAliveEnhenceService extends Service {
    private static final String TAG = "AppAliveEnhenceService";

    private MediaPlayer player;
    private boolean daemonExit ;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.debug(TAG, "AppAliveEnhenceService---->onCreate,启动服务");
        player = MediaPlayer.create(this.getApplicationContext(), R.raw.silent);
        player.setLooping(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Overwritten on every start. A null intent, as a sticky restart can deliver, counts as
        // false, so only an explicit DAEMON_EXIT extra stops the restart in onDestroy.
        daemonExit = intent != null && intent.getBooleanExtra("DAEMON_EXIT",false);
        DebugLog.debug(TAG, "onStartCommand");
        new Thread(new Runnable() {
            @Override
            public void run() {
                startPlayback();
            }
        }).start();
        return START_STICKY;
    }

    private void startPlayback() {
        if (player != null) {
            DebugLog.debug(TAG, "启动后台播放音乐");
            player.start();
        }
    }

    private void stopPlayback(){
        if (player != null) {
            DebugLog.debug(TAG, "关闭后台播放音乐");
            player.stop();
            player.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayback();
        if (daemonExit) {
            DebugLog.debug(TAG, "onDestroy不再重启服务");
            return ;
        }

        DebugLog.debug(TAG, "onDestroy重启服务");
        // The restart uses a fresh intent without the extra, so the new instance will restart
        // itself as well.
        startService(new Intent(this.getApplicationContext(), AppAliveEnhenceService.class));
    }
}
