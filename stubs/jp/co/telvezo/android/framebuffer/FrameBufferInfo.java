/*
 * Stand-in for the device SDK's jp.co.telvezo.android.framebuffer.FrameBufferInfo, which is not in
 * the tree and not served by any registry: a plain value class with the fields that
 * RemoteFrameBufferInfo reads and writes.
 */
package jp.co.telvezo.android.framebuffer;

import java.io.FileDescriptor;

public class FrameBufferInfo {
    public int width;
    public int height;
    public int bpp;
    public int pixelFormat;
    public int orientation;
    public int stride;
    public int size;
    public FileDescriptor fd;
    public boolean bufferIsScaled;
    public boolean bufferIsRotated;
}
