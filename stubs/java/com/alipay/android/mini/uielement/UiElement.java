package com.alipay.android.mini.uielement;

/**
 * Stand-in for the Alipay SDK's UI element type; MiniSimplePassword only keeps a reference.
 */
public class UiElement {
}
