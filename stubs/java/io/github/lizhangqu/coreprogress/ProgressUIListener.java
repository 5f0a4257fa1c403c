/*
 * Stand-in for io.github.lizhangqu.coreprogress.ProgressUIListener (the CoreProgress library,
 * which no registry serves): the download callbacks, which com.ansen.http.net.HTTPCaller calls on
 * the main thread.
 */
package io.github.lizhangqu.coreprogress;

public abstract class ProgressUIListener {

    /**
     * @param totalBytes the length of the body, -1 when the server does not tell it
     */
    public void onUIProgressStart(long totalBytes) {
    }

    /**
     * @param percent numBytes / totalBytes, from 0 to 1
     * @param speed   bytes per millisecond since the start
     */
    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    public void onUIProgressFinish() {
    }
}
