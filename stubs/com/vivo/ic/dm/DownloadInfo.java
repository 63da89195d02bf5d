// Stand-in for the vendor download library's row of one download (com.vivo.ic.dm, not served).
package com.vivo.ic.dm;

public class DownloadInfo {
    final long id;
    final String uri;
    final String hint;
    volatile String fileName;
    volatile long lastMod;
    volatile int status = Downloads.Impl.STATUS_PENDING;

    DownloadInfo(long id, String uri, String hint) {
        this.id = id;
        this.uri = uri;
        this.hint = hint;
        this.fileName = hint;
        this.lastMod = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public String getHint() {
        return hint;
    }

    public String getFileName() {
        return fileName;
    }

    public long getLastMod() {
        return lastMod;
    }
}
