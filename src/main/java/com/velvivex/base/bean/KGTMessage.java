/*
 * Nests three small holders, so a payload is read as getAps().getAlert().getTitle() or getBody(),
 * and as getData().getScheme(). None of them has setters, and an unset level is null, so callers
 * have to check each step.
 */
package com.velvivex.base.bean;

/**
 * A push message: aps.alert holds the notification's title and body, data.scheme the link it opens.
 */
public class KGTMessage {
    private Aps aps;
    private Data data;

    public Aps getAps() {
        return aps;
    }

    public Data getData() {
        return data;
    }

    public static class Aps {
        private Alert alert;

        public Alert getAlert() {
            return alert;
        }
    }

    public static class Alert {
        private String title;
        private String body;

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    public static class Data {
        private String scheme;

        public String getScheme() {
            return scheme;
        }
    }
}
