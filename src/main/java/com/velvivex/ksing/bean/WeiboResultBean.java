/*
 * Plain holder for a paged result: Result carries the paging counters, a WeiBo topics list and
 * CountNum entries with liked and listened counts.
 */
package com.velvivex.ksing.bean;

import java.util.List;

public class WeiboResultBean {
    public Result result;

    public static class Result {
        public int count;
        public List<CountNum> extension;
        public int limit;
        public int offset;
        public int page;
        public int page_count;
        public int page_next;
        public int page_previous;
        public List<WeiBo> topics;
        public int total;
        public int withrecommend;
    }

    public static class CountNum {
        public int liked_count;
        public int listened_count;
    }
}
