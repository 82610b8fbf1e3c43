package de.lessvoid.nifty.sound.openal;

import de.lessvoid.nifty.nulldevice.NullSoundDevice;

/**
 * Stand-in for Nifty's OpenAL sound device (module not served): silent, Nifty's own null device.
 */
public class OpenALSoundDevice extends NullSoundDevice {
}
