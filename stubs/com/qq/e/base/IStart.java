package com.qq.e.base;

/** Stand-in for the ad network SDK's marker interface of a start (launcher) activity. */
public interface IStart {
}
