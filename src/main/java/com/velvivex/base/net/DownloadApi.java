/*
 * Streams a file from a full address, returning the raw body unbuffered along with status and
 * headers.
 */
package com.velvivex.base.net;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 文件下载接口
 */
public interface DownloadApi {
    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadContent(@Url String url);
}
