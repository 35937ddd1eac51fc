/*
 * Shows the first two entries of a card section as two side-by-side images with a 19:11 width to
 * height ratio. Clicking an image logs an event of its own and opens that entry's url. initViews
 * computes the size once from the screen width and resizes both images; bind only loads images and
 * sets listeners.
 */
package com.taldatec.changducomic.card.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.DensityUtils;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.card.BaseCardHolder;
import com.taldatec.changducomic.card.model.CardEntry;
import com.taldatec.changducomic.card.model.CardSection;
import com.taldatec.changducomic.navigation.Navigator;

public class TwoPicHolder extends BaseCardHolder {

    // 图片按照19:11的宽高比例显示
    private static final int FACTOR_WIDTH = 19;
    private static final int FACTOR_HEIGHT = 11;
    private ImageView hitImage;
    private ImageView originalImage;
    private Context context;
    /**
     * Screen width in pixels minus 26dp. resizeImage gives each image half of it.
     */
    private int imageSize;


    public TwoPicHolder(View v, int index, Context context) {
        super(v, index);
        this.context = context;
    }

    /**
     * 创建holder
     */
    public static TwoPicHolder createHolder(Context context, ViewGroup parent, int itemType){

        View v = LayoutInflater.from(context).inflate(R.layout.item_two_pic_layout, parent, false);
        return new TwoPicHolder(v, itemType, context);
    }

    @Override
    public void initViews(View convertView) {
        // Uses the application context for the screen width, so the size does not depend on the
        // holder's context.
        imageSize = DensityUtils.getScreenWidth(CommonLib.appContext) - DensityUtils.dip2px(26.0F);
        hitImage = (ImageView) convertView.findViewById(R.id.iv_hit_boutique);
        resizeImage(hitImage, imageSize);
        originalImage = (ImageView) convertView.findViewById(R.id.iv_original_boutique);
        resizeImage(originalImage, imageSize);

    }

    @Override
    public void bind(Context context, CardSection section, int cardIndex) {
        // A null or empty section leaves both images as they were.
        if(section != null && section.getData() != null && section.getData().size() > 0){
            final CardEntry entry = section.getData().get(0);
            if(!TextUtils.isEmpty(entry.getImg())) {
                ImageLoader.getInstance().loadImage(this.context, hitImage, entry.getImg(), R.drawable.default_categories);
            }
            hitImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAnalytics.onEvent(TwoPicHolder.this.context, 10015);
                    Navigator.openUrl(TwoPicHolder.this.context, entry.getUrl());
                }
            });
            // With a single entry, originalImage is left unchanged by this bind.
            if(section.getData().size() > 1) {
                final CardEntry secondEntry = section.getData().get(1);
                if (!TextUtils.isEmpty(secondEntry.getImg())) {
                    ImageLoader.getInstance().loadImage(this.context, originalImage, secondEntry.getImg(), R.drawable.default_categories);
                }
                originalImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengAnalytics.onEvent(TwoPicHolder.this.context, 10016);
                        Navigator.openUrl(TwoPicHolder.this.context, secondEntry.getUrl());
                    }
                });
            }
        }

    }

    @Override
    public void reset() {

    }

    /**
     * 重设图片宽高
     */
    private void resizeImage(ImageView imageView, int width) {
        if (imageView != null) {
            // Integer division runs before the multiply, so the height rounds down to a multiple
            // of 11. For example, width 1054 gives newWidth 527, then 527 / 19 = 27, then 27 * 11
            // = 297.
            int newWidth = width / 2;
            int newHeight = newWidth / FACTOR_WIDTH * FACTOR_HEIGHT;
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = newWidth;
            params.height = newHeight;
            imageView.setLayoutParams(params);
        }
    }
}
