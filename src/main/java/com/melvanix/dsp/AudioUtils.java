/*
 * Converts between float or short sample arrays and 16-bit little-endian byte buffers, and writes
 * the 44-byte header of a PCM WAVE file. The conversion loops all route each sample through
 * ShortToByteArray or ByteArrayToShort. The byte arrays must hold 2*framesize bytes. A caller
 * writing a file writes the header first and then exactly totalAudioLen bytes of converted
 * samples.
 */
package com.melvanix.dsp;

import java.io.FileOutputStream;
import java.io.IOException;

public class AudioUtils
{
	public void FloatToByte(byte[] byteArray, float[] floatArray, int framesize)
	{
		for (int l=0; l<framesize; l++)
		{
			// The float is cast to short, so its fraction is dropped toward zero; for example,
			// 300.7 becomes 300 (0x012C) and is stored as bytes 0x2C, 0x01.
			byte[] byteTmp = ShortToByteArray((short) floatArray[l]);
			byteArray[l*2 + 0] = byteTmp[0];
			byteArray[l*2 + 1] = byteTmp[1];
		}
	}
	
	public void ByteToFloat(byte[] byteArray, float[] floatArray, int framesize)
	{
		// One scratch pair is reused for every sample, because ByteArrayToShort reads only its two
		// elements.
		byte[] byteTmp = new byte[2];
		for (int l=0; l<framesize; l++)
		{
			byteTmp[0] = byteArray[l*2];
			byteTmp[1] = byteArray[l*2 + 1];
			floatArray[l] = (float)ByteArrayToShort(byteTmp);
		}
	}
	
	public void ShortToByte(byte[] byteArray, short[] shortArray, int framesize)
	{
		for (int l=0; l<framesize; l++)
		{
			byte[] byteTmp = ShortToByteArray(shortArray[l]);
			byteArray[l*2 + 0] = byteTmp[0];
			byteArray[l*2 + 1] = byteTmp[1];
		}
	}
	
	public void ByteToShort(byte[] byteArray, short[] shortArray, int framesize)
	{
		byte[] byteTmp = new byte[2];
		for (int l=0; l<framesize; l++)
		{
			byteTmp[0] = byteArray[l*2];
			byteTmp[1] = byteArray[l*2 + 1];
			shortArray[l] = ByteArrayToShort(byteTmp);
		}
	}
	
	public short ByteArrayToShort(byte[] b)
	{
		// b[0] is the low byte and b[1] the high byte; masking with 0xFF stops sign extension, and
		// the short cast restores the sign, so bytes 0xFF, 0xFF give -1.
		return (short)((b[1] & 0xFF) << 8 | (b[0] & 0xFF));
	}
	
	public byte[] ShortToByteArray(short data)
	{
		// Low byte first, matching the little-endian order ByteArrayToShort reads back.
		return new byte[] {(byte) (data & 0xff), (byte) ((data >>> 8) & 0xff) };
	}
	
	public void WriteWaveFileHeader( FileOutputStream out, long totalAudioLen, long longSampleRate, int recorderBPP, int channels ) throws IOException 
	{
		byte[] header = new byte[ 44 ];
		
		// The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
		// plus the audio data.
		long totalDataLen = totalAudioLen + 36;		// 4 + 24 + 8
		// Bytes per second; for example, 16 bits at 44100 Hz mono gives 16*44100*1/8 = 88200.
		long byteRate = recorderBPP * longSampleRate * channels / 8;
		
		// Chunk size
		header[ 0 ] = 'R';  // RIFF
		header[ 1 ] = 'I';
		header[ 2 ] = 'F';
		header[ 3 ] = 'F';
		header[ 4 ] = (byte) (totalDataLen & 0xff);
		header[ 5 ] = (byte) ((totalDataLen >> 8) & 0xff);
		header[ 6 ] = (byte) ((totalDataLen >> 16) & 0xff);
		header[ 7 ] = (byte) ((totalDataLen >> 24) & 0xff);
		
		// Format
		header[ 8 ] = 'W';  // WAVE
		header[ 9 ] = 'A';
		header[ 10 ] = 'V';
		header[ 11 ] = 'E';
		
		// Subchunk identifier
		header[ 12 ] = 'f';  // 'fmt '
		header[ 13 ] = 'm';
		header[ 14 ] = 't';
		header[ 15 ] = ' ';
		
		// Format length
		header[ 16 ] = 16;
		header[ 17 ] = 0;
		header[ 18 ] = 0;
		header[ 19 ] = 0;
		
		// WAVE type format
		header[ 20 ] = 1;
		header[ 21 ] = 0;
		
		// Number of channels
		header[ 22 ] = (byte)channels;
		header[ 23 ] = 0;
		
		// Sample rate
		header[ 24 ] = (byte)(longSampleRate & 0xff);
		header[ 25 ] = (byte)((longSampleRate >> 8) & 0xff);
		header[ 26 ] = (byte)((longSampleRate >> 16) & 0xff);
		header[ 27 ] = (byte)((longSampleRate >> 24) & 0xff);
		
		// Byte rate
		header[ 28 ] = (byte) (byteRate & 0xff);
		header[ 29 ] = (byte) ((byteRate >> 8) & 0xff);
		header[ 30 ] = (byte) ((byteRate >> 16) & 0xff);
		header[ 31 ] = (byte) ((byteRate >> 24) & 0xff);
		
		// Bytes per frame: 2 for 16-bit mono
		header[ 32 ] = (byte)(channels * recorderBPP / 8);
		header[ 33 ] = 0;
		
		// Bits per sample
		header[ 34 ] = (byte)recorderBPP;
		header[ 35 ] = 0;
		
		// Data
		header[ 36 ] = 'd';  // data tag
		header[ 37 ] = 'a';
		header[ 38 ] = 't';
		header[ 39 ] = 'a';
		
		// Data chunk size
		header[ 40 ] = (byte)(totalAudioLen & 0xff);
		header[ 41 ] = (byte)((totalAudioLen >> 8) & 0xff);
		header[ 42 ] = (byte)((totalAudioLen >> 16) & 0xff);
		header[ 43 ] = (byte)((totalAudioLen >> 24) & 0xff);
		
		// The header is written at the stream's current position, so it lands at the start of the
		// file only if nothing was written before.
		out.write( header, 0, 44 );
	}
}
