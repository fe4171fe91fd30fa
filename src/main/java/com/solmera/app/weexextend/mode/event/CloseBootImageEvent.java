/*
 * EventBus event with no fields; CommonFeatureModule.dismissLaunch posts it to signal that the
 * launch image can close.
 */
package com.solmera.app.weexextend.mode.event;

public class CloseBootImageEvent {
}
