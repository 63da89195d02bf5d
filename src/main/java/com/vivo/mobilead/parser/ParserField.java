package com.vivo.mobilead.parser;

/**
 * The SDK's names for the ad networks an ad comes from, and for a request's result.
 */
public class ParserField {
    public interface MediaSource {
        Integer VIVO = 1;
        Integer TT = 2;
        Integer GDT = 3;
        Integer KS = 4;
    }

    public interface RequestStatus {
        int SUCCESS = 1;
        int FAILED = 0;
    }
}
