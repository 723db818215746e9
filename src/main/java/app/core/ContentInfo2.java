package app.core;

public interface ContentInfo2 {
    void dispatch();

    RequestService getHandle();
}
