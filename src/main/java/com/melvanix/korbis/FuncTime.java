package com.melvanix.korbis;

import com.melvanix.kogg.Buffer;

abstract class FuncTime {

	/**
	 * Only Time0 is registered, so 0 is the only valid index.
	 */
	public static FuncTime[] time_P = { new Time0() };

	abstract Object unpack(Info vi, Buffer opb);

	abstract void pack(Object i, Buffer opb);

	abstract Object look(DspState vd, InfoMode vm, Object i);

	abstract void free_info(Object i);

	abstract void free_look(Object i);

	abstract int inverse(Block vb, Object i, float[] in, float[] out);

}
