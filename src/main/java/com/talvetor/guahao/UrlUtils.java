/*
 * Rewrites web addresses for known portal bases so they go through that base's login-check page. A
 * static table pairs each base with its login-check prefix. find picks the entry a URL belongs to
 * and ignores URLs that already point at a login-check page. The two format methods then wrap the
 * original URL and the current login token into that prefix, and any URL without a matching entry
 * comes back unchanged.
 */
package com.talvetor.guahao;

import android.content.Context;

import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.server.entity.NameValuePair;
import com.talvetor.guahao.server.module.IGuahaoServerStub;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UrlUtils {

    /**
     * Each pair holds a base address as its name and, as its value, the login-check prefix that
     * the query parameters are appended to.
     */
    private static final List<NameValuePair> mWeiyiUrls;

    static {
        mWeiyiUrls = new ArrayList<>();

        mWeiyiUrls.add(new NameValuePair(
                "http://app.portal.example",
                "http://app.portal.example/checklogin?"));
        mWeiyiUrls.add(new NameValuePair(
                "http://app.portal-staging.example",
                "http://app.portal-staging.example/checklogin?"));
        mWeiyiUrls.add(new NameValuePair(
                "http://web.test.portal-staging.example/#!",
                "http://web.test.portal-staging.example/#!/checkLogin?"));
        mWeiyiUrls.add(new NameValuePair(
                "http://web.test.portal.example/#!",
                "http://web.test.portal.example/#!/checkLogin?"));
        mWeiyiUrls.add(new NameValuePair(
                "http://web-pre.portal.example/#!",
                "http://web-pre.portal.example/#!/checkLogin?"));
        mWeiyiUrls.add(new NameValuePair(
                "http://web.portal.example/#!",
                "http://web.portal.example/#!/checkLogin?"));
    }

    public static String getWeiyiAppFormatUrl(final Context context, final IGuahaoServerStub mStub, final String url) {
        String ret = url;
        // When not logged in the token is empty, so the result still carries a token parameter
        // with no value.
        String token  = mStub.isLogined()
                ? ((GuahaoApplication) context.getApplicationContext())._getUserData().getAuthentication()
                : "";

        NameValuePair nv = find(url);
        if (nv != null) {
            try {
                // For a matched URL the result is the prefix followed by to=<encoded
                // url>&token=<encoded token>. If encoding throws, ret keeps the unwrapped url.
                ret = nv.getValue() + String.format(
                        Locale.getDefault(),
                        "to=%s&token=%s",
                        URLEncoder.encode(url, "UTF-8"),
                        URLEncoder.encode(token, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Same wrapping as the two-argument form, plus a hospitalId parameter taken from extraParam.
     */
    public static String getWeiyiAppFormatUrl(
            final Context context, final IGuahaoServerStub mStub,
            final String url, final String extraParam) {
        String ret = url;
        String token  = mStub.isLogined()
                ? ((GuahaoApplication) context.getApplicationContext())._getUserData().getAuthentication()
                : "";

        NameValuePair nv = find(url);
        if (nv != null) {
            try {
                // All three values are URL-encoded, so characters such as & or ? in the original
                // URL cannot break the query.
                ret = nv.getValue() + String.format(
                        Locale.getDefault(),
                        "to=%s&token=%s&hospitalId=%s",
                        URLEncoder.encode(url, "UTF-8"),
                        URLEncoder.encode(token, "UTF-8"),
                        URLEncoder.encode(extraParam, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public static boolean isWeiyiAppUrl(final String url) {
        return find(url) != null;
    }

    // URLs that already point at a login-check address are not wrapped again
    public static NameValuePair find(final String url) {
        NameValuePair ret = null;

        if (url != null) {
            // Entries are checked in list order and the last one whose base matches is kept. As
            // soon as any entry's login-check prefix starts the URL, the result is cleared and the
            // loop stops, so such a URL returns null even if it also matches a base.
            for (final NameValuePair nv : mWeiyiUrls) {
                if (matchesBase(url, nv.getName())) {
                    ret = nv;
                }
                if (url.startsWith(nv.getValue())) {
                    ret = null;
                    break;
                }
            }
        }

        return ret;
    }

    // the base must be followed by the end of the URL or a path, query or fragment delimiter
    private static boolean matchesBase(final String url, final String base) {
        if (!url.startsWith(base)) {
            return false;
        }
        // A base ending in "/" or "#!" already ends at a delimiter, so a plain prefix match is
        // enough.
        if (url.length() == base.length() || base.endsWith("/") || base.endsWith("#!")) {
            return true;
        }
        // For a base that ends in a host name, a URL going on with "/x" matches, while one going
        // on with "x" does not, because that would be a longer host name.
        final char next = url.charAt(base.length());
        return next == '/' || next == '?' || next == '#';
    }

}
