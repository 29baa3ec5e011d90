package me.shaohui.shareutil.login.result;

/**
 * Plain stand-in for ShareUtil (share and WeChat sign-in services, not rebuilt): a platform's sign-in token.
 */
public class BaseToken {
}
