/*
 * Turns speech into a whisper-like sound by rebuilding it from short spectra. Each 128-sample
 * Hann-windowed frame is transformed, its bin magnitudes are kept, its phases are replaced with
 * random ones, and it is inverse-transformed, windowed again and overlap-added. InitBar must run
 * first, since it sets overlap and fills window; until then window is all zeros and every frame
 * adds nothing. Process handles a whole buffer with the slider's hop and then normalizes.
 * ProcessFbF forwards to ProcessRT, which handles one frame with the hop fixed at half a frame and
 * leaves 0.5 in overlap for later Process calls.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

import edu.emory.mathcs.jtransforms.fft.FloatFFT_1D;

public class EfxWishpering1 extends Efx{
	
	/**
	 * Frame length in samples and transform size; window, both transform objects and the frame
	 * buffers are all sized from it.
	 */
	private	int				fs						= 128; 
	private	float[]			window					= new float[fs];
    /**
     * Shared transform used only by ProcessRT; Process builds its own local one.
     */
    FloatFFT_1D fftObj 								= new FloatFFT_1D(fs);
	private	float			overlap;
	float[] inputFrame								= new float[fs*2];
	float[] outputFrame								= new float[fs*2];

	
	public EfxWishpering1(String _name, int _numEfx_Params, String _effect_param1_name, String _effect_param2_name,
					 float _effect_param1, float _effect_param1_min, float _effect_param1_max,
					 float _effect_param2, float _effect_param2_min, float _effect_param2_max){
  		super(_name, _numEfx_Params, _effect_param1_name, _effect_param2_name,
				_effect_param1, _effect_param1_min, _effect_param1_max, 
				_effect_param2, _effect_param2_min, _effect_param2_max);
		
		isRealTime	= true;
		isFrameByFrame = true;	// the effects is real-time but works frame by frame processing and not at sample by sample processing

	}
	
	@Override 
	public void	Init(int sampleRate, 
			 float pos_bar_param1, 
			 float pos_bar_param2){

	}

	@Override 
	public void	InitBar(int sampleRate,
			    float pos_bar_param1,
			    float pos_bar_param2)
	{
	
		param1	= (paramMin1*(1.0f-pos_bar_param1))+(paramMax1*pos_bar_param1);
		overlap = param1;

		// Hann window
		for (int idx=0; idx<fs; idx++)	window[idx]= (float)(0.5*(1.0-Math.cos(2.*Math.PI*idx/(float)fs)));

	}

	@Override 
	public void Process(float[] ai_buffer,
			    float[] ao_buffer,
			    int  i_length,
			    int  sampleRate){
		
		
		float[] interm_2x_float	= new float[fs*2];
		float[] cs				= new float[fs];
		float[] angle			= new float[fs];
		FloatFFT_1D fftObj_local = new FloatFFT_1D(fs);

		int			ptr1		= 0;
		// Hop in samples between frame starts: with fs 128 and overlap 0.5, rp is 64.
		int			rp			= (int)(fs*overlap);
		// Counts the frames that fit in half of i_length: with i_length 8192 and overlap 0.5,
		// (4096-128)/0.5/128 gives 62, and the last frame starts at 61*64 = 3904 and ends at 4031.
		int			cant_blocks	= (int)((i_length/2-(float)fs)/overlap/(float)fs);


		// For the 62-frame case this is 62*2*128*0.5 = 7936.
		totalAudioLenOutput	= (int)(cant_blocks*2*fs*overlap);  // output lenght in the proces mode

				
		for (int sample=0; sample<cant_blocks;sample++){

			for (int idx=0; idx<fs; idx++)	interm_2x_float[idx] = ai_buffer[ptr1+idx]*window[idx];

			// Rotating the windowed frame by half its length puts its centre at index 0 before the
			// transform; the two copies after the inverse rotate it back.
			System.arraycopy(interm_2x_float, fs/2, inputFrame, 0, fs/2);
			System.arraycopy(interm_2x_float, 0, inputFrame, fs/2, fs/2);

			fftObj_local.realForward(inputFrame);
			
			// keep the magnitudes, randomise the phases
			angle[0] 					= (float)(2.*Math.PI*Math.random());	
			// JTransforms packs a real transform with the DC term at index 0 and the Nyquist term
			// at index 1, both real, so their magnitudes are absolute values; bins 1 to fs/2-1
			// follow as real, imaginary pairs.
			cs[0]						= (float)Math.sqrt(inputFrame[0]*inputFrame[0]);
			interm_2x_float[0]			= (float)(cs[0]*Math.cos(angle[0]));

			angle[1] 					= (float)(2.*Math.PI*Math.random());
			cs[1]						= (float)Math.sqrt(inputFrame[1]*inputFrame[1]);
			interm_2x_float[1]			= (float)(cs[1]*Math.cos(angle[1]));
			
			for (int idx=1; idx<fs/2; idx++){
		    	angle[idx+1]			= (float)(2.*Math.PI*Math.random());
		    	cs[idx+1]			= (float)Math.sqrt(inputFrame[idx*2+0]*inputFrame[idx*2+0]+inputFrame[idx*2+1]*inputFrame[idx*2+1]);
		    	interm_2x_float[idx*2+0]= (float)(cs[idx+1]*Math.cos(angle[idx]));
		    	interm_2x_float[idx*2+1]= (float)(cs[idx+1]*Math.sin(angle[idx]));
			}

			// The true flag scales the inverse by 1/fs, so an unchanged spectrum would give back
			// the original frame.
			fftObj_local.realInverse(interm_2x_float, true);

			System.arraycopy(interm_2x_float, fs/2, outputFrame, 0, fs/2);
			System.arraycopy(interm_2x_float, 0, outputFrame, fs/2, fs/2);

			for (int idx=0; idx<fs; idx++){
		    	// The second window tapers the frame edges; frames are summed rather than stored,
		    	// so Process adds onto whatever ao_buffer already holds.
		    	ao_buffer[ptr1+idx]	+=outputFrame[idx]*window[idx];
			}

			ptr1	+= rp;

		}


		OutputNormalization(ao_buffer);	//Normalized output to avoid clipping distortion

	}

	@Override 
	public void	ProcessRT(float[] ai_buffer,
						float[] output,
						int  i_length,
						int  sampleRate, 
			  int framesize, 
			  float param1, 
			  float param2){
		

		float[] interm_2x_float	= new float[fs*2];
		float[] cs				= new float[fs];
		float[] angle			= new float[fs];

		
		// Fixed half-frame hop, written into the shared field that Process also reads.
		overlap	= 0.5f;
		int			ptr1		= 0;
		int			rp			= (int)(fs*overlap);
		int			cant_blocks	= 0;

		for (int idx=0; idx<fs*2; idx++)	interm_2x_float[idx]	= 0.0f;
		// Cleared because the frames are accumulated with +=.
		for (int idx=0; idx<framesize; idx++)	output[idx]	= 0.0f;
	
		// With framesize 1024 this is 1024/0.5/128 - 1 = 15 frames; the last starts at 14*64 = 896
		// and ends at 1023, so the minus one keeps every frame inside framesize.
		cant_blocks	= (int)((framesize)/overlap/(float)fs)-1;

		for (int sample=0; sample<cant_blocks;sample++){

			for (int idx=0; idx<fs; idx++)	interm_2x_float[idx] = ai_buffer[ptr1+idx]*window[idx];

			System.arraycopy(interm_2x_float, fs/2, inputFrame, 0, fs/2);
			System.arraycopy(interm_2x_float, 0, inputFrame, fs/2, fs/2);

			fftObj.realForward(inputFrame);
			
			angle[0] 					= (float)(2.*Math.PI*Math.random());
			cs[0]						= (float)Math.sqrt(inputFrame[0]*inputFrame[0]);
			interm_2x_float[0]			= (float)(cs[0]*Math.cos(angle[0]));

			angle[1] 					= (float)(2.*Math.PI*Math.random());
			cs[1]						= (float)Math.sqrt(inputFrame[1]*inputFrame[1]);
			interm_2x_float[1]			= (float)(cs[1]*Math.cos(angle[1]));
			
			for (int idx=1; idx<fs/2; idx++){
		    	angle[idx+1]			= (float)(2.*Math.PI*Math.random());
		    	cs[idx+1]			= (float)Math.sqrt(inputFrame[idx*2+0]*inputFrame[idx*2+0]+inputFrame[idx*2+1]*inputFrame[idx*2+1]);
		    	interm_2x_float[idx*2+0]= (float)(cs[idx+1]*Math.cos(angle[idx]));
		    	interm_2x_float[idx*2+1]= (float)(cs[idx+1]*Math.sin(angle[idx]));
			}

			fftObj.realInverse(interm_2x_float, true);
			
			System.arraycopy(interm_2x_float, fs/2, outputFrame, 0, fs/2);
			System.arraycopy(interm_2x_float, 0, outputFrame, fs/2, fs/2);

			for (int idx=0; idx<fs; idx++){
		    	output[ptr1+idx]	+=outputFrame[idx]*window[idx];
			}

			ptr1	+= rp;

		}

	}

	@Override	
	public void	ProcessFbF(float[] ai_buffer,
						   float[] process_output,
						   int  i_length,
						   int  sampleRate){
		
		// i_length becomes ProcessRT's framesize; the 0 passed as its i_length is not read there.
		ProcessRT(ai_buffer,process_output, 0,sampleRate, i_length, 0.0f, 0.0f);
		
	}


	@Override 
	public void	SetTotalAudioLenOutput(int _length){
		
		totalAudioLenOutput	= _length;
	}


	@Override
	public void SetBufferSizeOutput(int _size){
		
		bufferSizeOutput	= _size;
	}	
}
