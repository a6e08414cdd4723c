/*
 * Decodes an Ogg raw resource into a background theme and mixes it, at a chosen volume, into voice
 * samples. Init must run first: it decodes into a byte buffer, converts the bytes to shorts and
 * passes them through DownSample2 into themeShortTmp. Process resamples the whole theme by a
 * factor N/M chosen from the target rate, then adds it in a loop across the full output.
 * ProcessFbF does the same one frame at a time, using counter to resume where the last frame
 * stopped. Both methods replace themeInFloat and themeOutFloat on each call.
 */
package com.melvanix.multiprankvoicechanger;

import android.content.Context;

import com.melvanix.dsp.AudioUtils;
import com.melvanix.dsp.DSPUtils;
import com.melvanix.dsp.OggReader;

import java.io.IOException;
import java.io.InputStream;

public class Th {
	
	protected String name = "";
	protected int nameIndex = 0;
	protected int rawIndex = 0;
	protected int sampleRate = 0;
	/**
	 * Frame index into the theme for ProcessFbF; Init resets it so a new theme starts at its
	 * beginning.
	 */
	protected int counter = 0;
	protected int byteCounter = 0;
	static private int MAX_LENGTH_THEME=15;	
	AudioUtils AudioUtilsObj = null;
	DSPUtils DSPUtilsObj = null;
	OggReader OggReaderObj = null;
	protected Context context = null;
	protected InputStream fileStream = null;
	
	protected byte[] dataThemeTmp = null;
	protected short[] themeShortTmp = null;
	protected short[] themeShortTmpPreDownsample = null;
	protected float[] themeInFloat = null;
	protected float[] themeOutFloat = null;
	protected int themeAudioLen = 0;
	protected int themeAudioLenTmp = 0;
	protected int themeAudioLenMax = 0;
	/**
	 * Resampling factors set by each rate branch: the theme is upsampled by N and downsampled by
	 * M.
	 */
	protected int N = 0;
	protected int M = 0;
	
	public Th(int _name, int _rawIndex, int _sampleRate) {
		nameIndex = _name;
		rawIndex = _rawIndex;
		sampleRate = _sampleRate;
	}
	
	public Th(String _name, int _rawIndex, int _sampleRate) {
		name = _name;
		rawIndex = _rawIndex;
		sampleRate = _sampleRate;
	}
	
	public void Init(Context _context, int _sampleRate) throws IOException
	{
		AudioUtilsObj = new AudioUtils();
		DSPUtilsObj = new DSPUtils();
		
		context = _context;
		sampleRate = _sampleRate;

		
		OggReaderObj = new OggReader(context.getResources().openRawResource(rawIndex));
		
		// 15*2*16000 gives a 480000-byte decode buffer.
		themeAudioLenTmp = MAX_LENGTH_THEME*2*16000;
		dataThemeTmp = new byte[themeAudioLenTmp];
		counter = 0;
		byteCounter = 0;		
		
		OggReaderObj.initializeJOrbis();
		// If the header or sound setup fails, byteCounter stays 0 and the theme is empty; Process
		// then takes a modulo by zero and throws ArithmeticException.
		if(OggReaderObj.readHeader()) {
        if(OggReaderObj.initializeSound()) {
                //Will decode the entire stream to byte[]
                byteCounter = OggReaderObj.readBody(dataThemeTmp,byteCounter);       
        }
    }
		themeAudioLenTmp = byteCounter;
		
		//convert Byte.buffer to Short
    themeShortTmp = new short[themeAudioLenTmp/4];
    themeShortTmpPreDownsample = new short[themeAudioLenTmp/2];
    AudioUtilsObj.ByteToShort(dataThemeTmp, themeShortTmpPreDownsample, themeAudioLenTmp/2);    
    // themeAudioLenTmp now counts shorts before downsampling, and themeShortTmp holds half that
    // many. Later code therefore uses themeAudioLenTmp/2 as the theme's sample count: 64000 bytes
    // give 32000 shorts and 16000 theme samples.
    themeAudioLenTmp = themeAudioLenTmp/2;    
    DSPUtilsObj.DownSample2(themeShortTmpPreDownsample, themeShortTmp,themeAudioLenTmp/2);
    // Frees the large temporaries once themeShortTmp holds the theme.
    dataThemeTmp = null;    
    themeShortTmpPreDownsample = null;
	}
	
	/**
	 * Here totalAudioLen counts samples, and outputFloat must hold at least that many. Each branch
	 * allocates N times the theme sample count. For example, at 11025 with 16000 theme samples,
	 * themeAudioLen is 3*32000/2=48000; UpSample3 makes 48000 samples, DownSample2 keeps 24000,
	 * and the mix wraps every 24000.
	 */
	public void Process(float[] inputFloat,float[] outputFloat,int totalAudioLen,int _sampleRate,float volumeTheme) throws IOException
	{		
		int i;
				
		// At 8000 the stored theme is used unchanged.
		if (_sampleRate == 8000) {      		
    		N = 1; M = 1;
    		themeAudioLen = (N*themeAudioLenTmp)/M;
    		themeAudioLenMax = N*themeAudioLenTmp;
    		themeInFloat = new float[themeAudioLenMax/2];    		
    		themeOutFloat = new float[themeAudioLenMax/2];
    		
    		for (i=0;i<themeAudioLenMax/2;i++) {   			
    			themeInFloat[i] = 0;
    			themeInFloat[i] = 0;
    		}  		
    		
    		for (i=0;i<themeAudioLenTmp/2;i++) {
    			themeOutFloat[i] = themeShortTmp[i];
    		}    		    		    		
				    		
    	}
    	else if (_sampleRate == 11025) {      		
    		N = 3; M = 2; 
    		themeAudioLen = (N*themeAudioLenTmp)/M;
    		themeAudioLenMax = N*themeAudioLenTmp;
    		themeInFloat = new float[themeAudioLenMax/2];    		
    		themeOutFloat = new float[themeAudioLenMax/2];
    		
    		for (i=0;i<themeAudioLenMax/2;i++) {   			
    			themeInFloat[i] = 0;
    			themeOutFloat[i] = 0;
    		}      		
    		for (i=0;i<themeAudioLenTmp/2;i++) {
    			themeInFloat[i] = themeShortTmp[i];    			
    		}    		
    	
			DSPUtilsObj.UpSample3(themeInFloat, themeOutFloat,themeAudioLenTmp/2);
			
			DSPUtilsObj.DownSample2(themeOutFloat, themeInFloat, themeAudioLen/2);
			for (i=0;i<themeAudioLen/2;i++) {    			
				themeOutFloat[i] = themeInFloat[i];
    		}
			
    	}
    	else if (_sampleRate == 16000) {      		
    		N = 2; M = 1;    		
    		themeAudioLen = (N*themeAudioLenTmp)/M;
    		themeAudioLenMax = N*themeAudioLenTmp;
    		themeInFloat = new float[themeAudioLenMax/2];    		
    		themeOutFloat = new float[themeAudioLenMax/2];
    		
    		for (i=0;i<themeAudioLenMax/2;i++) {   			
    			themeInFloat[i] = 0;
    			themeOutFloat[i] = 0;
    		} 	    		
    		for (i=0;i<themeAudioLenTmp/2;i++) {
    			themeInFloat[i] = themeShortTmp[i];   			
    		}
    		
			DSPUtilsObj.UpSample2(themeInFloat, themeOutFloat,themeAudioLenTmp/2);
				
    	}
    	else if (_sampleRate == 22050) {      		
    		N = 3; M = 1;    		
    		themeAudioLen = (N*themeAudioLenTmp)/M;
    		themeAudioLenMax = N*themeAudioLenTmp;
    		themeInFloat = new float[themeAudioLenMax/2];    		
    		themeOutFloat = new float[themeAudioLenMax/2];
    		
    		for (i=0;i<themeAudioLenMax/2;i++) {   			
    			themeInFloat[i] = 0;
    			themeOutFloat[i] = 0;
    		} 	    		
    		for (i=0;i<themeAudioLenTmp/2;i++) {
    			themeInFloat[i] = themeShortTmp[i];   			
    		}
    		
			DSPUtilsObj.UpSample3(themeInFloat, themeOutFloat,themeAudioLenTmp/2);
				
    	}
		else if (_sampleRate == 32000) {      		
    		N = 4; M = 1;    		
    		themeAudioLen = (N*themeAudioLenTmp)/M;
    		themeAudioLenMax = N*themeAudioLenTmp;
    		themeInFloat = new float[themeAudioLenMax/2];    		
    		themeOutFloat = new float[themeAudioLenMax/2];
    		
    		for (i=0;i<themeAudioLenMax/2;i++) {   			
    			themeInFloat[i] = 0;
    			themeOutFloat[i] = 0;
    		} 	    		
    		for (i=0;i<themeAudioLenTmp/2;i++) {
    			themeInFloat[i] = themeShortTmp[i];   			
    		}
    		
			DSPUtilsObj.UpSample4(themeInFloat, themeOutFloat,themeAudioLenTmp/2);
				
    	}
		else if (_sampleRate == 44100) {      		
    		N = 5; M = 1;    		
    		themeAudioLen = (N*themeAudioLenTmp)/M;
    		themeAudioLenMax = N*themeAudioLenTmp;
    		themeInFloat = new float[themeAudioLenMax/2];    		
    		themeOutFloat = new float[themeAudioLenMax/2];
    		
    		for (i=0;i<themeAudioLenMax/2;i++) {   			
    			themeInFloat[i] = 0;
    			themeOutFloat[i] = 0;
    		} 	    		
    		for (i=0;i<themeAudioLenTmp/2;i++) {
    			themeInFloat[i] = themeShortTmp[i];   			
    		}
    		
			DSPUtilsObj.UpSample5(themeInFloat, themeOutFloat,themeAudioLenTmp/2);
				
    	}
    	
    	else {
    		
    		N = 1; M = 1;
    		themeAudioLen = (N*themeAudioLenTmp)/M;
    		themeAudioLenMax = N*themeAudioLenTmp;				
    		themeOutFloat = new float[themeAudioLenMax/2];
    		
    		for (i=0;i<themeAudioLenTmp/2;i++) {
    			themeOutFloat[i] = themeShortTmp[i];
    		}    		    		    		
    		
    	}		
		
		//poi mixiamo				
		for (i=0;i<totalAudioLen;i++) {
			// The index wraps at themeAudioLen/2, so a theme shorter than the voice repeats.
			outputFloat[i]=  (themeOutFloat[(i)%(themeAudioLen/2)] )*volumeTheme + outputFloat[i];
		}
			
		
	}
	
	/**
	 * Mixes one frame of framesize samples. It loads framesizeLoad = ceil(M*framesize/N) theme
	 * samples starting at counter*framesizeLoad, wrapping at the theme's end, and at most rates
	 * reads one extra sample. It then resamples them and writes theme*volume plus the input into
	 * outputFloat.
	 */
	public void ProcessFbF(float[] inputFloat,float[] outputFloat,int framesize,int _sampleRate,float volumeTheme)
	{		
		int i,framesizeLoad;
		// Six spare slots cover the extra loaded sample and upsampled output above framesize: at
		// 22050 with framesize 1000, framesizeLoad is 334 and UpSample3 makes 1002.
		themeInFloat = new float[framesize+1+5];
		themeOutFloat = new float[framesize+1+5];
		
		
    	if (_sampleRate == 8000) {      		
    		N = 1; M = 1;
    		
    		// With N and M both 1, framesizeLoad equals framesize.
    		framesizeLoad = (int) Math.ceil((float) (M*framesize)/N);    		    		
    		
    		for (i=0;i<framesizeLoad;i++) {
    			themeInFloat[i] = themeShortTmp[(counter*framesizeLoad+i)%(themeAudioLenTmp/2)];
    		}	
    		counter++;
    		// The counter restarts once it passes the theme length; the modulo above already wraps
    		// each index in the meantime.
    		if (counter*framesizeLoad>(themeAudioLenTmp/2)) {     		
        		counter = 0;
        	}    		    		    		   		
			
    		for (i=0;i<framesize;i++) {
    			themeOutFloat[i] = themeInFloat[i]+0;
    		}
    		
    	}
    	else if (_sampleRate == 11025) {      		
    		N = 3; M = 2;
    		
    		framesizeLoad = (int) Math.ceil((float) (M*framesize)/N);    		
    		
    		for (i=0;i<framesizeLoad+1;i++) {
    			themeInFloat[i] = themeShortTmp[(counter*framesizeLoad+i)%(themeAudioLenTmp/2)];
    		}	
    		counter++;
    		if (counter*framesizeLoad>(themeAudioLenTmp/2)) {     		
        		counter = 0;
        	}    		    		    		   		
			    		   	    		
			// The upsampled frame holds 3*framesizeLoad samples, at least 2*framesize.
			themeOutFloat = new float[3*framesizeLoad];
			DSPUtilsObj.UpSample3(themeInFloat, themeOutFloat,framesizeLoad);			
			// At framesize 1024, framesizeLoad is ceil(2048/3)=683, UpSample3 gives 2049 samples,
			// and DownSample2 writes 1024 back into themeInFloat.
			DSPUtilsObj.DownSample2(themeOutFloat, themeInFloat, framesize);
			for (i=0;i<framesize;i++) {    			
				themeOutFloat[i] = themeInFloat[i];
    		}			    		    		
    		
    	}
    	else if (_sampleRate == 16000) {      		
    		N = 2; M = 1;
    		
    		framesizeLoad = (int) Math.ceil((float) (M*framesize)/N);    		
    		    		    		
    		for (i=0;i<framesizeLoad+1;i++) {
    			themeInFloat[i] = themeShortTmp[(counter*framesizeLoad+i)%(themeAudioLenTmp/2)];
    		}	
    		counter++;
    		if (counter*framesizeLoad>(themeAudioLenTmp/2)) {     		
        		counter = 0;
        	}    		    		    		   		
			    		   	    		
			DSPUtilsObj.UpSample2(themeInFloat, themeOutFloat,framesizeLoad);
			    		    		    		    		
    		
    	}
    	else if (_sampleRate == 22050) {      		
    		N = 3; M = 1;
    		
    		framesizeLoad = (int) Math.ceil((float) (M*framesize)/N);    		
    		    		    		
    		for (i=0;i<framesizeLoad+1;i++) {
    			themeInFloat[i] = themeShortTmp[(counter*framesizeLoad+i)%(themeAudioLenTmp/2)];
    		}	
    		counter++;
    		if (counter*framesizeLoad>(themeAudioLenTmp/2)) {     		
        		counter = 0;
        	}    		    		    		   		
			    		   	    		
			DSPUtilsObj.UpSample3(themeInFloat, themeOutFloat,framesizeLoad);
			    		    		    		    		
    		
    	}
		else if (_sampleRate == 32000) {      		
    		N = 4; M = 1;
    		
    		framesizeLoad = (int) Math.ceil((float) (M*framesize)/N);    		
    		    		    		
    		for (i=0;i<framesizeLoad+1;i++) {
    			themeInFloat[i] = themeShortTmp[(counter*framesizeLoad+i)%(themeAudioLenTmp/2)];
    		}	
    		counter++;
    		if (counter*framesizeLoad>(themeAudioLenTmp/2)) {     		
        		counter = 0;
        	}    		    		    		   		
			    		   	    		
			DSPUtilsObj.UpSample4(themeInFloat, themeOutFloat,framesizeLoad);
			    		    		    		    		
    		
    	}
		else if (_sampleRate == 44100) {      		
    		N = 5; M = 1;
    		
    		framesizeLoad = (int) Math.ceil((float) (M*framesize)/N);    		
    		    		    		
    		for (i=0;i<framesizeLoad+1;i++) {
    			themeInFloat[i] = themeShortTmp[(counter*framesizeLoad+i)%(themeAudioLenTmp/2)];
    		}	
    		counter++;
    		if (counter*framesizeLoad>(themeAudioLenTmp/2)) {     		
        		counter = 0;
        	}    		    		    		   		
			    		   	    		
			DSPUtilsObj.UpSample5(themeInFloat, themeOutFloat,framesizeLoad);
			    		    		    		    		
    		
    	}
    	
		//poi mixiamo
		for (i=0;i<framesize;i++) {
			// Unlike Process, this adds to inputFloat, not to outputFloat's prior content. For a
			// rate outside the six branches, themeOutFloat stays all zero, so the frame is just
			// the input.
			outputFloat[i]=  (themeOutFloat[i] )*volumeTheme + inputFloat[i];
		}
		
		
		// Both arrays are dropped here because each call allocates fresh ones sized for its
		// framesize.
		themeInFloat = null;
		themeOutFloat = null;
		
		
	}
}
