package app.core;

/** Wraps a platform content object (an InputContentInfo or a content info). */
public final class ContentInfoWrapper {
    public final Object info;

    public ContentInfoWrapper(Object info) {
        this.info = info;
    }
}
