/*
 * Loads one channel's recorded raw file into float sample arrays for effect processing.
 * analizeSingleTrack resolves the per-channel temp path and reads every byte. It turns each
 * little-endian 16-bit pair into a float and copies the same samples into both inputFloat and
 * outputFloat, leaving the rest of each array at zero.
 */
package com.melvanix.multiprankvoicechanger;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

public class Channel {
	
	private static final String AUDIO_RECORDER_FOLDER = "VoiceChanger";	
	String AUDIO_RECORDER_TEMP_FILE = ".record_temp";
	
	int idChannel;
	
	boolean isUsed = false;
	boolean isMute = false;
	boolean isEffectChanger = false;	//to change effect
	int totalAudioLen = 0;
	int totalAudioLenOutput = 0;				
	byte[] data = null;
	float[] inputFloat = null;
	float[] outputFloat = null;
	float posBar = 127;
	int effectType = 0;
	int bufferSize = 0;
	
	
	
	
	public Channel(int num, int _bufferSize) {
	 idChannel = num;
	 bufferSize = _bufferSize;
	 // Channel 3 gets ".record_temp3.raw"; the suffix is added once, in the constructor.
	 AUDIO_RECORDER_TEMP_FILE = AUDIO_RECORDER_TEMP_FILE + num + ".raw";
	}
	
	public void analizeSingleTrack() throws Exception
	{		
		String filenameIn = getTempFilename();	
		byte[] byteTmp = new byte[2];	
		FileInputStream in = new FileInputStream(filenameIn);		
		totalAudioLen = (int)in.getChannel().size();
		totalAudioLenOutput = totalAudioLen;
		data = new byte[totalAudioLen];
				
		// A 1000-byte file gives 500 samples, so iTmp is 500+16384=16884 and outputFloat holds
		// 33768, leaving room for longer output.
		int iTmp = (totalAudioLen/2+Channel.OUTPUT_MCD);
		outputFloat = new float[2*iTmp];
		inputFloat = new float[iTmp];
		in.read(data);
	
		
		Arrays.fill(inputFloat, 0.0f);
		Arrays.fill(outputFloat, 0.0f);								
		for (int i=0;i<totalAudioLen/2;i++)
		{						
			byteTmp[0] = data[2*i];			
			byteTmp[1] = data[2*i+1];			
			inputFloat[i] = (float) byteArrayToShort(byteTmp);	
			outputFloat[i] = inputFloat[i];
		}	
		data = null;		
		in.close();
	}
	
	
	/**
	 * b[0] is the low byte and b[1] the high: {0x34,0x12} gives 0x1234 (4660), {0xFF,0xFF} gives
	 * -1.
	 */
	public static short byteArrayToShort(byte[] b) {
	    short l = 0;
        l |= b[0] & 0xFF;
        short h = 0;
        h |= b[1] & 0xFF;
        return (short) (h << 8 | l);	        
	}
	
	/**
	 * The delete targets the name directly under the storage root, while the returned path is
	 * inside the folder, so the file read is left in place.
	 */
	private String getTempFilename(){
		String filepath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filepath, AUDIO_RECORDER_FOLDER);

		if (!file.exists()) {
			file.mkdirs();
		}

		File tempFile = new File(filepath, AUDIO_RECORDER_TEMP_FILE);

		if (tempFile.exists())
			tempFile.delete();

		return (file.getAbsolutePath() + "/" + AUDIO_RECORDER_TEMP_FILE);
	}
	
	
	public static final int OUTPUT_MCD = 0x4000;
}
