/*
 * Callback that receives a progress percentage through OnUpdate.
 */
package com.quadalia.mediclinic.Utils;

	public interface VideoUpdateListner {
	
	public void	OnUpdate(int percentage);
}
