package com.melvanix.korbis;

import com.melvanix.kogg.Buffer;

abstract class FuncMapping {

	abstract Object look(DspState vd, InfoMode vm, Object m);

	abstract void free_info(Object imap);

	abstract void free_look(Object imap);

	abstract Object unpack(Info vi, Buffer opb);

	abstract void pack(Info vi, Object imap, Buffer opb);

	abstract int inverse(Block vd, Object lm);

	/**
	 * The array index picks the implementation, and only index 0 (Mapping0) is registered.
	 */
	public static FuncMapping[] mapping_P = { new Mapping0() };
}
