/*
 * Lists finished book downloads, and the host DownloadManagerActivity drives selection and
 * deletion. initView registers with EventBus, builds the adapter and calls refreshState.
 * refreshState sends the selected and total counts to the activity and switches the loading view
 * between loaded and empty. Edit-mode events change the adapter's mode, while download-success
 * events and onResume refresh it. deleteSelected removes the selected records through
 * FileDownloader, first asking through ConfirmDeleteDialog unless the saved tips preference skips
 * it.
 */
package com.taldatec.changducomic.downloadmanager;

import android.view.View;
import android.widget.Toast;

import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.db.download.BookDownloadRecord;
import com.solrovia.commonlib.event.EditModeEvent;
import com.solrovia.commonlib.event.DownloadSuccessEvent;
import com.solrovia.commonlib.utils.PreferenceUtils;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.downloadmanager.adapter.DownloadedAdapter;
import com.taldatec.network.api.download.FileDownloader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadedFragment extends BaseFragment
        implements View.OnClickListener {

    XRecyclerView recyclerView;
    DownloadedAdapter adapter;
    LoadingView loadingView;
    /**
     * Cleared by the first visible callback so that each later one refreshes.
     */
    boolean firstVisit = true;

    @Override
    protected int getLayoutId() {
        return R.layout.downloaded_layout;
    }

    @Override
    public void initView(View rootView) {
        EventBus.getDefault().register(this);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setPullRefreshEnabled(false);
        adapter = new DownloadedAdapter(getActivity(),this);
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        refreshState();
    }

    /**
     * Derives the summary from the adapter's item count and its selected list. With 5 items and 5
     * selected it reports (true, 5, 5); with 3 selected it reports (false, 3, 5). With no items it
     * reports (false, 0, 0) and shows the empty state.
     */
    public void refreshState() {
        if (adapter != null && adapter.getItemCount()>0) {
            loadingView.setState(LoadingView.STATE_LOADED);
            List<BookDownloadRecord> list = adapter.getSelectedDownloads();
            if (getActivity() != null && getActivity() instanceof DownloadManagerActivity) {
                boolean selectedAll = false;
                // Selected-all holds only when the selection size equals the item count, i.e. when
                // every row is picked.
                if (adapter.getItemCount() == list.size()) {
                    selectedAll = true;
                }
                ((DownloadManagerActivity) getActivity()).updateSelectionState(selectedAll, list.size(),adapter.getItemCount());
            }

        } else {
            ((DownloadManagerActivity) getActivity()).updateSelectionState(false, 0,0);
            loadingView.setState(LoadingView.STATE_EMPTY);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The first visibility callback is skipped; initView has already refreshed the state.
            if (firstVisit) {
                firstVisit = false;
            }else {
                refreshState();
            }
        }
    }

    /**
     * Does nothing if the activity is gone or finishing, or if initView has not yet built the
     * adapter.
     */
    public void deleteSelected() {
        if (getActivity() == null || getActivity().isFinishing() || adapter == null) {
            return;
        }
        // Final so that the dialog's listener deletes exactly the records that were selected when
        // delete was pressed.
        final List<BookDownloadRecord> downloads = adapter.getSelectedDownloads();
        if (downloads != null && downloads.size() > 0) {

            // A stored true, written when the dialog was confirmed with its box checked, skips the
            // confirmation and deletes at once.
            boolean noTip = PreferenceUtils.getBoolean(getContext(), PreferenceUtils.downloadTipsKey);
            if (!noTip) {
                final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(getContext(), getString(R.string.delete_book_tips));
                dialog.setOnConfirmListener(new ConfirmDeleteDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        for (BookDownloadRecord record : downloads) {
                            FileDownloader.getInstance().deleteBookDownload(record);
                        }
                        // The dialog closes only here, because its confirm button leaves dismissal
                        // to the listener.
                        dialog.dismiss();
                        adapter.refresh();
                    }
                });
                dialog.show();
            }else {
                for (BookDownloadRecord record : downloads) {
                    FileDownloader.getInstance().deleteBookDownload(record);
                }
                adapter.refresh();
            }

        } else {
            // If nothing is selected, nothing is deleted; a long toast shows the please_delete
            // text instead.
            Toast.makeText(getContext(), getResources().getString(R.string.please_delete), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * Entering or leaving edit mode changes the adapter's mode, and the activity's selection
     * counts are then recomputed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditModeEvent(EditModeEvent event) {
        if (event == null || adapter == null) {
            return;
        }
        adapter.setMode(event.mode);
        refreshState();

    }

    /**
     * Refreshes the adapter whenever a download completes, so the list reflects it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadSuccess(DownloadSuccessEvent event) {
        adapter.refresh();
    }

    public DownloadedAdapter getAdapter(){
        return adapter;
    }


    /**
     * Refreshes on every resume, so changes made while the fragment was hidden show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Unregisters to balance the register in initView, and clears the adapter's selection.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.deselectAll();
        }
    }
}
