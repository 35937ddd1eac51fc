/*
 * Lists the unfinished chapter downloads from the database with live status, progress and size,
 * and lets the user pause or resume each one from its right-hand bar. Every bind registers a
 * DownloadListener with DownloadManager, keyed by the record id and tagged with the activity class
 * name plus the row position. That listener redraws the row and asks DownloadingFragment to
 * refresh its suspend-all button on state changes. When a download finishes, the listener calls
 * refresh, which re-queries the database so the finished record drops out of the list. Reloading
 * unregisters all listeners under DownloadManagerActivity and posts the new item count on
 * EventBus. Edit-mode selection works through record flags rebuilt into selectedTasks.
 */
package com.taldatec.changducomic.downloadmanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.db.DatabaseManager;
import com.solrovia.commonlib.db.download.BookDownloadRecord;
import com.solrovia.commonlib.db.download.VoiceDownloadRecord;
import com.solrovia.commonlib.event.EditModeEvent;
import com.solrovia.commonlib.event.ItemCountEvent;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.downloadmanager.DownloadManagerActivity;
import com.taldatec.changducomic.downloadmanager.DownloadingFragment;
import com.taldatec.network.api.download.DownloadInfo;
import com.taldatec.network.api.download.DownloadManager;
import com.taldatec.network.api.download.DownloadState;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.DownloadListener;
import com.taldatec.network.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadingAdapter extends RecyclerView.Adapter<DownloadingAdapter.DownloadingViewHolder> {

    /**
     * Replaced on every reload, and a null query result is swapped for an empty list, so this
     * field is non-null after construction.
     */
    private List<VoiceDownloadRecord> tasks = new ArrayList<VoiceDownloadRecord>();
    /**
     * Derived from the records' flags; getSelectedTasks returns this same instance.
     */
    private List<VoiceDownloadRecord> selectedTasks = new ArrayList<VoiceDownloadRecord>();
    private int mode = EditModeEvent.MODE_NORMAL;
    private Context context;
    private DownloadingFragment fragment;

    public DownloadingAdapter(Context context, DownloadingFragment fragment) {
        this.fragment = fragment;
        this.context = context;
        reloadTasks();
    }

    private void reloadTasks() {
        // The returned list is null when the query fails; it counts as empty.
        tasks = DatabaseManager.getInstance().getUnfinishedVoiceRecords();
        if (tasks == null) {
            tasks = new ArrayList<VoiceDownloadRecord>();
        }
        // drop the listeners registered by the previous bind pass
        DownloadManager.unregisterListeners(DownloadManagerActivity.class);
        // Posts the new count, including once from the constructor, so that subscribers can update
        // whatever shows the number of running downloads.
        EventBus.getDefault().post(new ItemCountEvent(getItemCount()));
    }

    @Override
    public DownloadingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DownloadingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_downloading_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(DownloadingViewHolder downloadingViewHolder, int i) {
        // Binding goes by position because the listener tag for the row is built from that
        // position.
        downloadingViewHolder.bindPosition(i);
    }

    @Override
    public int getItemCount() {
        return (tasks == null) ? 0 : tasks.size();
    }

    /**
     * Rebuilds selectedTasks from the flags, lets the fragment refresh its state (skipped when the
     * fragment is null), and redraws every row.
     */
    private void updateSelection() {
        selectedTasks.clear();
        for (int i = 0; i < tasks.size(); i++) {
            VoiceDownloadRecord task = tasks.get(i);
            if (task.isSelected()) {
                selectedTasks.add(task);
            }
        }
        if (fragment instanceof DownloadingFragment) {
            fragment.refreshState();
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        selectedTasks.clear();
        for (int i = 0; i < tasks.size(); i++) {
            VoiceDownloadRecord task = tasks.get(i);
            task.setSelected(true);
            selectedTasks.add(task);
        }
        if (fragment instanceof DownloadingFragment) {
            fragment.refreshState();
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        selectedTasks.clear();
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).isSelected()) {
                tasks.get(i).setSelected(false);
            }
        }
        if (fragment instanceof DownloadingFragment) {
            fragment.refreshState();
        }
        notifyDataSetChanged();
    }

    /**
     * Leaving edit mode clears every task's flag; the redraw that follows rebinds each row, which
     * also re-registers its listener.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (this.mode == EditModeEvent.MODE_NORMAL && tasks != null) {
            for (int i = 0; i < tasks.size(); i++) {
                tasks.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Reload first: its bulk unregistration runs before updateSelection's notifyDataSetChanged
     * triggers the rebinds that register fresh listeners for the new list.
     */
    public void refresh() {
        reloadTasks();
        updateSelection();
    }

    public List<VoiceDownloadRecord> getSelectedTasks() {
        return selectedTasks;
    }

    class DownloadingViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout;
        private ImageView checkIcon;
        private ImageView iconView;
        private TextView statusView;
        private TextView nameView;
        private TextView chapterView;
        private ProgressBar progressBar;
        private TextView sizeView;
        private View rightBar;

        /**
         * The task's total size in bytes; 0 means the total is not known yet.
         */
        private long totalBytes = 0;
        /**
         * Formatted form of totalBytes, cached so that progress ticks do not reformat the total
         * each time.
         */
        private String totalText = null;
        /** Key and tag of the listener this row registered last. */
        private String listenerKey;
        private String listenerTag;

        public DownloadingViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View view) {
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_downloading);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            rightBar = view.findViewById(R.id.right_bar);
            iconView = (ImageView) view.findViewById(R.id.iv_download);
            statusView = (TextView) view.findViewById(R.id.tv_download);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            chapterView = (TextView) view.findViewById(R.id.tv_chapter);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_download);
            sizeView = (TextView) view.findViewById(R.id.tv_downloaded_size);
        }

        public void bindPosition(final int position) {
            final VoiceDownloadRecord voice = tasks.get(position);
            if (voice != null) {
                BookDownloadRecord book = voice.getBookRecord();
                if (book != null) {
                    nameView.setText(book.getBookName());
                }
                chapterView.setText(voice.getSavePath());

                final DownloadInfo info = voice.getDownloadInfo();
                // When the total size is unknown, the row shows WAIT with zero progress, whatever
                // state the info reports.
                if (info == null || info.getTotalSize() == 0) {
                    updateStatus(DownloadState.WAIT);
                    progressBar.setProgress(0);
                    totalBytes = 0;
                } else {
                    updateStatus(info.getState());
                    totalBytes = info.getTotalSize();
                    // Multiplying before dividing keeps the integer division from collapsing to 0.
                    // For example, 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 =
                    // 25.
                    int progress = (int) (info.getDownloadedSize() * 100 / info.getTotalSize());
                    progressBar.setProgress(progress);
                }

                // With no known total, the size the server gave for the chapter is shown instead
                // of a formatted byte count.
                String sizeString = "";
                if (totalBytes == 0) {
                    sizeString = voice.getVoiceSize();
                } else {
                    totalText = SizeFormatter.format(totalBytes);
                    sizeString = totalText;
                }
                final long downloaded = (info == null) ? 0 : info.getDownloadedSize();
                sizeView.setText(context.getString(R.string.downloadmanager_downloading_size, SizeFormatter.format(downloaded), sizeString));

                // The analytics event tells a pause (state DOWN, read from the info captured at
                // bind) apart from a start or resume. The toggle itself fetches the record's
                // DownloadInfo again at click time.
                rightBar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (info != null && info.getState() == DownloadState.DOWN) {
                            UmengAnalytics.onEvent(context, 10124);
                        } else {
                            UmengAnalytics.onEvent(context, 10125);
                        }
                        DownloadManager.toggle(voice.getDownloadInfo());
                    }
                });

                // 注册状态和进度监听; a row bound again stops following its earlier task first
                DownloadManager.unregisterListener(listenerKey, listenerTag, DownloadManagerActivity.class);
                // On the first bind of a holder, key and tag are still null, so the unregister
                // call above receives nulls.
                listenerKey = voice.getId();
                // The tag depends on the position, so the row at position 3, for example,
                // registers under the class name followed by "3".
                listenerTag = DownloadManagerActivity.class.getName() + position;
                DownloadManager.registerListener(listenerKey, listenerTag, DownloadManagerActivity.class, new DownloadListener() {

                    @Override
                    public void onStateChanged(DownloadState state) {
                        // Callbacks write to this holder's views, which is why the holder drops
                        // its earlier registration when it is rebound to another task.
                        updateStatus(state);
                        if (fragment != null) {
                            fragment.refreshSuspendAllButton();
                        }
                    }

                    @Override
                    public void onProgress(double progress) {
                        // Progress is treated as a percentage. For example, a total of 8,000,000
                        // bytes at 37.5 gives 3,000,000 bytes of downloaded text.
                        progressBar.setProgress((int) progress);
                        // If the total was unknown at bind time, it is read from the captured info
                        // on the first tick and cached for later ticks.
                        if (totalBytes == 0 && info != null) {
                            totalBytes = info.getTotalSize();
                            totalText = SizeFormatter.format(totalBytes);
                        }
                        String downloadedSizeText = SizeFormatter.format((long) (totalBytes * progress / 100.0));
                        sizeView.setText(context.getString(R.string.downloadmanager_downloading_size, downloadedSizeText, totalText));
                    }

                    @Override
                    public void onError(RequestError error) {

                    }

                    @Override
                    public void onFinished(String filePath) {
                        // Reloads the unfinished list, so the finished chapter disappears, the
                        // count is re-posted and every row re-registers.
                        refresh();
                    }
                });

                if (mode == EditModeEvent.MODE_NORMAL) {
                    checkIcon.setVisibility(View.GONE);
                    // The click listener is removed in normal mode so that a recycled row bound
                    // earlier in edit mode stops toggling selection.
                    layout.setOnClickListener(null);
                } else {
                    checkIcon.setVisibility(View.VISIBLE);
                    checkIcon.setImageResource(voice.isSelected() ? R.drawable.pay_selected : R.drawable.pay_noselect);

                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The analytics event fires only when a task is being selected, not
                            // when it is unchecked.
                            if (!voice.isSelected()) {
                                UmengAnalytics.onEvent(context, 10115);
                            }
                            voice.setSelected(!voice.isSelected());
                            updateSelection();
                        }
                    });
                }

            }
        }

        /**
         * Maps a download state to the row's icon and label; any state not handled in the switch
         * leaves both unchanged.
         */
        public void updateStatus(DownloadState state) {
            switch (state) {
                case WAIT:
                    iconView.setImageResource(R.drawable.download_wait);
                    statusView.setText(R.string.download_wait);
                    break;
                case DOWN:
                    iconView.setImageResource(R.drawable.download_downloading);
                    statusView.setText(R.string.download_downloading);
                    break;
                case PAUSE:
                    iconView.setImageResource(R.drawable.download_pause);
                    statusView.setText(R.string.download_pause);
                    break;
                case ERROR:
                    iconView.setImageResource(R.drawable.download_error);
                    statusView.setText(R.string.download_error);
                    break;
            }
        }
    }
}
