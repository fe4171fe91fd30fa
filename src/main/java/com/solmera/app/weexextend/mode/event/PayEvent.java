/*
 * EventBus event carrying a payment result message, which PayModule.onPayResult hands back to
 * JavaScript.
 */
package com.solmera.app.weexextend.mode.event;

public class PayEvent {

    public String msg;
}
