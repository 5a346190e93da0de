/*
 * Runs a step-by-step editor that shows one GCEditSituationView at a time inside a parent supplied
 * by the caller, walking the effect, volume, ringtone and background steps. Callers first store
 * each step's data through the setters, then call distributeEditor to show the first step;
 * showNext and showPrevious move between steps. Each show fades the old view out, builds a new
 * view from the stored map for the current step, and fades it in, ignoring button taps until that
 * is done. Item selections update the maps and go to per-step callbacks, while button taps go to
 * ClickEventCallback.
 */
package jp.co.evdaria.ghostcalldx.record.editsituation;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.EffectTypeData;
import jp.co.evdaria.ghostcalldx.fragment.GCSituationEditFragment;
import jp.co.evdaria.ghostcalldx.record.editsituation.callback.EditSituationCallbacks.BackgroundCallback;
import jp.co.evdaria.ghostcalldx.record.editsituation.callback.EditSituationCallbacks.ClickEventCallback;
import jp.co.evdaria.ghostcalldx.record.editsituation.callback.EditSituationCallbacks.EffectCallback;
import jp.co.evdaria.ghostcalldx.record.editsituation.callback.EditSituationCallbacks.RingtoneCallback;
import jp.co.evdaria.ghostcalldx.record.editsituation.callback.EditSituationCallbacks.VolumeCallback;
import jp.co.evdaria.ghostcalldx.record.editsituation.view.GCEditSituationView;
import jp.co.evdaria.ghostcalldx.record.editsituation.view.adapter.GCEditSituationSampleModel;
import jp.co.evdaria.ghostcalldx.record.editsituation.view.adapter.GCEditSituationSampleModel.GCEditSituationAdapter;

/**
 * シチュエーション編集画面を管理するクラス
 */
public class GCEditSituationHelper implements GCEditSituationView.OnItemSelectListener {

    /**
     * UIの状態を列挙する列挙子
     */
    public enum UIState {
        /**
         * none is only the state before distributeEditor runs. The button logic treats it the same
         * as having no previous step.
         */
        none,
        //最初はnone状態にする
        effect,
        volume,
        ringtone,
        background;

        public UIState getNext() {
            // Returns null past the last value. For example, background (ordinal 4 of 5) has no
            // next, and that is what marks the save step.
            return ordinal() < values().length - 1 ? values()[ordinal() + 1] : null;
        }

        public UIState getPrevious() {
            // Returns null for none. For effect it returns none, which callers treat as the start
            // of the editor.
            return ordinal() == 0 ? null : values()[ordinal() - 1];
        }
    }

    private Context mContext;
    /**
     * The editor view currently displayed. It is replaced on every show, and showView detaches the
     * old instance.
     */
    private GCEditSituationView mSituationView;
    private ClickEventCallback mClickEventCallback;

    /**
     * The current step. showView reads it for the first and last flags, the buttons read it to
     * choose back or cancel and next or save, and onItemSelect reads it to route selections.
     */
    private UIState mDisplayState = UIState.none;
    /**
     * The effect, ringtone and background maps hold "elements", "index" (the selected position),
     * "type" and, except for effect, "title". The volume map holds "title" and "volume". Each
     * setter replaces its whole map.
     */
    private Map<String, Object> mEffectInfo, mVolumeInfo, mRingtoneInfo, mBackgroundInfo;

    private EffectCallback mEffectCallback;
    private VolumeCallback mVolumeCallback;
    private RingtoneCallback mRingtoneCallback;
    private BackgroundCallback mBackgroundCallback;

    /**
     * Held weakly, so the helper does not keep the parent alive. Once the parent is collected,
     * showView does nothing.
     */
    private WeakReference<ViewGroup> mParentViewReference;
    /**
     * Set from the start of show until the new view is built, so button taps during the fade are
     * ignored.
     */
    private boolean mIsLock;

    public void lock() {
        mIsLock = true;
    }

    public void unlock() {
        mIsLock = false;
    }

    public boolean isLock() {
        return mIsLock;
    }

    /**
     * インスタンスを生成する.<br>
     * @param context　コンテキスト
     * @return GCEditSituationHelper
     */
    public static GCEditSituationHelper newInstance(Context context) {
        // The only way to create the helper. The context is used for the fade animations and the
        // step titles.
        GCEditSituationHelper helper = new GCEditSituationHelper();
        helper.mContext = context;
        return helper;
    }

    private GCEditSituationHelper() {
    }

    public void close() {
        // Drops only the click callback. The per-step callbacks and the parent reference stay set.
        mClickEventCallback = null;
    }

    public void setClickEventCallback(ClickEventCallback callback) {
        mClickEventCallback = callback;
    }

    public void distributeEditor(@NonNull ViewGroup parent, EffectCallback effectCallback, VolumeCallback volumeCallback, RingtoneCallback ringtoneCallback, BackgroundCallback backgroundCallback) {
        mEffectCallback = effectCallback;
        mVolumeCallback = volumeCallback;
        mRingtoneCallback = ringtoneCallback;
        mBackgroundCallback = backgroundCallback;
        mParentViewReference = new WeakReference<>(parent);
        // Always restarts at the effect step, whatever state was current before.
        mDisplayState = UIState.effect;
        show(mDisplayState);
    }

    /**
     * 次のUIに遷移.
     */
    public void showNext() {
        // Moves to the next enum step, for example effect to volume, and rebuilds the view with a
        // fade.
        mDisplayState = mDisplayState.getNext();
        show(mDisplayState);
    }

    /**
     * 現在の画面に再表示する.<br>
     * @param parent
     */
    public void showCurrent(@NonNull ViewGroup parent) {
        // Swaps in the new container, so the current step can be shown in a different parent.
        mParentViewReference = new WeakReference<>(parent);

        //Viewのインスタンスは残っている可能性があるので、親Viewから取り除いてから再表示する。
        if (mSituationView != null && mSituationView.getParent() != null) {
            ((ViewGroup)mSituationView.getParent()).removeView(mSituationView);
        }

        // The view was just detached, so removeView skips the fade-out and signals right away.
        show(mDisplayState);
    }

    /**
     * Fades out the current view if it is attached and signals the handler when the fade ends. If
     * there is no view, or it is detached, it signals at once. It never detaches the view itself;
     * showView does that after adding the replacement.
     */
    private void removeView(@NonNull final Handler handler) {
        if (mSituationView != null) {
            if (mSituationView.getParent() != null) {
                AlphaAnimation animation = (AlphaAnimation) AnimationUtils.loadAnimation(mContext, R.anim.pickup_fade_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The message's content is never read. Its arrival alone makes show's
                        // callback build the next view.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mSituationView.startContainerAnimation(animation);
            } else {
                handler.sendEmptyMessage(0);
            }
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    private void showView(UIState state) {
        // While no parent is held, nothing is built, but show still unlocks afterwards.
        if (getParentView() == null) {
            return;
        }

        // The old view is kept until the new one has been added, so the parent never goes empty
        // during the swap.
        final View beforeView = mSituationView;
        mSituationView = new GCEditSituationView(getParentView().getContext());

        /**
         * 次へボタンの判定をViewが表示されるまでに実装.
         */
        Bundle bundle = new Bundle();
        // isEnd is true only on background. isStart is true on none and on effect, because
        // effect's previous step is none.
        bundle.putBoolean("isEnd", mDisplayState.getNext() == null);
        bundle.putBoolean("isStart", mDisplayState.getPrevious() == null || mDisplayState.getPrevious() == UIState.none);
        mSituationView.setExtras(bundle);

        View parent = mParentViewReference.get();
        if (parent != null) {
            // The adapter is generated from the stored map for the requested step.
            GCEditSituationAdapter adapter = genAdapter(state, parent.getContext());
            mSituationView.setAdapter(adapter);
        }
        mSituationView.setOnItemClickListener(this);
        ViewGroup parentView = mParentViewReference.get();
        if (parentView != null) {
            parentView.addView(mSituationView);
            if (beforeView != null) {
                // If the old view is already detached, getParent() is null and the resulting
                // exception is ignored.
                try {
                    ((ViewGroup) beforeView.getParent()).removeView(beforeView);
                } catch (Exception e) {/* 意図的に	 */}
            }

            AlphaAnimation animation = (AlphaAnimation) AnimationUtils.loadAnimation(mContext, R.anim.pickup_fade_in);
            mSituationView.startContainerAnimation(animation);
        }

        // The three listeners are, in order: back or cancel, call test, and next or save. Each
        // does nothing while the helper is locked.
        mSituationView.setOnClickListeners(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                //表示制御のロック中ではない
                if (!isLock()) {
                    UIState state = mDisplayState.getPrevious();
                    //最初の状態(前の状態が無い、またはnone)
                    if (state == null || state == UIState.none) {
                        if (mClickEventCallback != null) {
                            mClickEventCallback.clickCallback(ClickEventCallback.EditSituationEventType.cancel);
                        }
                    } else {
                        //戻ボタンタップ
                        if (mClickEventCallback != null) {
                            mClickEventCallback.clickCallback(ClickEventCallback.EditSituationEventType.back);
                        }
                    }
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //表示制御のロック中ではない
                if (!isLock()) {
                    //通話テストタップ
                    if (mClickEventCallback != null) {
                        mClickEventCallback.clickCallback(ClickEventCallback.EditSituationEventType.callTest);
                    }
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //表示制御のロック中ではない
                if (!isLock()) {
                    //最終状態
                    UIState state = mDisplayState.getNext();
                    // On the background step the next button reports save instead of next.
                    if (state == null) {
                        //次へタップ(保存)
                        if (mClickEventCallback != null) {
                            mClickEventCallback.clickCallback(ClickEventCallback.EditSituationEventType.save);
                        }
                    } else {
                        //次へタップ(次へ)
                        if (mClickEventCallback != null) {
                            mClickEventCallback.clickCallback(ClickEventCallback.EditSituationEventType.next);
                        }
                    }
                }
            }
        });
    }

    /**
     * Locks first, then defers building to a Handler callback that runs after the fade-out. The
     * lock is released only after showView returns.
     */
    public void show(final UIState state) {
        lock();

        // new Handler(callback) binds to the calling thread's Looper, so show must be called on a
        // thread that has one, normally the main thread.
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                showView(state);
                unlock();
                return true;
            }
        });

        removeView(handler);
    }

    /**
     * Chooses the adapter builder for the step. A null context or the none step yields an empty
     * adapter.
     */
    private GCEditSituationAdapter genAdapter(UIState state, Context context) {
        if (context == null) {
            return new GCEditSituationAdapter();
        }

        switch (state) {
            case effect:
                return genEffectAdapter(context);
            case volume:
                return genVolumeAdapter();
            case ringtone:
                return getRingtoneAdapter(context);
            case background:
                return getBackgroundAdapter(context);
        }

        return new GCEditSituationAdapter();
    }

    /**
     * Volume has no item list. Its adapter carries only the title and the current volume as its
     * "index" extra.
     */
    private GCEditSituationAdapter genVolumeAdapter() {
        // Without setVolumeValue there is no map, so an empty adapter is returned instead of
        // unboxing a missing value.
        if (mVolumeInfo == null || mVolumeInfo.size() == 0) {
            return new GCEditSituationAdapter();
        }

        Map info = mVolumeInfo;
        GCEditSituationAdapter adapter = new GCEditSituationAdapter();

        adapter.setTitle((String) info.get("title"));
        Bundle extras = new Bundle();
        extras.putInt("index", (int) info.get("volume"));
        adapter.setExtras(extras);

        return adapter;
    }

    /*エンティティ単位でListViewに追加するエントリーを調整する*/
    private void insertGeneralData(Context context, Map info, GCEditSituationAdapter adapter) {
        List list = (List) info.get("elements");
        // Model identifiers are list positions, so skipped elements leave gaps. For example, the
        // list [effect, other, effect] gives ids 0 and 2.
        for (int i = 0; i < list.size(); i++) {

            Object data = list.get(i);
            Bundle bundle = new Bundle();
            GCEditSituationSampleModel model = new GCEditSituationSampleModel();
            model.setIdentifier(i);
            if (data instanceof EffectTypeData) {
                // Drawables are looked up by name at runtime. getIdentifier returns 0 for an
                // unknown name.
                int defaultId = context.getResources().getIdentifier(((EffectTypeData) data).iconName, "drawable", context.getPackageName());
                int selectedId = context.getResources().getIdentifier(((EffectTypeData) data).iconOnName, "drawable", context.getPackageName());
                model.setDefaultBitmap(BitmapFactory.decodeResource(context.getResources(), defaultId));
                model.setSelectStateBitmap(BitmapFactory.decodeResource(context.getResources(), selectedId));
                bundle.putString("subTitle", ((EffectTypeData) data).effectName);
                // Each model gets the step's selected index, read from the map for its element
                // type, not its own position.
                bundle.putInt("index", (int) mEffectInfo.get("index"));
            } else if (data instanceof GCSituationEditFragment.SelectChimeData) {
                model.setName(((GCSituationEditFragment.SelectChimeData) data).chimeName);
                bundle.putInt("index", (int) mRingtoneInfo.get("index"));
            } else if (data instanceof GCSituationEditFragment.SelectBackgroundData) {
                model.setName(((GCSituationEditFragment.SelectBackgroundData) data).backgroundDisplayName);
                bundle.putInt("index", (int) mBackgroundInfo.get("index"));
            } else {
                // Elements of any other type are dropped without creating a model.
                continue;
            }
            model.setExtras(bundle);
            adapter.add(model);
        }

        // setEffectItems stores no "title", so the effect adapter's title comes back null here.
        String name = (String) info.get("title");
        adapter.setTitle(name);
    }

    private GCEditSituationAdapter genEffectAdapter(@NonNull Context context) {
        if (mEffectInfo == null || mEffectInfo.size() == 0) {
            return new GCEditSituationAdapter();
        }

        Map info = mEffectInfo;
        GCEditSituationAdapter adapter = new GCEditSituationAdapter();

        insertGeneralData(context, info, adapter);

        Bundle extras = new Bundle();
        // The adapter-level index is the selected item, kept apart from the per-model copies.
        extras.putInt("index", (int) info.get("index"));
        adapter.setExtras(extras);

        return adapter;
    }

    private GCEditSituationAdapter getRingtoneAdapter(@NonNull Context context) {
        if (mRingtoneInfo == null || mRingtoneInfo.size() == 0) {
            return new GCEditSituationAdapter();
        }

        Map info = mRingtoneInfo;
        GCEditSituationAdapter adapter = new GCEditSituationAdapter();

        insertGeneralData(context, info, adapter);

        Bundle extras = new Bundle();
        // Same index extra as the effect adapter. The ringtone map also carries a title when the
        // helper had a context.
        extras.putInt("index", (int) info.get("index"));
        adapter.setExtras(extras);

        return adapter;
    }

    private GCEditSituationAdapter getBackgroundAdapter(@NonNull Context context) {
        if (mBackgroundInfo == null || mBackgroundInfo.size() == 0) {
            return new GCEditSituationAdapter();
        }

        Map info = mBackgroundInfo;
        GCEditSituationAdapter adapter = new GCEditSituationAdapter();
        insertGeneralData(context, info, adapter);

        Bundle extras = new Bundle();
        // Same pattern as the ringtone adapter, using the background map and its selected index.
        extras.putInt("index", (int) info.get("index"));
        adapter.setExtras(extras);

        return adapter;
    }

    public void showPrevious() {
        // Steps back one state. From effect this reaches none, whose adapter is empty and whose
        // back button reports cancel.
        mDisplayState = mDisplayState.getPrevious();
        show(mDisplayState);
    }

    public void setEffectItems(List elements) {
        // Selects the first element by default.
        setEffectItems(elements, 0);
    }

    public void setEffectItems(@NonNull List elements, int selectedIndex) {
        mEffectInfo = new HashMap<>();
        mEffectInfo.put("elements", elements);
        mEffectInfo.put("index", selectedIndex);
        mEffectInfo.put("type", UIState.effect);
    }

    public void setVolumeValue(int value) {
        mVolumeInfo = new HashMap<>();
        // The title is stored only when the helper has a context. Otherwise the volume adapter's
        // title is null.
        if (mContext != null) {
            String title = mContext.getString(R.string.IDS_DIALOG_BTN_EDIT_VOLUME);
            mVolumeInfo.put("title", title);
        }
        mVolumeInfo.put("volume", value);
    }

    public void setRingtoneItems(List elements) {
        setRingtoneItems(elements, 0);
    }

    public void setRingtoneItems(List elements, int selectedIndex) {
        mRingtoneInfo = new HashMap<>();
        mRingtoneInfo.put("elements", elements);
        mRingtoneInfo.put("index", selectedIndex);
        mRingtoneInfo.put("type", UIState.ringtone);

        if (mContext != null) {
            // The title comes from a string resource, so it follows the app's current language.
            String title = mContext.getString(R.string.IDS_DIALOG_BTN_EDIT_CHIME);
            mRingtoneInfo.put("title", title);
        }
    }

    public void setBackgroundItems(List elements) {
        setBackgroundItems(elements, 0);
    }

    public void setBackgroundItems(List elements, int selectedIndex) {
        mBackgroundInfo = new HashMap<>();
        mBackgroundInfo.put("elements", elements);
        mBackgroundInfo.put("index", selectedIndex);
        mBackgroundInfo.put("type", UIState.background);

        if (mContext != null) {
            String title = mContext.getString(R.string.IDS_DIALOG_BTN_EDIT_BACKGROUND);
            mBackgroundInfo.put("title", title);
        }
    }

    private ViewGroup getParentView() {
        return mParentViewReference == null ? null : mParentViewReference.get();
    }

    @Override
    public void onItemSelect(int index) {
        // Routes a selection to the current step. The stored map is updated first, so a rebuilt
        // view (for example after showCurrent) shows the new choice; then the step's callback
        // receives the same index. For volume, the index is the volume value.
        switch (mDisplayState) {
            case effect:
                if (mEffectInfo != null) {
                    mEffectInfo.put("index", index);
                }

                if (mEffectCallback != null) {
                    mEffectCallback.callback(index);
                }
                break;
            case volume:
                if (mVolumeInfo != null) {
                    mVolumeInfo.put("volume", index);
                }

                if (mVolumeCallback != null) {
                    mVolumeCallback.callback(index);
                }
                break;
            case ringtone:
                if (mRingtoneInfo != null) {
                    mRingtoneInfo.put("index", index);
                }

                if (mRingtoneCallback != null) {
                    mRingtoneCallback.callback(index);
                }
                break;
            case background:
                if (mBackgroundInfo != null) {
                    mBackgroundInfo.put("index", index);
                }

                if (mBackgroundCallback != null) {
                    mBackgroundCallback.callback(index);
                }
                break;
            // In the none state, selections are ignored.
            default:
        }
    }
}
