package com.melvanix.korbis;

/**
 * Plain per-mode field holder; no field is range-checked here.
 */
class InfoMode {
	int blockflag;
	int windowtype;
	int transformtype;
	int mapping;
}
