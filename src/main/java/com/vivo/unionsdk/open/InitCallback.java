package com.vivo.unionsdk.open;

/** The game's own hook for the end of the SDK's start; handed in through VivoConfigInfo. */
public interface InitCallback {
    void onInitFinished();
}
