package app.core;

/** Content committed by a keyboard. */
public final class ContentInfo {
    public final ContentInfoWrapper wrapper;

    public ContentInfo(ContentInfoWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
