/*
 * Shows the chapters of one downloaded book inside DownloadDetailActivity, from the list passed to
 * setChapters. In normal mode, tapping a row opens the book's detail screen. In edit mode, tapping
 * a row toggles that record's own selected flag. Selection state lives on the records themselves,
 * and selectedChapters is rebuilt from those flags each time the activity is told the selected
 * count and whether every chapter is selected. The selection methods iterate chapters without a
 * null check, so setChapters must have been called first.
 */
package com.taldatec.changducomic.downloadmanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.db.download.VoiceDownloadRecord;
import com.solrovia.commonlib.event.EditModeEvent;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.downloadmanager.DownloadDetailActivity;
import com.taldatec.changducomic.navigation.Navigator;
import com.taldatec.network.api.download.DownloadInfo;
import com.taldatec.network.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {

	/**
	 * Null until setChapters runs; getItemCount reports 0 in that case, but the selection methods
	 * dereference it directly.
	 */
	private List<VoiceDownloadRecord> chapters;
	/**
	 * Rebuilt from the records' flags by each selection method; getSelectedChapters hands out this
	 * same list instance.
	 */
	private List<VoiceDownloadRecord> selectedChapters = new ArrayList<VoiceDownloadRecord>();

	private int mode = EditModeEvent.MODE_NORMAL;
	private DownloadDetailActivity activity;

	public ChapterAdapter(DownloadDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ChapterViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_chapter_list, parent, false));
	}

	@Override
	public void onBindViewHolder(ChapterViewHolder holder, int position) {
		holder.bindChapter(chapters.get(position));
	}

	@Override
	public int getItemCount() {
		return chapters == null ? 0 : chapters.size();
	}

	public void setChapters(List<VoiceDownloadRecord> chapters) {
		this.chapters = chapters;
		notifyDataSetChanged();
	}

	/**
	 * Recomputes the selection from the flags. For example, 5 chapters with 2 flagged gives
	 * onSelectionChanged(false, 2, 5), and then every row is redrawn so the check icons follow.
	 */
	public void refreshSelection() {
		selectedChapters.clear();
		for (int i = 0; i < chapters.size(); i++) {
			VoiceDownloadRecord chapter = chapters.get(i);
			if (chapter.isSelected()) {
				selectedChapters.add(chapter);
			}
		}
		if (activity != null) {
			// True when every chapter is flagged, and also for an empty list, since 0 equals 0.
			final boolean isAllSelected = (chapters.size() == selectedChapters.size());
			activity.onSelectionChanged(isAllSelected, selectedChapters.size(), getItemCount());
		}
		notifyDataSetChanged();
	}

	public void selectAll() {
		selectedChapters.clear();
		for (int i = 0; i < chapters.size(); i++) {
			VoiceDownloadRecord chapter = chapters.get(i);
			chapter.setSelected(true);
			selectedChapters.add(chapter);
		}
		if (activity != null) {
			final boolean isAllSelected = (chapters.size() == selectedChapters.size());
			activity.onSelectionChanged(isAllSelected, selectedChapters.size(), getItemCount());
		}
		notifyDataSetChanged();
	}

	/**
	 * Clears every flag. Because selectedChapters ends up empty, the activity is told all are
	 * selected only when the list itself is empty.
	 */
	public void deselectAll() {

		selectedChapters.clear();
		for (int i = 0; i < chapters.size(); i++) {
			if (chapters.get(i).isSelected()) {
				chapters.get(i).setSelected(false);
			}
		}

		if (activity != null) {
			final boolean isAllSelected = (chapters.size() == selectedChapters.size());
			activity.onSelectionChanged(isAllSelected, selectedChapters.size(), getItemCount());
		}
		notifyDataSetChanged();
	}

	/**
	 * Leaving edit mode clears every record's flag, so re-entering edit mode starts with nothing
	 * checked.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		if (this.mode == EditModeEvent.MODE_NORMAL && this.chapters != null) {
			for (int i = 0; i < this.chapters.size(); i++) {
				this.chapters.get(i).setSelected(false);
			}
		}
		notifyDataSetChanged();
	}

	public List<VoiceDownloadRecord> getSelectedChapters() {
		return selectedChapters;
	}

	class ChapterViewHolder extends RecyclerView.ViewHolder {

		private View chapterLayout;
		private ImageView checkIcon;
		private TextView nameView;
		private TextView sizeView;

		public ChapterViewHolder(View view) {
			super(view);
			this.findViews(view);
		}

		private void findViews(View view) {
			chapterLayout = view.findViewById(R.id.ll_chapter);
			checkIcon = (ImageView) view.findViewById(R.id.iv_check);
			nameView = (TextView) view.findViewById(R.id.tv_name);
			sizeView = (TextView) view.findViewById(R.id.tv_size);
		}

		public void bindChapter(final VoiceDownloadRecord chapter) {
			if (chapter != null) {
				nameView.setText(chapter.getSavePath());
				DownloadInfo info = chapter.getDownloadInfo();
				// A total size of 0 counts as unknown, and the size the server gave is shown
				// instead.
				if (info != null && info.getTotalSize() != 0) {
					sizeView.setText(SizeFormatter.format(info.getTotalSize()));
				} else {
					sizeView.setText(chapter.getVoiceSize());
				}
				// The check icon appears only in edit mode, and its image follows the record's
				// flag at bind time.
				if (mode == EditModeEvent.MODE_NORMAL) {
					checkIcon.setVisibility(View.GONE);
				} else {
					checkIcon.setVisibility(View.VISIBLE);
					checkIcon.setImageResource(chapter.isSelected() ? R.drawable.pay_selected : R.drawable.pay_noselect);
				}

				// A new listener is attached on each bind so that it captures this row's current
				// record; mode is read when the click happens, not when the row is bound.
				chapterLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mode == EditModeEvent.MODE_NORMAL) {
							UmengAnalytics.onEvent(activity, 10112);
							Navigator.startDetailFromList(activity, chapter.getBookId(), chapter.getTitle());
						} else {
							// After the flag flips, refreshSelection rebuilds the list, informs
							// the activity and redraws all rows.
							chapter.setSelected(!chapter.isSelected());
							refreshSelection();
						}

					}
				});
			}
		}

	}
}
