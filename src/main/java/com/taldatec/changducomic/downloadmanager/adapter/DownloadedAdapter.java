/*
 * Lists every book from the download database that has at least one finished chapter, showing its
 * cover, its finished-chapter count and the summed size of those chapters. In normal mode, tapping
 * a book opens DownloadDetailActivity for its id. In edit mode, tapping toggles the book's
 * selected flag. Selection is kept on the records, and selectedDownloads is rebuilt from them
 * before DownloadedFragment is asked to refreshState. The constructor loads the data immediately;
 * refresh re-queries the database and then rebuilds the selection.
 */
package com.taldatec.changducomic.downloadmanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.db.DatabaseManager;
import com.solrovia.commonlib.db.download.BookDownloadRecord;
import com.solrovia.commonlib.db.download.VoiceDownloadRecord;
import com.solrovia.commonlib.event.EditModeEvent;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.downloadmanager.DownloadDetailActivity;
import com.taldatec.changducomic.downloadmanager.DownloadedFragment;
import com.taldatec.network.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class DownloadedAdapter extends RecyclerView.Adapter<DownloadedAdapter.DownloadedViewHolder> {
	/**
	 * Replaced by a fresh list on every load, so it is non-null after construction.
	 */
	private List<BookDownloadRecord> downloads = new ArrayList<BookDownloadRecord>();
	private List<BookDownloadRecord> selectedDownloads = new ArrayList<BookDownloadRecord>();

	private Context context;
	private DownloadedFragment fragment;
	private int mode = EditModeEvent.MODE_NORMAL;

	public DownloadedAdapter(Context context, DownloadedFragment fragment) {
		this.fragment = fragment;
		this.context = context;
		loadDownloads();
	}

	/**
	 * Queries all book records and keeps a book only when its finished-chapter list is non-empty;
	 * a book whose chapters are all still downloading is left out.
	 */
	private void loadDownloads() {
		List<BookDownloadRecord> downloads = DatabaseManager.getInstance().getAllBooks();
		this.downloads = new ArrayList<BookDownloadRecord>();
		// keep only books that have at least one finished chapter
		for (BookDownloadRecord book : downloads) {
			if (book.getFinishedVoices().size() != 0) {
				this.downloads.add(book);
			}
		}
	}

	@Override
	public DownloadedViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new DownloadedViewHolder(LayoutInflater.from(context).inflate(R.layout.item_downloaded_list, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(DownloadedViewHolder downloadedViewHolder, int i) {
		downloadedViewHolder.bindDownloaded(downloads.get(i));
	}

	@Override
	public int getItemCount() {
		return (downloads == null) ? 0 : downloads.size();
	}

	/**
	 * Loading must come first so that updateSelection scans the new list and its
	 * notifyDataSetChanged redraws it.
	 */
	public void refresh() {
		loadDownloads();
		updateSelection();
	}

	/**
	 * Rebuilds selectedDownloads from the flags. The instanceof test is also false for a null
	 * fragment, so a missing fragment simply skips the callback.
	 */
	private void updateSelection() {
		selectedDownloads.clear();
		for (int i = 0; i < downloads.size(); i++) {
			BookDownloadRecord book = downloads.get(i);
			if (book.isSelected()) {
				selectedDownloads.add(book);
			}
		}
		if (fragment instanceof DownloadedFragment) {
			fragment.refreshState();
		}
		notifyDataSetChanged();
	}

	public void selectAll() {
		selectedDownloads.clear();
		for (int i = 0; i < downloads.size(); i++) {
			BookDownloadRecord book = downloads.get(i);
			book.setSelected(true);
			selectedDownloads.add(book);
		}
		if (fragment instanceof DownloadedFragment) {
			fragment.refreshState();
		}
		notifyDataSetChanged();
	}

	public void deselectAll() {
		selectedDownloads.clear();
		for (int i = 0; i < downloads.size(); i++) {
			if (downloads.get(i).isSelected()) {
				downloads.get(i).setSelected(false);
			}
		}
		if (fragment instanceof DownloadedFragment) {
			fragment.refreshState();
		}
		notifyDataSetChanged();
	}

	/**
	 * Leaving edit mode empties both the selection list and every book's flag before the rows are
	 * redrawn.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		if (this.mode == EditModeEvent.MODE_NORMAL) {
			selectedDownloads.clear();
			if (downloads != null) {
				for (int i = 0; i < downloads.size(); i++) {
					downloads.get(i).setSelected(false);
				}
			}
		}
		notifyDataSetChanged();
	}

	public List<BookDownloadRecord> getSelectedDownloads() {
		return selectedDownloads;
	}

	class DownloadedViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout layout;
		private ImageView checkIcon;

		private ImageView bookIcon;
		private TextView nameView;
		private TextView numView;
		private TextView sizeView;

		public DownloadedViewHolder(View itemView) {
			super(itemView);
			findViews(itemView);
		}

		private void findViews(View view) {
			layout = (LinearLayout) view.findViewById(R.id.ll_downloaded);
			checkIcon = (ImageView) view.findViewById(R.id.iv_check);
			bookIcon = (ImageView) view.findViewById(R.id.iv_book);
			nameView = (TextView) view.findViewById(R.id.tv_name);
			numView = (TextView) view.findViewById(R.id.tv_downloaded_num);
			sizeView = (TextView) view.findViewById(R.id.tv_downloaded_size);
		}

		public void bindDownloaded(final BookDownloadRecord record) {
			// No image load is started when the cover is empty.
			if (!TextUtils.isEmpty(record.getCover())) {
				ImageLoader.getInstance().displayImage(context, bookIcon, record.getCover(), R.drawable.default_list);
			}
			nameView.setText(record.getBookName());
			List<VoiceDownloadRecord> voices = record.getFinishedVoices();
			int num = (voices == null) ? 0 : voices.size();
			numView.setText(context.getString(R.string.downloadmanager_downloaded_num, num));
			// Sums each finished chapter's total size into a long. For example, three chapters of
			// 2,000,000 bytes each give 6,000,000, which SizeFormatter turns into display text.
			long bookSize = 0;
			for (VoiceDownloadRecord voice : voices) {
				bookSize += voice.getDownloadInfo().getTotalSize();
			}
			sizeView.setText(SizeFormatter.format(bookSize));

			if (mode == EditModeEvent.MODE_NORMAL) {
				checkIcon.setVisibility(View.GONE);
			} else {
				checkIcon.setVisibility(View.VISIBLE);
				checkIcon.setImageResource(record.isSelected() ? R.drawable.pay_selected : R.drawable.pay_noselect);
			}

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The mode is read when the click happens, so a row bound in one mode follows
					// the mode that is current at the time of the tap.
					if (mode == EditModeEvent.MODE_NORMAL) {
						DownloadDetailActivity.start(context, record.getId());
					} else {
						// The analytics event fires only when a book goes from unselected to
						// selected, not when it is unchecked.
						if (!record.isSelected()) {
							UmengAnalytics.onEvent(context, 10115);
						}
						record.setSelected(!record.isSelected());
						updateSelection();
					}
				}
			});
		}

	}
}
