package com.melvanix.korbis;

class Util {
	/**
	 * Bit length, e.g. ilog(0)=0 and ilog(8)=4; with >>> a negative gives 32.
	 */
	static int ilog(int v) {
		int ret = 0;
		while (v != 0) {
			ret++;
			v >>>= 1;
		}
		return (ret);
	}

	/**
	 * Floor log2 for v>1, e.g. ilog2(8)=3; v<=1 gives 0.
	 */
	static int ilog2(int v) {
		int ret = 0;
		while (v > 1) {
			ret++;
			v >>>= 1;
		}
		return (ret);
	}

	/**
	 * Counts set bits; >>> makes negatives end, e.g. icount(-1)=32.
	 */
	static int icount(int v) {
		int ret = 0;
		while (v != 0) {
			ret += v & 1;
			v >>>= 1;
		}
		return (ret);
	}
}
