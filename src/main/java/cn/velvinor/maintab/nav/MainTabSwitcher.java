/*
 * Shows either a shelf view or one shared reader view inside a container, chosen by an integer tab
 * id that arrives through update, and passes that id on to its own observers. init must run before
 * any tab change, because it stores the container and creates both views. Each selection swaps the
 * container content, notifies observers, loads the view's data on first use, sets the reader's
 * mode or clears its history, and resumes the view. Choosing the shelf also posts a click counter
 * through reportEvent.
 */
package cn.velvinor.maintab.nav;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.maintab.view.BookShelfTab;
import cn.velvinor.maintab.view.MainTabView;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.tabview.util.LevelTable;
import cn.velvinor.ui.shelf.ShelfHelper;

import java.util.Observable;
import java.util.Observer;

public class MainTabSwitcher extends Observable implements Observer {
    private FrameLayout container;
    /**
     * -1 means no tab has been selected yet, so getCurrentView returns null.
     */
    private int currentTab = -1;
    private boolean mIsInit = false;
    HttpRequester statsClient = null;

    private BookShelfTab shelfView;
    private MainTabView readerView;

    private MainTabSwitcher() {
    }

    /**
     * The steps run in a fixed order: swap the container content, notify observers, load data if
     * needed, set the mode or clear history, then onResume. This way the view is attached before
     * it loads or resumes.
     */
    private void selectTab(int id) {
        currentTab = id;
        if (container != null) {
            container.removeAllViews();
            // tab 0 is the shelf, every other tab shares readerView
            if (currentTab == 0) {
                container.addView(shelfView.getView());
                ShelfHelper.sendShelfRefresh(ReadingJoyApp.iydSysApp, true);
            } else {
                if (currentTab == 2 && readerView != null) {
                    readerView.init();
                }
                container.addView(readerView.getView());
            }
        }

        // Observers are notified even when no container is set; in that case only the view
        // handling below runs.
        setChanged();
        notifyObservers(id);
        BaseTabView baseTabView = viewForTab(id);
        if (baseTabView != null && !baseTabView.isLoaded()) {
            baseTabView.loadData();
        }
        // Ids from 1 up to the level table length minus one, plus id 6, all map to readerView, so
        // the id itself is passed as its mode. For example, id 2 with a container re-inits the
        // reader above and then sets mode 2.
        if (baseTabView == readerView) {
            readerView.setMode(id);
        } else if (baseTabView == shelfView) {
            readerView.clearHistory();
            reportEvent(ReadingJoyApp.iydSysApp,
                    "com.readingjoy.reader.bookshelf.click");
        } else {
            readerView.clearHistory();
        }
        if (baseTabView != null) {
            baseTabView.onResume();
        }
    }

    /**
     * With a four-entry level table, 0 gives the shelf, 1 to 3 and 6 give the reader, and 4, 5 or
     * a negative id give null.
     */
    private BaseTabView viewForTab(int id) {
        if (id == 0) {
            return shelfView;
        }
        // Mode 6, the knowledge tab, has no tab button; a push opens it (TabType.KNOWLEDGE).
        if (id > 0 && id < LevelTable.levels.length || id == 6) {
            return readerView;
        }

        return null;
    }

    private void setContainer(FrameLayout container) {
        this.container = container;
    }

    private static MainTabSwitcher INSTANCE = new MainTabSwitcher();

    public static MainTabSwitcher getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the tab views that are later shown inside the given container.
     */
    public void init(Activity activity, FrameLayout container) {
        mIsInit = true;
        setContainer(container);
        shelfView = new BookShelfTab(activity, null);
        shelfView.init();
        readerView = new MainTabView(activity, null);
        readerView.init();
    }

    public BaseTabView getCurrentView() {
        if (currentTab == 0) {
            return shelfView;
        }
        if (currentTab > 0 && currentTab < LevelTable.levels.length || currentTab == 6) {
            return readerView;
        }
        return null;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    HttpRequester getStatsClient() {
        if (statsClient == null)
            statsClient = new HttpRequester(ReadingJoyApp.iydSysApp, null);
        return statsClient;
    }

    /**
     * The payload must be an Integer; negative ids are ignored.
     */
    public void update(Observable observable, Object data) {
        int id = (Integer) data;
        //监听到tab变化
        if (id >= 0) {
            selectTab(id);
        }
    }

    /**
     * The fixed URL has no '?', so the result takes the form base?query&counter_id=eventID. It is
     * logged before it is sent.
     */
    public void reportEvent(Context ctx, String eventID) {
        String query = ServiceRequests.buildCommonQuery(ctx, "");
        String postUrl = "http://stats.example/mobile/reader/statistics";
        if (postUrl.contains("?")) {
            postUrl = postUrl + "&" + query;
        } else
            postUrl = postUrl + "?" + query;
        postUrl = postUrl + "&counter_id=" + eventID;
        ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", postUrl, false);
        this.getStatsClient().request(postUrl, 5437);
    }
}
