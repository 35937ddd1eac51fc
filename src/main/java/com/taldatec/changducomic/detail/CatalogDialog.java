/*
 * Shows a book's chapter list in a dialog whose list is half the screen tall. In local mode it
 * fills the list once from the downloaded chapter records and turns off paging. Otherwise it
 * fetches one page on creation and the next each time the list's load-more callback fires, until a
 * page comes back empty or the page count is reached. While the window is attached, the dialog
 * listens for pay-success events, and a type 2 event for this book unlocks every chapter.
 * setLocalMode must be called before the dialog is first shown, because onCreate reads the mode
 * only once.
 */
package com.taldatec.changducomic.detail;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.db.DatabaseManager;
import com.solrovia.commonlib.db.download.VoiceDownloadRecord;
import com.solrovia.commonlib.event.PaySuccessEvent;
import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.DensityUtils;
import com.solrovia.commonlib.voice.VoiceInfo;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.detail.request.CatalogRequest;
import com.taldatec.changducomic.detail.model.BookDetail;
import com.taldatec.changducomic.detail.model.BookItemPage;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.api.error.RequestError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CatalogDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private String bookId;
    private BookDetail catalogInfo;
    private XRecyclerView recyclerView;
    private CatalogAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView closeView;
    /**
     * Number of the last page requested. loadNextPage increments it before each request, so the
     * first request asks for page 1; a failed request takes it back, so the page is asked again.
     */
    private int currentPage = 0;
    /**
     * Read only in onCreate, so changing it after the dialog has been created has no effect on the
     * list.
     */
    private boolean localMode;
    /**
     * Passed unchanged to the adapter when it is built in initRecycler.
     */
    private int startIndex;

    public CatalogDialog(Activity activity, String bookId,int index) {
        super(activity, R.style.cataLogDialog);
        this.activity = activity;
        this.bookId = bookId;
        this.startIndex=index;
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_look_catalog);
        setupWindow();
        setCanceledOnTouchOutside(true);
        initRecycler();
        bindCloseButton();
        if (localMode) {
            List<VoiceDownloadRecord> chapters = DatabaseManager.getInstance().getBook(bookId).getChapters();
            List<BookItemPage.BookItem> items = new ArrayList<>();
            for (VoiceDownloadRecord record :
                    chapters) {
                BookItemPage.BookItem item = new BookItemPage.BookItem();
                item.setName(record.getSavePath());
                item.setIndex(record.getTitle());
                item.setLicense("0");
                items.add(item);
            }
            adapter.setItems(items);
            // The whole list is already in memory, so load-more is switched off and onLoadMore,
            // and with it loadNextPage, never runs in this mode.
            recyclerView.setLoadingMoreEnabled(false);
        } else
            loadNextPage();
    }

    private void initRecycler() {
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        // A 1920 px tall screen gives a 960 px list, whatever the number of chapters.
        int viewHeight = DensityUtils.getScreenHeight(activity) / 2;
        layoutParams.height = viewHeight;
        recyclerView.setLayoutParams(layoutParams);
        adapter = new CatalogAdapter(activity, bookId,startIndex);
        // setCatalog may have run before onCreate, when there was no adapter yet, so the stored
        // book info is handed over here; later calls to setCatalog go straight to the adapter.
        if (catalogInfo != null)
            adapter.setBookInfo(catalogInfo);
        layoutManager = new CustomLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        closeView = (TextView) findViewById(R.id.tv_close);
        // Only load-more is used: onRefresh is empty and pulling down is disabled.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreProgressStyle(3);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    private void bindCloseButton() {
        closeView.setOnClickListener(this);
    }

    private void loadNextPage() {
        currentPage++;
        CatalogRequest catalogRequest = new CatalogRequest(bookId, currentPage);
        catalogRequest.execute(new ResponseCallback<ResponseTypes.CatalogResult>() {
            @Override
            public void onSuccess(ResponseTypes.CatalogResult responseObject) {
                // Called on every success, even an empty one, so the load-more footer stops
                // showing progress before the result is checked.
                recyclerView.loadMoreComplete();
                if (!ResponseUtils.isResponseEmpty(responseObject)) {
                    BookItemPage itemPage = responseObject.getResponseObject().get(0);
                    // An empty or null item list is taken as the end of the catalog, and no
                    // further pages are requested.
                    if (itemPage.getItems() == null || itemPage.getItems().size() == 0) {
                        recyclerView.setLoadingMoreEnabled(false);
                    } else {
                        adapter.appendItems(itemPage);
                        try {
                            // pageCount "3" with currentPage 3 calls setNoMore(true, false); with
                            // a single page the second argument is true. If pageCount is not a
                            // number, the error is only logged and load-more stays on.
                            if (Integer.parseInt(itemPage.getPageCount()) == currentPage) {
                                recyclerView.setNoMore(true, currentPage == 1);
                            }
                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(RequestError requestError) {
                // Takes the counter back so the next load-more asks for the same page again.
                currentPage--;
                recyclerView.loadMoreComplete();
            }
        });
    }


    private void setupWindow() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        Window window = getWindow();
        window.setWindowAnimations(R.style.cataLogDialogAnimation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        // Offsets the window by the full screen height read from the activity's display; the width
        // fills the screen and the height wraps the content.
        layoutParams.y = screenHeight;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes to the dialog's window.
        onWindowAttributesChanged(layoutParams);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                UmengAnalytics.onEvent(activity, 10036);
                this.dismiss();
                break;
        }
    }

    /**
     * Does nothing until onCreate has built the adapter. The playing chapter is marked only when
     * the player's current book is this one, but the list is redrawn in every case.
     */
    public void refreshPlayingState() {
        if (adapter != null) {
            VoiceInfo currentInfo = VoicePlayer.getInstance().getCurrentInfo();
            if (currentInfo != null && !TextUtils.isEmpty(bookId) && bookId.equals(currentInfo.getBookId())) {
                String voice_index = currentInfo.getVoice_index();
                adapter.markPurchased(voice_index);
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows the window, so events arrive only while the dialog is on screen,
        // and each attach is paired with the unregister on detach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler changes the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccessEvent(PaySuccessEvent event) {
        if (event != null && !TextUtils.isEmpty(event.bookId) && event.bookId.equals(bookId)) {
            // Only type 2 unlocks the whole list; other payment types for this book are ignored
            // here.
            if (event.type == 2) {
                unlockAllChapters();
            }
        }
    }

    /**
     * Needs onCreate to have run, since it calls the adapter directly without a null check.
     */
    public void unlockAllChapters() {
        adapter.unlockAll();
    }

    /**
     * Can be called before or after the dialog is created: the info is always stored and is
     * forwarded at once only when the adapter exists.
     */
    public void setCatalog(BookDetail bookInfo) {
        catalogInfo = bookInfo;
        if (adapter != null) {
            adapter.setBookInfo(catalogInfo);
        }
    }
}
