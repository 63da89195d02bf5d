package com.vivo.mobilead.model;

/**
 * The dynamic (VirtualView) style of an ad that StyleRequestTask fetches. The dynamic-view
 * library is not here, so none is ever built and the wraps show their own views.
 */
public class DynamicInfo {
}
