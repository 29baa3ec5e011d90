/*
 * Builds a fresh Account from the stored session on every call and never caches it.
 */
package com.velvivex.ksing.bean;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.utils.SessionUtil;

/**
 * The signed-in user (SessionUtil's KUser) as an Account.
 */
public class Session {

    public static Account getCurrentAccount() {
        Account account = new Account();
        // With no context there is no session lookup, so uid and face stay "". A null uid on a
        // signed-in user also becomes "".
        KUser user = ContextHolder.get().getContext() == null ? null
                : SessionUtil.getSession(ContextHolder.get().getContext());
        if (user != null) {
            account.uid = user.getUid() == null ? "" : user.getUid();
            account.setFace(user.getFace());
        }
        return account;
    }
}
