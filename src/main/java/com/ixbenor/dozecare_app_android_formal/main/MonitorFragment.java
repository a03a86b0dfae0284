/*
 * Drives the main monitoring screen: it maps shared status, alert, battery, cry and position
 * values from DozecareStateHelper onto the screen's views, and turns taps, the volume slider and
 * the hardware volume keys into state changes, device commands and dialogs. setupListeners does
 * one-time wiring: volume restore, three CountDownTimers in TimerManager, and listener
 * registration with DialogHelper and MainActivity. onResume is the single render entry point. It
 * may drop the Bluetooth connection, then refreshes the battery and dispatches on monitor status
 * to a family of show methods. Each show method records a sleep state, which the guide-icon tap
 * later reads to pick a dialog. Timers, key presses and battery updates all re-render by calling
 * back through onMonitorState.
 */
package com.ixbenor.dozecare_app_android_formal.main;

import android.content.Context;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixbenor.dozecare_app_android_formal.DozecareApplication;
import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.base.fragment.BaseFragment;
import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.utils.DensityUtils;
import com.ixbenor.dozecare_app_android_formal.utils.DialogHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;
import com.ixbenor.dozecare_app_android_formal.utils.SoundUtils;
import com.ixbenor.dozecare_app_android_formal.utils.TimerManager;
import com.ixbenor.dozecare_app_android_formal.utils.ToastUtils;
import com.ixbenor.dozecare_app_android_formal.widget.RippleIntroView;
import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

import static com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper.BatteryColor.BATTERY_AMBER;
import static com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper.BatteryColor.BATTERY_GREEN;
import static com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper.BatteryColor.BATTERY_GREY;

/**
 * Main monitor screen. It renders the state held in DozecareStateHelper and registers itself as
 * DialogHelper's monitor state listener. Because of that, every onMonitorState call in this class
 * re-renders the whole screen through onResume().
 */
public class MonitorFragment extends BaseFragment implements Animation.AnimationListener,
        MainActivity.VolumeKeyListener, MainActivity.BatteryListener, DialogHelper.MonitorStateListener {
    private static final String TAG = "MonitorFragment";
    @BindView(R.id.fl_monitor_power_switch)
    FrameLayout mFlMonitorPowerSwitch;
    @BindView(R.id.fl_monitor_main)
    FrameLayout mFlMonitorMain;
    @BindView(R.id.riv_monitor_power_off)
    RippleIntroView mRivMonitorPowerOff;
    @BindView(R.id.iv_monitor_alert_ic)
    ImageView mIvMonitorAlertIc;
    @BindView(R.id.iv_monitor_power_off)
    ImageView mIvMonitorPowerOff;
    @BindView(R.id.iv_monitor_power_on)
    ImageView mIvMonitorPowerOn;
    @BindView(R.id.iv_monitor_battery_ic)
    ImageView mIvMonitorBatteryStatus;
    @BindView(R.id.tv_monitor_battery_value)
    TextView mTvMonitorBatteryValue;
    @BindView(R.id.iv_monitor_babyphone_slider_off)
    ImageView mIvMonitorBabyphoneSliderOff;
    @BindView(R.id.iv_monitor_babyphone_slider_on)
    ImageView mIvMonitorBabyphoneSliderOn;
    @BindView(R.id.iv_monitor_position_status)
    ImageView mIvMonitorPositionStatus;
    @BindView(R.id.tv_monitor_position_status)
    TextView mTvMonitorPositionStatus;
    @BindView(R.id.iv_monitor_babyphone_vol)
    ImageView mIvMonitorBabyphoneVol;
    @BindView(R.id.ll_monitor_babyphone_vol_slider)
    LinearLayout mLlMonitorBabyphoneVolSlider;
    /**
     * Its maximum is set to the music stream's maximum index in setupListeners, so slider progress
     * and volumeProgress share units from 0 to maxVolume.
     */
    @BindView(R.id.tsb_monitor_vol)
    TickSeekBar mTsbMonitorVol;
    @BindView(R.id.iv_monitor_star)
    ImageView mIvMonitorStar;
    @BindView(R.id.iv_monitor_shadow)
    ImageView mIvMonitorShadow;
    @BindView(R.id.iv_monitor_cloud)
    ImageView mIvMonitorCloud;
    @BindView(R.id.iv_monitor_sleep_ic)
    ImageView mIvMonitorSleepIc;
    @BindView(R.id.tv_monitor_prompt)
    TextView mTvMonitorPrompt;
    /**
     * Holds the three stacked Z images that setSleepAnimVisible and onAnimationEnd fade in and out
     * one after another.
     */
    @BindView(R.id.fl_monitor_sleep_anim)
    FrameLayout flMonitorSleepAnim;
    @BindView(R.id.iv_monitor_sleep_anim_top_z)
    ImageView ivMonitorSleepAnimTopZ;
    @BindView(R.id.iv_monitor_sleep_anim_mid_z)
    ImageView ivMonitorSleepAnimMidZ;
    @BindView(R.id.iv_monitor_sleep_anim_bottom_z)
    ImageView ivMonitorSleepAnimBottomZ;
    @BindView(R.id.iv_monitor_guide_ic)
    ImageView mIvMonitorGuideIc;
    @BindView(R.id.tv_monitor_alert_text)
    TextView mTvMonitorAlertText;
    @BindView(R.id.fl_monitor_battery)
    FrameLayout mFlMonitorBattery;
    @BindView(R.id.iv_monitor_babyphone_mode)
    ImageView mIvMonitorBabyphoneMode;
    @BindView(R.id.tv_monitor_babyphone_mode)
    TextView mTvMonitorBabyphoneMode;
    @BindView(R.id.tv_monitor_babyphone_status)
    TextView mTvMonitorBabyphoneStatus;
    @BindView(R.id.iv_monitor_backgroud)
    ImageView mIvMonitorBackgroud;
    /**
     * Shown only by showBabyCry, which picks its frame from the cry level and the monitor mode;
     * every other show method hides it.
     */
    @BindView(R.id.iv_monitor_cry_anim)
    ImageView mIvMonitorCryAnim;
    /**
     * Fetched once in setupListeners and used to write the music stream volume whenever the slider
     * moves or settles.
     */
    private AudioManager audioManager;
    /**
     * Maximum index of the music stream, read as a float so the divisions below stay fractional.
     * It is the slider maximum, the upper clamp for key presses and the denominator of every
     * volume share.
     */
    private float maxVolume;
    /**
     * Stream index last written, computed from progress p as (p / maxVolume)^(1/3) × maxVolume and
     * truncated to int when applied.
     */
    private float targetVolume;
    /**
     * Slider position as the fragment tracks it, in slider units. The volume keys change it in
     * steps of maxVolume / 20. It is clamped to maxVolume on the way up and to 0 in
     * updateVolumeLevel.
     */
    private float volumeProgress;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_monitor_main;
    }

    /**
     * Reads the music stream range and restores the saved baby-phone volume. Creates the three
     * countdown timers and registers this fragment with DialogHelper and MainActivity. Finally
     * sets the disconnect-requested flag that onResume() checks.
     */
    @Override
    protected void setupListeners(View view) {
        super.setupListeners(view);
        // 获取AudioManager
        audioManager = (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);
        // 获取最大音量值
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 设置seekBar最大音量
        mTsbMonitorVol.setMax(maxVolume);

        // 创建一个OnSeekChangeListener来处理进度变化事件
        OnSeekChangeListener listener = new OnSeekChangeListener() {
            // SeekBar进度变化时调用此方法
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Called while the thumb moves. The cube-root curve lifts low positions: with
                // maxVolume 15, progress 1 gives (1/15)^(1/3) × 15 ≈ 6.08, so index 6. Progress 5
                // gives about 10.4, so index 10. Progress 15 gives 15. The stream is written at
                // once with flags 0, so no system volume panel appears.
                LogUtils.d(TAG, "onSeeking" + seekParams.progress);
                // 根据SeekBar的进度设置目标音量
                targetVolume = (float) (Math.pow(seekParams.progress / maxVolume, 1.0f / 3) * maxVolume);
                // 设置系统音量为目标音量 -- 立即执行
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) targetVolume, 0);
                // The raw slider progress is saved, not the mapped index, so the startup restore
                // below runs it through the same curve again.
                DozecarePreferences.getInstance().setBabyphoneVolume(seekParams.progress);
            }

            // 用户开始滑动SeekBar时调用此方法
            @Override
            public void onStartTrackingTouch(TickSeekBar seekBar) {
                LogUtils.d(TAG, "onStartTrackingTouch");
            }

            // 用户停止滑动SeekBar时调用此方法
            @Override
            public void onStopTrackingTouch(TickSeekBar seekBar) {
                LogUtils.d(TAG, "onStopTrackingTouch" + seekBar.getProgress());
                // Repeats the mapping for the final position. Only here is volumeProgress synced
                // from the slider, so the speaker icon level and the feedback tone follow the
                // release point, not every intermediate move.
                targetVolume = (float) (Math.pow(seekBar.getProgress() / maxVolume, 1.0f / 3) * maxVolume);
                // 设置系统音量为目标音量 -- 立即执行
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) targetVolume, 0);
                DozecarePreferences.getInstance().setBabyphoneVolume(seekBar.getProgress());
                volumeProgress = seekBar.getProgress();
                updateVolumeLevel();
                playVolumeSound("onStopTrackingTouch");
                //重置计时器
                if (TimerManager.getConnectTimer() != null) {
                    // Cancelling and starting again restarts the full 5 s window, so the slider
                    // stays open for 5 s after the last release.
                    TimerManager.getConnectTimer().cancel();
                    TimerManager.getConnectTimer().start();
                }
            }
        };

        // 设置SeekBar的OnSeekChangeListener
        mTsbMonitorVol.setOnSeekChangeListener(listener);
        // 初始化进度
        volumeProgress = DozecarePreferences.getInstance().getBabyphoneVolume();
        mTsbMonitorVol.setProgress(volumeProgress);
        // Applies the saved volume to the music stream at startup, so the stream matches the
        // slider before any user interaction.
        targetVolume = (float) (Math.pow(volumeProgress / maxVolume, 1.0f / 3) * maxVolume);
        // 设置音量
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) targetVolume, 0);
        // Sets the speaker icon for the restored progress; a saved value of 0 gives the muted
        // background level.
        updateVolumeLevel();
        // 音量调节滚轮打开5秒后自动关闭
        TimerManager.setConnectTimer(new CountDownTimer(5 * 1000, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Acts only if the slider is still open; if the user already closed it, the expiry
                // changes nothing. Closing swaps the slider back for the battery views and then
                // re-renders the screen.
                if (mLlMonitorBabyphoneVolSlider.getVisibility() == View.VISIBLE) {
                    setViewVisible(mTsbMonitorVol, false);
                    setViewVisible(mLlMonitorBabyphoneVolSlider, false);
                    setViewVisible(mFlMonitorBattery, true);
                    setViewVisible(mTvMonitorBatteryValue, true);
                    if (DialogHelper.getMonitorStateSwitch() != null) {
                        DialogHelper.getMonitorStateSwitch().onMonitorState("setVolbarCountDownTimer");
                    }
                }
            }
        });
        // Startup defaults: no last cry level, not crying, baby-phone mode off.
        DozecareStateHelper.setLastCryLevel(0);
        DozecareStateHelper.setCrying(false);
        DozecareStateHelper.setBabyPhoneMode(false);
        // Started from showBabyCry. When 2 s pass without a refresh restarting it, this clears the
        // crying flag and re-renders. A BABY_AWAKE alert then shows as the awake view in
        // MONITOR_ALL, or as the baby-phone view in baby-phone-only mode, instead of crying.
        TimerManager.setBabyCryTimer(new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                DozecareStateHelper.setCrying(false);
                if (DialogHelper.getMonitorStateSwitch() != null) {
                    DialogHelper.getMonitorStateSwitch().onMonitorState("setBabyCryCountDownTimer");
                }
            }
        });
        // A 1 s timer whose onFinish resets the crying, baby-phone and last-cry-level flags to the
        // same values as the startup defaults above. It does not call onMonitorState, so the
        // screen keeps its current view until something else triggers a render.
        TimerManager.setAlarmRepeatTimer(new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                //Reset
                DozecareStateHelper.setCrying(false);
                DozecareStateHelper.setBabyPhoneMode(false);
                DozecareStateHelper.setLastCryLevel(0);
            }
        });
        //初始化position状态
        DozecareStateHelper.setPositionState(DozecarePreferences.getInstance().isBabyPositionMonitor() ? DozecareStateHelper.PositionState.POSITION_ON : DozecareStateHelper.PositionState.POSITION_OFF);
        // 根据Position——加载状态显示
        updatePositionStatus(DozecareStateHelper.getPositionState());
        // From here until onDestroy(), each onMonitorState call made through DialogHelper reaches
        // this fragment.
        DialogHelper.setMonitorStateSwitch(this);
        //Start battery listener
        ((MainActivity) getActivity()).setBatteryListener(this);
        //Start volume listener
        ((MainActivity) getActivity()).setVolumeListener(this);
        // Set disconnectRequested
        DozecareStateHelper.setDisconnectRequested(true);
    }

    // 根据音量大小选择图像
    private void setBabyphoneVolumeLevel(int value) {
        // Drives the speaker icon through two level-list drawables. The foreground level is the
        // volume band 0 to 3 from updateVolumeLevel. The background switches to level 1 only when
        // the band is 0 (muted) and stays at 0 otherwise.
        int level = (value == 0) ? 1 : 0;
        mIvMonitorBabyphoneVol.getBackground().setLevel(level);
        mIvMonitorBabyphoneVol.getDrawable().setLevel(value);
    }

    // 设置Fragment可见时的逻辑，以及界面的初始状态
    // 根据DozecareStateHelper各种状态量设置界面
    @Override
    public void onResume() {
        // Runs on every real lifecycle resume and on every refresh routed through onMonitorState.
        // The steps run in this order: possible disconnect, cry timer cancel, battery text and
        // colour, then the status-specific view.
        super.onResume();
        //Disconnect
        if (DozecareStateHelper.isDisconnectRequested()) {
            // This branch runs only while the disconnect-requested flag is set. setupListeners and
            // the else branch below leave it true, and onMonitorState clears it just before
            // calling onResume(). So a refresh through onMonitorState never drops the connection,
            // but the next call from anywhere else may.
            DozecareStateHelper.setConnecting(false);
            // The connection is removed only when monitoring is off, no BLE operation is in
            // progress and no connect attempt is running. The connecting flag is cleared just
            // before, so the last check always passes here.
            if (DozecareStateHelper.getMonitorStatus() == DozecareStateHelper.MonitorStatus.MONITOR_OFF && !DozecareStateHelper.isBleBusy() && !DozecareStateHelper.isConnecting()) {
                ToastUtils.showToast("MonitorFragment:removeConnection");
                LogUtils.i("startup_monitor", "call removeConnection");
                //Stop device timer
                TimerManager.getDeviceSearchTimer().cancel();
                // The device search timer is cancelled before the connection is removed. After
                // removal the BLE-ready flag is cleared, so later code does not treat the link as
                // usable.
                BleComm.removeConnection("MonitorFragment:onResume");
                DozecareStateHelper.setBleReady(false);
            }
        } else {
            DozecareStateHelper.setDisconnectRequested(true);
        }
        // Stop bond count down timer
        if (TimerManager.getBabyCryTimer() != null) {
            // The cry timer is stopped before rendering. If the view chosen below is the cry view,
            // showBabyCry starts it again, so each cry render begins a fresh 2 s window. Any other
            // view leaves it stopped.
            TimerManager.getBabyCryTimer().cancel();
        }
        LogUtils.d(TAG, "onResume:" + DozecareStateHelper.getMonitorStatus());
        //初始化电池电量显示
        updateBatteryDisplay();
        //初始化状态（监护模式On /Off）：
        switch (DozecareStateHelper.getMonitorStatus()) {
            // showMonitorOn keeps the amber or green colour from updateBatteryDisplay unless the
            // chosen alert turns it grey.
            case MONITOR_ON:
                showMonitorOn();
                break;
            case MONITOR_OFF:
                showMonitorOff();
                // The order matters: updateBatteryStatus makes both battery views visible whenever
                // the status is not MONITOR_ON, so the two INVISIBLE calls must come after it to
                // hide them.
                updateBatteryStatus(BATTERY_GREY);
                mTvMonitorBatteryValue.setVisibility(View.INVISIBLE);
                mIvMonitorBatteryStatus.setVisibility(View.INVISIBLE);
                break;
            case MONITOR_TRIAL:
                showMonitorTrial();
                updateBatteryStatus(BATTERY_GREY);
                mTvMonitorBatteryValue.setVisibility(View.INVISIBLE);
                mIvMonitorBatteryStatus.setVisibility(View.INVISIBLE);
                break;
        }
    }

    // 取消计时器和监听器
    @Override
    public void onDestroy() {
        // Cancelling each timer before nulling it stops pending callbacks. These callbacks would
        // otherwise touch this fragment's views or call onMonitorState after the fragment is gone.
        super.onDestroy();
        // Undoes the registrations from setupListeners. The timers are cancelled, and once they are
        // set to null, the null checks elsewhere skip them.
        DialogHelper.setMonitorStateSwitch(null);
        //Stop battery listener
        ((MainActivity) getActivity()).setBatteryListener(null);
        //Stop volume listener
        ((MainActivity) getActivity()).setVolumeListener(null);
        // Clear volume slider count down timer
        if (TimerManager.getConnectTimer() != null) TimerManager.getConnectTimer().cancel();
        // After this, the null checks in actionBabyphoneVol and the volume handlers skip the
        // slider timer.
        TimerManager.setConnectTimer(null);
        // Stop bond count down timer
        if (TimerManager.getBabyCryTimer() != null) TimerManager.getBabyCryTimer().cancel();
        TimerManager.setBabyCryTimer(null);
        if (TimerManager.getAlarmRepeatTimer() != null) TimerManager.getAlarmRepeatTimer().cancel();
        TimerManager.setAlarmRepeatTimer(null);
    }

    // 用于根据不同的SleepState值来显示相应的界面
    private void applyAlertState(DozecareStateHelper.AlertCode alert) {
        // Renders an alert in baby-phone-only mode. Unlike applyBackgroundState, alerts that exist
        // only for full monitoring have no case here. SLEEP_NORMAL, APNEA_ALERT and
        // BABY_POSITION_ALERT fall to the default and show the baby-phone view.
        switch (alert) {
            case BABY_AWAKE:
                // A BABY_AWAKE alert here means sound from the baby. It shows the cry view while
                // the crying flag is set, and the plain baby-phone view once the cry timer has
                // cleared the flag.
                if (DozecareStateHelper.isCrying()) {
                    showBabyCry();
                } else {
                    showBabyPhoneOnly();
                }
                break;
            case BT_LOST_ALERT:
                if (!DozecareStateHelper.isBtLostDelayed()) {
                    showBtLostAlert();
                    updateBatteryStatus(BATTERY_GREY);
                } else {
                    // 再次显示上一次状态
                    DozecareStateHelper.AlertCode nextAlert = DozecareStateHelper.getPendingAlert();
                    // With btLostDelayed set, the pending alert is rendered instead. Recursing only
                    // for a code other than BT_LOST_ALERT keeps this to one level deep.
                    if (nextAlert != DozecareStateHelper.AlertCode.BT_LOST_ALERT) {
                        applyAlertState(nextAlert);
                    } else {
                        showBtLostAlert();
                        updateBatteryStatus(BATTERY_GREY);
                    }
                }
                break;
            // Backplate, Bluetooth-access and technical alerts grey out the battery, overriding
            // the amber or green colour that onResume set just before.
            case BACKPLATE_ALERT:
                showBackplateAlert();
                updateBatteryStatus(BATTERY_GREY);
                break;
            case BT_ACCESS_ALERT:
                showBtAccessAlert();
                updateBatteryStatus(BATTERY_GREY);
                break;
            case TECHNICAL_ALERT:
                showTechnicalAlert();
                //电池状况切换为灰色
                updateBatteryStatus(BATTERY_GREY);
                updateBatteryStatus(BATTERY_GREY);
                break;
            // Battery alerts keep the battery colour from updateBatteryDisplay.
            case BATTERY_LOW_ALERT:
                showBatteryLowAlert();
                break;
            case BATTERY_VERY_LOW_ALERT:
                showBatteryVeryLowAlert();
                break;
            // Nothing is rendered for an empty battery, so the views from the previous render
            // remain on screen.
            case BATTERY_EMPTY_ALERT:
                break;
            default:
                // Any other code, such as SLEEP_NORMAL, shows the baby-phone view.
                showBabyPhoneOnly();
        }
    }

    /**
     * Renders the current alert in full monitoring mode. A null alert returns before the switch,
     * and codes without a case (for example BATTERY_EMPTY_ALERT) also change nothing. In both
     * cases the previous views stay.
     */
    private void applyBackgroundState(DozecareStateHelper.AlertCode alert) {
        if (alert == null) return;
        switch (alert) {
            case BABY_AWAKE:
                if (!DozecareStateHelper.isCrying()) {
                    // Awake but not crying shows the green awake view without the sleep animation.
                    // Once the 2 s cry timer clears the crying flag, a cry view turns into this
                    // view on the next render.
                    showBabyAwake();
                } else {
                    showBabyCry();
                }
                break;
            //连接断开
            case BT_LOST_ALERT:
                // With btLostDelayed set, the pending alert is rendered instead of the
                // lost-connection view, unless the pending alert is a lost connection too.
                if (!DozecareStateHelper.isBtLostDelayed() || DozecareStateHelper.getPendingAlert() == DozecareStateHelper.AlertCode.BT_LOST_ALERT) {
                    showBtLostAlert();
                    updateBatteryStatus(BATTERY_GREY);
                } else {
                    // 再次显示上一次状态
                    applyBackgroundState(DozecareStateHelper.getPendingAlert());
                }
                break;
            // 底托报警
            case BACKPLATE_ALERT:
                showBackplateAlert();
                updateBatteryStatus(DozecareStateHelper.BatteryColor.BATTERY_GREY);
                break;
            case BT_ACCESS_ALERT:
                showBtAccessAlert();
                updateBatteryStatus(DozecareStateHelper.BatteryColor.BATTERY_GREY);
                break;
            //技术问题
            case TECHNICAL_ALERT:
                showTechnicalAlert();
                //电池状况切换为灰色
                updateBatteryStatus(BATTERY_GREY);
                break;
            // The low-battery alert keeps a background view: showBatteryLowAlert picks the awake,
            // cry, sleep or baby-phone view.
            case BATTERY_LOW_ALERT:
                showBatteryLowAlert();
                break;
            case BATTERY_VERY_LOW_ALERT:
                showBatteryVeryLowAlert();
                break;
            // Apnea and position alerts exist only in this full-monitoring path, and both grey out
            // the battery.
            case APNEA_ALERT:
                showApneaAlert();
                //电池状况切换为灰色
                updateBatteryStatus(BATTERY_GREY);
                break;
            case SLEEP_NORMAL:
                showSleepNormal();
                break;
            // 头部位置报警
            case BABY_POSITION_ALERT:
                showBabyPositionAlert();
                //电池状况切换为灰色
                updateBatteryStatus(BATTERY_GREY);
                break;
        }
    }

    // 显示监护模式关闭状态
    public void showMonitorOff() {
        // The off screen uses the blue shadow and the cloud. It swaps the power icon to its ripple
        // form and shows the position setting as stored, so the user can still toggle it before
        // monitoring starts.
        showMonitorOffStatus();
        mRivMonitorPowerOff.setVisibility(View.VISIBLE);
        mIvMonitorPowerOn.setVisibility(View.GONE);
        // 根据Position——加载状态显示
        updatePositionStatus(DozecareStateHelper.getPositionState());
    }

    // 当接收到onMonitorState事件时，修改DozecareStateHelper中的状态并刷新界面
    @Override
    public void onMonitorState(String from) {
        // The from argument is used only in this log line, to trace which timer, tap or listener
        // triggered the refresh.
        LogUtils.d(TAG, "onResumeSelf is called from: " + from);
        // Set disconnectRequested
        DozecareStateHelper.setDisconnectRequested(false);
        // The flag is cleared first so this onResume() call skips the disconnect branch. onResume()
        // then sets it back to true.
        onResume();
    }

    /**
     * In trial status, the position icon is always shown as on and clickable, whatever the stored
     * preference says.
     */
    private void showMonitorTrial() {
        showMonitorTrialStatus();
        updatePositionStatus(DozecareStateHelper.PositionState.POSITION_ON);
    }

    /**
     * Branches on the monitoring mode. MONITOR_ALL renders the alert through applyBackgroundState
     * and shows the real position state. MONITOR_BABYPHONE_ONLY renders through applyAlertState
     * and greys out and disables the position icon. Any other mode changes only the power icons at
     * the end.
     */
    public void showMonitorOn() {
        LogUtils.d(TAG, "show monitor on status!!!");
        DozecareStateHelper.AlertCode alert = DozecareStateHelper.getCurrentAlert();
        switch (DozecareStateHelper.getMonitorMode()) {
            case MONITOR_ALL:
                applyBackgroundState(alert);
                updatePositionStatus(DozecareStateHelper.getPositionState());
                break;
            case MONITOR_BABYPHONE_ONLY:
                applyAlertState(alert);
                updatePositionStatus(DozecareStateHelper.PositionState.POSITION_DISABLE);
                break;
        }
        // Hides the ripple power icon and shows the static one in every mode.
        mRivMonitorPowerOff.setVisibility(View.GONE);
        mIvMonitorPowerOn.setVisibility(View.VISIBLE);
    }

    /**
     * Runs at the start of each render. Later alert branches may repaint the battery grey, and
     * updateBatteryStatus decides visibility for the MONITOR_ON case.
     */
    private void updateBatteryDisplay() {
        // getBatteryLevel is shown as the battery percentage, so 80 becomes "80%". Below 75 is amber
        // and 75 or more is green; 74 is amber.
        int batteryValue = DozecareStateHelper.getBatteryLevel();
        //电池电量显示
        mTvMonitorBatteryValue.setText(String.format("%d%%", batteryValue));

        //根据不同电量切换显示图像
        if (batteryValue < 75) {
            updateBatteryStatus(BATTERY_AMBER);
        } else {
            updateBatteryStatus(BATTERY_GREEN);
        }
    }

    /**
     * One ButterKnife handler for the four tappable areas; each view id goes to its own action
     * method.
     */
    @OnClick({R.id.fl_monitor_power_switch, R.id.fl_monitor_main, R.id.iv_monitor_babyphone_vol, R.id.iv_monitor_position_status})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_monitor_power_switch:
                actionPowerSwitch();
                break;
            case R.id.fl_monitor_main:
                actionMonitorMain();
                break;
            case R.id.iv_monitor_babyphone_vol:
                actionBabyphoneVol();
                break;
            case R.id.iv_monitor_position_status:
                actionPositionAlarm();
                break;
        }
    }

    /**
     * A tap on the main area does something only while the guide icon is visible. Views that hide
     * it, such as sleep, awake and cry in full monitoring, make the tap do nothing.
     */
    private void actionMonitorMain() {
        LogUtils.d(TAG, "actionMonitorMain" + DozecareStateHelper.getMonitorStatus());
        // Call guide dialog if guide icon visible
        if (mIvMonitorGuideIc.getVisibility() == View.VISIBLE) {
            // The sleep state here is whatever the last show method stored, so the guide matches
            // the screen only if every show method sets it. States with no case, such as
            // SLEEP_NORMAL, open nothing.
            switch (DozecareStateHelper.getSleepState()) {
                // 底托报警
                case BACKPLATE_ALERT -> DialogHelper.showBackplateQuickGuide();
                // 技术错误
                case TECHNICAL_ALERT -> DialogHelper.showTechnicalErrorQuickGuide();
                // 睡眠呼吸暂停/窒息报警
                case APNEA_ALERT -> DialogHelper.showApneaQuickGuide();
                // 电池电量很低
                case BATTERY_VERY_LOW_ALERT -> DialogHelper.showBatteryVeryLowQuickGuide();
                // 连接断开
                case BT_LOST_ALERT -> DialogHelper.showLostConnectionQuickGuide();
                // 监护模式关闭：开启监护指引
                case MONITOR_OFF -> DialogHelper.showStartMonitorGuide();
                // 婴儿监听模式指引
                case BABY_PHONE_ONLY -> DialogHelper.showBabyPhoneModeGuide();
                // 婴儿醒了
                case BABY_AWAKE, BABY_CRY -> {
                    //仅在婴儿监听模式下显示Stop monitor提示
                    if (DozecareStateHelper.getMonitorMode() == DozecareStateHelper.MonitorMode.MONITOR_BABYPHONE_ONLY) {
                        DialogHelper.showStopMonitor();
                    }
                }
                // In trial status, the tap sends the user back to step one through the host
                // activity instead of opening a dialog.
                case MONITOR_TRIAL -> ((MainActivity) getActivity()).restartToStepOne();
                case BABY_POSITION_ALERT -> DialogHelper.showSleepPositioinQuickGuide();
            }
        }
    }

    /**
     * Toggles between the volume slider and the battery views, which share the same screen space.
     * Opening starts the 5 s auto-close timer and closing cancels it. Either way, a re-render
     * follows.
     */
    private void actionBabyphoneVol() {
        if (mLlMonitorBabyphoneVolSlider.getVisibility() == View.VISIBLE) {
            setViewVisible(mTsbMonitorVol, false);
            setViewVisible(mLlMonitorBabyphoneVolSlider, false);
            setViewVisible(mFlMonitorBattery, true);
            setViewVisible(mTvMonitorBatteryValue, true);
            //cancel count down timer
            if (TimerManager.getConnectTimer() != null) {
                TimerManager.getConnectTimer().cancel();
            }
        } else {
            setViewVisible(mTsbMonitorVol, true);
            setViewVisible(mLlMonitorBabyphoneVolSlider, true);
            setViewVisible(mFlMonitorBattery, false);
            setViewVisible(mTvMonitorBatteryValue, false);
            //start count down timer
            if (TimerManager.getConnectTimer() != null) {
                TimerManager.getConnectTimer().start();
            }
        }
        // The refresh goes through DialogHelper's registered listener, and only while it is set.
        // After onDestroy it is null and no re-render happens.
        if (DialogHelper.getMonitorStateSwitch() != null) {
            DialogHelper.getMonitorStateSwitch().onMonitorState("actionBabyphoneVol");
        }
    }

    // 切换Position报警
    private void actionPositionAlarm() {
        LogUtils.d(TAG, "actionPositionAlarmSwitch");
        //切换Position状态为点击后状态
        if (DozecareStateHelper.getPositionState() == DozecareStateHelper.PositionState.POSITION_OFF) {
            //开Position Alarm
            BleComm.sendPositionMonitor((byte) 1);
            // Turning the alarm on sends 1 to the device, stores true and marks the preference as
            // not yet set. Only the position icon is updated; no full re-render is requested.
            DozecarePreferences.getInstance().setBabyPositionMonitor(true);
            DozecarePreferences.getInstance().setHadSetBabyPositionMonitor(false);
            DozecareStateHelper.setPositionState(DozecareStateHelper.PositionState.POSITION_ON);
            // 设置Position状态显示
            updatePositionStatus(DozecareStateHelper.getPositionState());
        } else {
            //关Position Alarm
            BleComm.sendPositionMonitor((byte) 0);
            // Every state other than POSITION_OFF lands here. That includes POSITION_DISABLE,
            // although updatePositionStatus disables the view in that state, so a tap cannot reach
            // this method then.
            DozecarePreferences.getInstance().setBabyPositionMonitor(false);
            DozecarePreferences.getInstance().setHadSetBabyPositionMonitor(false);
            DozecareStateHelper.setPositionState(DozecareStateHelper.PositionState.POSITION_OFF);
            // 设置Position状态显示
            updatePositionStatus(DozecareStateHelper.getPositionState());
        }
    }

    // 用于打开、关闭监护模式
    private void actionPowerSwitch() {
        // One button, three outcomes chosen by the monitor status: trial restarts setup, off
        // starts monitoring, and on asks for confirmation through the stop-monitor dialog instead
        // of stopping at once.
        LogUtils.d(TAG, "actionPowerSwitch:" + DozecareStateHelper.getMonitorStatus());
        // Call stop monitor info dialog when monitor on
        switch (DozecareStateHelper.getMonitorStatus()) {
            case MONITOR_TRIAL -> {
                ((MainActivity) getActivity()).restartToStepOne();
            }
            case MONITOR_OFF -> {
                // While a BLE operation is in progress, a tap in the off state is ignored; the
                // user has to tap again later.
                if (!DozecareStateHelper.isBleBusy()) {
                    ((MainActivity) getActivity()).startMonitor();
                }
            }
            case MONITOR_ON -> DialogHelper.showStopMonitor();
        }
    }

    // 用于显示监护模式试用状态
    private void showMonitorTrialStatus() {
        // Each show method writes the same set of views: sleep state, guide icon, shadow, star,
        // prompt, alert icon and text, cloud, sleep animation, sleep icon, baby-phone label and
        // cry animation. So no view from the previous state stays visible. The trial view sets no
        // shadow colour, which also stops the shadow blink.
        LogUtils.i(TAG, "show monitor trial status!!!");
        DozecareStateHelper.setSleepState(DozecareStateHelper.AlarmState.MONITOR_TRIAL);
        showGuideIcon();
        setShadowLevel(DozecareStateHelper.ShadowColor.SHADOW_NULL.getCode());
        setViewVisible(mIvMonitorStar, false);
        setViewVisible(mTvMonitorPrompt, true);
        setTextRes(mTvMonitorPrompt, R.string.monitor_trial_prompt);
        setViewVisible(mIvMonitorAlertIc, false);
        setViewVisible(mTvMonitorAlertText, false);
        setViewVisible(mIvMonitorCloud, false);
        setSleepAnimVisible(flMonitorSleepAnim, false);
        setViewVisible(mIvMonitorSleepIc, false);
        setViewVisible(mIvMonitorBabyphoneMode, false);
        setViewVisible(mTvMonitorBabyphoneMode, false);
        setViewVisible(mIvMonitorCryAnim, false);
    }

    /**
     * The sleep state is set to MONITOR_OFF, so a tap on the visible guide icon opens the
     * start-monitor guide.
     */
    private void showMonitorOffStatus() {
        DozecareStateHelper.setSleepState(DozecareStateHelper.AlarmState.MONITOR_OFF);
        LogUtils.i(TAG, "show monitor off status!!!");
        showGuideIcon();
        setShadowLevel(DozecareStateHelper.ShadowColor.SHADOW_BLUE.getCode());
        setViewVisible(mIvMonitorStar, false);
        setViewVisible(mTvMonitorPrompt, true);
        setTextRes(mTvMonitorPrompt, R.string.monitor_off_prompt);
        setViewVisible(mIvMonitorAlertIc, false);
        setViewVisible(mTvMonitorAlertText, false);
        setViewVisible(mIvMonitorCloud, true);
        setSleepAnimVisible(flMonitorSleepAnim, false);
        setViewVisible(mIvMonitorSleepIc, false);
        setViewVisible(mIvMonitorBabyphoneMode, false);
        setViewVisible(mTvMonitorBabyphoneMode, false);
        setViewVisible(mIvMonitorCryAnim, false);
    }

    /**
     * The only view that shows the Z sleep animation. It also hides the guide icon, so a tap on
     * the main area does nothing.
     */
    private void showSleepNormal() {
        DozecareStateHelper.setSleepState(DozecareStateHelper.AlarmState.SLEEP_NORMAL);
        hideGuideIcon();
        setShadowLevel(DozecareStateHelper.ShadowColor.SHADOW_GREEN.getCode());
        setViewVisible(mIvMonitorStar, true);
        setViewVisible(mTvMonitorPrompt, false);
        setViewVisible(mIvMonitorAlertIc, false);
        setViewVisible(mTvMonitorAlertText, false);
        setViewVisible(mIvMonitorCloud, false);
        setSleepAnimVisible(flMonitorSleepAnim, true);
        setViewVisible(mIvMonitorSleepIc, true);
        setViewVisible(mIvMonitorBabyphoneMode, false);
        setViewVisible(mTvMonitorBabyphoneMode, false);
        setViewVisible(mIvMonitorCryAnim, false);
    }

    /**
     * Like the sleep view but with the Z animation off. Passing false to setSleepAnimVisible also
     * resets animStep, which ends a running animation chain.
     */
    private void showBabyAwake() {
        DozecareStateHelper.setSleepState(DozecareStateHelper.AlarmState.BABY_AWAKE);
        hideGuideIcon();
        setShadowLevel(DozecareStateHelper.ShadowColor.SHADOW_GREEN.getCode());
        setViewVisible(mIvMonitorStar, true);
        setViewVisible(mTvMonitorPrompt, false);
        setViewVisible(mIvMonitorAlertIc, false);
        setViewVisible(mTvMonitorAlertText, false);
        setViewVisible(mIvMonitorCloud, false);
        setSleepAnimVisible(flMonitorSleepAnim, false);
        setViewVisible(mIvMonitorSleepIc, true);
        setViewVisible(mIvMonitorBabyphoneMode, false);
        setViewVisible(mTvMonitorBabyphoneMode, false);
        setViewVisible(mIvMonitorCryAnim, false);
    }

    /**
     * Makes the container visible or invisible, then starts or stops the Z animation chain. The
     * start branch shows only the bottom Z and fades it in over 1000 ms. setFillAfter keeps the
     * final alpha after the animation ends.
     */
    private void setSleepAnimVisible(View v, boolean visible) {
        setViewVisible(v, visible);
        //处理：播放动画
        if (visible && !DozecareStateHelper.isSleepAnimRunning()) {
            // The sleepAnimRunning flag in DozecareStateHelper marks the Z animation as running.
            // Only a call with true while the flag is false starts the chain, so repeated renders
            // of the sleep view do not restart it.
            DozecareStateHelper.setSleepAnimRunning(true);
            ivMonitorSleepAnimTopZ.setImageDrawable(null);
            ivMonitorSleepAnimMidZ.setImageDrawable(null);
            ivMonitorSleepAnimBottomZ.setImageDrawable(getResources().getDrawable(R.drawable.baby_sleep_green_anim_frame1));
            animStep = 7;
            fadeAnimation = new AlphaAnimation(0, 1);    //透明度 0 到 1
            fadeAnimation.setDuration(1000);
            fadeAnimation.setFillAfter(true);
            ivMonitorSleepAnimBottomZ.startAnimation(fadeAnimation);
            // Each new animation gets this listener, and onAnimationEnd starts the next one. The
            // loop runs until animStep is 0.
            fadeAnimation.setAnimationListener(this);
        }
        //处理：动画停止
        if (!visible) {
            // With animStep at 0, onAnimationEnd matches no case, so no further animation starts
            // even if a pending animation still ends. The three images are cleared so the next
            // start begins from an empty frame.
            animStep = 0;
            DozecareStateHelper.setSleepAnimRunning(false);
            ivMonitorSleepAnimTopZ.clearAnimation();
            ivMonitorSleepAnimTopZ.setImageDrawable(null);
            ivMonitorSleepAnimMidZ.clearAnimation();
            ivMonitorSleepAnimMidZ.setImageDrawable(null);
            ivMonitorSleepAnimBottomZ.clearAnimation();
            ivMonitorSleepAnimBottomZ.setImageDrawable(null);
        }
    }

    /**
     * The animation currently driving the Z chain; each step replaces it with a new
     * AlphaAnimation.
     */
    private Animation fadeAnimation;
    //Bottom Z -> Mid Z -> Mid Z -> top Z -> top Z -> 无图像->底部Z
    private int animStep;

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Advances the Z chain by one step when an animation ends. Each step lasts 1000 ms and
        // there are seven: bottom fade in, bottom fade out, middle in, middle out, top in, top
        // out, then a blank step. So one full loop takes 7 s. setFillAfter keeps a faded-out image
        // transparent until the next step replaces or clears it.
        switch (animStep) {
            case 7:
                ivMonitorSleepAnimTopZ.setImageDrawable(null);
                ivMonitorSleepAnimBottomZ.setImageDrawable(getResources().getDrawable(R.drawable.baby_sleep_green_anim_frame1));
                animStep = 1;
                // 设置新的AlphaAnimation来应用渐变效果（新图片）
                fadeAnimation = new AlphaAnimation(1, 0);    //透明度 1 到 0
                fadeAnimation.setDuration(1000);
                fadeAnimation.setFillAfter(true);
                ivMonitorSleepAnimBottomZ.startAnimation(fadeAnimation);
                fadeAnimation.setAnimationListener(this);
                break;
            case 1:
                ivMonitorSleepAnimBottomZ.setImageDrawable(null);
                ivMonitorSleepAnimMidZ.setImageDrawable(getResources().getDrawable(R.drawable.baby_sleep_green_anim_frame2));
                animStep = 2;
                fadeAnimation = new AlphaAnimation(0, 1);    //透明度 0 到 1
                fadeAnimation.setDuration(1000);
                fadeAnimation.setFillAfter(true);
                ivMonitorSleepAnimMidZ.startAnimation(fadeAnimation);
                fadeAnimation.setAnimationListener(this);
                break;
            case 2:
                ivMonitorSleepAnimBottomZ.setImageDrawable(null);
                ivMonitorSleepAnimMidZ.setImageDrawable(getResources().getDrawable(R.drawable.baby_sleep_green_anim_frame2));
                animStep = 3;
                fadeAnimation = new AlphaAnimation(1, 0);    //透明度 1 到 0
                fadeAnimation.setDuration(1000);
                fadeAnimation.setFillAfter(true);
                ivMonitorSleepAnimMidZ.startAnimation(fadeAnimation);
                fadeAnimation.setAnimationListener(this);
                break;
            case 3:
                ivMonitorSleepAnimMidZ.setImageDrawable(null);
                ivMonitorSleepAnimTopZ.setImageDrawable(getResources().getDrawable(R.drawable.baby_sleep_green_anim_frame3));
                animStep = 4;
                fadeAnimation = new AlphaAnimation(0, 1);    //透明度 0 到 1
                fadeAnimation.setDuration(1000);
                fadeAnimation.setFillAfter(true);
                ivMonitorSleepAnimTopZ.startAnimation(fadeAnimation);
                fadeAnimation.setAnimationListener(this);
                break;
            case 4:
                ivMonitorSleepAnimMidZ.setImageDrawable(null);
                ivMonitorSleepAnimTopZ.setImageDrawable(getResources().getDrawable(R.drawable.baby_sleep_green_anim_frame3));
                animStep = 5;
                fadeAnimation = new AlphaAnimation(1, 0);    //透明度 1 到 0
                fadeAnimation.setDuration(1000);
                fadeAnimation.setFillAfter(true);
                ivMonitorSleepAnimTopZ.startAnimation(fadeAnimation);
                fadeAnimation.setAnimationListener(this);
                break;
            // The middle image was cleared in step 3, so this fade-in runs on an empty view. The
            // result is a 1 s blank pause before step 6 brings back the bottom Z and the loop
            // starts again.
            case 5:
                ivMonitorSleepAnimTopZ.setImageDrawable(null);
                ivMonitorSleepAnimBottomZ.setImageDrawable(null);
                animStep = 6;
                fadeAnimation = new AlphaAnimation(0, 1);    //透明度 0 到 1
                fadeAnimation.setDuration(1000);
                fadeAnimation.setFillAfter(true);
                ivMonitorSleepAnimMidZ.startAnimation(fadeAnimation);
                fadeAnimation.setAnimationListener(this);
                break;
            case 6:
                ivMonitorSleepAnimTopZ.setImageDrawable(null);
                ivMonitorSleepAnimBottomZ.setImageDrawable(getResources().getDrawable(R.drawable.baby_sleep_green_anim_frame1));
                animStep = 7;
                fadeAnimation = new AlphaAnimation(0, 1);    //透明度 0 到 1
                fadeAnimation.setDuration(1000);
                fadeAnimation.setFillAfter(true);
                ivMonitorSleepAnimBottomZ.startAnimation(fadeAnimation);
                fadeAnimation.setAnimationListener(this);
                break;
        }
    }

    /**
     * Shows the crying view. The guide icon appears only in baby-phone-only mode, where a tap
     * offers the stop-monitor dialog. The shadow and frame set are green in MONITOR_ALL and light
     * yellow with blue frames otherwise.
     */
    private void showBabyCry() {
        DozecareStateHelper.setSleepState(DozecareStateHelper.AlarmState.BABY_CRY);
        //打开监护模式后的婴儿啼哭不需要引导功能
        if (DozecareStateHelper.getMonitorMode() == DozecareStateHelper.MonitorMode.MONITOR_BABYPHONE_ONLY) {
            showGuideIcon();
        } else {
            hideGuideIcon();
        }
        setViewVisible(mIvMonitorStar, true);
        setViewVisible(mTvMonitorPrompt, false);
        setViewVisible(mIvMonitorAlertIc, false);
        setViewVisible(mTvMonitorAlertText, false);
        setViewVisible(mIvMonitorCloud, false);
        setSleepAnimVisible(flMonitorSleepAnim, false);
        setViewVisible(mIvMonitorSleepIc, false);
        setViewVisible(mIvMonitorBabyphoneMode, false);
        setViewVisible(mTvMonitorBabyphoneMode, false);
        setViewVisible(mIvMonitorCryAnim, true);
        //根据不同监护模式切换背景与动画
        if (DozecareStateHelper.getMonitorMode() == DozecareStateHelper.MonitorMode.MONITOR_ALL) {
            setShadowLevel(DozecareStateHelper.ShadowColor.SHADOW_GREEN.getCode());
            // Cry level 0 to 3 picks the cry frame, and level 0 uses the same frame in both
            // modes. Any other value keeps the image the view already had.
            switch (DozecareStateHelper.getCryLevel()) {
                case 0 ->
                        mIvMonitorCryAnim.setImageResource(R.drawable.babyphone_cry_anim_frame0);
                case 1 ->
                        mIvMonitorCryAnim.setImageResource(R.drawable.babyphone_cry_green_anim_frame1);
                case 2 ->
                        mIvMonitorCryAnim.setImageResource(R.drawable.babyphone_cry_green_anim_frame2);
                case 3 ->
                        mIvMonitorCryAnim.setImageResource(R.drawable.babyphone_cry_green_anim_frame3);
            }
        } else {
            setShadowLevel(DozecareStateHelper.ShadowColor.SHADOW_LIGHT_YELLOW.getCode());
            // Baby-phone-only mode uses the blue frames for levels 1 to 3.
            switch (DozecareStateHelper.getCryLevel()) {
                case 0 ->
                        mIvMonitorCryAnim.setImageResource(R.drawable.babyphone_cry_anim_frame0);
                case 1 ->
                        mIvMonitorCryAnim.setImageResource(R.drawable.babyphone_cry_blue_anim_frame1);
                case 2 ->
                        mIvMonitorCryAnim.setImageResource(R.drawable.babyphone_cry_blue_anim_frame2);
                case 3 ->
                        mIvMonitorCryAnim.setImageResource(R.drawable.babyphone_cry_blue_anim_frame3);
            }
        }
        //start countdown timer
        if (TimerManager.getBabyCryTimer() != null) {
            // Starting the timer last makes the 2 s window count from this render. If no new
            // render reaches this method before it expires, onFinish clears the crying flag and
            // re-renders out of the cry view.
            TimerManager.getBabyCryTimer().start();
        }
    }

    /**
     * Baby-phone-only view with the light-yellow shadow, the cloud and the mode label. The guide
     * icon stays visible, so a tap opens the baby-phone mode guide.
     */
    private void showBabyPhoneOnly() {
        DozecareStateHelper.setSleepState(DozecareStateHelper.AlarmState.BABY_PHONE_ONLY);
        showGuideIcon();
        setShadowLevel(DozecareStateHelper.ShadowColor.SHADOW_LIGHT_YELLOW.getCode());
        setViewVisible(mIvMonitorStar, true);
        setViewVisible(mTvMonitorPrompt, false);
        setViewVisible(mIvMonitorAlertIc, false);
        setViewVisible(mTvMonitorAlertText, false);
        setViewVisible(mIvMonitorCloud, true);
        setSleepAnimVisible(flMonitorSleepAnim, false);
        setViewVisible(mIvMonitorSleepIc, false);
        setViewVisible(mIvMonitorBabyphoneMode, true);
        setViewVisible(mTvMonitorBabyphoneMode, true);
        setViewVisible(mIvMonitorCryAnim, false);
    }

    /**
     * Red alerts (technical and apnea) share one layout: red shadow, alert icon at 138 by 126 dp,
     * and a red heading.
     */
    private void showTechnicalAlert() {
        DozecareStateHelper.setSleepState(DozecareStateHelper.AlarmState.TECHNICAL_ALERT);
        showGuideIcon();
        setShadowLevel(DozecareStateHelper.ShadowColor.SHADOW_RED.getCode());
        setViewVisible(mIvMonitorStar, false);
        setViewVisible(mTvMonitorPrompt, false);
        setViewVisible(mIvMonitorAlertIc, true);
        setAlertIcon(R.mipmap.monitor_technical_error);
        setViewSize(mIvMonitorAlertIc, 138, 126);
        setViewVisible(mTvMonitorAlertText, true);
        setTextRes(mTvMonitorAlertText, R.string.alert_heading_technical_error);
        setTextColorRes(mTvMonitorAlertText, R.color.red);
        setViewVisible(mIvMonitorCloud, false);
        setSleepAnimVisible(flMonitorSleepAnim, false);
        setViewVisible(mIvMonitorSleepIc, false);
        setViewVisible(mIvMonitorBabyphoneMode, false);
        setViewVisible(mTvMonitorBabyphoneMode, false);
        setViewVisible(mIvMonitorCryAnim, false);
    }

    private void showApneaAlert() {
        DozecareStateHelper.setSleepState(DozecareStateHelper.AlarmState.APNEA_ALERT);
        showGuideIcon();
        setShadowLevel(DozecareStateHelper.ShadowColor.SHADOW_RED.getCode());
        setViewVisible(mIvMonitorStar, false);
        setViewVisible(mTvMonitorPrompt, false);
        setViewVisible(mIvMonitorAlertIc, true);
        setAlertIcon(R.mipmap.monitor_no_chest_mov_large);
        setViewSize(mIvMonitorAlertIc, 138, 126);
        setViewVisible(mTvMonitorAlertText, true);
        setTextRes(mTvMonitorAlertText, R.string.alert_heading_movement_not_detected);
        // The heading text size is set explicitly here as 16 sp.
        mTvMonitorAlertText.setTextSize(16F);
        setTextColorRes(mTvMonitorAlertText, R.color.red);
        setViewVisible(mIvMonitorCloud, false);
        setSleepAnimVisible(flMonitorSleepAnim, false);
        setViewVisible(mIvMonitorSleepIc, false);
        setViewVisible(mIvMonitorBabyphoneMode, false);
        setViewVisible(mTvMonitorBabyphoneMode, false);
        setViewVisible(mIvMonitorCryAnim, false);
    }

    /**
     * Amber alerts (backplate, battery very low, lost connection, sleep position and unauthorised
     * connection) share this layout. Only the icon, its dp size and the heading string differ
     * between them.
     */
    private void showBackplateAlert() {
        DozecareStateHelper.setSleepState(DozecareStateHelper.AlarmState.BACKPLATE_ALERT);
        showGuideIcon();
        setShadowLevel(DozecareStateHelper.ShadowColor.SHADOW_AMBER.getCode());
        setViewVisible(mIvMonitorStar, false);
        setViewVisible(mTvMonitorPrompt, false);
        setViewVisible(mIvMonitorAlertIc, true);
        setAlertIcon(R.mipmap.monitor_backplate_alert);
        setViewSize(mIvMonitorAlertIc, 120, 100);
        setViewVisible(mTvMonitorAlertText, true);
        setTextRes(mTvMonitorAlertText, R.string.alert_heading_backplate_alert);
        setTextColorRes(mTvMonitorAlertText, R.color.amber);
        setViewVisible(mIvMonitorCloud, false);
        setSleepAnimVisible(flMonitorSleepAnim, false);
        setViewVisible(mIvMonitorSleepIc, false);
        setViewVisible(mIvMonitorBabyphoneMode, false);
        setViewVisible(mTvMonitorBabyphoneMode, false);
        setViewVisible(mIvMonitorCryAnim, false);
    }

    private void showBatteryVeryLowAlert() {
        DozecareStateHelper.setSleepState(DozecareStateHelper.AlarmState.BATTERY_VERY_LOW_ALERT);
        showGuideIcon();
        setShadowLevel(DozecareStateHelper.ShadowColor.SHADOW_AMBER.getCode());
        setViewVisible(mIvMonitorStar, false);
        setViewVisible(mTvMonitorPrompt, false);
        setViewVisible(mIvMonitorAlertIc, true);
        setAlertIcon(R.mipmap.monitor_battery_very_low);
        setViewSize(mIvMonitorAlertIc, 120, 100);
        setViewVisible(mTvMonitorAlertText, true);
        setTextRes(mTvMonitorAlertText, R.string.alert_heading_battery_very_low_background);
        setTextColorRes(mTvMonitorAlertText, R.color.amber);
        setViewVisible(mIvMonitorCloud, false);
        setSleepAnimVisible(flMonitorSleepAnim, false);
        setViewVisible(mIvMonitorSleepIc, false);
        setViewVisible(mIvMonitorBabyphoneMode, false);
        setViewVisible(mTvMonitorBabyphoneMode, false);
        setViewVisible(mIvMonitorCryAnim, false);
    }

    private void showBtLostAlert() {
        DozecareStateHelper.setSleepState(DozecareStateHelper.AlarmState.BT_LOST_ALERT);
        showGuideIcon();
        setShadowLevel(DozecareStateHelper.ShadowColor.SHADOW_AMBER.getCode());
        setViewVisible(mIvMonitorStar, false);
        setViewVisible(mTvMonitorPrompt, false);
        setViewVisible(mIvMonitorAlertIc, true);
        setAlertIcon(R.mipmap.monitor_no_connection);
        setViewSize(mIvMonitorAlertIc, 192, 128);
        setViewVisible(mTvMonitorAlertText, true);
        setTextRes(mTvMonitorAlertText, R.string.alert_heading_no_connection);
        setTextColorRes(mTvMonitorAlertText, R.color.amber);
        setViewVisible(mIvMonitorCloud, false);
        setSleepAnimVisible(flMonitorSleepAnim, false);
        setViewVisible(mIvMonitorSleepIc, false);
        setViewVisible(mIvMonitorBabyphoneMode, false);
        setViewVisible(mTvMonitorBabyphoneMode, false);
        setViewVisible(mIvMonitorCryAnim, false);
    }

    private void showBabyPositionAlert() {
        DozecareStateHelper.setSleepState(DozecareStateHelper.AlarmState.BABY_POSITION_ALERT);
        showGuideIcon();
        setShadowLevel(DozecareStateHelper.ShadowColor.SHADOW_AMBER.getCode());
        setViewVisible(mIvMonitorStar, false);
        setViewVisible(mTvMonitorPrompt, false);
        setViewVisible(mIvMonitorAlertIc, true);
        setAlertIcon(R.mipmap.monitor_sleep_position_alert);
        setViewSize(mIvMonitorAlertIc, 138, 82);
        setViewVisible(mTvMonitorAlertText, true);
        setTextRes(mTvMonitorAlertText, R.string.alert_heading_sleep_position_alert);
        setTextColorRes(mTvMonitorAlertText, R.color.amber);
        setViewVisible(mIvMonitorCloud, false);
        setSleepAnimVisible(flMonitorSleepAnim, false);
        setViewVisible(mIvMonitorSleepIc, false);
        setViewVisible(mIvMonitorBabyphoneMode, false);
        setViewVisible(mTvMonitorBabyphoneMode, false);
        setViewVisible(mIvMonitorCryAnim, false);
    }

    private void showBtAccessAlert() {
        DozecareStateHelper.setSleepState(DozecareStateHelper.AlarmState.BT_ACCESS_ALERT);
        showGuideIcon();
        setShadowLevel(DozecareStateHelper.ShadowColor.SHADOW_AMBER.getCode());
        setViewVisible(mIvMonitorStar, false);
        setViewVisible(mTvMonitorPrompt, false);
        setViewVisible(mIvMonitorAlertIc, true);
        setAlertIcon(R.mipmap.monitor_unauthorised_connection);
        setViewSize(mIvMonitorAlertIc, 120, 114);
        setViewVisible(mTvMonitorAlertText, true);
        setTextRes(mTvMonitorAlertText, R.string.alert_heading_unauthorised_connection);
        setTextColorRes(mTvMonitorAlertText, R.color.amber);
        setViewVisible(mIvMonitorCloud, false);
        setSleepAnimVisible(flMonitorSleepAnim, false);
        setViewVisible(mIvMonitorSleepIc, false);
        setViewVisible(mIvMonitorBabyphoneMode, false);
        setViewVisible(mTvMonitorBabyphoneMode, false);
        setViewVisible(mIvMonitorCryAnim, false);
    }

    /**
     * Resizes a view given in dp by rewriting its layout params. The cast to
     * FrameLayout.LayoutParams requires the view's parent to be a FrameLayout, otherwise the cast
     * throws.
     */
    private void setViewSize(View v, int widthDp, int heightDp) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
        params.width = DensityUtils.dpToPx(requireContext(), widthDp);
        params.height = DensityUtils.dpToPx(requireContext(), heightDp);
        v.setLayoutParams(params);
    }

    /**
     * The BATTERY_LOW_ALERT sleep state is overwritten at once by the background show method
     * called below. So after this method the recorded sleep state is awake, cry, sleep normal or
     * baby-phone only.
     */
    private void showBatteryLowAlert() {
        DozecareStateHelper.setSleepState(DozecareStateHelper.AlarmState.BATTERY_LOW_ALERT);
        //返回背景模式：
        if (DozecareStateHelper.isBabyAwake()) {
            // Same choice as the BABY_AWAKE case in applyBackgroundState: crying shows the cry
            // view, otherwise the awake view.
            if (!DozecareStateHelper.isCrying()) {
                showBabyAwake();
            } else {
                showBabyCry();
            }
        } else {
            if (DozecareStateHelper.getMonitorMode() == DozecareStateHelper.MonitorMode.MONITOR_ALL) {
                showSleepNormal();
            } else {
                showBabyPhoneOnly();
            }
        }
    }

    /**
     * The blink animation is started only if the icon has none attached, so repeated renders do
     * not restart it mid-cycle. hideGuideIcon clears it, so the next show starts it fresh.
     */
    private void showGuideIcon() {
        mIvMonitorGuideIc.setVisibility(View.VISIBLE);
        AlphaAnimation fal = (AlphaAnimation) AnimationUtils.loadAnimation(DozecareApplication.getGlobalContext(), R.anim.monitor_guide_ic);
        if (mIvMonitorGuideIc.getAnimation() == null) {
            mIvMonitorGuideIc.startAnimation(fal);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE. actionMonitorMain checks for VISIBLE, so a hidden icon
     * turns off the main-area tap.
     */
    private void hideGuideIcon() {
        mIvMonitorGuideIc.clearAnimation();
        mIvMonitorGuideIc.setVisibility(View.GONE);
    }

    /**
     * Like the guide icon, the shadow pulse starts only when none is attached. This keeps it
     * running smoothly across repeated green renders.
     */
    private void startShadowAnim() {
        AlphaAnimation fal = (AlphaAnimation) AnimationUtils.loadAnimation(requireContext(), R.anim.monitor_shadow_ic);
        if (mIvMonitorShadow.getAnimation() == null) {
            mIvMonitorShadow.startAnimation(fal);
        }
    }

    private void stopShadowAnim() {
        mIvMonitorShadow.clearAnimation();
    }

    /**
     * Hidden views become INVISIBLE, not GONE, so they keep their layout space and the other views
     * do not shift when states change.
     */
    protected void setViewVisible(View view, boolean visible) {
        if (visible) {
            // Enable
            view.setVisibility(View.VISIBLE);
        } else {
            // Disable
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void setTextRes(TextView tv, int resId) {
        tv.setText(resId);
    }

    /**
     * The icon uses two level-list drawables. The foreground is 0 for on or off and 1 for
     * disabled, and the background level is the state's own code. Only POSITION_DISABLE disables
     * the view, which blocks the click that would call actionPositionAlarm.
     */
    private void updatePositionStatus(DozecareStateHelper.PositionState state) {
        switch (state) {
            case POSITION_OFF -> {
                mIvMonitorPositionStatus.getDrawable().setLevel(0);
                mIvMonitorPositionStatus.getBackground().setLevel(state.getCode());
                mIvMonitorPositionStatus.setEnabled(true);
            }
            case POSITION_ON -> {
                mIvMonitorPositionStatus.getDrawable().setLevel(0);
                mIvMonitorPositionStatus.getBackground().setLevel(state.getCode());
                mIvMonitorPositionStatus.setEnabled(true);
            }
            case POSITION_DISABLE -> {
                mIvMonitorPositionStatus.getDrawable().setLevel(1);
                mIvMonitorPositionStatus.getBackground().setLevel(state.getCode());
                mIvMonitorPositionStatus.setEnabled(false);
            }
        }
    }

    /**
     * Sets the battery icon's level from the colour index and the value text colour from the
     * colour's text colour. In MONITOR_ON, visibility waits on the batteryShown flag, which stays
     * false until onBatteryUpdated runs.
     */
    private void updateBatteryStatus(DozecareStateHelper.BatteryColor color) {
        mIvMonitorBatteryStatus.getDrawable().setLevel(color.getIndex());
        mTvMonitorBatteryValue.setTextColor(color.getTextColor());
        // 监护模式ON时，仅在isBatteryShown为true时显示电量
        if (DozecareStateHelper.getMonitorStatus() == DozecareStateHelper.MonitorStatus.MONITOR_ON) {
            // In MONITOR_ON, the battery views appear only after onBatteryUpdated has set the
            // batteryShown flag. In every other status they are made visible here.
            if (DozecareStateHelper.isBatteryShown()) {
                setViewVisible(mIvMonitorBatteryStatus, true);
                setViewVisible(mTvMonitorBatteryValue, true);
            } else {
                setViewVisible(mIvMonitorBatteryStatus, false);
                setViewVisible(mTvMonitorBatteryValue, false);
            }
        } else {
            setViewVisible(mIvMonitorBatteryStatus, true);
            setViewVisible(mTvMonitorBatteryValue, true);
        }
    }

    // 根据不同状态颜色切换显示并播放闪变动画
    private void setShadowLevel(int level) {
        // The shadow drawable is a level list keyed by the ShadowColor code. Only green pulses;
        // any other level stops the pulse, so alert and off views show a steady shadow.
        mIvMonitorShadow.getDrawable().setLevel(level);
        if (level == DozecareStateHelper.ShadowColor.SHADOW_GREEN.getCode()) {
            startShadowAnim();
        } else {
            stopShadowAnim();
        }
    }

    private void setAlertIcon(int resId) {
        mIvMonitorAlertIc.setImageResource(resId);
    }

    private void setTextColorRes(TextView tv, int color) {
        tv.setTextColor(getResources().getColor(color));
    }

    /**
     * Dock state changes leave this screen unchanged.
     */
    @Override
    public void onDockStateChanged() {
    }

    // 收到电池数据后刷新界面
    @Override
    public void onBatteryUpdated() {
        // The flag is set before the re-render, so updateBatteryStatus in that render shows the
        // battery views in MONITOR_ON.
        DozecareStateHelper.setBatteryShown(true);
        if (DialogHelper.getMonitorStateSwitch() != null) {
            DialogHelper.getMonitorStateSwitch().onMonitorState("onDataBatteryReceived");
        }
    }

    // 根据音量变化更新UI
    @Override
    public void onVolumeDownPressed() {
        // 音量条下降
        volumeProgress -= (maxVolume / 20);
        // Each press moves by maxVolume / 20, for example 0.75 when maxVolume is 15. Going below
        // zero is clamped to 0 inside updateVolumeLevel, before setProgress passes the value to
        // the slider.
        updateVolumeLevel();
        // Only the slider and the icon change here; the music stream is written in the slider
        // listener, not in this handler.
        mTsbMonitorVol.setProgress(volumeProgress);
        playVolumeSound("onVolDown");
        //重置计时器
        if (TimerManager.getConnectTimer() != null) {
            TimerManager.getConnectTimer().cancel();
            TimerManager.getConnectTimer().start();
        }
    }

    @Override
    public void onVolumeUpPressed() {
        // 音量条上升
        volumeProgress += (maxVolume / 20);
        // Caps progress at maxVolume. The lower bound is handled by updateVolumeLevel, so both key
        // handlers keep volumeProgress between 0 and maxVolume.
        if (volumeProgress >= maxVolume) volumeProgress = maxVolume;
        updateVolumeLevel();
        mTsbMonitorVol.setProgress(volumeProgress);
        playVolumeSound("onVolUp");
        //重置计时器
        if (TimerManager.getConnectTimer() != null) {
            TimerManager.getConnectTimer().cancel();
            TimerManager.getConnectTimer().start();
        }
    }

    /**
     * Maps progress to an icon band from 0 to 3: 0 is muted, and otherwise the share of maxVolume
     * decides. With maxVolume 15, progress 4 gives 0.27 and band 1, progress 8 gives 0.53 and band
     * 2, and progress 12 gives 0.8 and band 3. Negative progress is also written back as 0 here.
     */
    private void updateVolumeLevel() {
        if (volumeProgress <= 0) {
            volumeProgress = 0;
            setBabyphoneVolumeLevel(0);
        } else {
            // The share is computed in floating point, so steps of 0.75 give fractional shares
            // rather than truncating to 0.
            double volumeShare = volumeProgress / maxVolume;
            if (volumeShare <= 1.0 / 3) {
                setBabyphoneVolumeLevel(1);
            } else if (volumeShare <= 2.0 / 3) {
                setBabyphoneVolumeLevel(2);
            } else {
                setBabyphoneVolumeLevel(3);
            }
        }
    }

    // 播放音量调节提示音
    private void playVolumeSound(String callFrom) {
        // The tone plays only when volumeTonesHeld is off and volumeTonesReady is set.
        // The thresholds use raw progress: with maxVolume 15, up to 5 plays -18 dB, up to 10 plays
        // -12 dB, and above that -6 dB.
        if (!DozecareStateHelper.isVolumeTonesHeld() && DozecareStateHelper.isVolumeTonesReady()) {
            if (volumeProgress <= maxVolume / 3) {
                SoundUtils.getInstance().playVolumeChangeNeg18dB();
            } else if (volumeProgress <= maxVolume * 2 / 3) {
                SoundUtils.getInstance().playVolumeChangeNeg12dB();
            } else {
                SoundUtils.getInstance().playVolumeChangeNeg6dB();
            }
            LogUtils.d(TAG, callFrom + ":play volume adjust sound");
        }
    }
}
