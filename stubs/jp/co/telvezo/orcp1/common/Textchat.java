/*
 * Stand-in for the remote-control engine's common text chat definitions
 * (jp.co.telvezo.orcp1.common.Textchat), which are not in the tree and not served by any
 * registry: the parameters that a guest passes when it enables text chat.
 */
package jp.co.telvezo.orcp1.common;

public final class Textchat {
    public static final class TextchatParam {
        /** The buffer sizes matter to a real link only; in-process lines need no buffers. */
        public TextchatParam(int bufferSize, int readBufferSize) {
        }
    }

    private Textchat() {
    }
}
