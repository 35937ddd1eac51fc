/*
 * Groups one concrete response class per server call, each extending BaseResponse with the payload
 * type that call returns. A named subclass keeps its type argument readable at runtime through
 * getGenericSuperclass, which an inline BaseResponse<X> loses to erasure. Callbacks such as
 * ResponseCallback<CityResult> can then name a single class. Classes extending the raw
 * BaseResponse carry no typed payload.
 */
package com.taldatec.changducomic.response;

import java.util.ArrayList;

import com.solrovia.commonlib.voice.VoiceInfo;
import com.taldatec.bridge.umengshare.ShareInfo;
import com.taldatec.changducomic.h.BookItem;
import com.taldatec.changducomic.card.model.CardSection;
import com.taldatec.changducomic.categories.model.CategoryBookPage;
import com.taldatec.changducomic.categories.model.CategoryList;
import com.taldatec.changducomic.database.UserData;
import com.taldatec.changducomic.detail.model.BookDetail;
import com.taldatec.changducomic.detail.model.BookItemPage;
import com.taldatec.changducomic.detail.model.ChapterPayInfo;
import com.taldatec.changducomic.detail.model.CommentListPage;
import com.taldatec.changducomic.detail.model.CommentNotice;
import com.taldatec.changducomic.detail.model.CommentPage;
import com.taldatec.changducomic.detail.model.RecommendList;
import com.taldatec.changducomic.detail.model.ReplyMessage;
import com.taldatec.changducomic.detail.model.RewardInfo;
import com.taldatec.changducomic.mine.model.HistoryData;
import com.taldatec.changducomic.mine.model.PayRecordsData;
import com.taldatec.changducomic.mine.model.SignInReward;
import com.taldatec.changducomic.mine.model.SubscriptionsData;
import com.taldatec.changducomic.mine.model.UserInfoBean;
import com.taldatec.changducomic.pay.PayConfig;
import com.taldatec.changducomic.search.result.HotWordsResult;
import com.taldatec.changducomic.search.result.SearchBooksResult;
import com.taldatec.changducomic.search.result.SearchResult;
import com.taldatec.network.model.response.base.BaseResponse;

public class ResponseTypes
{
    /**
     * Raw BaseResponse, so this result exposes no typed payload; the same holds for every raw
     * subclass below.
     */
    public static class UpdatePasswordResult extends BaseResponse
    {

    }

    public static class ResetPasswordResult extends BaseResponse
    {

    }

    public static class CategoryListResult extends BaseResponse<CategoryList>
    {

    }

    /**
     * The record, account, login and collect results all carry the same UserData payload.
     */
    public static class RecordResult extends BaseResponse<UserData>
    {

    }

    public static class SearchTagResult extends BaseResponse<HotWordsResult>
    {

    }

    /**
     * Carries SearchResult, while SearchPageResult further down carries SearchBooksResult.
     */
    public static class SearchResultList extends BaseResponse<SearchResult>
    {

    }

    public static class CategoryBooksResult extends BaseResponse<CategoryBookPage>
    {

    }

    public static class RewardResult extends BaseResponse
    {

    }

    /**
     * The payload type comes from the common library, not from the app's own model packages.
     */
    public static class VoiceResult extends BaseResponse<VoiceInfo>
    {

    }

    public static class RecommendResult extends BaseResponse<RecommendList>
    {

    }

    public static class GiftListResult extends BaseResponse<RewardInfo>
    {

    }

    public static class CommentReplyResult extends BaseResponse<ReplyMessage>
    {

    }

    public static class CatalogResult extends BaseResponse<BookItemPage>
    {

    }

    public static class ChapterPayResult extends BaseResponse<ChapterPayInfo>
    {

    }

    public static class PayConfigResult extends BaseResponse<PayConfig>
    {

    }

    public static class VerifyCodeResult extends BaseResponse
    {

    }

    public static class DetailSeriesResult extends BaseResponse<BookDetail>
    {

    }

    public static class MineOrderResult extends BaseResponse<PayRecordsData>
    {

    }

    /**
     * Carries CommentPage, while CommentListResultHolder carries CommentListPage.
     */
    public static class DetailCommentResult extends BaseResponse<CommentPage>
    {

    }

    public static class PostCommentResult extends BaseResponse<CommentNotice>
    {

    }

    public static class SubscribeResult extends BaseResponse
    {

    }

    /**
     * Named after the request that gets it (SignInRequest); the payload is SignInReward.
     */
    public static class SignInResult extends BaseResponse<SignInReward>
    {

    }

    public static class UserInfoResult extends BaseResponse<UserInfoBean>
    {

    }

    public static class HistoryResult extends BaseResponse<HistoryData>
    {

    }

    public static class BindPhoneResult extends BaseResponse
    {

    }

    public static class SearchPageResult extends BaseResponse<SearchBooksResult>
    {

    }

    public static class AccountResult extends BaseResponse<UserData>
    {

    }

    public static class SupportCommentResult extends BaseResponse
    {

    }

    /**
     * The payload type comes from the share bridge module.
     */
    public static class ShareResult extends BaseResponse<ShareInfo>
    {

    }

    public static class LoginResult extends BaseResponse<UserData>
    {

    }

    /**
     * The payload is the whole list of card sections, with no page wrapper around it.
     */
    public static class CardListResult extends BaseResponse<ArrayList<CardSection>>
    {

    }

    public static class CommentListResultHolder extends BaseResponse<CommentListPage>
    {

    }

    public static class SubscriptionsResult extends BaseResponse<SubscriptionsData>
    {

    }

    public static class DataResult extends BaseResponse
    {

    }

    public static class CollectResult extends BaseResponse<UserData>
    {

    }

    /**
     * Raw type; this is the result type of the city request sent by LocationManager.
     */
    public static class CityResult extends BaseResponse
    {

    }

    public static class StatusResult extends BaseResponse
    {

    }

    /**
     * The payload is a single BookItem rather than a page or list.
     */
    public static class HomeResult extends BaseResponse<BookItem>
    {

    }

}
