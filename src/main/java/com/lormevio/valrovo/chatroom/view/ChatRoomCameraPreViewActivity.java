/*
 * Shows a camera preview with adjustable beauty effects for a chat room. onCreate reads the saved
 * camera-side flag, subscribes to two RxBus filter topics, opens the filter panel and starts the
 * TXLivePusher preview. Filter choices posted on the bus reach onFilterSelected, which routes each
 * one to the pusher's beauty manager, and an unselect-all event sets all three levels to zero. A
 * partial wake lock is held from onResume until onPause. onDestroy stops the preview, unregisters
 * both topics and asks LiveRoom to save beauty data.
 */
package com.lormevio.valrovo.chatroom.view;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lormevio.common.base.SuperBaseActivity;
import com.lormevio.common.baserx.RxBus;
import com.lormevio.common.utils.SPUtil;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.camera.filter.FilterBean;
import com.lormevio.valrovo.chatroom.business.LiveRoom;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ChatRoomCameraPreViewActivity extends SuperBaseActivity {
    private static final String TAG = "CameraPreViewActivity";
    /**
     * Starts as true, is replaced by the stored preference in onCreate, and is written back to
     * preferences in onStop and to the instance state on save.
     */
    private boolean isFrontCamera = true;
    protected TXLivePusher mTXLivePusher;
    private TXCloudVideoView txCloudVideoView;
    private ChatRoomFilterDialogFragment mFilterSelectDialogFragment;
    /**
     * Levels are loaded from preferences, with 0 when nothing is stored, and are only used to
     * build the initial beauty filter in initLivePusher.
     */
    private int mRuddyLevel;
    private int mBeautyLevel;
    private int mWhitenessLevel;
    Observable<FilterBean> filterCommonObservable;
    Observable<Object> unSelectObservable;
    private TextView mTvFilterTip;
    private PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_camera_preview_layout);
        isFrontCamera = SPUtil.getSharedBooleanData("isFrontCamera", isFrontCamera);
        txCloudVideoView = findViewById(R.id.txCloudVideoView);
        mTvFilterTip = findViewById(R.id.tv_filter_tip);
        // Subscribing before initLivePusher is harmless because every level setter checks
        // mTXLivePusher for null, so an event that arrives before the pusher exists does nothing.
        registerRxBus();
        // The filter panel opens as soon as the screen appears (a recreated screen keeps its
        // restored panel). The tv_filter button then shows and hides it.
        mFilterSelectDialogFragment = (ChatRoomFilterDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(ChatRoomFilterDialogFragment.class.getSimpleName());
        if (mFilterSelectDialogFragment == null) {
            mFilterSelectDialogFragment =
                    ChatRoomFilterDialogFragment.newInstance(false);
            mFilterSelectDialogFragment.show(getSupportFragmentManager(),
                    ChatRoomFilterDialogFragment.class.getSimpleName());
        }
        findViewById(R.id.tv_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAdded serves as the shown or hidden state, so each tap flips the panel; the
                // same fragment instance is reused each time.
                if (mFilterSelectDialogFragment.isAdded()) {
                    mFilterSelectDialogFragment.dismiss();
                } else {
                    mFilterSelectDialogFragment.show(getSupportFragmentManager(),
                            ChatRoomFilterDialogFragment.class.getSimpleName());
                }
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initLivePusher();
    }

    protected void initLivePusher() {
        // Each level falls back to 0 when it has never been stored.
        mBeautyLevel = SPUtil.getSharedIntData("beautyLevel", 0);
        mWhitenessLevel = SPUtil.getSharedIntData("whitenessLevel", 0);
        mRuddyLevel = SPUtil.getSharedIntData("ruddyLevel", 0);

        mTXLivePusher = new TXLivePusher(mContext);
        // The three saved levels are passed in the order beauty, whiteness and ruddy; the style
        // argument is always 0.
        mTXLivePusher.setBeautyFilter(0, mBeautyLevel, mWhitenessLevel, mRuddyLevel);
        // Mirroring is on unless the preference has been stored as false.
        mTXLivePusher.setMirror(SPUtil.getSharedBooleanData("sp_key_mirror_set", true));

        // Both the microphone volume and the background music volume are set to zero for this
        // preview.
        mTXLivePusher.setMicVolume(0);
        mTXLivePusher.setBGMVolume(0);

        // Renders into txCloudVideoView, which onCreate looks up before calling this method.
        mTXLivePusher.startCameraPreview(txCloudVideoView);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The null check stops a second lock from being acquired on a repeated resume; onPause
        // releases the lock and clears the field so the next resume acquires a new one.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) this
                    .getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this
                    .getClass().getName());
            // Acquired without a timeout, so it stays held until onPause releases it.
            mWakeLock.acquire(); // 电源锁
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving here lets the next onCreate read the most recent camera side.
        SPUtil.setSharedBooleanData("isFrontCamera", isFrontCamera);
        dismissProgressBox();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFrontCamera", isFrontCamera);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so the saved value replaces the preference read there; a missing
        // key gives false.
        isFrontCamera = savedInstanceState.getBoolean("isFrontCamera");
    }

    /**
     * 注册滤镜选择事件
     */
    private void registerRxBus() {
        filterCommonObservable = RxBus.getInstance().register("rxbus_filter_common_select");
        filterCommonObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FilterBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(FilterBean bean) {
                // The cast narrows the level to int, so a fractional level such as 3.7 becomes 3.
                onFilterSelected(bean.getType(), (int) bean.getLevel());
            }

        });
        unSelectObservable = RxBus.getInstance().register("rxbus_filter_unselect_all");
        unSelectObservable.observeOn(AndroidSchedulers.mainThread());
        unSelectObservable.subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object bean) {
                // Only the live pusher is reset here; mBeautyLevel and the other level fields keep
                // their values.
                setBeautyLevel(0);
                setWhitenessLevel(0);
                setRuddyLevel(0);
            }
        });

    }

    /**
     * 滤镜选择回调
     */
    public void onFilterSelected(int type, int level) {
        // Type 0 sets smoothing, 1 whitening and 2 ruddiness, and any other type is ignored.
        switch (type) {
            case 0://磨皮
                setBeautyLevel(level);
                Log.i(TAG, "磨皮：" + level);
                break;
            case 1://美白
                setWhitenessLevel(level);
                Log.i(TAG, "美白：" + level);
                break;
            case 2://红润
                setRuddyLevel(level);
                Log.i(TAG, "红润：" + level);
                break;
            default:
                break;
        }
    }

    /**
     * 设置磨皮等级
     */
    public void setBeautyLevel(int level) {
        // mTXLivePusher is null before initLivePusher runs and after onDestroy, so a bus event at
        // those times is dropped.
        if (mTXLivePusher != null) {
            mTXLivePusher.getBeautyManager().setBeautyLevel(level);
        }
    }

    /**
     * 设置美白等级
     */
    public void setWhitenessLevel(int level) {
        if (mTXLivePusher != null) {
            mTXLivePusher.getBeautyManager().setWhitenessLevel(level);
        }
    }

    /**
     * 设置红润等级
     */
    public void setRuddyLevel(int level) {
        if (mTXLivePusher != null) {
            mTXLivePusher.getBeautyManager().setRuddyLevel(level);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTXLivePusher.stopCameraPreview(true);
        // Clearing the field makes the setters' null checks skip any filter event that is still
        // delivered.
        mTXLivePusher = null;
        // Unregistering both topics stops this instance from receiving filter events after it is
        // destroyed.
        RxBus.getInstance().unregister(unSelectObservable);
        RxBus.getInstance().unregister(filterCommonObservable);
        LiveRoom.getInstance(mContext).saveBeautyData();
    }
}
