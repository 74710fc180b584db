/*
 * Declares no methods; DoMoSwitcher only holds a field of this type.
 */
package com.evrarel.eframe;

public interface SwitchListener {
}
