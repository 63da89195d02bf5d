package com.vivo.mobilead.net;

/**
 * The base of the SDK's requests and executors (HttpExecutor, AdHttpExecutor, Request, HttpUtils,
 * ReporterUrlConnection); they use none of its constants.
 */
public class RequestConstants {
}
