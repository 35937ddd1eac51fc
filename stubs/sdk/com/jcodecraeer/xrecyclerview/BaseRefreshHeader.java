package com.jcodecraeer.xrecyclerview;

/**
 * Stand-in for XRecyclerView's refresh-header contract (the library is served by no registry).
 * The project's own CustomRefreshHeader implements it; XRecyclerView drives the header through
 * it. States: 0 normal, 1 released-to-refresh reached, 2 refreshing, 3 done.
 */
interface BaseRefreshHeader {

    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

    /** The finger moved by dy pixels (already scaled) while the list is at its top. */
    void onMove(float dy);

    /** The finger was lifted; true when the header was pulled far enough to start a refresh. */
    boolean releaseAction();

    /** The refresh has finished: show done and close the header. */
    void refreshComplete();

    int getVisibleHeight();

    int getState();

    void setProgressStyle(int style);
}
