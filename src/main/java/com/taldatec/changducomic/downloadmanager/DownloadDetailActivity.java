/*
 * Lists the finished chapter downloads of one book, read from the local database by the id that
 * start puts into the launching Intent. loadChapters fills the ChapterAdapter at creation and
 * again after deletions. The edit button flips mode and passes it to the adapter. The select-all
 * and delete buttons act on the adapter's selection, while onSelectionChanged keeps allSelected
 * and both labels in step. Deletion goes through FileDownloader one chapter at a time, after a
 * confirmation dialog unless a stored flag skips it.
 */
package com.taldatec.changducomic.downloadmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.db.DatabaseManager;
import com.solrovia.commonlib.db.download.BookDownloadRecord;
import com.solrovia.commonlib.db.download.VoiceDownloadRecord;
import com.solrovia.commonlib.event.EditModeEvent;
import com.solrovia.commonlib.utils.PreferenceUtils;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.downloadmanager.adapter.ChapterAdapter;
import com.taldatec.network.api.download.FileDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * The finished chapters of one downloaded book (opened from a DownloadedAdapter row). A tap opens
 * the detail in local mode; Edit selects chapters to delete.
 */
public class DownloadDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The same key is written by start and read in onCreate; changing only one of them yields a
	 * null book id.
	 */
	private static final String EXTRA_BOOK_ID = "bookId";

	private String bookId;
	private ChapterAdapter adapter;
	private TextView editView;
	private View editBar;
	private TextView selectAllView;
	private TextView deleteView;
	private int mode = EditModeEvent.MODE_NORMAL;
	/**
	 * Cached from the last onSelectionChanged call; the select-all button reads it to choose
	 * between selecting and deselecting.
	 */
	private boolean allSelected;

	public static void start(Context context, String bookId) {
		Intent intent = new Intent(context, DownloadDetailActivity.class);
		intent.putExtra(EXTRA_BOOK_ID, bookId);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_detail);
		bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
		findViewById(R.id.common_back).setOnClickListener(this);
		editView = (TextView) findViewById(R.id.tv_edit);
		editBar = findViewById(R.id.ll_edit_bar);
		selectAllView = (TextView) findViewById(R.id.tv_select_all);
		deleteView = (TextView) findViewById(R.id.tv_delete);
		editView.setOnClickListener(this);
		selectAllView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		// Runs after the label views are found, or it would hit null fields; it shows the
		// select-all text and a delete count of 0 before any chapter is loaded.
		onSelectionChanged(false, 0, 0);

		adapter = new ChapterAdapter(this);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		// The adapter must exist before this call, since loadChapters hands it the list.
		loadChapters();
	}

	private void loadChapters() {
		BookDownloadRecord book = DatabaseManager.getInstance().getBook(bookId);
		List<VoiceDownloadRecord> chapters = new ArrayList<VoiceDownloadRecord>();
		// A null record, as for an id with no stored book, leaves the title untouched and gives an
		// empty list.
		if (book != null) {
			((TextView) findViewById(R.id.common_title)).setText(book.getBookName());
			chapters.addAll(book.getFinishedVoices());
		}
		adapter.setChapters(chapters);
		adapter.refreshSelection();
	}

	public void onSelectionChanged(boolean allSelected, int selected, int total) {
		// An empty list never counts as all selected: a call of (true, 0, 0) stores false, so the
		// button still offers select-all.
		this.allSelected = allSelected && total > 0;
		selectAllView.setText(this.allSelected ? R.string.download_deselect_all : R.string.download_select_all);
		deleteView.setText(getString(R.string.download_delete_count, selected));
	}

	private void deleteSelected() {
		// The selection is copied into a new list, so the delete loop and the dialog callback work
		// on this snapshot even if the adapter's own list changes.
		final List<VoiceDownloadRecord> chapters = new ArrayList<VoiceDownloadRecord>(adapter.getSelectedChapters());
		if (chapters.isEmpty()) {
			Toast.makeText(this, R.string.please_delete, Toast.LENGTH_LONG).show();
			return;
		}
		// When the stored flag reads true, the dialog is skipped and deletion runs at once.
		if (PreferenceUtils.getBoolean(this, PreferenceUtils.downloadTipsKey)) {
			delete(chapters);
			return;
		}
		final ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(this, getString(R.string.delete_tips));
		dialog.setOnConfirmListener(new ConfirmDeleteDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				delete(chapters);
			}
		});
		dialog.show();
	}

	private void delete(List<VoiceDownloadRecord> chapters) {
		for (VoiceDownloadRecord chapter : chapters) {
			FileDownloader.getInstance().deleteVoiceDownload(chapter);
		}
		// Reloading from the database after all deletions drops the removed chapters and refreshes
		// the selection once.
		loadChapters();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_back:
				finish();
				break;
			case R.id.tv_edit:
				mode = mode == EditModeEvent.MODE_NORMAL ? EditModeEvent.MODE_EDIT : EditModeEvent.MODE_NORMAL;
				editView.setText(mode == EditModeEvent.MODE_NORMAL ? R.string.download_edit : R.string.download_edit_done);
				editBar.setVisibility(mode == EditModeEvent.MODE_NORMAL ? View.GONE : View.VISIBLE);
				adapter.setMode(mode);
				adapter.refreshSelection();
				break;
			case R.id.tv_select_all:
				if (allSelected) {
					adapter.deselectAll();
				} else {
					adapter.selectAll();
				}
				break;
			case R.id.tv_delete:
				deleteSelected();
				break;
			default:
				break;
		}
	}
}
