/*
 * Runs one fake incoming call from ringing to its end, driven by the stage field. onResume starts
 * the ringing, or the call at once; Catch moves it to talking; the voice-end task then either ends
 * the call or, for a speech situation, switches to listening; onSpeechResult plays the answer and
 * may listen again. Every timer is posted on one main-looper handler and checks the stage or
 * binding when it runs, so the single callback removal in releaseMedia (called by endCall and
 * onDestroyView) stops all of them. onPause saves the voice's remaining time and cancels
 * listening, and onResume schedules both again. endCall runs once, then hands control to
 * GCMainActivity.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.GCGLSurfaceView;
import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.GCRenderer;
import jp.co.evdaria.ghostcalldx.analytics.GCAnalyticsConst;
import jp.co.evdaria.ghostcalldx.analytics.GCAnalyticsManager;
import jp.co.evdaria.ghostcalldx.data.EntityForegroundData;
import jp.co.evdaria.ghostcalldx.data.EntitySituationInfo;
import jp.co.evdaria.ghostcalldx.data.EntitySpeechBranch;
import jp.co.evdaria.ghostcalldx.data.EntitySpeechGuide;
import jp.co.evdaria.ghostcalldx.data.GCCharacterDataManager;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCPlayData;
import jp.co.evdaria.ghostcalldx.data.presetvoice.GCPresetAnimControl;
import jp.co.evdaria.ghostcalldx.databinding.FragmentCallingBinding;
import jp.co.evdaria.ghostcalldx.domain.model.animdata.GCSpecialBgmVO;
import jp.co.evdaria.ghostcalldx.eventbus.EventPrepareAdInterstitial;
import jp.co.evdaria.ghostcalldx.jni.AudioFileConverter;
import jp.co.evdaria.ghostcalldx.jni.AudioWavPlayer;
import jp.co.evdaria.ghostcalldx.motion.GCMotionRecorder;
import jp.co.evdaria.ghostcalldx.motion.MotionDataXmlModel;
import jp.co.evdaria.ghostcalldx.motion.MotionXmlModel;
import jp.co.evdaria.ghostcalldx.plist.GCAnimationPlistObj;
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The calling screen. It rings with the character's name, number and ringtone; Catch starts the call (the character on
 * the GL surface, the voice through the audio engine for the play data's length, the chronometer, the foreground
 * animations, and for a "_speech" situation the user's answer through the speech recognizer); Deny, the end of the
 * voice, or Hold and back end it. Timers run on the main looper.
 */
public class GCCallingFragment extends BaseFragment implements BaseFragment.BackPressedListener, GCRenderer.OnRendererInitListener {
    /**
     * Argument keys written by getInstance and read once in onCreate.
     */
    private static final String KEY_IS_PLAY_SITUATION = "isPlaySituation";
    private static final String KEY_PLAY_DATA = "playData";
    private static final String KEY_TYPE_PLAY = "typePlay";
    private static final String KEY_IS_PASS_CALLING = "isPassCalling";

    /**
     * typePlay values: 1 for a preset situation, 2 for a recorded one, 0 for the edit screen's test call.
     */
    private static final int TYPE_PLAY_PRESET = 1;
    /**
     * A typePlay of 0 (the test call) has no constant, so onCatch logs no event for it.
     */
    private static final int TYPE_PLAY_RECORDED = 2;

    /**
     * Stages only move forward: NONE, RINGING, TALKING, then LISTENING and TALKING in turn while
     * speech branches go on, and ENDED last. endCall's ENDED check makes ending happen once, and
     * the posted tasks read the stage to drop themselves.
     */
    private static final int STAGE_NONE = 0;
    private static final int STAGE_RINGING = 1;
    private static final int STAGE_TALKING = 2;
    private static final int STAGE_LISTENING = 3;
    private static final int STAGE_ENDED = 4;

    /**
     * A fade lasts one second, or the entity's whole duration when that is shorter; one blink
     * phase lasts half a second.
     */
    private static final long FOREGROUND_FADE_MS = 1000;
    private static final long FOREGROUND_BLINK_MS = 500;
    /**
     * Delay before the recognizer is started again after it reports an error.
     */
    private static final long RETRY_LISTENING_MS = 500;

    /**
     * isPlaySituation is true when the call comes from the lists or the timer (the call is counted, logged and
     * followed by the interstitial); false for the edit screen's test call, which goes back to the edit screen.
     * isPassCalling skips the ringing and starts the call at once.
     */
    public static GCCallingFragment getInstance(boolean isPlaySituation, GCPlayData playData, int typePlay, boolean isPassCalling) {
        GCCallingFragment fragment = new GCCallingFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_PLAY_SITUATION, isPlaySituation);
        args.putParcelable(KEY_PLAY_DATA, playData);
        args.putInt(KEY_TYPE_PLAY, typePlay);
        args.putBoolean(KEY_IS_PASS_CALLING, isPassCalling);
        fragment.setArguments(args);
        return fragment;
    }

    // Read by ForegroundAnimationListener
    int indexAnimFadeIn = 0;
    /**
     * Counts of the FADEIN and BLINK animations built so far, raised in createForegroundAnimation.
     */
    int indexAnimBlink = 0;
    /**
     * One offset per foreground entity in list order, rebuilt each time startForegroundAnimations
     * runs.
     */
    ArrayList<Long> arrListOffsetAnimForeground = new ArrayList<>();

    private FragmentCallingBinding binding;
    /**
     * Every timer (voice end, chronometer, countdown, guide, retry, foreground images) goes
     * through this one handler, so removeCallbacksAndMessages(null) in releaseMedia cancels all of
     * them at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private GCPlayData playData;
    private boolean isPlaySituation = true, isPassCalling = false;
    private int typePlay = 0;
    /**
     * Stays empty when the play data carries no character identification.
     */
    private String identification = "";
    private String dirData = "";
    private EntitySituationInfo situationInfo;

    /**
     * Current step of the call; see the STAGE_ constants.
     */
    private int stage = STAGE_NONE;
    /**
     * isTrackingCall is set only when startTrackCalling ran, so endCall stops the tracking only
     * then. isMediaPaused tells onResume to resume rather than start. isFirstVoiceDone separates a
     * full play from a half one. isTrackedSpeechMic limits the mic event to one per call.
     */
    private boolean isTrackingCall = false, isMediaPaused = false, isFirstVoiceDone = false, isTrackedSpeechMic = false;

    private MediaPlayer ringtonePlayer, bgmPlayer;
    private AudioWavPlayer voicePlayer;
    private GCGLSurfaceView surfaceView;
    private ArrayList<MotionDataXmlModel> motionList;

    /**
     * Times in uptimeMillis. talkStartAt is when the voice started. firstVoiceMs is the first
     * voice's length, used for the half-play check. voiceEndAt is the scheduled end, 0 when none
     * is pending. remainingVoiceMs is the time left saved by pauseMedia, -1 when nothing is saved.
     */
    private long talkStartAt = 0, firstVoiceMs = 0, voiceEndAt = 0, remainingVoiceMs = -1;
    /**
     * Read from the anim table; playVoice falls back to it when the voice's own length is unknown.
     * Left at -1, that fallback becomes 0.
     */
    private int endPlayTime = -1;

    private SpeechRecognizer speechRecognizer;
    private EntitySpeechBranch speechBranch;
    /**
     * Decides in onVoiceEnd whether the call listens for an answer or ends.
     */
    private boolean isListenAfterVoice = false;
    private EntitySpeechGuide speechGuide;
    /**
     * guideIndex steps through the guide lines; countdownSeconds is the listening time left, shown
     * each second.
     */
    private int guideIndex = 0, countdownSeconds = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments keep the field defaults: a situation call with ringing, type 0.
        Bundle args = getArguments();
        if (args != null) {
            isPlaySituation = args.getBoolean(KEY_IS_PLAY_SITUATION, true);
            playData = args.getParcelable(KEY_PLAY_DATA);
            typePlay = args.getInt(KEY_TYPE_PLAY);
            isPassCalling = args.getBoolean(KEY_IS_PASS_CALLING);
        }
        // A default GCPlayData lets later field reads go ahead without null checks.
        if (playData == null) {
            playData = new GCPlayData();
        }
        if (playData.charaIdentification != null) {
            identification = playData.charaIdentification;
        }
        // The lookup can give null; every later use of situationInfo checks for that.
        situationInfo = SituationInfoProvider.getInstance().getSituationInfoAt(identification);
        dirData = GCCharacterDataManager.getInstance().getDirData(identification);
        // A speech situation listens for the user's answer once its first voice has ended.
        isListenAfterVoice = isSpeech();
        if (isPlaySituation) {
            // The interstitial shown after the call loads while the call goes on.
            EventBus.getDefault().post(new EventPrepareAdInterstitial());
        }
    }

    @Override
    protected View setupView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Hold ends the call as back does, returning to the previous screen instead of the
        // interstitial.
        binding = FragmentCallingBinding.inflate(inflater, container, false);
        binding.imageButtonCatch.setOnClickListener(v -> onCatch());
        binding.imageButtonDeny.setOnClickListener(v -> onDeny());
        binding.imageButtonHold.setOnClickListener(v -> endCall(false, true));

        // Hold belongs to the call itself; the chronometer counts from Catch.
        binding.imageButtonHold.setVisibility(View.GONE);
        binding.chronometer.setVisibility(View.INVISIBLE);
        binding.llSpeechGuide.setVisibility(View.GONE);
        // Sharing and the eye toggle have no part in the call's flow here.
        binding.relativeLayoutShareSns.setVisibility(View.GONE);
        binding.callingFragmentIvToggleEye.setVisibility(View.GONE);
        // A missing resource or data file only logs here, so the screen still shows.
        try {
            String charaName = getCharaName();
            binding.textViewCharaName.setText(charaName);
            binding.animCharaName.setText(charaName);
            binding.textViewCharaNumber.setText(getCharaNumber());
            // The thumbnail lookup takes the type plus one; a result of 0 leaves the layout's
            // image.
            int thumbResId = GCDataDef.CharaTypeToThumbResID(playData.charaType + 1);
            if (thumbResId != 0) {
                binding.imageView1.setImageResource(thumbResId);
            }
            // The background file when it decodes, else the bundled resource of the background
            // type, else the layout's own image.
            showImage(binding.ivBackground, getBackgroundFile(), GCDataDef.getBackgroundResource(playData.bgType));
            showCover();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // NONE means this is the first resume: the call begins here. Later resumes only
            // restart media that onPause paused.
            if (stage == STAGE_NONE) {
                GCMainActivity activity = getMainActivity();
                if (activity != null) {
                    activity.disableScreenCapture();
                }
                if (isPassCalling) {
                    startCall();
                } else {
                    startRinging();
                }
            } else if (isMediaPaused) {
                resumeMedia();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nothing plays before the first start or after the end, so there is nothing to pause
        // then.
        if (stage != STAGE_ENDED && stage != STAGE_NONE) {
            pauseMedia();
        }
    }

    @Override
    public void onDestroyView() {
        // releaseMedia still uses binding (to clear the foreground animation), so it must run
        // before binding is cleared.
        releaseMedia();
        // The surface is added in code, so it is detached here to be released with the view.
        if (surfaceView != null && surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        surfaceView = null;
        binding = null;
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Back leaves the call the way Hold does.
        endCall(false, true);
        // Returning true consumes the back press; the screen is left through endCall instead.
        return true;
    }

    /**
     * Called on the GL thread once the renderer is set up: a recorded situation's motions start here, since they
     * drive the native animation.
     */
    @Override
    public void onRendererInited() {
        // The field is copied into a local because it can be cleared on the main thread while this
        // runs on the GL thread. Only a recorded call has a motion list, so a preset call returns
        // at once.
        try {
            GCGLSurfaceView view = surfaceView;
            if (view == null || view.mRenderer == null || motionList == null || motionList.isEmpty()) {
                return;
            }
            int size = motionList.size();
            String[] ani2Files = new String[size];
            String[] animFiles = new String[size];
            long[] startTimes = new long[size];
            long[] durations = new long[size];
            for (int i = 0; i < size; i++) {
                MotionDataXmlModel motion = motionList.get(i);
                ani2Files[i] = motion.motionName;
                startTimes[i] = motion.startTime;
                durations[i] = motion.duration;
            }
            view.mRenderer.setEditAnimation(ani2Files, animFiles, startTimes, durations);
            view.mRenderer.startEditAnimation();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //<editor-fold desc="Stages">
    private void startRinging() {
        // The stage is set before the sound so Catch works even when no ringtone plays.
        stage = STAGE_RINGING;
        try {
            String ringtonePath = playData.specialRingtoneFilePath;
            // A special ringtone file that exists wins; otherwise the preset ringtone by character
            // type, bounds-checked. With neither, the phone rings silently.
            if (!TextUtils.isEmpty(ringtonePath) && new File(ringtonePath).exists()) {
                ringtonePlayer = new MediaPlayer();
                ringtonePlayer.setDataSource(ringtonePath);
                ringtonePlayer.prepare();
            } else if (playData.charaType >= 0 && playData.charaType < GCDataDef.IDS_PRESET_CALLING.length) {
                // MediaPlayer.create gives null when the resource can't be played.
                ringtonePlayer = MediaPlayer.create(requireContext(), GCDataDef.IDS_PRESET_CALLING[playData.charaType]);
            }
            if (ringtonePlayer != null) {
                ringtonePlayer.setLooping(true);
                ringtonePlayer.start();
            }
        } catch (Throwable e) {
            // A failed ringtone is released and the ringing goes on without sound.
            e.printStackTrace();
            releasePlayer(ringtonePlayer);
            ringtonePlayer = null;
        }
    }

    private void onCatch() {
        // Catch counts only while ringing; startCall changes the stage, so repeated taps are
        // ignored.
        if (stage != STAGE_RINGING) {
            return;
        }
        // Preset calls log the list answer event and recorded calls the recorded-call page view.
        if (typePlay == TYPE_PLAY_PRESET) {
            trackEvent(GCAnalyticsConst.EVENT_FIREBASE_ANSWER_CALL_LIST);
        } else if (typePlay == TYPE_PLAY_RECORDED) {
            trackEvent(GCAnalyticsConst.AF_PAGE_VIEW_RECORDED_CALL);
        }
        startCall();
    }

    private void onDeny() {
        // Denying the ringing call is a decline; during the call it hangs up.
        endCall(stage == STAGE_RINGING || stage == STAGE_NONE, false);
    }

    private void startCall() {
        // The stage is set first so that onDeny, onPause and the tasks see a running call.
        stage = STAGE_TALKING;
        releasePlayer(ringtonePlayer);
        ringtonePlayer = null;

        if (binding != null) {
            binding.imageButtonCatch.setVisibility(View.GONE);
            binding.imageButtonHold.setVisibility(View.VISIBLE);
            binding.ivCover.setVisibility(View.GONE);
        }

        GCMainActivity activity = getMainActivity();
        // Tracking starts only for situation calls and only when the log is allowed;
        // isTrackingCall remembers that for endCall.
        if (isPlaySituation && activity != null && GCApplication.getInstance().isAllowTrackingLog()) {
            activity.startTrackCalling(identification, GCUtils.getCurrentTime());
            isTrackingCall = true;
        }

        String voicePath = null;
        List<Map<String, String>> animList = null;
        List<Map<String, String>> settingList = null;
        boolean isRouting = false;
        try {
            if (playData.isPreset) {
                // The anim table of this play count (getIndexAnimTable wraps it), the first one when none matches.
                int indexAnimTable = (activity != null) ? activity.getIndexAnimTable(identification) : 0;
                GCAnimationPlistObj animPlist = GCAnimationPlistObj.getInstance(requireContext(), identification, "animTable_" + Math.max(indexAnimTable, 1) + ".plist");
                GCPresetAnimControl animControl = GCPresetAnimControl.getInstance(animPlist);
                voicePath = animPlist.getVoicePath();
                animList = animControl.getAnimList();
                settingList = animControl.getSettingList();
                isRouting = animControl.isRoutingCharacter;
                endPlayTime = animControl.endPlayTime;
                // Written only for situation calls with a real index, under a key made from the
                // locale symbol and the identification.
                if (isPlaySituation && indexAnimTable > 0) {
                    // The next call of this situation takes the following table.
                    GCApplication.getInstance().getDataPreferenceManager().writeLongData(String.format("-prefHolder_countUpPlaySituation_%s_%s", GCCharacterDataManager.getInstance().getCurrentLocaleSymbol(), identification), indexAnimTable);
                }
                // situationInfo comes from the provider's shared instance, so resetSpeechBranch is
                // called on it at each preset speech call.
                if (isSpeech() && situationInfo != null) {
                    situationInfo.resetSpeechBranch();
                }
            } else {
                // A recorded situation (and the edit screen's test call) plays the user's WAV.
                voicePath = GCApplication.getInstance().dataManager().MakeAudioSavePathAtFileName(playData.soundName);
                motionList = readMotionList();
            }
        } catch (Throwable e) {
            // A failure leaves the voice path and lists null; the call still goes on and ends
            // after endPlayTime, or at once.
            e.printStackTrace();
        }

        // Picture, BGM, chronometer and foreground images start first; talkStartAt is taken just
        // before the voice, so the half-play check measures from the voice's start.
        setupSurface(animList, settingList, isRouting);
        startBgm();
        startChronometer();
        startForegroundAnimations();

        talkStartAt = SystemClock.uptimeMillis();
        // Kept as the first voice's length; later answer voices do not change it.
        firstVoiceMs = playVoice(voicePath, playData.audioLength);
    }

    private void onVoiceEnd() {
        // Cleared first so a pause after the voice has ended saves no remaining time.
        voiceEndAt = 0;
        // A late task after the call ended, or while listening, does nothing.
        if (stage != STAGE_TALKING) {
            return;
        }
        isFirstVoiceDone = true;
        if (isListenAfterVoice) {
            startListening();
        } else {
            endCall(false, false);
        }
    }

    /**
     * Ends the call once: everything stops, the status bar is restored, then a situation call shows the interstitial
     * (the decline one for a declined call) with the situation's special interstitial url; the edit screen's test
     * call, Hold and back go to the previous screen.
     */
    private void endCall(boolean isDecline, boolean isPressBackByUser) {
        // Deny, Hold, back, the voice end and errors can all reach this; only the first call acts.
        if (stage == STAGE_ENDED) {
            return;
        }
        // Taken before the stage is overwritten, since the analytics below depend on it.
        boolean isTalked = stage == STAGE_TALKING || stage == STAGE_LISTENING;
        stage = STAGE_ENDED;
        // Stops every timer too, so no voice end, countdown or foreground image fires after this.
        releaseMedia();

        if (isTalked && isPlaySituation) {
            // Example: with a first voice of 10000 ms, ending after 6000 ms gives 12000 >= 10000
            // and logs a half play; ending after 4000 ms gives 8000 and logs nothing. A finished
            // first voice logs the full play instead.
            long talkedMs = SystemClock.uptimeMillis() - talkStartAt;
            if (isFirstVoiceDone) {
                trackPlayEvent(GCAnalyticsConst.EVENT_FIREBASE_ALL_TIME_PLAY);
            } else if (firstVoiceMs > 0 && talkedMs * 2 >= firstVoiceMs) {
                trackPlayEvent(GCAnalyticsConst.EVENT_FIREBASE_HALF_TIME_PLAY);
            }
        }

        GCMainActivity activity = getMainActivity();
        // Detached from GCMainActivity, there is no next screen to go to.
        if (activity == null) {
            return;
        }
        try {
            if (isTrackingCall) {
                activity.stopTrackingCalling();
            }
            activity.updateStatusBarColorWhenEndCall();
            // The test call and the back press return to the previous screen; a situation call
            // ending by itself, or through Deny, goes to the interstitial.
            if (isPressBackByUser || !isPlaySituation) {
                activity.backToPreviousFragment(isPressBackByUser);
            } else {
                // transactionToInterstitial pops this screen but leaves the scene latch set.
                activity.allowChangeScene();
                // With no situation info the interstitial gets an empty url.
                activity.transactionToInterstitial(isDecline, (situationInfo != null) ? situationInfo.urlSpecialInterstitial : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //</editor-fold>

    //<editor-fold desc="Call media">
    private void setupSurface(List<Map<String, String>> animList, List<Map<String, String>> settingList, boolean isRouting) {
        // Without a view or an activity there is no surface; the voice, timers and images still
        // run.
        if (binding == null || getActivity() == null) {
            return;
        }
        try {
            surfaceView = new GCGLSurfaceView(getActivity(), null);
            // The init listener is set before the character info so onRendererInited can start a
            // recorded call's motions.
            surfaceView.mRenderer.setSituationInfo(isSpeech(), isRouting);
            surfaceView.mRenderer.setOnRendererInitListener(this);
            Context appContext = getActivity().getApplicationContext();
            // The character type is converted before it is handed to the native side.
            int jniCharaType = GCUtils.changeCharaTypeForJNI(playData.charaType);
            int bgRes = GCDataDef.getBackgroundResource(playData.bgType);
            if (playData.isPreset) {
                // The preset's voice and motions come from its anim table.
                surfaceView.setCharacterInfo(appContext, null, getBackgroundName(), bgRes, jniCharaType, animList, settingList, dirData);
            } else {
                surfaceView.setCharacterInfo(appContext, playData.soundName, getBackgroundName(), bgRes, jniCharaType, dirData);
            }
            binding.frameLayoutSurfaceContainer.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The renderer draws into the viewport set from the view's size once it is laid out.
            surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    GCGLSurfaceView view = surfaceView;
                    if (view != null) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        view.mRenderer.setViewport(view.getWidth(), view.getHeight());
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the voice through the audio engine and schedules its end after lengthMs, or after the WAV's own length,
     * or the anim table's end, when no length is given. Returns the length used.
     */
    private long playVoice(String voicePath, long lengthMs) {
        // Example: with lengthMs 0 and a WAV measured at 8000 ms, the end is scheduled 8000 ms
        // later. When the measurement gives 0, endPlayTime is used; an endPlayTime of -1 becomes 0
        // below, so the voice ends at once.
        long length = lengthMs;
        try {
            if (length <= 0 && !TextUtils.isEmpty(voicePath)) {
                length = AudioFileConverter.CalcAudioPlayMSecAtPath(voicePath);
            }
            if (length <= 0) {
                length = endPlayTime;
            }
            // Only an existing file is played, but the end is scheduled either way, so the call
            // still ends on time without sound.
            if (!TextUtils.isEmpty(voicePath) && new File(voicePath).exists()) {
                // The engine is built once per call; an answer voice reuses it after stopping the
                // current sound.
                if (voicePlayer == null) {
                    voicePlayer = new AudioWavPlayer();
                    voicePlayer.InitEngine();
                } else {
                    voicePlayer.Stop();
                }
                if (voicePlayer.SetAudioAtPath(voicePath)) {
                    voicePlayer.Play();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        length = Math.max(length, 0);
        Log.d(TAG, "playVoice >>> path : " + voicePath + ", length : " + length);
        // postAtTime uses the uptimeMillis clock, the same one voiceEndAt is taken from.
        voiceEndAt = SystemClock.uptimeMillis() + length;
        handler.postAtTime(voiceEndTask, voiceEndAt);
        return length;
    }

    /**
     * One shared instance, so removeCallbacks in pauseMedia can find the pending end.
     */
    private final Runnable voiceEndTask = this::onVoiceEnd;

    private void startBgm() {
        GCSpecialBgmVO bgm = playData.specialBgmData;
        // The BGM plays only when its file exists.
        if (bgm == null || TextUtils.isEmpty(bgm.getFilePath()) || !new File(bgm.getFilePath()).exists()) {
            return;
        }
        try {
            // The stored volume is scaled by the app's basic BGM volume.
            float volume = bgm.getVolume() * GCDataDef.BGM_BASIC_VOLUME;
            bgmPlayer = new MediaPlayer();
            bgmPlayer.setDataSource(bgm.getFilePath());
            bgmPlayer.setVolume(volume, volume);
            bgmPlayer.setLooping(true);
            bgmPlayer.prepare();
            bgmPlayer.start();
        } catch (Throwable e) {
            e.printStackTrace();
            releasePlayer(bgmPlayer);
            bgmPlayer = null;
        }
    }

    private long chronometerBase = 0;

    private void startChronometer() {
        if (binding == null) {
            return;
        }
        // Elapsed time is measured from this uptimeMillis value.
        chronometerBase = SystemClock.uptimeMillis();
        binding.chronometer.setVisibility(View.VISIBLE);
        handler.post(chronometerTask);
    }

    private final Runnable chronometerTask = new Runnable() {
        @Override
        public void run() {
            if (binding == null || stage == STAGE_ENDED) {
                return;
            }
            // Example: 125000 ms elapsed gives 125 s, shown as "02:05".
            long seconds = (SystemClock.uptimeMillis() - chronometerBase) / 1000;
            binding.chronometer.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            // Reposts itself each second until the call ends or the view is gone.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Each foreground image of the situation shows at its offset from Catch, with its action's animation.
     */
    private void startForegroundAnimations() {
        if (situationInfo == null) {
            return;
        }
        // The foreground list is built before it is checked and read.
        situationInfo.generateDataForeground();
        if (!situationInfo.isHasForegroundData()) {
            return;
        }
        arrListOffsetAnimForeground = new ArrayList<>();
        for (final EntityForegroundData entity : situationInfo.arrListForegroundData) {
            arrListOffsetAnimForeground.add(entity.offset);
            // Each image is posted at its offset in ms from the call's start; an offset of 3000
            // shows it 3 s in.
            handler.postDelayed(() -> startForegroundAnimation(entity), entity.offset);
        }
    }

    private void startForegroundAnimation(EntityForegroundData entity) {
        if (binding == null || stage == STAGE_ENDED) {
            return;
        }
        try {
            ImageView ivForeground = binding.ivForeground;
            // Images are read from the character's data dir; one that does not decode is skipped.
            Bitmap bitmap = BitmapFactory.decodeFile(dirData + "/" + entity.fileName);
            if (bitmap == null) {
                return;
            }
            ivForeground.setImageBitmap(bitmap);
            Animation animation = createForegroundAnimation(entity);
            // An image without an animation is shown at once and stays.
            if (animation == null) {
                ivForeground.setVisibility(View.VISIBLE);
                return;
            }
            // Laid out but not shown; the listener sets the visibility around the animation.
            ivForeground.setVisibility(View.INVISIBLE);
            animation.setAnimationListener(new ForegroundAnimationListener(this, entity, ivForeground));
            ivForeground.startAnimation(animation);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * FADEIN fades in at the offset, FADEOUT fades out at the end of the entity's duration, BLINK blinks through the
     * duration; null for an image without an action.
     */
    private Animation createForegroundAnimation(EntityForegroundData entity) {
        // No action, or no positive duration to animate over, means no animation.
        if (!entity.isHasAction || entity.duration <= 0) {
            return null;
        }
        // Example: a duration of 600 ms gives a 600 ms fade; 5000 ms gives 1000 ms.
        long fadeMs = Math.min(entity.duration, FOREGROUND_FADE_MS);
        AlphaAnimation animation;
        // Upper-casing makes the action match in any letter case.
        switch (entity.action.toUpperCase()) {
            case "FADEIN":
                indexAnimFadeIn++;
                animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(fadeMs);
                return animation;
            case "FADEOUT":
                animation = new AlphaAnimation(1f, 0f);
                // Example: a duration of 5000 ms waits 4000 ms, then fades out over the last 1000
                // ms.
                animation.setStartOffset(entity.duration - fadeMs);
                animation.setDuration(fadeMs);
                return animation;
            case "BLINK":
                indexAnimBlink++;
                animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(FOREGROUND_BLINK_MS);
                animation.setRepeatMode(Animation.REVERSE);
                // Example: a duration of 3000 ms gives 3000 / 500 - 1 = 5 repeats, six reversing
                // 500 ms phases filling 3000 ms. A duration of 400 ms gives 0 - 1, which is held
                // at 0, so one fade-in.
                animation.setRepeatCount((int) Math.max(entity.duration / FOREGROUND_BLINK_MS - 1, 0));
                return animation;
            default:
                return null;
        }
    }

    private void pauseMedia() {
        // Tells onResume that media has to be resumed.
        isMediaPaused = true;
        try {
            if (ringtonePlayer != null) ringtonePlayer.pause();
            if (bgmPlayer != null) bgmPlayer.pause();
            if (voicePlayer != null) voicePlayer.Pause();
            if (surfaceView != null) surfaceView.onPause();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The voice's end and the answer's countdown wait for the screen to come back.
        if (voiceEndAt > 0) {
            // Example: an end due at 10000 paused at 7000 saves 3000; resuming at 50000 ends the
            // voice at 53000.
            remainingVoiceMs = Math.max(voiceEndAt - SystemClock.uptimeMillis(), 0);
            handler.removeCallbacks(voiceEndTask);
        }
        // countdownSeconds keeps its value, so resumeMedia continues the countdown where it
        // stopped.
        if (stage == STAGE_LISTENING) {
            handler.removeCallbacks(countdownTask);
            handler.removeCallbacks(retryListeningTask);
            cancelRecognizer();
        }
    }

    private void resumeMedia() {
        isMediaPaused = false;
        try {
            if (ringtonePlayer != null) ringtonePlayer.start();
            if (bgmPlayer != null) bgmPlayer.start();
            if (voicePlayer != null) voicePlayer.Resume();
            if (surfaceView != null) surfaceView.onResume();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Only a time saved by pauseMedia is scheduled again; -1 means nothing to restore.
        if (remainingVoiceMs >= 0) {
            voiceEndAt = SystemClock.uptimeMillis() + remainingVoiceMs;
            remainingVoiceMs = -1;
            handler.postAtTime(voiceEndTask, voiceEndAt);
        }
        // Listening starts again with a new recognizer session and the rest of the countdown.
        if (stage == STAGE_LISTENING) {
            handler.post(countdownTask);
            startRecognizer();
        }
    }

    private void releaseMedia() {
        // Cancels every task on the shared handler in one step.
        handler.removeCallbacksAndMessages(null);
        releasePlayer(ringtonePlayer);
        ringtonePlayer = null;
        releasePlayer(bgmPlayer);
        bgmPlayer = null;
        if (voicePlayer != null) {
            try {
                voicePlayer.Stop();
                // The engine is stopped before it is deleted.
                voicePlayer.delete();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            voicePlayer = null;
        }
        if (speechRecognizer != null) {
            try {
                speechRecognizer.destroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Pausing only cancels the recognizer; here it is destroyed.
            speechRecognizer = null;
        }
        if (surfaceView != null) {
            // Drawing stops here; the view itself is removed in onDestroyView.
            surfaceView.pauseRedraw();
        }
        if (binding != null) {
            binding.ivForeground.clearAnimation();
        }
    }

    /**
     * Stop and release each have their own try, so a failing stop still lets release run.
     */
    private void releasePlayer(MediaPlayer player) {
        if (player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            player.release();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The recorded motions: from the edit screen's test call (a bundle of the converted list) or from the saved
     * situation's motion file.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<MotionDataXmlModel> readMotionList() {
        // No extras means no motions, and onRendererInited then starts none.
        if (playData.extras == null) {
            return null;
        }
        // The test call's bundle is read first; otherwise the saved motion file named in the
        // extras.
        Bundle motionBundle = playData.extras.getBundle(GCMotionRecorder.KEY_MOTION_DATA_BUNDLE);
        if (motionBundle != null) {
            // The bundle is expected to hold a serialized ArrayList of MotionDataXmlModel; the
            // cast is unchecked.
            return (ArrayList<MotionDataXmlModel>) motionBundle.getSerializable(GCMotionRecorder.KEY_CONVERT_MOTION_LIST);
        }
        String motionFileName = playData.extras.getString(GCMotionRecorder.KEY_MOTION_FILE_NAME);
        if (!TextUtils.isEmpty(motionFileName)) {
            MotionXmlModel motionXml = new GCMotionRecorder().readMotion(motionFileName, getContext());
            if (motionXml != null) {
                return motionXml.motionList;
            }
        }
        return null;
    }
    //</editor-fold>

    //<editor-fold desc="Speech recognition (_speech situations)">
    private boolean isSpeech() {
        // Only the speech-recognition character category listens for answers.
        return playData.cateChara == GCPlayData.CATE_CHARA.SPEECH_RECOGNIZE;
    }

    /**
     * Waits for the user's answer up to the allowed time, showing the guide of the current branch (or of the
     * situation) and the countdown.
     */
    private void startListening() {
        // The stage is set first because onSpeechResult acts only while listening; when there is
        // no view or no situation info, that call ends the listening as if there was no answer.
        stage = STAGE_LISTENING;
        if (binding == null || situationInfo == null) {
            onSpeechResult(null);
            return;
        }
        // On a branch, the branch's guide is shown; otherwise the situation's.
        speechGuide = (speechBranch != null) ? speechBranch.getEntitySpeechGuide() : situationInfo.dataSpeechGuide();
        binding.llSpeechGuide.setVisibility(View.VISIBLE);
        binding.tvSpeechGuideContent.setVisibility((speechGuide != null && speechGuide.hasGuide()) ? View.VISIBLE : View.GONE);
        if (speechGuide != null && speechGuide.hasGuide()) {
            // The guide always starts from its first line.
            guideIndex = 0;
            handler.post(guideTask);
        }
        // Example: 5 shows 5, 4, 3, 2, 1 over five seconds, and the run after that treats the
        // listening as unanswered.
        countdownSeconds = SituationInfoProvider.getInstance().getMaxTimeAllowRecognized();
        handler.post(countdownTask);
        startRecognizer();
    }

    private void startRecognizer() {
        // A retry that fires after the listening ended is dropped here.
        if (stage != STAGE_LISTENING || getContext() == null) {
            return;
        }
        Context context = getContext();
        boolean isAvailable = SpeechRecognizer.isRecognitionAvailable(context);
        boolean isMicOn = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        // The availability and mic event is logged once per call, even over several branches.
        if (!isTrackedSpeechMic) {
            isTrackedSpeechMic = true;
            trackEvent(!isAvailable ? GCAnalyticsConst.EVENT_FIREBASE_SPEECH_RECOGNITION_UNAVAILABLE
                    : (isMicOn ? GCAnalyticsConst.EVENT_FIREBASE_SPEECH_ON_MIC_ON : GCAnalyticsConst.EVENT_FIREBASE_SPEECH_ON_MIC_OFF));
        }
        if (!isAvailable || !isMicOn) {
            // Nothing can be heard: the call goes on as with no answer.
            onSpeechResult(null);
            return;
        }
        try {
            // The recognizer is built once and reused for retries and later branches.
            if (speechRecognizer == null) {
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
                speechRecognizer.setRecognitionListener(recognitionListener);
            }
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Korean locale listens in Korean; any other locale in Japanese.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko".equals(GCCharacterDataManager.getInstance().getCurrentLocaleSymbol()) ? "ko-KR" : "ja-JP");
            speechRecognizer.startListening(intent);
        } catch (Throwable e) {
            e.printStackTrace();
            onSpeechResult(null);
        }
    }

    private void cancelRecognizer() {
        try {
            if (speechRecognizer != null) {
                speechRecognizer.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The first recognized text that matches a speech pattern picks the anim table that answers it; with no match the
     * branch's error end table plays, if any, else the call ends. After a matched answer the branch of the matched
     * pattern, if it is new, listens again.
     */
    private void onSpeechResult(@Nullable List<String> texts) {
        // A late result after the countdown, or a second result, is dropped.
        if (stage != STAGE_LISTENING) {
            return;
        }
        // All listening tasks and the recognizer stop before the answer is handled.
        handler.removeCallbacks(countdownTask);
        handler.removeCallbacks(guideTask);
        handler.removeCallbacks(retryListeningTask);
        cancelRecognizer();
        if (binding != null) {
            binding.llSpeechGuide.setVisibility(View.GONE);
        }
        // Back to talking before the answer voice, so onVoiceEnd acts on its end.
        stage = STAGE_TALKING;

        String fileAnimTable = null;
        if (texts != null && situationInfo != null) {
            // The texts are tried in the recognizer's order; the first one that maps to an anim
            // table wins.
            for (String text : texts) {
                fileAnimTable = situationInfo.getAnimTableFileForSpeechRecognized(text, false, GCUtils.getCurrentTime(), speechBranch, getActivity());
                if (fileAnimTable != null) {
                    break;
                }
            }
        }
        Log.d(TAG, "onSpeechResult >>> texts : " + texts + ", animTable : " + fileAnimTable);
        EntitySpeechBranch nextBranch = null;
        // A match asks the situation for the next branch; no match falls back to the current
        // branch's error end table. With no branch either, the table stays null and the call ends
        // below.
        if (fileAnimTable != null) {
            nextBranch = situationInfo.getSpeechBranch();
        } else if (speechBranch != null) {
            fileAnimTable = speechBranch.getErrorEndFileName();
        }
        // A used branch is not listened to again; with no branch left, the call ends when the
        // answer voice finishes.
        speechBranch = (nextBranch != null && !nextBranch.isUsed()) ? nextBranch : null;
        isListenAfterVoice = speechBranch != null;

        if (TextUtils.isEmpty(fileAnimTable)) {
            endCall(false, false);
            return;
        }
        try {
            GCAnimationPlistObj animPlist = GCAnimationPlistObj.getInstance(requireContext(), identification, fileAnimTable);
            GCPresetAnimControl animControl = GCPresetAnimControl.getInstance(animPlist);
            // The answer table's end time becomes playVoice's fallback length.
            endPlayTime = animControl.endPlayTime;
            final List<Map<String, String>> animList = animControl.getAnimList();
            final GCGLSurfaceView view = surfaceView;
            if (view != null) {
                // The renderer takes the answer's anim table on its own thread.
                view.queueEvent(() -> view.resetCharacterInfo(null, animList, dirData));
            }
            // A length of 0 makes playVoice measure the answer WAV.
            playVoice(animPlist.getVoicePath(), 0);
        } catch (Throwable e) {
            e.printStackTrace();
            // An answer that cannot be loaded ends the call.
            endCall(false, false);
        }
    }

    private final RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            Log.d(TAG, "RecognitionListener >>> onError : " + error);
            // Silence or an unclear answer: listen again until the countdown ends.
            if (stage == STAGE_LISTENING) {
                // The countdown keeps running during retries and ends the listening when it
                // reaches 0.
                handler.postDelayed(retryListeningTask, RETRY_LISTENING_MS);
            }
        }

        @Override
        public void onResults(Bundle results) {
            // A missing result list is handled as no answer.
            onSpeechResult(results != null ? results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION) : null);
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };

    /**
     * Retrying runs startRecognizer again, which checks the stage first.
     */
    private final Runnable retryListeningTask = this::startRecognizer;

    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (binding == null || stage != STAGE_LISTENING) {
                return;
            }
            // Zero left: the listening ends as if there was no answer.
            if (countdownSeconds <= 0) {
                onSpeechResult(null);
                return;
            }
            binding.tvCountdownTimeRecognize.setText(String.valueOf(countdownSeconds));
            countdownSeconds--;
            handler.postDelayed(this, 1000);
        }
    };

    private final Runnable guideTask = new Runnable() {
        @Override
        public void run() {
            if (binding == null || speechGuide == null || stage != STAGE_LISTENING) {
                return;
            }
            binding.tvSpeechGuideContent.setText(speechGuide.getGuideContentAt(guideIndex % speechGuide.guideCount()));
            guideIndex++;
            // Each line stays for the guide's duration in ms.
            handler.postDelayed(this, speechGuide.duration);
        }
    };
    //</editor-fold>

    //<editor-fold desc="Screen data">
    @Nullable
    private GCMainActivity getMainActivity() {
        // Null when the fragment is detached or hosted by another activity.
        return (getActivity() instanceof GCMainActivity) ? (GCMainActivity) getActivity() : null;
    }

    /**
     * The situation's name first, else the bundled name of the character type, else empty.
     */
    private String getCharaName() {
        if (situationInfo != null && !TextUtils.isEmpty(situationInfo.charaName)) {
            return situationInfo.charaName;
        }
        int charaType = playData.charaType;
        return (charaType >= 0 && charaType < GCDataDef.IDS_CHARACTER_NAME.length) ? getString(GCDataDef.IDS_CHARACTER_NAME[charaType]) : "";
    }

    /**
     * Same order as the name: the situation's number, else the bundled one, else empty.
     */
    private String getCharaNumber() {
        if (situationInfo != null && !TextUtils.isEmpty(situationInfo.phoneNo)) {
            return situationInfo.phoneNo;
        }
        int charaType = playData.charaType;
        return (charaType >= 0 && charaType < GCDataDef.IDS_CHARACTER_NUMBER.length) ? getString(GCDataDef.IDS_CHARACTER_NUMBER[charaType]) : "";
    }

    /**
     * The background the renderer loads: the situation's own image, else the downloaded sheet, else the bundled
     * sheet of the background type (names under files/backgroundLocal/ are read from the files dir, others from the
     * character's data dir).
     */
    private String getBackgroundName() {
        if (situationInfo != null) {
            String situationBackground = situationInfo.getBackgroundSituationPath();
            if (!TextUtils.isEmpty(situationBackground)) {
                return situationBackground;
            }
            if (!TextUtils.isEmpty(situationInfo.bgImgName)) {
                // Only the file name of bgImgName is kept; getBackgroundFile resolves it under
                // dirData.
                return new File(situationInfo.bgImgName).getName();
            }
        }
        int bgType = playData.bgType;
        return (bgType >= 0 && bgType < GCDataDef.NAME_CHARACTER_BG.length) ? "files/backgroundLocal/" + GCDataDef.NAME_CHARACTER_BG[bgType] : "";
    }

    private File getBackgroundFile() {
        String name = getBackgroundName();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // A name containing the backgroundLocal part is resolved under getFilesDir with that part
        // kept; any other name under dirData.
        return name.contains("files/backgroundLocal/") ? new File(requireContext().getFilesDir(), name) : new File(dirData, name);
    }

    /**
     * The character's cover shows over the ringing screen: the downloaded cover, else the bundled one.
     */
    private void showCover() {
        // Shown from setupView over the ringing screen; startCall hides it.
        ImageView ivCover = binding.ivCover;
        if (situationInfo != null && !TextUtils.isEmpty(situationInfo.fgImgName)) {
            // The downloaded cover is read from the files dir; if it does not decode, the bundled
            // cover is used.
            Bitmap bitmap = BitmapFactory.decodeFile(new File(requireContext().getFilesDir(), situationInfo.fgImgName).getAbsolutePath());
            if (bitmap != null) {
                ivCover.setImageBitmap(bitmap);
                ivCover.setVisibility(View.VISIBLE);
                return;
            }
        }
        int charaType = playData.charaType;
        int coverRes = (charaType >= 0 && charaType < GCDataDef.RES_COVER_CHARACTER.length) ? GCDataDef.RES_COVER_CHARACTER[charaType] : 0;
        if (coverRes != 0) {
            ivCover.setImageResource(coverRes);
            ivCover.setVisibility(View.VISIBLE);
        } else {
            ivCover.setVisibility(View.GONE);
        }
    }

    private void showImage(ImageView imageView, @Nullable File file, int rawResFallback) {
        // The file first, then the resource; when both fail, the view keeps what it had.
        Bitmap bitmap = (file != null && file.exists()) ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap == null && rawResFallback != 0) {
            bitmap = BitmapFactory.decodeResource(getResources(), rawResFallback);
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Analytics">
    private void trackEvent(@NonNull String eventName) {
        try {
            // Raises a counter of the event's own name for this device; a failure is only logged.
            GCAnalyticsManager.with(mContext)
                    .trackEventByFirebaseIncrementValue(GCApplication.getInstance().deviceId, eventName, new String[]{eventName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackPlayEvent(@NonNull String eventName) {
        try {
            // Sends the play event with the situation's identification as its parameter value; a
            // failure is only logged.
            GCAnalyticsManager.with(mContext)
                    .trackEventByFirebase(GCApplication.getInstance().deviceId, eventName,
                            new String[]{GCAnalyticsConst.EVENT_FIREBASE_PREFIX_PARAM_PLAY}, new String[]{identification}, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //</editor-fold>
}
