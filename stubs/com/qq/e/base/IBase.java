package com.qq.e.base;

/** Stand-in for the ad network SDK's marker interface of its own activities. */
public interface IBase {
}
