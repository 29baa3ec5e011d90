/*
 * Declares the server calls for Retrofit, and each method takes the full endpoint address as its
 * first argument, which replaces the client's base URL. Gson parses replies into RespBody types or
 * the shared BaseResp. Every method returns them as RxJava Observables except uploadSermonSyn,
 * which returns a Call. Form-encoded methods send every value as a body field. Multipart methods
 * split values between query parameters, text parts and file parts. Retrofit leaves out any
 * @Field, @Query or @Part argument passed as null, while int and long values are always sent.
 */
package com.velvivex.base.net;

import com.velvivex.base.net.resp.BaseResp;
import com.velvivex.base.net.resp.RespBody;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 服务器接口。地址由UrlManager按key给出；分页从page开始，评论和动态以id_max向前翻页(0为最新)
 */
public interface ApiService {

    // 配置
    @GET
    Observable<RespBody.UrlConfig> getUrlConfig(@Url String url);

    /**
     * The last check time goes out as the string field check_ts.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.CheckUpdate> checkUpdate(@Url String url, @Field("check_ts") String lastCheckTime);

    /**
     * Posts sig alone and parses the reply into RespBody.Property.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.Property> getProperty(@Url String url, @Field("sig") String sig);

    /**
     * Plain GET with no parameters, so anything the server needs must already be in the address.
     */
    @GET
    Observable<RespBody.Events> getEvents(@Url String url);

    /**
     * The two friend ids and sig are sent as three separate form fields.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.CheckNotify> checkNotify(@Url String url, @Field("friend_tid") String friendTid,
                                                 @Field("postor_friend_tid") String postorFriendTid, @Field("sig") String sig);

    // 歌曲、专辑、伴奏
    @GET
    Observable<RespBody.SongClassResp> ClassList(@Url String url);

    /**
     * The class is named by the type field and paged by page and pagesize. queryUserSongs returns
     * this same response type.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryClassSongList> ClassSongList(@Url String url, @Field("type") String type,
                                                          @Field("page") int page, @Field("pagesize") int pageSize);

    /**
     * The song id travels as the field mid.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.SongDetial> songDetial(@Url String url, @Field("mid") String mid);

    @GET
    Observable<RespBody.QueryHotAlbumCategory> queryHotAlbumCategory(@Url String url);

    /**
     * Paged by page alone; unlike hotAlbumMore, no pagesize field is sent.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.HotAlbumsCategory> hotAlbumCategory(@Url String url, @Field("type") String type, @Field("page") int page);

    /**
     * Uses the same page and pagesize pair as ClassSongList but has no type filter.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.HotAlbumsMore> hotAlbumMore(@Url String url, @Field("page") int page, @Field("pagesize") int pageSize);

    /**
     * Sends the album id as mid plus page and pagesize. albumDetailAllSongs returns the same
     * AlbumDetail type without the paging fields.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.AlbumDetail> albumDetail(@Url String url, @Field("mid") String mid,
                                                 @Field("page") int page, @Field("pagesize") int pageSize);

    /**
     * Sends only mid, without the page and pagesize that albumDetail adds.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.AlbumDetail> albumDetailAllSongs(@Url String url, @Field("mid") String mid);

    /**
     * Paged accompaniment list. queryUserBanZou returns the same HotBanZou type for one user.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.HotBanZou> hotBanZou(@Url String url, @Field("page") int page, @Field("pagesize") int pageSize);

    /**
     * The id named bzMid is sent here as the field mid, while queryBanZouTopic sends its id as
     * bzid.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.BanZouDetial> banzouDetial(@Url String url, @Field("mid") String bzMid);

    /**
     * The form carries uid alone, and the reply holds only the shared code and errmsg.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResp> feedback(@Url String url, @Field("uid") String uid);

    // 搜索
    @FormUrlEncoded
    @POST
    Observable<RespBody.SearchSong> searchSong(@Url String url, @Field("keyword") String keyword, @Field("page") int page,
                                               @Field("pagesize") int pageSize, @Field("fromhot") String fromHot);

    /**
     * Sends the same keyword, page and pagesize fields as searchSong, without fromhot.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.SearchAlbum> searchAlbum(@Url String url, @Field("keyword") String keyword,
                                                 @Field("page") int page, @Field("pagesize") int pageSize);

    /**
     * Keyword and page only; no pagesize field is sent.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.SearchSermonAlbum> searchSermonAlbum(@Url String url, @Field("keyword") String keyword, @Field("page") int page);

    /**
     * User search with the same page and pagesize pair as the other searches.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.SearchUser> searchUser(@Url String url, @Field("keyword") String keyword,
                                               @Field("page") int page, @Field("pagesize") int pageSize);

    // 歌曲评论
    @FormUrlEncoded
    @POST
    Observable<RespBody.QuerySongComment> querySongComment(@Url String url, @Field("sid") String sid,
                                                           @Field("id_max") long idMax, @Field("id_min") long idMin);

    /**
     * Replies under a post, keyed by tid and bounded by both id_max and id_min as in
     * querySongComment. queryUserReply returns the same type.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryPostReply> queryPostReply(@Url String url, @Field("tid") String tid,
                                                       @Field("id_max") long idMax, @Field("id_min") long idMin);

    /**
     * replyTid goes out as totid. Passing null omits it, so the form holds only sig, content and
     * sid.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.SendNewComment> sendNewComment(@Url String url, @Field("sig") String sig, @Field("content") String content,
                                                       @Field("sid") String sid, @Field("totid") String replyTid);

    /**
     * Posts sig with the comment's tid and reads back only BaseResp.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResp> likeComment(@Url String url, @Field("sig") String sig, @Field("tid") String tid);

    /**
     * Same fields and response as likeComment; only the passed address tells them apart.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResp> deleteComment(@Url String url, @Field("sig") String sig, @Field("tid") String tid);

    /**
     * Sends uid, reason and sig as three form fields.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResp> report(@Url String url, @Field("uid") String uid, @Field("reason") String reason, @Field("sig") String sig);

    // 动态(翻唱、讲道)
    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryTimelineTopics> queryTimelineTopics(@Url String url, @Field("id_max") long idMax,
                                                                 @Field("id_min") long idMin, @Field("sig") String sig);

    /**
     * Fetches one topic by tid alone, with no sig field.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryTopic> queryTopic(@Url String url, @Field("tid") String tid);

    /**
     * Adds sig to the same tid request and reuses QueryTopic for the reply.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryTopic> queryTopicOwner(@Url String url, @Field("tid") String tid, @Field("sig") String sig);

    /**
     * Topic comments page by id_max and id_min, the same way song comments do.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryTopicComments> queryTopicComments(@Url String url, @Field("tid") String tid,
                                                               @Field("id_max") long idMax, @Field("id_min") long idMin);

    /**
     * The Java parameters tid and uid are sent as totid and touid.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.TopicReplyOrForward> topicReplyOrForward(@Url String url, @Field("totid") String tid, @Field("touid") String uid,
                                                                 @Field("content") String content, @Field("sig") String sig);

    /**
     * Sends the same four fields as topicReplyOrForward but parses into its own
     * SermonTopicReplyOrForward type.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.SermonTopicReplyOrForward> sermonTopicReplyOrForward(@Url String url, @Field("totid") String totid,
                                                                             @Field("touid") String touid, @Field("content") String content,
                                                                             @Field("sig") String sig);

    /**
     * Posts tid and sig and reads only the shared code and errmsg.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResp> deleteTopic(@Url String url, @Field("tid") String tid, @Field("sig") String sig);

    /**
     * Posts only fcid and sig; no field names a target state.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResp> setPrivateOrPublic(@Url String url, @Field("fcid") String fcid, @Field("sig") String sig);

    /**
     * fcid rides in the query string, sig is a text part, and upfile is a file part that carries
     * its own part name.
     */
    @Multipart
    @POST
    Observable<RespBody.ChangeCover> changeCover(@Url String url, @Query("fcid") String fcid, @Part("sig") RequestBody sig,
                                                 @Part MultipartBody.Part upfile);

    /**
     * The id named bzMid is sent as bzid and paged by page alone.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryBanZouTopic> queryBanZouTopic(@Url String url, @Field("bzid") String bzMid, @Field("page") int page);

    @FormUrlEncoded
    @POST
    Observable<RespBody.GetHotSermon> getHotSermon(@Url String url, @Field("page") int page);

    /**
     * albumMid goes out as aid. addTopicAlbum and updateTopicAlbum reply with this same
     * SermonSetDetial type.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.SermonSetDetial> getSermonSetDetial(@Url String url, @Field("aid") String albumMid);

    /**
     * Sends uid and sig for one user's topic albums.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryUserTopicAlbum> queryUserTopicAlbum(@Url String url, @Field("uid") String uid, @Field("sig") String sig);

    /**
     * Creates an album from name and desc; unlike updateTopicAlbum, no aid is sent.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.SermonSetDetial> addTopicAlbum(@Url String url, @Field("sig") String sig, @Field("name") String name,
                                                       @Field("desc") String desc);

    /**
     * Same fields as addTopicAlbum plus aid, which names the album to change.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.SermonSetDetial> updateTopicAlbum(@Url String url, @Field("sig") String sig, @Field("aid") String aid,
                                                          @Field("name") String name, @Field("desc") String desc);

    /**
     * Removes the album named by aid, and the reply is only BaseResp.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResp> deleteTopicAlbum(@Url String url, @Field("sig") String sig, @Field("aid") String aid);

    // 上传
    @FormUrlEncoded
    @POST
    Observable<RespBody.SongUpload> queryUploadSongBlockSize(@Url String url, @Field("uid") String uid, @Field("content") String content,
                                                             @Field("name") String name, @Field("media") String media,
                                                             @Field("bzid") String bzid, @Field("score") String score,
                                                             @Field("grade") String grade, @Field("len") int len,
                                                             @Field("rq") String rq, @Field("sig") String sig);

    /**
     * Most metadata rides in the query string, content, name and sig go as text parts, and upfile
     * is the file block. blockSize, index and count go out as bs, idx and cnt.
     */
    @Multipart
    @POST
    Observable<RespBody.SongUpload> uploadSong(@Url String url, @Query("uid") String uid, @Query("bs") int blockSize,
                                               @Query("idx") int index, @Query("cnt") int count,
                                               @Part("content") RequestBody content, @Part("name") RequestBody name,
                                               @Query("media") String media, @Query("bzid") String bzid,
                                               @Query("score") String score, @Query("grade") String grade,
                                               @Query("len") int len, @Query("rq") String rq,
                                               @Part("sig") RequestBody sig, @Part MultipartBody.Part upfile);

    /**
     * Like queryUploadSongBlockSize but with no name field, and the Java parameter desc is sent as
     * content.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.SongUpload> querySermonUploadSongBlockSize(@Url String url, @Field("uid") String uid,
                                                                   @Field("content") String desc, @Field("media") String media,
                                                                   @Field("bzid") String bzid, @Field("score") String score,
                                                                   @Field("grade") String grade, @Field("len") int len,
                                                                   @Field("rq") String rq, @Field("sig") String sig);

    /**
     * Returns a Retrofit Call rather than an Observable, so the caller runs execute or enqueue
     * itself. The title is a text part, while filetype and aid ride in the query string.
     */
    @Multipart
    @POST
    Call<RespBody.SongUpload> uploadSermonSyn(@Url String url, @Query("filetype") String fileType, @Query("aid") String aid,
                                              @Query("uid") String uid, @Query("bs") int blockSize, @Query("idx") int index,
                                              @Query("cnt") int count, @Part("title") RequestBody title,
                                              @Query("media") String media, @Query("bzid") String bzid,
                                              @Query("score") String score, @Query("grade") String grade,
                                              @Query("len") int len, @Query("rq") String rq,
                                              @Part("sig") RequestBody sig, @Part MultipartBody.Part upfile);

    /**
     * Sends three file parts (eigen, score and upfile) in one request, with fcid in the query and
     * sig as a text part. A null part is left out of the body.
     */
    @Multipart
    @POST
    Observable<BaseResp> addCoverAndOther(@Url String url, @Query("fcid") String fcid, @Part("sig") RequestBody sig,
                                          @Part MultipartBody.Part eigen, @Part MultipartBody.Part score,
                                          @Part MultipartBody.Part upfile);

    // 用户
    @FormUrlEncoded
    @POST
    Observable<RespBody.Login> loginWithUsernamePassword(@Url String url, @Field("username") String username, @Field("sig") String sig);

    /**
     * Exchanges a code for the same Login response the other login calls return.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.Login> loginWithCode(@Url String url, @Field("code") String code);

    @FormUrlEncoded
    @POST
    Observable<RespBody.LoginCode> queryLoginCode(@Url String url, @Field("sig") String sig);

    /**
     * nickname, type, openid and sex go in the query string, token as a text part, and face as a
     * file part.
     */
    @Multipart
    @POST
    Observable<RespBody.Login> login(@Url String url, @Query("nickname") String nickname, @Query("type") String type,
                                     @Part("token") RequestBody token, @Query("openid") String openId,
                                     @Query("sex") String sex, @Part MultipartBody.Part face);

    /**
     * Posts uid and sig for one user's profile.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryUser> queryUser(@Url String url, @Field("uid") String uid, @Field("sig") String sig);

    @FormUrlEncoded
    @POST
    Observable<RespBody.GetPrivilege> getPrivilege(@Url String url, @Field("sig") String sig);

    /**
     * Sends nickname, signature and gender together; a null one is left out of the form.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.ModifyUser> modifyUser(@Url String url, @Field("sig") String sig, @Field("nickname") String nickname,
                                               @Field("signature") String signature, @Field("gender") String gender);

    /**
     * Uploads the new face as a file part next to the sig text part.
     */
    @Multipart
    @POST
    Observable<RespBody.ModifyFace> modifyFace(@Url String url, @Part("sig") RequestBody sig, @Part MultipartBody.Part face);

    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryRelationShip> queryRelationShip(@Url String url, @Field("uid") String uid, @Field("sig") String sig);

    /**
     * Follow and unfollow share one signature, so the passed address picks the action.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResp> followAndUnFollowUser(@Url String url, @Field("uid") String uid, @Field("sig") String sig);

    /**
     * Pages the list for the user named by uid with page and pagesize.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryFansOrFollowing> queryFansOrFollowing(@Url String url, @Field("uid") String uid, @Field("page") int page,
                                                                   @Field("pagesize") int pageSize, @Field("sig") String sig);

    // 歌单
    @FormUrlEncoded
    @POST
    Observable<RespBody.QuerySongSheetList> querySongSheetList(@Url String url, @Field("uid") String uid, @Field("sig") String sig);

    /**
     * Looks up a sheet by id without sig. queryFavoriteSheetDetail returns the same type, keyed
     * only by sig.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QuerySongSheetDetail> querySongSheetDetail(@Url String url, @Field("id") String id);

    @FormUrlEncoded
    @POST
    Observable<RespBody.QuerySongSheetDetail> queryFavoriteSheetDetail(@Url String url, @Field("sig") String sig);

    /**
     * The whole favourite list goes out as one songs string built by the caller.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResp> updateFavoriteSheet(@Url String url, @Field("sig") String sig, @Field("songs") String songs);

    /**
     * sig, name, desc and songs are text parts, and img is the cover file part.
     */
    @Multipart
    @POST
    Observable<RespBody.CreateSongSheet> createSongSheet(@Url String url, @Part("sig") RequestBody sig, @Part("name") RequestBody name,
                                                         @Part("desc") RequestBody desc, @Part("songs") RequestBody songs,
                                                         @Part MultipartBody.Part img);

    /**
     * Sends the same parts as updateSongSheetWithoutIcon plus the img file part, with id naming
     * the sheet.
     */
    @Multipart
    @POST
    Observable<BaseResp> updateSongSheetWithIcon(@Url String url, @Part("sig") RequestBody sig, @Part("id") RequestBody id,
                                                 @Part("name") RequestBody name, @Part("desc") RequestBody desc,
                                                 @Part("songs") RequestBody songs, @Part MultipartBody.Part img);

    /**
     * Multipart even without a file. Retrofit drops null parts, and OkHttp refuses to build a
     * multipart body with no parts at all.
     */
    @Multipart
    @POST
    Observable<BaseResp> updateSongSheetWithoutIcon(@Url String url, @Part("sig") RequestBody sig, @Part("id") RequestBody id,
                                                    @Part("name") RequestBody name, @Part("desc") RequestBody desc,
                                                    @Part("songs") RequestBody songs);

    /**
     * Posts sig and the sheet id.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResp> deleteSongSheet(@Url String url, @Field("sig") String sig, @Field("id") String id);

    // 消息、个人主页
    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryPostReply> queryUserReply(@Url String url, @Field("id_max") long idMax,
                                                       @Field("id_min") long idMin, @Field("sig") String sig);

    /**
     * Paged list of one user's songs, parsed into the same type as ClassSongList.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.QueryClassSongList> queryUserSongs(@Url String url, @Field("uid") String uid,
                                                           @Field("page") int page, @Field("pagesize") int pageSize);

    /**
     * Paged list of one user's accompaniments, parsed into the same type as hotBanZou.
     */
    @FormUrlEncoded
    @POST
    Observable<RespBody.HotBanZou> queryUserBanZou(@Url String url, @Field("uid") String uid,
                                                   @Field("page") int page, @Field("pagesize") int pageSize);
}
