/*
 * Gives speech a breathy, whispered texture by scaling each spectral bin's magnitude by an
 * independent random factor between 0 and 1 while keeping its phase, then rebuilding the signal by
 * overlap-add. Frames of 128 samples are Hann-windowed, rotated by half a frame, transformed with
 * JTransforms, modified, inverse-transformed, rotated back and windowed again. InitBar must run
 * before either processing path, because it sets overlap and fills window, which otherwise stays
 * zero. Process works on a whole buffer with the slider's hop and normalizes. ProcessFbF forwards
 * to ProcessRT, which fixes the hop at half a frame and leaves that value in overlap for later
 * Process calls.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

import edu.emory.mathcs.jtransforms.fft.FloatFFT_1D;

public class EfxWishpering2 extends Efx{
	
	/**
	 * Frame length and transform size; window, the transform and both frame buffers are sized from
	 * it.
	 */
	private	int				fs						= 128; 
	private	float[]			window					= new float[fs];
	/**
	 * Shared transform used by ProcessRT; Process declares a local one of the same name instead.
	 */
	FloatFFT_1D 			fftObj 					= new FloatFFT_1D(fs);
	private	float			overlap;
	float[] 				inputFrame				= new float[fs*2];
	float[] 				outputFrame				= new float[fs*2];

	
	public EfxWishpering2(String _name, int _numEfx_Params, String _effect_param1_name, String _effect_param2_name,
					 float _effect_param1, float _effect_param1_min, float _effect_param1_max,
					 float _effect_param2, float _effect_param2_min, float _effect_param2_max){
  		super(_name, _numEfx_Params, _effect_param1_name, _effect_param2_name,
				_effect_param1, _effect_param1_min, _effect_param1_max, 
				_effect_param2, _effect_param2_min, _effect_param2_max);
		
		isRealTime	= true;
		isFrameByFrame = true; // the effects is real-time but works frame by frame processing and not at sample by sample processing
		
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
	
		// Slider position 0 gives paramMin1 and 1 gives paramMax1, linear between them: with
		// limits 0.25 and 0.75, position 0.5 gives 0.5, used as the hop fraction of fs.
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
		// Shadows the fftObj field, so Process never shares that transform object with ProcessRT.
		FloatFFT_1D fftObj 		= new FloatFFT_1D(fs);

		 
		int			ptr1		= 0;
		int			rp			= (int)(fs*overlap);
		// With i_length 4096 and overlap 0.25 the hop is 32 and (2048-128)/0.25/128 gives 60
		// frames; the last starts at 59*32 = 1888 and ends at 2015, inside half of i_length.
		int			cant_blocks	= (int)((i_length/2-(float)fs)/overlap/(float)fs);

		// For the 60-frame case this is 60*2*128*0.25 = 3840.
		totalAudioLenOutput	= (int)(cant_blocks*2*fs*overlap);  // output lenght in the proces mode
			
		for (int sample=0; sample<cant_blocks;sample++){

			for (int idx=0; idx<fs; idx++){
		    	interm_2x_float[idx]	= ai_buffer[ptr1+idx]*window[idx];
			}

			// Half-frame rotation puts the window centre at index 0; the copies after the inverse
			// undo it.
			System.arraycopy(interm_2x_float, fs/2, inputFrame, 0, fs/2);
			System.arraycopy(interm_2x_float, 0, inputFrame, fs/2, fs/2);

			fftObj.realForward(inputFrame);
			
			angle[0] 					= (float)(2.*Math.PI*Math.random());	
			cs[0]						= (float)Math.sqrt(inputFrame[0]*inputFrame[0]);
			interm_2x_float[0]			= (float)(cs[0]*Math.cos(angle[0]));

			angle[1] 					= (float)(2.*Math.PI*Math.random());
			cs[1]						= (float)Math.sqrt(inputFrame[1]*inputFrame[1]);
			interm_2x_float[1]			= (float)(cs[1]*Math.cos(angle[1]));
			
			// keep the phases, scale each magnitude by a random factor
			for (int idx=0; idx<fs; idx++){
				// atan2 keeps the quadrant, -π..π, and gives 0 for a bin whose parts are both 0.
				angle[idx]				= (float)Math.atan2(inputFrame[idx*2+1], inputFrame[idx*2+0]);
				// Bin magnitude from its real and imaginary parts.
				cs[idx]					= (float)Math.sqrt(inputFrame[idx*2+0]*inputFrame[idx*2+0]+(inputFrame[idx*2+1]*(inputFrame[idx*2+1])));
				// Math.random gives a value in [0,1), so no bin grows: a bin of magnitude 2 with a
				// draw of 0.3 becomes 0.6 at the same phase.
				cs[idx]					= (float)(cs[idx]*Math.random());
		    	interm_2x_float[idx*2+0]= (float)(cs[idx]*Math.cos(angle[idx]));
		    	interm_2x_float[idx*2+1]= (float)(cs[idx]*Math.sin(angle[idx]));
			}

			// The true flag scales by 1/fs, so an unmodified spectrum would return the original
			// frame.
			fftObj.realInverse(interm_2x_float, true);
			
			System.arraycopy(interm_2x_float, fs/2, outputFrame, 0, fs/2);
			System.arraycopy(interm_2x_float, 0, outputFrame, fs/2, fs/2);

			for (int idx=0; idx<fs; idx++){
		    	// Windowed frames are summed, so Process adds onto the existing contents of
		    	// ao_buffer, which it does not clear.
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
       
		// Fixed half-frame hop of 64 samples, stored in the field that Process also uses.
		overlap	= 0.5f;

		int			ptr1		= 0;
		int			rp			= (int)(fs*overlap);
		int			cant_blocks	= 0;

		for (int idx=0; idx<fs*2; idx++)	interm_2x_float[idx]	= 0.0f;
		// Cleared first because each frame is added with +=.
		for (int idx=0; idx<framesize; idx++)	output[idx]	= 0.0f;
	
		// With framesize 512 this is 512/0.5/128 - 1 = 7 frames; the last starts at 6*64 = 384 and
		// ends at 511, so subtracting one keeps every frame inside framesize.
		cant_blocks	= (int)((framesize)/overlap/(float)fs)-1;


		for (int sample=0; sample<cant_blocks;sample++){

			for (int idx=0; idx<fs; idx++){
		    	interm_2x_float[idx]	= ai_buffer[ptr1+idx]*window[idx];
			}

			System.arraycopy(interm_2x_float, fs/2, inputFrame, 0, fs/2);
			System.arraycopy(interm_2x_float, 0, inputFrame, fs/2, fs/2);

			fftObj.realForward(inputFrame);
			
			angle[0] 					= (float)(2.*Math.PI*Math.random());	
			cs[0]						= (float)Math.sqrt(inputFrame[0]*inputFrame[0]);
			interm_2x_float[0]			= (float)(cs[0]*Math.cos(angle[0]));

			angle[1] 					= (float)(2.*Math.PI*Math.random());
			cs[1]						= (float)Math.sqrt(inputFrame[1]*inputFrame[1]);
			interm_2x_float[1]			= (float)(cs[1]*Math.cos(angle[1]));

			for (int idx=0; idx<fs; idx++){
				angle[idx]				= (float)Math.atan2(inputFrame[idx*2+1], inputFrame[idx*2+0]);
				cs[idx]					= (float)Math.sqrt(inputFrame[idx*2+0]*inputFrame[idx*2+0]+(inputFrame[idx*2+1]*(inputFrame[idx*2+1])));
				cs[idx]					= (float)(cs[idx]*Math.random());
		    	interm_2x_float[idx*2+0]= (float)(cs[idx]*Math.cos(angle[idx]));
		    	interm_2x_float[idx*2+1]= (float)(cs[idx]*Math.sin(angle[idx]));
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
		
		// i_length is passed on as framesize; the 0 given as ProcessRT's i_length is not read
		// there.
		ProcessRT(ai_buffer,process_output, 0,sampleRate, i_length, 0.0f, 0.0f);
		
	}


	@Override 
	public void	SetTotalAudioLenOutput(int _length){
		
		// Process overwrites this same field with its own computed length.
		totalAudioLenOutput	= _length;
	}


	@Override
	public void SetBufferSizeOutput(int _size){
		
		bufferSizeOutput	= _size;
	}	
	
}
