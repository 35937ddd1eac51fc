/*
 * Lazily created single factory that turns a card view type into a holder and forwards binding.
 * createHolder maps section style values 1 to 6 to the static builders of their holder classes.
 * Any other type, such as the -99 the adapter reports for positions outside every section, gets an
 * EmptyHolder over the card_empty layout. bindHolder hands the section and line offset to the
 * holder's bind.
 */
package com.taldatec.changducomic.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldatec.changducomic.R;
import com.taldatec.changducomic.card.holder.BannerHolder;
import com.taldatec.changducomic.card.holder.BookListHolder;
import com.taldatec.changducomic.card.holder.CategoriesHolder;
import com.taldatec.changducomic.card.holder.EmptyHolder;
import com.taldatec.changducomic.card.holder.RecommendHolder;
import com.taldatec.changducomic.card.holder.TimeFreeHolder;
import com.taldatec.changducomic.card.holder.TwoPicHolder;
import com.taldatec.changducomic.card.model.CardSection;

public class CardHolderFactory {

    /** volatile变量修饰符 **/
    private volatile static CardHolderFactory instance = null;

    /** 获取本地卡片的实例对象 **/
    public static CardHolderFactory getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, the
        // inner one stops two racing threads from each building an instance, and volatile makes
        // the finished object visible to all threads.
        if (instance == null) {// 如果为空，代表第一次使用
            synchronized (CardHolderFactory.class) {
                if (instance == null)
                    instance = new CardHolderFactory();
            }
        }
        return instance;
    }

    public BaseCardHolder createHolder(Context c, CardsAdapter adapter, ViewGroup parent, int viewType) {
        BaseCardHolder holder = null;
        switch (viewType) {
        case 1:
            holder = BannerHolder.create(c, parent, viewType);
            break;

        case 2:
            holder = CategoriesHolder.create(c, parent, viewType);
            break;

        case 3:
            holder = TwoPicHolder.createHolder(c, parent, viewType);
            break;

        case 4:
            holder = BookListHolder.create(c, parent, viewType);
            break;

        case 5:
            holder = TimeFreeHolder.createHolder(c, parent, viewType);
            break;
            
        case 6:
            holder = RecommendHolder.create(c, parent, viewType);
            break;

        default:
            View defView = LayoutInflater.from(c).inflate(R.layout.card_empty, parent, false);
            holder = new EmptyHolder(defView, viewType);
            break;
        }
        return holder;
    }

    public void bindHolder(Context c, RecyclerView.ViewHolder holder, CardSection section, int lineOffset) {
        // Holders from createHolder are all BaseCardHolder subclasses, so the cast holds for them.
        BaseCardHolder h = (BaseCardHolder) holder;
        h.bind(c, section, lineOffset);
    }
}
