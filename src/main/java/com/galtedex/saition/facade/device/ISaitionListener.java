/*
 * Callback contract for receiving each SaitionEvent that SaitionDeviceFacade.castEvent broadcasts.
 */
package com.galtedex.saition.facade.device;

import com.galtedex.saition.facade.device.event.SaitionEvent;

public interface ISaitionListener {
	public void processSaitionEvent(SaitionEvent evt);
}
