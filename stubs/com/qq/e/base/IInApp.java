package com.qq.e.base;

/** Stand-in for the ad network SDK's marker interface of an in-app (game) activity; it has no members. */
public interface IInApp {
}
