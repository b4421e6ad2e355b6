package com.velberia.filemanager.engine;

/**
 * Constants should be added at the end so the ordinal of each existing constant stays unchanged.
 */
public enum ConnectionType {
	UNKNOWN,		// Connection type has not been defined
	LOCAL,			// LOCAL connection type
	REMOTE,         //REMOTE connection type
	FTP,			// FTP connection type
	SSH,			// SSH connection type
	Bluetooth,      // Bluetooth connection type
	AWS,			// AWS connection type
	GAE,			// GAE connection type
	SAE				//SAE connection type
	}
