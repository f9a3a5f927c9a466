package app.http;

import android.text.TextUtils;

import java.net.HttpCookie;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Cookies of one login session, at most capacity of them (the oldest go first). A received cookie
 * replaces the stored one with the same name, domain and path; an expired one just removes it.
 */
public final class CookieStore {
    public final ReentrantLock lock = new ReentrantLock();
    public final ArrayList<AppCookie> items = new ArrayList<>();
    private final int capacity;

    public CookieStore(int capacity) {
        this.capacity = capacity;
    }

    public void addCookie(AppCookie cookie) {
        lock.lock();
        try {
            Iterator<AppCookie> iterator = items.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isSameAs(cookie)) {
                    iterator.remove();
                }
            }
            if (cookie.cookie.hasExpired()) {
                return;
            }
            items.add(cookie);
            while (items.size() > capacity) {
                items.remove(0);
            }
        } finally {
            lock.unlock();
        }
    }

    /** @return the Cookie header value for url, or "" when no stored cookie applies */
    public String getCookieHeader(URL url) {
        String host = url.getHost();
        String path = TextUtils.isEmpty(url.getPath()) ? "/" : url.getPath();
        boolean https = "https".equalsIgnoreCase(url.getProtocol());
        StringBuilder header = new StringBuilder();
        lock.lock();
        try {
            for (AppCookie item : items) {
                HttpCookie cookie = item.cookie;
                if (cookie.hasExpired() || (cookie.getSecure() && !https)) {
                    continue;
                }
                boolean hostMatches = TextUtils.isEmpty(cookie.getDomain())
                        ? host.equalsIgnoreCase(item.host)
                        : HttpCookie.domainMatches(cookie.getDomain(), host);
                if (!hostMatches || !path.startsWith(item.getPathOrDefault())) {
                    continue;
                }
                if (header.length() > 0) {
                    header.append("; ");
                }
                header.append(cookie.getName()).append('=').append(cookie.getValue());
            }
        } finally {
            lock.unlock();
        }
        return header.toString();
    }
}
