package com.melvanix.korbis;

import com.melvanix.kogg.Buffer;

abstract class FuncResidue {
	abstract Object unpack(Info vi, Buffer opb);

	abstract Object look(DspState vd, InfoMode vm, Object vr);

	abstract void free_info(Object i);

	abstract void free_look(Object i);

	abstract void pack(Object vr, Buffer opb);

	abstract int inverse(Block vb, Object vl, float[][] in, int[] nonzero, int ch);

	/**
	 * The array position is the residue type: 0, 1 and 2 pick Residue0, Residue1 and Residue2.
	 */
	public static FuncResidue[] residue_P = { new Residue0(), new Residue1(), new Residue2() };
}
