/*
 * Runs as a foreground service that watches one folder, given by the start intent's "Path" extra.
 * When a file is created in that folder or moved into it, the service shows a floating head
 * overlay through the Magnet library. File events arrive off the main thread and are posted to the
 * main looper, where showChatHead builds the overlay once and reuses it for later events. A
 * 14-second countdown removes the head unless a new event restarts it, and a ripple animation
 * loops for as long as the head exists. The head's position is kept in the status-head
 * preferences: it is read when the head is built and written when the head is tapped or destroyed
 * after moving far enough.
 */
package com.norritor.statusdownloader.FileObserver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationCompat;

import com.norritor.statusdownloader.AppClass;
import com.norritor.statusdownloader.HomeScreen.ShowStatusTransActivity;
import com.norritor.statusdownloader.R;
import com.norritor.statusdownloader.Settings.SettingsActivity;
import com.norritor.statusdownloader.Utils.Animation.ViewAnimateUtils;
import com.norritor.statusdownloader.Utils.Logger;
import com.norritor.statusdownloader.Utils.PreferenceUtils.PreferenceAppMonitor;
import com.norritor.statusdownloader.Utils.PreferenceUtils.PreferenceStatusHead;
import com.norritor.statusdownloader.Utils.StringUtils;
import com.premnirmal.Magnet.IconCallback;
import com.premnirmal.Magnet.Magnet;

public class FileObserverService extends Service {

    /**
     * Static, so any later start can stop the previous observer before replacing it. onDestroy
     * stops it too.
     */
    private static FileObserver mFileObserver;
    /**
     * Null while no head is on screen. showChatHead, the countdown, onIconDestroyed and the ripple
     * loop all test it.
     */
    private Magnet magnet = null;
    private RelativeLayout statusHeadView;
    private LayoutInflater inflater;
    /**
     * Stays empty until a start intent carries "Path". While it is empty, no observer is created.
     */
    private String pathToBeObserve = "";
    private ImageView iv_ChatHeadMain_logo;
    private View v_ChatHeadMain_ripple1, v_ChatHeadMain_ripple2;
    private CountDownTimer countDownTimer;


    /**
     * Converts dp to pixels by the display density. For example, 24 dp at density 2.5 gives 60 px.
     */
    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Last position reported through onMove. onIconDestroyed clamps it and may save it.
     */
    private float currentXPos = 0, currentYPos = 0;
    private IconCallback iconCallback = new IconCallback() {
        @Override
        public void onMove(float x, float y) {
            currentXPos = x;
            currentYPos = y;
        }

        @Override
        public void onFlingAway() {

        }

        @Override
        public void onIconClick(View view, float x, float y) {
            // Open Status Preview Activity
            getApplicationContext().startActivity(new Intent(getApplicationContext(), ShowStatusTransActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // A tap is treated like a removal: the position is saved if it moved, the head is
            // destroyed and the countdown is cancelled.
            onIconDestroyed();
        }

        @Override
        public void onIconDestroyed() {
            try {
                int lastXPos = AppClass.preferenceStatusHead.getIntValue(PreferenceStatusHead.HEAD_X_POS);
                int lastYPos = AppClass.preferenceStatusHead.getIntValue(PreferenceStatusHead.HEAD_Y_POS);


                int[] location = new int[2];
                v_ChatHeadMain_ripple1.getLocationOnScreen(location);
                Logger.d("===" + "Location on Screen" + " : " + "x=" + location[0] + ", Y=" + location[1]);


                // Clamps the reported position to the stored screen size before comparing, so an
                // off-screen coordinate is not saved.
                validateXYBoundBetweenScreen();

                int differenceXPos = (int) Math.abs(lastXPos - currentXPos);
                int differenceYPos = (int) Math.abs(lastYPos - currentYPos);


                // Saves only a move of more than 200 px on either axis. For example, last X 100
                // and current X 350 differ by 250, so both X and Y are stored, while a 150 px
                // drift on both axes keeps the old values.
                if (differenceXPos > 200 || differenceYPos > 200) {
                    AppClass.preferenceStatusHead.setValue(PreferenceStatusHead.HEAD_X_POS, (int) currentXPos);
                    AppClass.preferenceStatusHead.setValue(PreferenceStatusHead.HEAD_Y_POS, (int) currentYPos);

                    Logger.d("===onIconDestroyed" + " " + "X : " + currentXPos + " " + "Y : " + currentYPos);
                } else {
                    Logger.d("===onIconDestroyed" + " " + "X : " + lastXPos + " " + "Y : " + lastYPos);
                }

                Logger.d("===differenceX" + " : " + differenceXPos);
                Logger.d("===differenceY" + " : " + differenceYPos);

                Logger.d("=========END=======\n");


                // Clearing the field makes the next file event build a fresh head in showChatHead.
                magnet.destroy();
                magnet = null;

                // Stops the auto-removal timer so it does not fire later for a head that is
                // already gone.
                if (countDownTimer != null)
                    countDownTimer.cancel();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Pulls a coordinate past the stored screen width or height back to that edge. With width 1080
     * and X 1200, the remaining space is 120 and X becomes 1200 - 120 = 1080. Values inside the
     * screen, including negatives, are left unchanged.
     */
    private void validateXYBoundBetweenScreen() {
        int SCREEN_HEIGHT = AppClass.preferenceAppMonitor.getIntValue(PreferenceAppMonitor.screenHeight);
        int SCREEN_WIDTH = AppClass.preferenceAppMonitor.getIntValue(PreferenceAppMonitor.screenWidth);

        if (currentXPos > SCREEN_WIDTH) {
            float remainingSpace = Math.abs(SCREEN_WIDTH - currentXPos);
            //subtract both end remaining space
            currentXPos = Math.abs(currentXPos - remainingSpace);

        }
        if (currentYPos > SCREEN_HEIGHT) {
            float remainingSpaceHeight = Math.abs(SCREEN_HEIGHT - currentYPos);
            //subtract both end remaining space
            currentYPos = Math.abs(currentYPos - remainingSpaceHeight);

        }


    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // When the intent is null or has no "Path", the path already held by this instance is
        // kept. A brand-new instance then has an empty path and starts no observer.
        if (intent != null && intent.hasExtra("Path")) {
            pathToBeObserve = intent.getStringExtra("Path");
        }
        initializeFileObserver();

        // Asks the system to recreate the service after it is killed, delivering a null intent.
        return START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void initializeFileObserver() {

        if (StringUtils.isNotEmpty(pathToBeObserve)) {

            // A repeated start replaces the observer, so the old one stops watching first.
            if (mFileObserver != null)
                mFileObserver.stopWatching();
            // Watches only this directory's direct entries, and the callback runs on the
            // observer's own thread.
            mFileObserver = new FileObserver(pathToBeObserve) {
                @Override
                public void onEvent(int event, String file) {
                    // The event value is compared whole, so only a plain create or move-in counts.
                    // Modify, delete and other events are ignored.
                    if (event == FileObserver.CREATE || event == FileObserver.MOVED_TO) {

                        // Views must be created and changed on the main thread, so the head is
                        // shown from a handler on the main looper.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Below Android M overlays need no grant, so the head is always
                                // shown there.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getApplicationContext())) {
                                    showChatHead();
                                }
                            }
                        });


                    }
                }
            };

            mFileObserver.startWatching();
        }

    }

    /**
     * The first call builds the overlay from chat_head_main, places it at the saved position and
     * starts a 14-second removal timer. When a head is already shown, it only restarts that timer.
     * Both paths then replay the highlight animation.
     */
    private void showChatHead() {

        if (magnet == null) {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            statusHeadView = (RelativeLayout) inflater.inflate(R.layout.chat_head_main, null);

            iv_ChatHeadMain_logo = statusHeadView.findViewById(R.id.iv_ChatHeadMain_logo);
            v_ChatHeadMain_ripple1 = statusHeadView.findViewById(R.id.v_ChatHeadMain_ripple1);
            v_ChatHeadMain_ripple2 = statusHeadView.findViewById(R.id.v_ChatHeadMain_ripple2);


            int finalLastXPos = AppClass.preferenceStatusHead.getIntValue(PreferenceStatusHead.HEAD_X_POS);
            int finalLastYPos = AppClass.preferenceStatusHead.getIntValue(PreferenceStatusHead.HEAD_Y_POS);


            Logger.d("=========Start=======");
            Logger.d("===Preference X : " + finalLastXPos + " Y : " + finalLastYPos);

            // The remove view is off and the head sticks to the screen edge. iconCallback tracks
            // moves and handles tap and removal.
            magnet = Magnet.newBuilder(getApplicationContext())
                    .setIconView(statusHeadView)
                    .setIconCallback(iconCallback)
                    .setShouldShowRemoveView(false)
                    .setRemoveIconResId(R.drawable.ic_close)
                    .setRemoveIconShadow(R.drawable.bottom_shadow)
                    .setRemoveIconShouldBeResponsive(true)
                    .setShouldStickToWall(true)
                    .setInitialPosition(finalLastXPos, finalLastYPos)
                    .build();

            magnet.show();
            // Captured for the delayed runnable, because the field may be cleared before it runs.
            final Magnet finalMagnet = magnet;
            // After 150 ms, waits for the ripple view's next layout pass and then moves the head
            // to the saved coordinates again.
            iv_ChatHeadMain_logo.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (finalMagnet != null) {


                        v_ChatHeadMain_ripple1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removed at once so the repositioning happens only on the first
                                // layout after the delay.
                                v_ChatHeadMain_ripple1.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                int rippleHeight = v_ChatHeadMain_ripple1.getHeight();

                                int minusFinalLastYPos = finalLastYPos - (rippleHeight / 2);

                                Logger.d("===ripple height : " + rippleHeight + "/2=" + (rippleHeight / 2));
                                Logger.d("===minusFinalLastYPos" + " : " + minusFinalLastYPos);


                                finalMagnet.setPosition(finalLastXPos, finalLastYPos);

                            }
                        });


                    }

                }

            }, 150);


            // Counts down 14 s in 1 s ticks and does nothing per tick. When it finishes, it
            // destroys the head if one is still shown.
            countDownTimer = new CountDownTimer(14 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (magnet != null) {
                        magnet.destroy();
                        magnet = null;
                    }
                }
            };

            countDownTimer.start();

        } else {
            // A new file while the head is visible restarts the countdown, so the head stays for
            // 14 s after the latest event.
            countDownTimer.cancel();
            countDownTimer.start();
        }
        startAnimationForHighlightHead();

    }


    /**
     * Zooms the logo in over 180 ms, then starts the ripple loop.
     */
    private void startAnimationForHighlightHead() {

        ViewAnimateUtils.zoomInWithListener(iv_ChatHeadMain_logo, 180, null);

        recursiveZoomAnimation();
    }

    /**
     * Zooms ripple1 in over 400 ms and then fades it, and zooms ripple2 in over 800 ms and then
     * fades it. Only the end of ripple2's fade calls this method again. The loop ends at the first
     * check after magnet becomes null.
     */
    private void recursiveZoomAnimation() {
        if (magnet != null && v_ChatHeadMain_ripple1 != null) {
            ViewAnimateUtils.zoomInWithListener(v_ChatHeadMain_ripple1, 400, new ViewAnimateUtils.AnimationDoneListener() {
                @Override
                public void onAnimationDone() {
                    ViewAnimateUtils.fadeOutViewAnimation(getApplicationContext(), v_ChatHeadMain_ripple1, null);
                }
            });


            if (magnet != null && v_ChatHeadMain_ripple2 != null)
                ViewAnimateUtils.zoomInWithListener(v_ChatHeadMain_ripple2, 800, new ViewAnimateUtils.AnimationDoneListener() {
                    @Override
                    public void onAnimationDone() {
                        if (magnet != null && v_ChatHeadMain_ripple2 != null)
                            ViewAnimateUtils.fadeOutViewAnimation(getApplicationContext(), v_ChatHeadMain_ripple2, new ViewAnimateUtils.AnimationDoneListener() {
                                @Override
                                public void onAnimationDone() {
                                    recursiveZoomAnimation();
                                }
                            });
                    }
                });

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Goes foreground here because HeadAlarmReceiver starts the service with
        // startForegroundService, which expects startForeground soon after.
        showForegroundServiceNotification();

    }


    private void showForegroundServiceNotification() {

        Intent intent = new Intent(this, SettingsActivity.class);
        // Tapping the notification opens SettingsActivity. FLAG_UPDATE_CURRENT updates an existing
        // matching PendingIntent instead of making a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = "status_watcher";
        // Notification channels exist only from Android O. The channel is created at low
        // importance under the fixed id "status_watcher".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel defaultChannel = new NotificationChannel(channelId,
                    getString(R.string.listeningNewStatus), NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(defaultChannel);
        }


        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setVibrate(new long[]{})
                .setSmallIcon(getNotificationIcon())
                .setContentIntent(contentIntent)
                .build();

        // Uses notification id 1. The service stays in the foreground until it is stopped.
        startForeground(1, notification);
    }


    public int getNotificationIcon() {
        // From Lollipop the white status-bar icon is used, otherwise the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.white_noti : R.mipmap.ic_launcher;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the static observer so that no further events reach this destroyed service.
        if (mFileObserver != null)
            mFileObserver.stopWatching();
    }
}
