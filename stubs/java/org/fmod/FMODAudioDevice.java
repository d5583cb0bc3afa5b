// Stand-in for FMOD Ex's Java audio device, which no registry serves: the stand-in engine (stubs/fmodex) plays no sound, so there is no device to stop.
package org.fmod;

public class FMODAudioDevice {

	public void stop() {
	}
}
