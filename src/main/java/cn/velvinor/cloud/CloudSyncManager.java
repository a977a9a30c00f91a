/*
 * Drives cloud sync as a chain of numbered steps. prepareStep maps each step to a request code,
 * and sendStepRequest posts it through one shared HttpRequester whose replies go to
 * internalHandler. advanceStep moves the counter kept in retryCount forward, skipping steps with
 * nothing to send and ending after step 6. Progress goes to one static callbackHandler as messages
 * whose what is the event or request code, arg1 a status and arg2 a full-sync flag. Start methods
 * check user, network and the syncing flag first, and conflict-dialog callbacks resend or continue
 * the current step.
 */
package cn.velvinor.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.user.UserSession;

import java.util.Timer;
import java.util.TimerTask;

public class CloudSyncManager {
    /**
     * Single shared instance; the Context given on first creation is kept for its whole life.
     */
    private static CloudSyncManager instance = null;
    /**
     * Static, so it is shared by every caller: setCallbackHandler replaces it and resetState
     * clears it, after which notifyStatus posts nothing.
     */
    static Handler callbackHandler = null;
    /**
     * Request code of the step in flight, set by prepareStep and read by sendStepRequest and both
     * conflict resolvers.
     */
    int currentStep;
    Context mContext = null;
    private Timer timer = null;
    private TimerTask timerTask = null;
    private HttpRequester requestSender = null;
    /**
     * True from a start call until resetState, cancel or continueAfterConflict ends the run; while
     * true, every start method refuses.
     */
    boolean syncing = false;
    /**
     * Set only by prepareSync; turns into arg2 = 1 in every status message.
     */
    private boolean isFullSync = false;
    /**
     * False for the single-request runs from syncSettings and syncBookGroups, so
     * continueAfterConflict ends those runs instead of advancing.
     */
    boolean canContinue = false;
    CloudSettingsManager modeSync = null;
    SortManager settingsSync = null;
    BookSyncManager fileSync = null;
    CloudSyncHandler coordinator = null;
    BookmarkSync bookmarkSync = null;
    CloudBookmarkStore noteSync = null;
    CloudNoteStore collectionSync = null;
    KnowledgeFavoriteSync favoriteSync = null;
    /**
     * Index of the current step, 1 to 6 in the full chain; 0 means none yet, so the first
     * advanceStep runs step 1.
     */
    private int retryCount = 0;
    /**
     * Event code posted with status 3 by continueAfterConflict; starts at -1.
     */
    int tag = -1;
    /**
     * Built as a field initializer, so it already exists when the constructor hands it to the
     * HttpRequester.
     */
    private Handler internalHandler = new CloudSyncHandler2(this);

    /**
     * Creates the per-area sync helpers; the coordinator is built last because it takes
     * settingsSync, fileSync and bookmarkSync.
     */
    private CloudSyncManager(Context context) {
        this.mContext = context;
        this.requestSender = new HttpRequester(this.mContext, this.internalHandler);
        this.modeSync = new CloudSettingsManager(this.mContext);
        this.settingsSync = new SortManager(this.mContext);
        this.fileSync = new BookSyncManager(this.mContext);
        this.bookmarkSync = new BookmarkSync(this.mContext);
        this.noteSync = new CloudBookmarkStore(this.mContext);
        this.collectionSync = new CloudNoteStore(this.mContext);
        this.favoriteSync = new KnowledgeFavoriteSync(this.mContext);
        this.coordinator = new CloudSyncHandler(this.settingsSync, this.fileSync, this.bookmarkSync);
    }

    /**
     * Creates the instance on the first call; later calls return it and ignore their context.
     * Synchronized so that two first calls cannot create two instances.
     */
    public static synchronized CloudSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new CloudSyncManager(context);
        }
        return instance;
    }

    /**
     * Like getInstance but uses the application object as context, and returns null without
     * creating anything while that object is not set.
     */
    public static synchronized CloudSyncManager getReadyInstance() {
        CloudSyncManager cloudSyncManager;
        if (ReadingJoyApp.iydSysApp == null) {
            cloudSyncManager = null;
        } else {
            if (instance == null) {
                instance = new CloudSyncManager(ReadingJoyApp.iydSysApp);
            }
            cloudSyncManager = instance;
        }
        return cloudSyncManager;
    }

    /**
     * Stops timers and requests, then clears all run state and the static callback handler; does
     * nothing if no instance exists.
     */
    public static synchronized void shutdown() {
        if (instance != null) {
            instance.cancel();
            instance.resetState();
        }
    }

    /**
     * Cancels the pending task and the timer thread; a cancelled Timer cannot schedule again,
     * which is why the schedule methods build a new one.
     */
    private void cancelTimers() {
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    /**
     * Setup for startSync and startPartialSync: unlike beginSync it also cancels timers and marks
     * the run as full, so every message carries arg2 = 1.
     */
    private void prepareSync() {
        cancelTimers();
        this.syncing = true;
        this.canContinue = true;
        this.isFullSync = true;
        this.retryCount = 0;
    }

    /**
     * Gate for the automatic and single-area syncs. It refuses when a sync is running, when no
     * user is set (posting status 5), when the network type is 0, when the cloud option is
     * "manual", or when it is "wifi" and the network type is not 2.
     */
    private boolean canStartSync() {
        if (this.syncing) {
            return false;
        }
        if (TextUtils.isEmpty(UserSession.getUSER())) {
            notifyStatus(0, 5);
            return false;
        }
        int networkType = CloudUtils.getNetworkType(this.mContext);
        if (networkType == 0) {
            return false;
        }
        String syncFrequencyOption = this.modeSync.getCloudOption();
        if ("manual".equals(syncFrequencyOption) || ("wifi".equals(syncFrequencyOption) && networkType != 2)) {
            return false;
        }
        return true;
    }

    /**
     * Same reset as prepareSync, but timers keep running and the run is marked as not full.
     */
    private void beginSync() {
        this.syncing = true;
        this.canContinue = true;
        this.isFullSync = false;
        this.retryCount = 0;
    }

    /**
     * Moves to the next step and sends it. Example: from step 1, retryCount becomes 2; if fileSync
     * has no pending files, prepareStep(2) returns false and the method recurses to step 3, which
     * sends request 123. Once the counter passes 6, it records that this user's first sync is
     * done, posts status 1 and resets state.
     */
    final void advanceStep() {
        this.retryCount++;
        if (this.retryCount > 6) {
            CloudUtils.logDebug("------------>同步结束<------------");
            ReadingJoyApp.iydSysConfig.putBoolean("isFirstCloudSync" + UserSession.getUSER(), false);
            notifyStatus(0, 1);
            resetState();
        } else if (prepareStep(this.retryCount)) {
            sendStepRequest();
        } else {
            advanceStep();
        }
    }

    /**
     * Does not cancel timers or requests; callers that need that run cancel first, as shutdown
     * does.
     */
    private void resetState() {
        this.canContinue = false;
        this.syncing = false;
        this.isFullSync = false;
        this.retryCount = 0;
        callbackHandler = null;
    }

    /**
     * Sends the request for currentStep under the matching code, then posts that code with status
     * 0. Step 999 uses a full URL built by favoriteSync; codes not listed here send nothing.
     */
    private void sendStepRequest() {
        switch (this.currentStep) {
            case 123:
                this.requestSender.request("http://z.appserver.example/mobile/serverx/android/5.8", this.coordinator.buildSyncParams(), 123);
                notifyStatus(123, 0);
                return;
            case 144:
                this.requestSender.request("http://z.appserver.example/mobile/serverx/android/5.8", this.modeSync.buildClientRequest(), 144);
                notifyStatus(144, 0);
                return;
            case 147:
                this.requestSender.request("http://z.appserver.example/mobile/serverx/android/5.8", this.fileSync.buildFileParams(), 147);
                notifyStatus(147, 0);
                return;
            case 152:
                this.requestSender.request("http://z.appserver.example/mobile/serverx/android/5.8", this.noteSync.buildRequest(), 152);
                notifyStatus(152, 0);
                return;
            case 180:
                this.requestSender.request("http://z.appserver.example/mobile/serverx/android/5.8", this.collectionSync.buildRequest(), 180);
                notifyStatus(180, 0);
                return;
            case 999:
                this.requestSender.request(this.favoriteSync.buildSyncUrl(), 999);
                notifyStatus(999, 0);
                return;
            default:
                return;
        }
    }

    // Runs only the book-group step of the sync chain
    private void runSyncFromStep3() {
        // Only step 3 is sent. retryCount is left at 4, so a later advanceStep would move to step
        // 5 (notes, request 180) and step 4 would not run.
        this.retryCount = 3;
        if (this.retryCount > 4) {
            CloudUtils.logDebug("------------>同步结束<------------");
            notifyStatus(0, 1);
            resetState();
        } else if (!prepareStep(this.retryCount)) {
        } else {
            sendStepRequest();
            this.retryCount++;
        }
    }

    /**
     * Posts nothing when no handler is set. Example: notifyStatus(147, 0) during startSync posts
     * what 147, arg1 0, arg2 1.
     */
    final void notifyStatus(int event, int status) {
        if (callbackHandler != null) {
            Message msg = callbackHandler.obtainMessage();
            msg.what = event;
            msg.arg1 = status;
            if (this.isFullSync) {
                msg.arg2 = 1;
            } else {
                msg.arg2 = 0;
            }
            msg.sendToTarget();
        }
    }

    /**
     * Returns whether the step has a request to send, setting currentStep when it does. Step 2
     * counts only when fileSync reports pending files and step 7 only with imported files; any
     * other number returns false.
     */
    public boolean prepareStep(int step) {
        switch (step) {
            case 1:
                this.currentStep = 144;
                CloudUtils.logDebug("1,开始同步软件设置...");
                return true;
            case 2:
                if (this.fileSync.hasPendingFiles()) {
                    this.currentStep = 147;
                    CloudUtils.logDebug("2,开始同步添加删除文件...");
                    return true;
                }
                return false;
            case 3:
                this.currentStep = 123;
                CloudUtils.logDebug("3,开始同步图书组合...");
                return true;
            case 4:
                this.currentStep = 152;
                CloudUtils.logDebug("4,开始同步手动书签...");
                return true;
            case 5:
                this.currentStep = 180;
                CloudUtils.logDebug("5,开始同步笔记...");
                return true;
            case 6:
                this.currentStep = 999;
                CloudUtils.logDebug("6,开始同步 知库收藏...");
                return true;
            // Without imported files this case falls through to default and returns false.
            case 7:
                if (this.fileSync.hasImportedFiles()) {
                    this.currentStep = 146;
                    CloudUtils.logDebug("7,开始同步导入的文件...");
                    return true;
                }
            default:
                return false;
        }
    }

    /**
     * Sends only the settings request, in the given direction, under code 144; canContinue is
     * cleared so a conflict skip ends the run.
     */
    public void syncSettings(String direction) {
        if (canStartSync()) {
            CloudUtils.logDebug("----->开始同步软件设置<-----");
            beginSync();
            this.canContinue = false;
            notifyStatus(0, 0);
            this.requestSender.request("http://z.appserver.example/mobile/serverx/android/5.8", this.modeSync.buildSyncRequest(direction), 144);
            notifyStatus(144, 0);
        }
    }

    public void setBookList(java.util.List books) {
        this.fileSync.setBookList(books);
    }

    /**
     * Sets the static handler shared by every caller; resetState clears it again at the end of
     * each run.
     */
    public void setCallbackHandler(Handler handler) {
        callbackHandler = handler;
    }

    public boolean isSyncing() {
        return this.syncing;
    }

    /**
     * Shorthand for scheduleTimeout with 30000 ms.
     */
    public void scheduleDefaultTimeout() {
        scheduleTimeout(30000L);
    }

    /**
     * User-triggered full sync. Unlike startSyncIfReady, it ignores the cloud option and reports
     * why it refuses: status 5 for no user, 2 for network type 0 and 4 when a sync is already
     * running.
     */
    public void startSync() {
        if (TextUtils.isEmpty(UserSession.getUSER())) {
            notifyStatus(0, 5);
        } else if (CloudUtils.getNetworkType(this.mContext) == 0) {
            notifyStatus(0, 2);
        } else if (this.syncing) {
            notifyStatus(0, 4);
        } else {
            CloudUtils.logDebug("------------>开始同步<------------");
            prepareSync();
            notifyStatus(0, 0);
            advanceStep();
        }
    }

    /**
     * Automatic full sync that respects the cloud option through canStartSync and returns without
     * a message on most refusals.
     */
    public void startSyncIfReady() {
        if (canStartSync()) {
            CloudUtils.logDebug("------------>开始同步<------------");
            beginSync();
            notifyStatus(0, 0);
            advanceStep();
        }
    }

    /**
     * Stops timers and pending requests and clears syncing, but keeps canContinue, the step
     * counter and the callback handler.
     */
    public void cancel() {
        cancelTimers();
        if (this.requestSender != null) {
            this.requestSender.cancelAll();
        }
        this.syncing = false;
    }

    /**
     * Resends the current step in direction "toClient" for settings 144, bookmarks 153 and notes
     * 180; for any other step nothing is sent. The step counter is not changed.
     */
    public void resolveConflictUpload() {
        CloudUtils.logDebug("冲突，将本地内容上传到服务器");
        switch (this.currentStep) {
            case 144:
                this.requestSender.request("http://z.appserver.example/mobile/serverx/android/5.8", this.modeSync.buildSyncRequest("toClient"), 144);
                return;
            case 153:
                this.requestSender.request("http://z.appserver.example/mobile/serverx/android/5.8", this.bookmarkSync.buildBookmarkRequest("toClient"), 153);
                return;
            case 180:
                this.requestSender.request("http://z.appserver.example/mobile/serverx/android/5.8", this.collectionSync.buildNoteRequest("toClient"), 180);
                return;
            default:
                return;
        }
    }

    /**
     * Resends the current step in direction "toServer"; for notes 180 it clears collectionSync
     * first. Other steps send nothing.
     */
    public void resolveConflictDownload() {
        CloudUtils.logDebug("冲突，将服务器内容下载到本地");
        switch (this.currentStep) {
            case 144:
                this.requestSender.request("http://z.appserver.example/mobile/serverx/android/5.8", this.modeSync.buildSyncRequest("toServer"), 144);
                return;
            case 153:
                this.requestSender.request("http://z.appserver.example/mobile/serverx/android/5.8", this.bookmarkSync.buildBookmarkRequest("toServer"), 153);
                return;
            case 180:
                this.collectionSync.clear();
                this.requestSender.request("http://z.appserver.example/mobile/serverx/android/5.8", this.collectionSync.buildNoteRequest("toServer"), 180);
                return;
            default:
                return;
        }
    }

    /**
     * Skips past a conflict. In a chain run it moves to the next step and posts tag with status 3.
     * In a single-request run it clears syncing and posts status 1, but does not fully reset
     * state.
     */
    public void continueAfterConflict() {
        if (this.canContinue) {
            advanceStep();
            notifyStatus(this.tag, 3);
            return;
        }
        this.syncing = false;
        notifyStatus(0, 1);
    }

    public CloudNoteStore getCollectionSync() {
        return this.collectionSync;
    }

    public BookSyncManager getFileSync() {
        return this.fileSync;
    }

    public CloudSettingsManager getModeSync() {
        return this.modeSync;
    }

    /**
     * Replaces any pending timer and task with a new one-shot task 30000 ms later. scheduleRecheck
     * and scheduleTimeout share the same fields and pattern, so only one of the three tasks is
     * pending at a time.
     */
    public void scheduleWatchdog() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new Timer();
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        this.timerTask = new WatchdogTask(this);
        this.timer.schedule(this.timerTask, 30000L);
    }

    public void scheduleRecheck() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new Timer();
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        this.timerTask = new RecheckTask(this);
        this.timer.schedule(this.timerTask, 30000L);
    }

    /**
     * Sends only the book-group request, built by the coordinator's alternate builder under code
     * 124, with the same gating and single-request setup as syncSettings.
     */
    public void syncBookGroups() {
        if (canStartSync()) {
            CloudUtils.logDebug("----->开始同步图书组合<-----");
            beginSync();
            this.canContinue = false;
            notifyStatus(0, 0);
            this.requestSender.request("http://z.appserver.example/mobile/serverx/android/5.8", this.coordinator.buildSyncParamsAlt(), 124);
            notifyStatus(124, 0);
        }
    }

    /**
     * Same checks and messages as startSync, but sends only the book-group step instead of the
     * whole chain.
     */
    public void startPartialSync() {
        if (TextUtils.isEmpty(UserSession.getUSER())) {
            notifyStatus(0, 5);
        } else if (CloudUtils.getNetworkType(this.mContext) == 0) {
            notifyStatus(0, 2);
        } else if (this.syncing) {
            notifyStatus(0, 4);
        } else {
            CloudUtils.logDebug("------------>开始同步<------------");
            prepareSync();
            notifyStatus(0, 0);
            runSyncFromStep3();
        }
    }

    /**
     * A negative delay throws before any timer is touched, so a task that is already pending stays
     * scheduled.
     */
    public void scheduleTimeout(long delayMs) {
        if (delayMs < 0) {
            throw new IllegalArgumentException();
        }
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new Timer();
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        this.timerTask = new TimeoutTask(this);
        this.timer.schedule(this.timerTask, delayMs);
    }
}
