/*
 * Lists unfinished voice downloads, with one button that pauses or resumes all of them. The host
 * DownloadManagerActivity drives selection and deletion. Counts come from the database's
 * unfinished voice records rather than the adapter. refreshState reports the selected and total
 * counts to the activity and then redraws the suspend-all button. That button's label doubles as
 * its state: refreshSuspendAllButton picks it from how many records are in the DOWN state, and
 * onClick reads it back to choose resume or pause.
 */
package com.taldatec.changducomic.downloadmanager;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.db.DatabaseManager;
import com.solrovia.commonlib.db.download.VoiceDownloadRecord;
import com.solrovia.commonlib.event.DownloadAddedEvent;
import com.solrovia.commonlib.event.EditModeEvent;
import com.solrovia.commonlib.utils.PreferenceUtils;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.downloadmanager.adapter.DownloadingAdapter;
import com.taldatec.network.api.download.DownloadState;
import com.taldatec.network.api.download.FileDownloader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadingFragment extends BaseFragment
        implements View.OnClickListener {

    LinearLayout suspendAllLayout;
    TextView suspendAllText;
    XRecyclerView recyclerView;
    DownloadingAdapter adapter;
    LoadingView loadingView;
    @Override
    protected int getLayoutId() {
        return R.layout.downloading_layout;
    }

    @Override
    public void initView(View rootView) {
        EventBus.getDefault().register(this);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        suspendAllLayout = (LinearLayout) rootView.findViewById(R.id.ll_suspend_all);
        suspendAllText = (TextView) rootView.findViewById(R.id.tv_suspend_all);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recycler_view);

        recyclerView.setPullRefreshEnabled(false);
        adapter = new DownloadingAdapter(getActivity(),this);
        // Visibility is set only here, from the adapter's item count at creation.
        suspendAllLayout.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        bindListeners();
        // Sets the label and icon before any click can happen, because onClick decides its action
        // from that label.
        refreshSuspendAllButton();
    }

    private void bindListeners(){
        suspendAllLayout.setOnClickListener(this);
    }

    /**
     * Compares the database's unfinished records with the adapter's selected tasks. With 4
     * unfinished and 4 selected it reports (true, 4, 4); with 1 selected it reports (false, 1, 4).
     * With a null or empty list it reports (false, 0, 0) and shows the empty state. The
     * suspend-all button is redrawn in every case.
     */
    public void refreshState() {
        List<VoiceDownloadRecord> tasks =DatabaseManager.getInstance().getUnfinishedVoiceRecords();
        if ( adapter != null && tasks != null && tasks.size()>0 ) {
            loadingView.setState(LoadingView.STATE_LOADED);
            List<VoiceDownloadRecord> list = adapter.getSelectedTasks();


            if (getActivity() != null && getActivity() instanceof DownloadManagerActivity) {
                boolean selectedAll = false;
                if (tasks.size() == list.size()) {
                    selectedAll = true;
                }
                ((DownloadManagerActivity) getActivity()).updateSelectionState(selectedAll, list.size(),tasks.size());
            }

        } else {
            ((DownloadManagerActivity) getActivity()).updateSelectionState(false, 0,0);
            loadingView.setState(LoadingView.STATE_EMPTY);
        }

        refreshSuspendAllButton();

    }

    /**
     * Counts the records whose download info is in the DOWN state, skipping null records and
     * records with no info. With 3 unfinished records and 1 downloading, the button shows the
     * suspend-all icon and text. With 0 downloading it shows the stop icon and the
     * suspend_download text. A null or empty list leaves the button unchanged and sets the empty
     * state.
     */
    public void refreshSuspendAllButton() {
        List<VoiceDownloadRecord> downloadingRecords = DatabaseManager.getInstance().getUnfinishedVoiceRecords();
        if (downloadingRecords != null && downloadingRecords.size() > 0) {
            // Count the records that are currently downloading.
            int downloadingCount = 0;
            for (int i = 0; i < downloadingRecords.size(); i++) {
                VoiceDownloadRecord record = downloadingRecords.get(i);

                if (record != null && record.getDownloadInfo() != null) {
                    if (record.getDownloadInfo().getState() == DownloadState.DOWN) {
                        downloadingCount++;
                    }
                }
            }
            if (downloadingCount > 0) {
                Drawable icon = getResources().getDrawable(R.drawable.icon_suspend_all);
                // A drawable with no bounds draws nothing in setCompoundDrawables, so the bounds
                // are set to its minimum size first.
                icon.setBounds(0,0,icon.getMinimumWidth(),icon.getMinimumHeight());
                suspendAllText.setCompoundDrawables(icon,null,null,null);
                suspendAllText.setText(R.string.suspend_all);

            }else {
                Drawable icon = getResources().getDrawable(R.drawable.icon_all_stop);
                icon.setBounds(0,0,icon.getMinimumWidth(),icon.getMinimumHeight());
                suspendAllText.setCompoundDrawables(icon,null,null,null);
                suspendAllText.setText(R.string.suspend_download);
            }
        } else {
            loadingView.setState(LoadingView.STATE_EMPTY);
        }


    }

    /**
     * Every visible callback refreshes, including the first one.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshState();
        }
    }

    /**
     * Works like book deletion, with the same guards and confirm flow, but acts on the selected
     * voice tasks and uses the delete_tips message.
     */
    public void deleteSelected() {
        if (getActivity() == null || getActivity().isFinishing() || adapter == null) {
            return;
        }
        final List<VoiceDownloadRecord> downloads = adapter.getSelectedTasks();
        if (downloads != null && downloads.size() > 0) {

            // Both fragments share this key, so checking the box in either dialog skips the
            // confirmation in both.
            boolean noTip = PreferenceUtils.getBoolean(getContext(), PreferenceUtils.downloadTipsKey);
            if (!noTip) {
                final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(getContext(), getString(R.string.delete_tips));
                dialog.setOnConfirmListener(new ConfirmDeleteDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        for (VoiceDownloadRecord record : downloads) {
                            FileDownloader.getInstance().deleteVoiceDownload(record);
                        }
                        adapter.refresh();
                        // The dialog closes only here, because its confirm button leaves dismissal
                        // to the listener.
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }else {
                for (VoiceDownloadRecord record : downloads) {
                    FileDownloader.getInstance().deleteVoiceDownload(record);
                }
                adapter.refresh();
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.please_delete), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_suspend_all:
                // The suspend_download label appears only when no record is downloading, so a
                // click on it resumes all; any other label pauses all.
                if (TextUtils.equals(suspendAllText.getText(), getString(R.string.suspend_download))) {
                    UmengAnalytics.onEvent(getContext(), 10123);
                    FileDownloader.getInstance().resumeAll();//开始全部
                }else {
                    UmengAnalytics.onEvent(getContext(), 10122);
                    FileDownloader.getInstance().pauseAll();//暂停全部
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditModeEvent(EditModeEvent event) {
        if (event == null || adapter == null) {
            return;
        }
        adapter.setMode(event.mode);
        refreshState();
        // In edit mode the button ignores clicks and is dimmed to 30% opacity; leaving edit mode
        // restores both.
        if (event.mode == EditModeEvent.MODE_EDIT) {
            suspendAllLayout.setClickable(false);
            suspendAllText.setAlpha(0.3f);
        } else {
            suspendAllLayout.setClickable(true);
            suspendAllText.setAlpha(1f);
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddVoiceDownloadEvent(DownloadAddedEvent event) {
        // Skipped if the adapter has not been built; otherwise a newly added download refreshes
        // the list.
        if (adapter != null) {
            adapter.refresh();
        }

    }

    public DownloadingAdapter getAdapter(){
        return adapter;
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
