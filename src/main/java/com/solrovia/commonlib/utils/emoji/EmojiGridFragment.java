/*
 * One page of the emoji keyboard: a grid of the emoji codes for the page index passed in
 * newInstance's arguments. Taps go to two listeners found in onAttach, either on the host activity
 * or on the parent fragment. The last cell acts as backspace, and every other cell reports its
 * code.
 */
package com.solrovia.commonlib.utils.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.base.BaseFragment;

public class EmojiGridFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private EmojiFragment.EmojiBackspaceListener backspaceListener;
    private EmojiSelectListener emojiSelectListener;

    private int pageIndex = 0;

    /** emoji codes shown on this page **/
    private String[] emojis;

    /**
     * The index travels in the arguments bundle, so it survives the fragment being recreated by
     * the system.
     */
    protected static EmojiGridFragment newInstance(int pageIndex) {
        EmojiGridFragment fragment = new EmojiGridFragment();

        Bundle args = new Bundle();
        args.putInt("pageIndex", pageIndex);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.emojicon_grid;
    }

    @Override
    public void initView(View view) {
        GridView gridView = (GridView) view.findViewById(R.id.emoji_gridView);
        // A transparent selector hides the default highlight on tapped cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        Bundle args = getArguments();
        if (args != null) {
            pageIndex = args.getInt("pageIndex");
            // onItemClick treats the array's last entry as the backspace cell.
            emojis = EmojiData.getPageEmojis(pageIndex);
        }

        gridView.setAdapter(new EmojiGridAdapter(view.getContext(), emojis));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is checked first. If it implements EmojiSelectListener, it must also
        // implement EmojiBackspaceListener, or the cast throws ClassCastException. Otherwise the
        // parent fragment is cast to both listeners in the same way, and when neither qualifies
        // the attach fails with IllegalArgumentException.
        if (context instanceof EmojiSelectListener) {
            backspaceListener = (EmojiFragment.EmojiBackspaceListener) getActivity();
            emojiSelectListener = (EmojiSelectListener) context;
        } else if (getParentFragment() instanceof EmojiSelectListener) {
            backspaceListener = (EmojiFragment.EmojiBackspaceListener) getParentFragment();
            emojiSelectListener = (EmojiSelectListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(context + " must implement interface " + EmojiSelectListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that a detached fragment holds no reference to its host; onItemClick checks
        // both for null.
        backspaceListener = null;
        emojiSelectListener = null;
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position emojis.length-1 is the backspace cell, so it is never reported as an emoji.
        if (position == emojis.length-1) {
            if (backspaceListener != null) {
                backspaceListener.onEmojiconBackspaceClicked(view);
            }
        }else {
            if (emojiSelectListener != null) {
                emojiSelectListener.onEmojiSelected(emojis[position]);
            }
        }
    }

    public interface EmojiSelectListener {
        void onEmojiSelected(String emojiName);
    }
}
