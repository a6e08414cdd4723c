/*
 * Builds a reverb by feeding each frame through four comb filters in parallel, summing their
 * outputs, and passing that sum through two allpass filters in series. The filters are first sized
 * for maxSampleRate, and Init or InitBar then resets their delays for the actual rate and pushes
 * the current gain and damping into the combs. Process and ProcessFbF both forward to ProcessRT,
 * and the filters keep their state between calls, so successive frames continue one tail.
 */
package com.melvanix.efx;

import com.melvanix.dsp.Allpass;
import com.melvanix.dsp.LBCF;
import com.melvanix.multiprankvoicechanger.Efx;

// Reverb based on Moorer model: four parallel lowpass comb filters followed by two allpass filters
public class EfxReverb extends Efx {
	private float gain = 0.5f;   	// user control: Gain
	private float damp = 0.5f;		// user control: Damping
	
    // Objects
    private LBCF LBCF1Obj = new LBCF(1,  (int) (0.0231f*maxSampleRate), gain, damp);
    private LBCF LBCF2Obj = new LBCF(1,  (int) (0.0256f*maxSampleRate), gain, damp);
    private LBCF LBCF3Obj = new LBCF(1,  (int) (0.0269f*maxSampleRate), gain, damp);
    private LBCF LBCF4Obj = new LBCF(1,  (int) (0.0284f*maxSampleRate), gain, damp);
    /**
     * Allpass delays are shorter, e.g. 0.0035 s at 44100 Hz gives 154 samples, and both use a
     * fixed coefficient of 0.5.
     */
    private Allpass Allpass1Obj = new Allpass(1, (int) (0.0035f*maxSampleRate),0.5F);
    private Allpass Allpass2Obj = new Allpass(1, (int) (0.0055f*maxSampleRate),0.5F);
    
	public EfxReverb(String name, int numParams, String nameParam1, String nameParam2, float param1, float paramMin1, float paramMax1,
			float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2,  param1,  paramMin1, paramMax1,
				param2,  paramMin2,  paramMax2);
		this.isRealTime = true; this.isFrameByFrame = true;
	}
	
	@Override
	public void Init(int sampleRate, float param1, float param2) {
		// Only param1 is used, as the comb gain; param2 is ignored, so damping keeps the field
		// value, 0.5 unless changed elsewhere.
		gain = param1;
        LBCF1Obj.setDelay( (int) (0.0231f*sampleRate));
        LBCF2Obj.setDelay( (int) (0.0256f*sampleRate));
        LBCF3Obj.setDelay( (int) (0.0269f*sampleRate));
        LBCF4Obj.setDelay( (int) (0.0284f*sampleRate));
        Allpass1Obj.setDelay((int) (0.0035f*sampleRate));
        Allpass2Obj.setDelay((int) (0.0055f*sampleRate));
        LBCF1Obj.setGain(gain);
        LBCF2Obj.setGain(gain);
        LBCF3Obj.setGain(gain);
        LBCF4Obj.setGain(gain);
        LBCF1Obj.setDamp(damp);
        LBCF2Obj.setDamp(damp);
        LBCF3Obj.setDamp(damp);
        LBCF4Obj.setDamp(damp);
	}
	
	@Override
	public void InitBar(int sampleRate, float posBar1, float posBar2) {
		
		// Scale to min max of param 1
		param1 = paramMin1*(1-posBar1) + paramMax1*posBar1;
		// The bar position maps linearly onto the parameter range, e.g. posBar1 = 0.25 with min
		// 0.2 and max 0.9 gives 0.2*0.75 + 0.9*0.25 = 0.375; posBar2 is not used.
		gain = param1;				// user control: Gain
		
        LBCF1Obj.setDelay( (int) (0.0231f*sampleRate));
        LBCF2Obj.setDelay( (int) (0.0256f*sampleRate));
        LBCF3Obj.setDelay( (int) (0.0269f*sampleRate));
        LBCF4Obj.setDelay( (int) (0.0284f*sampleRate));
        Allpass1Obj.setDelay((int) (0.0035f*sampleRate));
        Allpass2Obj.setDelay((int) (0.0055f*sampleRate));
        LBCF1Obj.setGain(gain);
        LBCF2Obj.setGain(gain);
        LBCF3Obj.setGain(gain);
        LBCF4Obj.setGain(gain);
        LBCF1Obj.setDamp(damp);
        LBCF2Obj.setDamp(damp);
        LBCF3Obj.setDamp(damp);
        LBCF4Obj.setDamp(damp);
	}
	
	@Override
	public void Process(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRate) {	
		ProcessRT(inputFloat, outputFloat, 0, sampleRate, totalAudioLen, 0, 0);
	}
	
	@Override
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRate, int framesize, float param1, float param2) {
		int i;
		// A new scratch buffer is allocated on every call, and each comb overwrites it in turn.
		float[] temp1 = new float[framesize];
		
		// The scaling is written back into the caller's input array, which is also reused later as
		// an intermediate buffer for the allpass stage.
		for (i=0; i<framesize; i++) {
			// Scale the input down by x0.15
			inputFloat[i] = 0.15f * inputFloat[i];	
		}
		
	    // The first comb's output initializes outputFloat, and the next three add onto it, so all
	    // four combs read the same scaled input.
	    LBCF1Obj.Process(inputFloat,temp1,framesize);
	    for (i=0; i<framesize; i++) {
           outputFloat[i] = temp1[i];
		}
	    
	    LBCF2Obj.Process(inputFloat,temp1,framesize);
	    for (i=0; i<framesize; i++) {
	    	outputFloat[i] = outputFloat[i] + temp1[i];
		}

	    LBCF3Obj.Process(inputFloat,temp1,framesize);
	    for (i=0; i<framesize; i++) {
	    	outputFloat[i] = outputFloat[i] + temp1[i];
		}
	    

	    LBCF4Obj.Process(inputFloat,temp1,framesize);
	    for (i=0; i<framesize; i++) {
	    	outputFloat[i] = outputFloat[i] + temp1[i];
		}
	    
	    // The first allpass writes into inputFloat, which is no longer needed once all four combs
	    // have read it; the second writes the final result back into outputFloat.
	    Allpass1Obj.Process(outputFloat,inputFloat,framesize);
	    Allpass2Obj.Process(inputFloat, outputFloat, framesize);

	}
	
	@Override
	public void ProcessFbF(float[] inputFloat, float[] outputFloat, int framesize, int sampleRate) {	
		ProcessRT(inputFloat, outputFloat, 0, sampleRate, framesize, 0, 0);
	}

	@Override
	public void SetTotalAudioLenOutput(int totalAudioLen) {
		// The reverb does not change the signal length, so the output sizes equal the input sizes.
		this.totalAudioLenOutput = totalAudioLen;
	}

	@Override
	public void SetBufferSizeOutput(int buffersize) {
		this.bufferSizeOutput = buffersize;
	}

}
