/* Library role (guava Ticker): a millisecond time source. */
package app.core;

public interface Clock {
    Clock SYSTEM = System::currentTimeMillis;

    long now();
}
