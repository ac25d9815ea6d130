package com.syrania.keepsafe.eventbus;

/**
 * The thread a subscriber method runs on, picked by the suffix of its name.
 */
public enum ThreadMode {
    /** onEvent: the posting thread. */
    PostThread,
    /** onEventMainThread: the main looper, in posting order. */
    MainThread,
    /** onEventBackgroundThread: the background worker when posted from the main thread. */
    BackgroundThread,
    /** onEventAsync: always the background worker. */
    Async
}
