package com.tencent.tauth;

/**
 * Stand-in for the QQ sign-in SDK's error type.
 */
public class UiError {
}
