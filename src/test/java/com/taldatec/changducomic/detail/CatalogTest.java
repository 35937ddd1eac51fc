package com.taldatec.changducomic.detail;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.solrovia.commonlib.db.DatabaseManager;
import com.solrovia.commonlib.event.PaySuccessEvent;
import com.solrovia.commonlib.voice.VoiceFileHelper;
import com.solrovia.commonlib.voice.VoiceInfo;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.detail.model.ChapterPayInfo;
import com.taldatec.changducomic.navigation.Navigator;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Views;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // the catalog takes half the screen's height: room for every chapter
public class CatalogTest {

    /** Opens the header's catalog and waits for the chapter shown last. */
    private static View catalog(DetailActivity activity, String lastChapter) {
        activity.findViewById(R.id.iv_catalog).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CatalogDialog);
        View decor = dialog.getWindow().getDecorView();
        boolean shown = Wait.until(() -> {
            layout(decor);
            return Detail.shows(decor, lastChapter);
        });
        assertTrue(Detail.texts(decor), shown);
        return decor;
    }

    private static void layout(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 3000);
    }

    private static View row(View decor, String chapter) {
        return Views.clickable(Views.text(decor, chapter));
    }

    private static int stateIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theChaptersArePagedLockedOnesMarkedAFreeOnePlaysALockedOneAsksToPayAndAPurchaseUnlocks() {
        Detail.server("reader01");
        DetailActivity activity = Detail.open(host -> Navigator.openDetail(host, "1001"), "The Lantern Keeper");
        View decor = catalog(activity, "Chapter 6");
        assertEquals(R.drawable.catalog_download, stateIcon(row(decor, "Chapter 2")));
        assertEquals(R.drawable.catalog_lock, stateIcon(row(decor, "Chapter 4")));

        row(decor, "Chapter 2").performClick();
        assertTrue(Wait.until(() -> {
            VoiceInfo playing = VoicePlayer.getInstance().getCurrentInfo();
            return playing != null && "1001".equals(playing.getBookId()) && "2".equals(playing.getVoice_index());
        }));
        layout(decor);
        assertEquals(View.VISIBLE, row(decor, "Chapter 2").findViewById(R.id.iv_note).getVisibility());

        row(decor, "Chapter 5").performClick();
        assertTrue(Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent payTip = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayTipDialog.class.getName(), payTip.getComponent().getClassName());
        assertEquals("5", ((ChapterPayInfo) payTip.getSerializableExtra("PAY_TIP_DATA")).getVoice_index());

        EventBus.getDefault().post(new PaySuccessEvent("1001", 2));
        layout(decor);
        assertEquals(R.drawable.catalog_download, stateIcon(row(decor, "Chapter 4")));
    }

    @Test
    public void openedFromTheDownloadsItListsTheDownloadedChaptersOnly() {
        Detail.server(null);
        for (String index : new String[] {"1", "3"}) {
            VoiceInfo voice = new VoiceInfo();
            voice.setBookId("1001");
            voice.setBookName("The Lantern Keeper");
            voice.setVoice_name("Chapter " + index);
            voice.setVoice_index(index);
            DatabaseManager.getInstance().saveVoice(VoiceFileHelper.buildKey("1001", index), voice);
        }
        DetailActivity activity = Detail.open(host -> Navigator.startDetailFromList(host, "1001", "1"), "The Lantern Keeper");
        View decor = catalog(activity, "Chapter 3");
        assertTrue(Detail.shows(decor, "Chapter 1"));
        assertFalse(Detail.shows(decor, "Chapter 2"));
    }
}
