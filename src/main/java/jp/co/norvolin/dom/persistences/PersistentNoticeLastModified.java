/*
 * Immutable holder for one numeric and two string last-modified values. The constructor is
 * private, so instances come only from create. The public final fields are read directly.
 */
package jp.co.norvolin.dom.persistences;

public class PersistentNoticeLastModified {
    public final Long lastModified;
    public final String jalNoticeLastModified;
    public final String jalImportantNoticeLastModified;

    private PersistentNoticeLastModified(Long lastModified, String jalNoticeLastModified, String jalImportantNoticeLastModified) {
        this.lastModified = lastModified;
        this.jalNoticeLastModified = jalNoticeLastModified;
        this.jalImportantNoticeLastModified = jalImportantNoticeLastModified;
    }

    /**
     * Passes the arguments through unchanged and checks none of them, so any may be null.
     */
    public static PersistentNoticeLastModified create(
            Long lastModified,
            String jalNoticeLastModified,
            String jalImportantNoticeLastModified) {
        return new PersistentNoticeLastModified(lastModified, jalNoticeLastModified, jalImportantNoticeLastModified);
    }
}
