package com.qq.e.base;

/** Stand-in for the ad network SDK's marker interface of an in-app (ad host) activity. */
public interface IInApp {
}
