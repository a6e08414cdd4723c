package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

import edu.emory.mathcs.jtransforms.fft.FloatFFT_1D;

// Spectrogram-based: every 256 samples analyze the spectrum, keep only the magnitudes (drop the phase) and reconstruct the signal.
public class EfxRobot3 extends Efx {
	// Properties
	private int fs=256;								// frame size in samples
	/**
	 * Fraction of the frame size that the analysis hop advances; 0.5 with fs 256 gives a
	 * 128-sample hop.
	 */
	private float overlap;
	
    // Objects
    FloatFFT_1D fftObj = new FloatFFT_1D(fs);
    float[] window = new float[fs];
    
	public EfxRobot3(String name, int numParams, String nameParam1, String nameParam2, float param1, float paramMin1, float paramMax1,
			float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2,  param1,  paramMin1, paramMax1,
				param2,  paramMin2,  paramMax2);
		this.isRealTime = true; this.isFrameByFrame = true;
	}
	
	@Override
	public void Init(int sampleRate, float param1, float param2) {
		
	}
	
	@Override
	public void InitBar(int sampleRate, float posBar1, float posBar2) {
		// This value is overwritten by the next two lines.
		overlap = (int) (param1 * sampleRate);
		// Scale to min max of param 1
		param1 = paramMin1 * (1 - posBar1) + paramMax1 * posBar1;
		overlap = param1;
		
		//Hann Window
		for (int i=0; i<fs; i++) {
			// A periodic Hann window of length fs.
			window[i] = (float) (0.5 * (1 - Math.cos((2 * Math.PI * i) / (fs))));
		}
	}
	
	@Override
	public void Process(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRate) {	
		float[] inputFrame = new float[2*fs];
		float[] outputFrame = new float[2*fs];
		float[] tmp = new float[2*fs];
		int ptr=0;
		int overlapSample = (int) ( (float) fs * overlap);
		// Counts hops over half the input length minus one frame; totalAudioLen 44100 with overlap
		// 0.5 gives 340 blocks.
		int numBlocks = (int) ( ((float) (totalAudioLen/2-fs) / overlap)/(float) fs  );
		// The reported output length is twice the span covered by the hops.
		this.totalAudioLenOutput = (int) (2 * numBlocks*(float) fs*overlap);
		
		for (int k=0; k<numBlocks; k++) {	//Process block by block
		    		    
			
	    	//Store the windowed input into inputFrame
        	for (int j=0; j<fs; j++) {
        		// Only the first fs entries are filled; the upper half of the 2*fs array is not
        		// used by the fs-point transform.
        		inputFrame[j] = inputFloat[ptr + j]*window[j];
        	}
        	        	
            //FFT analysis
            fftObj.realForward(inputFrame);		//Now inputFrame contains the packed real FFT of the frame
            
            //Get only the magnitude spectrum and IFFT
            tmp[0] = (float) Math.sqrt(inputFrame[0]*inputFrame[0]);
            // In the packed real FFT, index 1 holds the real Nyquist bin, not the imaginary part
            // of DC.
            tmp[1] = (float) Math.sqrt(inputFrame[1]*inputFrame[1]);
            for (int j=1; j<fs/2; j++){
            	// Each magnitude becomes a real bin with zero imaginary part, so every bin has
            	// zero phase.
            	tmp[j*2 + 0] = (float) Math.sqrt(inputFrame[j*2 + 0]*inputFrame[j*2 + 0] + inputFrame[j*2 + 1]*inputFrame[2*j+ 1]);		//For Re
            	tmp[j*2 + 1] = 0;																									//For Im
            }
            
            //IFFT Synthesis
            fftObj.realInverse(tmp, true);                                    
            
            //circshift tmp by fs/2
        	System.arraycopy(tmp, fs/2, outputFrame, 0, fs/2);
        	// A zero-phase spectrum gives a pulse centred at index 0; swapping the halves moves it
        	// to the middle of the frame, under the window peak.
        	System.arraycopy(tmp, 0, outputFrame ,fs/2, fs/2);
        	
            //Multiply outputFrame by a window and overlap/add it to the output buffer
            for (int i=0; i<fs; i++) { 
                // outputFloat is accumulated into, not cleared, so it must be zeroed before
                // Process is called.
                outputFloat[ptr+i] = outputFloat[ptr+i] + outputFrame[i] * window[i];
            }
               
	    	//update pointers
	    	ptr = ptr + overlapSample;
	    }
		
		// Overlap-add changes the level depending on overlap, so the result is rescaled
		// afterwards.
		OutputNormalization(outputFloat);
	}
	
	@Override
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRate, int framesize, float param1, float param2) {
		
		float[] inputFrame = new float[2*fs];
		float[] outputFrame = new float[2*fs];
		float[] tmp = new float[2*fs];
		int ptr=0;
		int overlapSample = (int) ( (float) fs * overlap);
		// One block is dropped so that ptr+fs stays inside the frame; with framesize 1024 and
		// overlap 0.5 this gives 7 blocks.
		int numBlocks = (int) ( ((float) framesize / overlap)/(float) fs ) - 1  ;
		
		//Make the output zero
		for (int i=0; i<framesize; i++) {
			// Cleared because the loop below accumulates into it.
			outputFloat[i] = 0;
		}
		
	    for (int k=0; k<numBlocks; k++) {	//Process block by block
		    		    
	    	//Store the windowed input into inputFrame
        	for (int j=0; j<fs; j++) {
        		inputFrame[j] = inputFloat[ptr + j]*window[j];
        	}
        	        	
            //FFT analysis
            fftObj.realForward(inputFrame);		//Now inputFrame contains the packed real FFT of the frame
        	
            //Get only the magnitude spectrum and IFFT
            tmp[0] = (float) Math.sqrt(inputFrame[0]*inputFrame[0]);
            tmp[1] = (float) Math.sqrt(inputFrame[1]*inputFrame[1]);
            for (int j=1; j<fs/2; j++){
            	tmp[j*2 + 0] = (float) Math.sqrt(inputFrame[j*2 + 0]*inputFrame[j*2 + 0] + inputFrame[j*2 + 1]*inputFrame[2*j+ 1]);		//For Re
            	tmp[j*2 + 1] = 0;		//For Im
            }

            //IFFT Synthesis
            fftObj.realInverse(tmp, true);
            		
            //circshift tmp by fs/2
        	System.arraycopy(tmp, fs/2, outputFrame, 0, fs/2);
        	System.arraycopy(tmp, 0, outputFrame ,fs/2, fs/2);
        	        
            //Multiply outputFrame by a window and overlap/add it to the output buffer
            for (int j=0; j<fs; j++) { 
                outputFloat[ptr+j] = outputFloat[ptr+j] + outputFrame[j] * window[j];
            }
               
	    	//update pointers
	    	ptr = ptr + overlapSample;
	    }
	}
	
	@Override
	public void ProcessFbF(float[] inputFloat, float[] outputFloat, int framesize, int sampleRate) {	
		ProcessRT(inputFloat, outputFloat, 0, sampleRate, framesize, 0, 0);
	}

	@Override
	public void SetTotalAudioLenOutput(int totalAudioLen) {
		this.totalAudioLenOutput = totalAudioLen;
	}

	@Override
	public void SetBufferSizeOutput(int buffersize) {
		this.bufferSizeOutput = buffersize;
	}

}
