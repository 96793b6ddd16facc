/*
 * Four int constants numbered 1 to 4, in a class that cannot be instantiated.
 */
package com.android.remotecare.fragment.friend;

/**
 * Outcomes of a friend request; minus 1 they index AddFriendFragment.actions.
 */
final class RequestResult {
    static final int ACCEPT = 1;
    static final int REJECT = 2;
    static final int WAITING = 3;
    static final int ERROR = 4;

    /**
     * A private constructor keeps the class a constant holder only.
     */
    private RequestResult() {
    }
}
