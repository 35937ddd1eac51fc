/*
 * Shows a book's chapter catalogue as a list. Each row gives the chapter title, a marker when the
 * voice player is on that chapter, and an icon for the chapter's lock or download state. Rows read
 * the chapter list, book id, all-unlocked flag and book info held by the adapter. A tap on a row
 * plays the chapter, either through a load-and-play helper or straight from the cached voice, and
 * a tap on the icon starts a download unless the stored record has finished. Each bound row
 * registers a download listener keyed by book and chapter and tagged with its position, and
 * recycling unregisters it.
 */
package com.taldatec.changducomic.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.db.DatabaseManager;
import com.solrovia.commonlib.db.download.VoiceDownloadRecord;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.voice.VoiceFileHelper;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.detail.model.BookDetail;
import com.taldatec.changducomic.detail.model.BookItemPage;
import com.taldatec.changducomic.pay2.VoicePlaybackHelper;
import com.taldatec.network.api.download.DownloadInfo;
import com.taldatec.network.api.download.DownloadManager;
import com.taldatec.network.api.download.DownloadState;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.DownloadListener;

import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Replaced whole by setItems and grown by appendItems; rows store their index into it as a
     * view tag.
     */
    private List<BookItemPage.BookItem> items = new ArrayList<BookItemPage.BookItem>();
    private String bookId;
    /**
     * Set once setItems has run, and passed to playVoice as its last argument.
     */
    private boolean listLoaded;
    /**
     * Asset image loaded through ImageLoader while a download is waiting or running.
     */
    private String placeholderUrl = "file:///android_asset/catalog_downloading.gif";
    /**
     * Passed unchanged to both playback helpers on every row tap.
     */
    private int startIndex;
    /**
     * Once unlockAll sets it, every row bound afterwards writes a license of "1" back as "2" in
     * the model. The lock is removed from the data, not just hidden.
     */
    private boolean allUnlocked;
    private BookDetail bookInfo;

    public CatalogAdapter(Context context, String bookId, int startIndex) {
        this.context = context;
        this.bookId = bookId;
        this.startIndex = startIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CatalogViewHolder(LayoutInflater.from(context).inflate(R.layout.item_catalog_list, parent, false));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof CatalogViewHolder) {
            ((CatalogViewHolder) holder).release();
        }
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CatalogViewHolder catalogHolder = (CatalogViewHolder) holder;
        catalogHolder.bind(position);
    }

    /**
     * Keeps a reference to the caller's list, so a later appendItems adds into that same list.
     */
    public void setItems(List<BookItemPage.BookItem> items) {
        listLoaded = true;
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * A null page is ignored; otherwise its items go to the end of the list and every row is
     * redrawn.
     */
    public void appendItems(BookItemPage bookItemPage) {
        if (bookItemPage != null) {
            items.addAll(bookItemPage.getItems());
            notifyDataSetChanged();
        }
    }

    public void setBookInfo(BookDetail bookInfo) {
        this.bookInfo = bookInfo;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void unlockAll() {
        allUnlocked = true;
        notifyDataSetChanged();
    }

    /**
     * Only the first chapter whose index matches and whose license is "1" becomes "2", then the
     * list redraws and the loop stops. An empty index or no match changes nothing. Example: items
     * with indexes 3, 4, 4, all licensed "1", and chapterIndex "4" change only the second item.
     */
    public void markPurchased(String chapterIndex) {
        if (!TextUtils.isEmpty(chapterIndex) && items != null) {
            for (BookItemPage.BookItem item : items) {
                if (item != null && chapterIndex.equals(item.getIndex()) && "1".equals(item.getLicense())) {
                    item.setLicense("2");
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * One catalogue row; position is the adapter position from its last bind, used both for the
     * listener tag and in release.
     */
    class CatalogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int position;

        LinearLayout itemLayout;

        ImageView noteIcon;

        TextView titleView;


        ImageView stateIcon;
        /**
         * True only when bind found a license of "1" and did not unlock it; a locked row skips the
         * download-state lookup and keeps the lock icon.
         */
        private boolean locked;

        public CatalogViewHolder(View itemView) {
            super(itemView);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_catalog);
            noteIcon = (ImageView) itemView.findViewById(R.id.iv_note);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            stateIcon = (ImageView) itemView.findViewById(R.id.iv_state);
        }

        public void bind(int position) {
            this.position = position;
            // Reset on every bind because holders are reused across rows.
            locked = false;

            BookItemPage.BookItem item = items.get(position);

            itemLayout.setOnClickListener(this);
            // onClick reads this tag for both the row and the state icon, since both branches take
            // the position from itemLayout.
            itemLayout.setTag(position);

            titleView.setText(item.getName());
            boolean current = VoicePlayer.getInstance().isCurrent(bookId, item.getIndex());
            if (current) {
                noteIcon.setVisibility(View.VISIBLE);
                titleView.setTextColor(context.getResources().getColor(R.color.catalog_play));
            } else {
                noteIcon.setVisibility(View.GONE);
                titleView.setTextColor(context.getResources().getColor(R.color.tag_noselected));
            }

            // The default icon is set first, so a reused holder does not keep the previous row's
            // lock or download icon when no record is found.
            stateIcon.setImageResource(R.drawable.catalog_download);
            String license = item.getLicense();


            //license返回的是1：需要购买，2：免费

            if (!TextUtils.isEmpty(license) && license.equals("1")) {
                // The chapter now playing, or any chapter after unlockAll, is written back as free
                // in the model, so later binds and clicks treat it as unlocked.
                if (current) {
                    item.setLicense("2");
                } else if (allUnlocked) {
                    item.setLicense("2");
                } else {
                    stateIcon.setImageResource(R.drawable.catalog_lock);
                    locked = true;
                }
            }

            if (!locked) {
                // The icon is refreshed from the stored download record, so a row rebound
                // mid-download shows its state at once.
                String key = VoiceFileHelper.buildKey(bookId, item.getIndex());
                VoiceDownloadRecord voiceRecord = DatabaseManager.getInstance().getVoiceRecord(key);
                if (voiceRecord != null) {
                    DownloadInfo downloadInfo = voiceRecord.getDownloadInfo();
                    if (downloadInfo != null) {
                        updateDownloadState(downloadInfo.getState());
                    }
                }
            }

            stateIcon.setOnClickListener(this);

            // The tag is the adapter class name plus the position, and release builds the same tag
            // to remove it. The callbacks set icons on this holder's view, so they must be removed
            // before the holder shows another chapter.
            DownloadManager.registerListener(VoiceFileHelper.buildKey(bookId, item.getIndex()), CatalogAdapter.class.getName() + position, DetailActivity.class, new DownloadListener() {
                @Override
                public void onStateChanged(DownloadState state) {
                    updateDownloadState(state);
                }

                @Override
                public void onFinished(String filePath) {
                    stateIcon.setImageResource(R.drawable.catalog_downloaded);
                }

                @Override
                public void onError(RequestError error) {
                    stateIcon.setImageResource(R.drawable.catalog_download_error);
                    Toast.makeText(context, R.string.download_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onProgress(double progress) {

                }

            });

        }

        /**
         * Called from onViewRecycled; rebuilds the key and tag from the position of the last bind.
         */
        public void release() {
            BookItemPage.BookItem item = items.get(position);
            if (item != null) {
                String key = VoiceFileHelper.buildKey(bookId, item.getIndex());
                DownloadManager.unregisterListener(key, CatalogAdapter.class.getName() + position, DetailActivity.class);
            }
        }

        /**
         * DOWN and WAIT load the animated placeholder through ImageLoader. Every other state clears
         * the icon's Glide request and then sets a static drawable.
         */
        public void updateDownloadState(DownloadState state) {
            switch (state) {
                // Glide.clear stops any running placeholder load first, so it cannot later
                // overwrite the static drawable set here.
                case ERROR:
                    Glide.clear(stateIcon);
                    stateIcon.setImageResource(R.drawable.catalog_download_error);
                    break;
                case FINISH:
                    Glide.clear(stateIcon);
                    stateIcon.setImageResource(R.drawable.catalog_downloaded);
                    break;
                case DOWN:
                case WAIT:
                    ImageLoader.getInstance().loadImage(context, stateIcon, placeholderUrl, true);
                    break;
                default:
                    Glide.clear(stateIcon);
                    stateIcon.setImageResource(R.drawable.catalog_download);
                    break;

            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_catalog:
                    // The position comes from the tag set in bind, not from the holder's current
                    // adapter position.
                    int catalogPosition = (int) itemLayout.getTag();
                    BookItemPage.BookItem book = items.get(catalogPosition);
                    String license = book.getLicense();

                    // Locked and free chapters report different analytics event ids.
                    if (!TextUtils.isEmpty(license) && license.equals("1")) {
                        UmengAnalytics.onEvent(context, 10031);
                    } else {
                        UmengAnalytics.onEvent(context, 10030);
                    }

                    // Locked chapters, and chapters with no cached voice, go through loadAndPlay
                    // with a fourth argument of false. Only a free, cached chapter plays directly.
                    // Example: license "2" with the voice cached goes to playVoice; license "1"
                    // goes to loadAndPlay even if cached.
                    if ("1".equals(license) || (!VoiceFileHelper.isVoiceCached(bookId, book.getIndex())))
                        VoicePlaybackHelper.loadAndPlay(context, bookId, book.getIndex(), false, startIndex, true);
                    else {
                        String bookName = "";
                        String bookCover = "";
                        // Without book info, the name and cover are passed as empty strings.
                        if (bookInfo != null) {
                            bookName = bookInfo.getBookName();
                            bookCover = bookInfo.getCover();
                        }

                        VoicePlaybackHelper.playVoice(bookId, book.getIndex(), bookName, book.getName(), bookCover, startIndex, true, listLoaded);
                    }
                    break;

                case R.id.iv_state:
                    UmengAnalytics.onEvent(context, 10109);
                    int downloadPosition = (int) itemLayout.getTag();
                    BookItemPage.BookItem item = items.get(downloadPosition);
                    // Only a stored record in state FINISH counts as downloaded. A missing record
                    // or any other state calls loadAndPlay with a fourth argument of true.
                    boolean downloaded = false;
                    String key = VoiceFileHelper.buildKey(bookId, item.getIndex());
                    VoiceDownloadRecord voiceRecord = DatabaseManager.getInstance().getVoiceRecord(key);
                    if (voiceRecord != null) {
                        DownloadInfo downloadInfo = voiceRecord.getDownloadInfo();
                        if (downloadInfo != null && downloadInfo.getState() == DownloadState.FINISH) {
                            downloaded = true;
                        }
                    }

                    if (downloaded) {
                        Toast.makeText(context, R.string.download_downloaded, Toast.LENGTH_SHORT).show();
                    } else {
                        VoicePlaybackHelper.loadAndPlay(context, bookId, item.getIndex(), true, startIndex, true);
                    }
                    break;
            }
        }
    }

}
