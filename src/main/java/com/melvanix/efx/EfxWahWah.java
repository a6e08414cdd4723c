package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

public class EfxWahWah extends Efx{

	private	float	fw;

	public EfxWahWah(String _name, int _numEfx_Params, String _effect_param1_name, String _effect_param2_name,
					 float _effect_param1, float _effect_param1_min, float _effect_param1_max,
					 float _effect_param2, float _effect_param2_min, float _effect_param2_max){
  		super(_name, _numEfx_Params, _effect_param1_name, _effect_param2_name,
				_effect_param1, _effect_param1_min, _effect_param1_max, 
				_effect_param2, _effect_param2_min, _effect_param2_max);
		
		isRealTime	= false;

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
	
		// Linear map of the slider position: 0 gives paramMin1, 1 gives paramMax1, 0.5 gives their
		// midpoint.
		param1	= (paramMin1*(1.0f-pos_bar_param1))+(paramMax1*pos_bar_param1);

		fw		= param1;

	}

	@Override 
	public void Process(float[] ai_buffer,
			    float[] ao_buffer,
			    int  i_length,
			    int  sampleRate){
		
		// Output length equals the input length; the filter does not stretch or shorten the audio.
		totalAudioLenOutput	= i_length;  // output lenght in the proces mode

	     
		double	damp				= 0.05;    		// amortiguamiento
		float 	minf				= 500;
	        float	maxf				= 3000;
		int		sig				= 1, i;
		// Sweep step per sample, in Hz, set by the slider's fw. At 44100 Hz and fw 6000 it is
		// 6000/44100 ≈ 0.136 Hz, so one pass from 500 to 3000 Hz takes about 18380 samples.
		float	delta				= fw/(float)sampleRate;

		// Only the first i_length/2 samples are filtered, so the per-sample arrays hold that many
		// entries.
		float[]	Fc				= new float[i_length/2];
		float[]	yh				= new float[i_length/2];
		float[]	yl				= new float[i_length/2];
	    
		float	F1,Q1;

		Fc[0]	= minf;

		// sweep the centre frequency back and forth between minf and maxf
		for(i=0;i<i_length/2-1;i++){
			float tmp	= Fc[i]+sig*delta;
			// A step that would leave (minf, maxf) is reflected back and the direction flips, so
			// Fc stays inside the band.
			if(minf<tmp && tmp<maxf){
				Fc[i+1]= tmp;
			}else	if(tmp>maxf){
				Fc[i+1]= Fc[i]-sig*delta;
				sig		= -1;
			}else	if(tmp<minf){
				Fc[i+1]= Fc[i]+sig*delta;
				sig		= 1;
			}
		}

		// Tuning coefficient 2·sin(π·Fc/fs). At Fc = 500 Hz and 44100 Hz this is about 0.0712.
		F1	= (float)(2.0f*Math.sin(Math.PI*Fc[0]/(float)sampleRate));
		// Damping term; with damp 0.05 this is 0.1, which gives a narrow, resonant band.
		Q1	= 2.0f*(float)damp;

	
	
		// state variable filter, band-pass output
		for(i=1;i<i_length/2;i++){

			// Index 0 is never written. The filter starts from yl[0] = 0 and whatever ao_buffer[0]
			// already holds.
			yh[i]			= ai_buffer[i]-yl[i-1]-Q1*ao_buffer[i-1];
			ao_buffer[i]	= ao_buffer[i-1] + F1*yh[i];
			yl[i]			= yl[i-1] + F1*ao_buffer[i];

			// The coefficient is updated after the sample, so sample i is filtered with Fc[i-1].
			F1=(float)(2.0f*Math.sin(Math.PI*Fc[i]/(float)sampleRate));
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
		
	}

	@Override	
	public void	ProcessFbF(float[] ai_buffer,
						   float[] process_output,
						   int  i_length,
						   int  sampleRate){
		
	}


	@Override 
	public void	SetTotalAudioLenOutput(int _length){
		
	}


	@Override
	public void SetBufferSizeOutput(int buffersize){
		
	}	
}
