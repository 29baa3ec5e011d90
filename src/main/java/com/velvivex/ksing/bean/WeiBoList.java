/*
 * Paged container of WeiBo posts together with its paging state. add, clear, get and getLast work
 * on one internal list, which getList exposes directly. reset clears both the paging counters and
 * the posts, while copy moves only the paging counters, item and guangChangHead into another list.
 * isPageGet reports which list types are fetched page by page.
 */
package com.velvivex.ksing.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiBoList implements Serializable {
    private static final long serialVersionUID = -723287172609881234L;
    public String tid;
    /**
     * getList returns this same list, so changes made by callers change the contents.
     */
    private List<WeiBo> mWeiBoList = new ArrayList<>();
    public WeiBoListType type;
    public int total = 0; // 总记录数
    public int page = 0; // 当前分页
    public int nextpage = 1; // 下一页
    public int page_count = 0; // 总分页数
    public int withrecommend = -1;
    public int limit = 20; // 每页大小
    public ArrayList<String> tids = new ArrayList<String>();
    public String uid = ""; // 用户ID
    /**
     * id_max and id_min are cleared by reset and copied by copy.
     */
    public String id_max = null;
    public String id_min = null;
    public boolean isMore = true; // 是否可以更多，如果本地高小于服务端高，可以更多
    public boolean isNewRegion = false;
    public String bzid = null; // 查看该bzid的热门背歌，仅查看热门背歌
    public String yqid = null;
    public String mTitle = "";
    public WeiBoFilter mFilter = WeiBoFilter.FIRST;
    public Map<String, String> tidToName = new HashMap<>();
    public GuangChang.Item item = null;
    public GuangChang guangChangHead = null;
    public String region = "";

    public WeiBoList(WeiBoListType type) {
        this.type = type;
    }

    public WeiBoList(WeiBoListType type, int limit) {
        this.type = type;
        this.limit = limit;
    }

    public WeiBoList(WeiBoListType type, int limit, GuangChang.Item item) {
        this.type = type;
        this.limit = limit;
        this.item = item;
    }

    /**
     * Returns the target list. Posts, type, uid, bzid, tids, filter and title are not copied.
     */
    public static WeiBoList copy(WeiBoList from, WeiBoList to) {
        to.id_max = from.id_max;
        to.id_min = from.id_min;
        to.total = from.total;
        to.page = from.page;
        to.page_count = from.page_count;
        to.limit = from.limit;
        to.isMore = from.isMore;
        to.nextpage = from.nextpage;
        to.item = from.item;
        to.guangChangHead = from.guangChangHead;
        return to;
    }

    /**
     * True while pages remain: page 2 with page_count 3 gives true, and page 3 gives false.
     */
    public boolean isMoreRecorder() {
        return this.page_count > this.page;
    }

    public boolean isPageGet() {
        // Only the nine listed types return true; every other type falls through to false.
        switch (this.type) {
            case HotRecord: // 精彩背歌
            case WeiBoRank: // 微博排行榜
            case WeiBoRankNew: // 微博排行榜NEW
            case HotRecordHistory: // 历史精彩背歌
            case WeekTopics: // 本周背歌话题
            case HistoryYaoqing: // 邀请历史
            case MyFavorite: // 收藏
            case MyFavoriteShort: // 收藏
            case HotRecordToday: // 今日精彩背歌
                return true;
        }
        return false;
    }

    public void reset() {
        isMore = true;
        id_max = null;
        id_min = null;
        total = 0;
        page = 0;
        nextpage = 1;
        page_count = 0;
        clear();
    }

    public boolean isNew() {
        return !isMore;
    }

    /**
     * Needs both more records than one page and a pending next page: total 45, limit 20, page 1,
     * nextpage 2 gives true, while total 20 gives false.
     */
    public boolean hasMoreData() {
        return total > limit && page < nextpage;
    }

    public void add(WeiBo item) {
        // Appends with no duplicate check.
        mWeiBoList.add(item);
    }

    public void clear() {
        mWeiBoList.clear();
    }

    public List<WeiBo> getList() {
        return mWeiBoList;
    }

    /**
     * Builds a new list holding only the posts whose replyTo is null.
     */
    public List<WeiBo> getMySendList() {
        List<WeiBo> list = new ArrayList<>();
        for (WeiBo weibo : mWeiBoList) {
            if(weibo.replyTo == null)
                list.add(weibo);
        }
        return list;
    }

    public WeiBo get(int index) {
        return mWeiBoList.get(index);
    }

    public WeiBo getLast() {
        // Throws IndexOutOfBoundsException when the list is empty.
        return mWeiBoList.get(mWeiBoList.size() - 1);
    }

    public int length() {
        return mWeiBoList.size();
    }

    public enum WeiBoListType {
        MyRelease, // 用户自己的微博(利用缓存)
        MyFriends,
        MyFriends_Original,// 朋友的微博(利用缓存)
        Public, // 广场上的微博(利用缓存)
        MyFavorite, // 我收藏的微博(利用缓存)
        MyFavoriteShort,
        WeiBoReply, // 微博的回复列表
        AtMe, // 有人@我
        CommentMe, // 评论到我的
        MyComment, // 我的评论
        HotRecord, // 精彩背歌
        HotRecordToday, // 今日精彩背歌
        ListHeChang, // 微博的合唱列表
        ListPeopleHeChang, // 个人的合唱列表(利用缓存)
        WeiBoRank, // 微博的排行榜
        WeiBoRankNew, // 微博的排行榜NEW
        WeiBoForward, // 微博转发
        TodaySelected, // 今日精选
        Farmily, // 亲友团
        FriendsHechang, // 好友合唱列表
        HotRecordHistory, // 历史精彩背歌
        WeekTopics,     // 本周背歌话题
        HistoryYaoqing        // 邀请历史
    }

    public enum WeiBoFilter {
        FIRST, FORWARD, REPLY
    }
}
