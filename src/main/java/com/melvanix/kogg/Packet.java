package com.melvanix.kogg;

/**
 * Plain field holder; it does no checks on the values it is given.
 */
public class Packet {
	  public long  packetno;
	  public long  granulepos;

	  public int           b_o_s;        /* beginning-of-stream flag */
	  public int           e_o_s;        /* end-of-stream flag */
	  
	  public byte[] packet_base;
	  public int  packet;
	  public int  bytes;
}
