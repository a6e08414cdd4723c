/*
 * Changes audio offline in two passes over whole buffers. First it cuts grains of N = 2048 samples
 * every Sa = 1024 samples and lays them Ss = Sa*alpha apart in overlap, linearly crossfading the
 * first LL+1 samples of each grain with what is already there. Then it reads overlap at fractional
 * positions stepping alpha per sample, applies a 2048-point Hann window, and overlap-adds blocks
 * into output. The read position advances n1 = 512 per block and the write position advances n2 =
 * n1/alpha. Real-time and frame-by-frame entry points do nothing.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

public class EfxPSOLA extends Efx {
	
	private float alpha;

	public EfxPSOLA(String name, int numParams, String nameParam1, String nameParam2, float param1,
			float paramMin1, float paramMax1, float param2,
			float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1, paramMax1, param2,
				paramMin2, paramMax2);
		isRealTime=false;
		isFrameByFrame=false;
	}
	
	@Override
	public void Init(int sampleRate ,float param1, float param2) {
		alpha=param1; // from Param1
		
	}

	@Override
	public void InitBar(int sampleRate, float posBar1, float posBar2) {
		
		param1=paramMin1*(1-posBar1)+paramMax1*posBar1;
		alpha=param1;
	}
	@Override
	public void Process(float[] input, float[] output, int totalAudioLen, int sampleRate) {
		
		int i, j;
		
		int N = 2048, Sa = 1024; // Do not change // analysis hop size
		int n1=512; // do not change		
		// E.g. alpha = 0.5 gives n2 = 1024 and Ss = 512.
		int n2= (int)(n1/alpha);
		int Ss=(int)(Sa*alpha);
		
		// Crossfade length minus one, e.g. alpha = 1 gives Ss = 1024 and LL = 1023. LL must stay
		// positive, so alpha must keep Ss below 2047.
		int LL=N-1-Ss;
		
		// end of initialization  
		
		
		int numFrame=totalAudioLen/2/Sa;
		
		// The extra N zero samples let the last grain read past the copied input without going out
		// of bounds.
		int numSamples=numFrame*Sa+N;
		
		float[] in=new float[numSamples];
		float[] overlap=new float[numFrame*Ss+N];
		float grain[]=new float[N];
		
		float[] fadein=new float[LL+1]; // length of fade-in
		float[] fadeout=new float[LL+1];  // length of fade-out
		float[] tail=new float[LL+1];
		float[] begin=new float[LL+1];
		float[] add=new float[LL+1];
		
		for (i = 0; i < LL+1; i++) {
			fadein[i]=(float)i/LL;
			fadeout[i]=1-(float)i/LL;
		}
		
		// totalAudioLen is halved, so it counts two units per sample, e.g. 88200 gives 44100
		// samples and 43 frames.
		for (i = 0; i < numFrame*Sa-1; i++) {
			in[i]=input[i];
		}
		
		
		for (i = 0; i < numFrame; i++) {
			
			for (j = 0; j < N; j++) {
				grain[j]=in[(i+1)*Sa+j];
			}
			
			for (j = 0; j < LL+1; j++) {
				// The index (i+1)*Ss - 255 must not be negative on the first frame, so Ss must be
				// at least 255, that is alpha of about 0.25 or more.
				tail[j]=overlap[(i+1)*Ss+j-255]*fadeout[j];
				begin[j]=grain[j]*fadein[j];
				add[j]=tail[j]+begin[j];
			}
			
			for (j = 0; j < N; j++) {
				grain[j]=in[(i+1)*Sa+j];
			}
			
			for (j = 0; j < LL+1; j++) {
				overlap[(i+1)*Ss- 255+j]=add[j];
			}
			
			// Past the crossfade the grain is copied unchanged, so it overwrites whatever the
			// earlier grain left there.
			for (j = LL+1; j < N; j++) {
				overlap[(i+1)*Ss- 255+j]=grain[j];
			}	
		}
		
		// resampling with overlap-add
		
		int lfen=2048;
		int lx=(int) (lfen*alpha);
		int[] ix=new int[lfen];
		int[] ix1=new int[lfen];
		float[] x=new float[lfen];
		float[] dx=new float[lfen];
		float[] dx1=new float[lfen];
		float[] w1=new float[lfen];
		float[] w2=new float[lfen];
		int lmax,pin,pout;
		
		for (i = 0; i < lfen; i++) {
			w1[i]=(float) (0.5f*(1-Math.cos(2*Math.PI*i/lfen))); 
			w2[i]=(float) (0.5f*(1-Math.cos(2*Math.PI*i/lfen)));
		}
		
		for (i = 0; i < lfen; i++) {
			// Read positions step by lx/lfen = alpha, e.g. alpha = 0.5 gives x = 1, 1.5, 2, and so
			// on.
			x[i]=1+(float)(i*lx)/lfen;
			ix[i]=(int)(x[i]);
			ix1[i]=(int)(x[i])+1;
			dx[i]=x[i]-(int)(x[i]);
			dx1[i]=1-dx[i];
		}
		
		if (lfen>lx)
			lmax=lfen;
		else
			lmax=lx;
		
		// The frame count keeps every read window, which spans up to lmax samples past pin, inside
		// overlap.
		numFrame=(overlap.length-lmax)/n1;
		
		pin=0;
		pout=0;
		
		for (i = 0; i < numFrame; i++) {
			
			for (j = 0; j < lfen; j++) {
				grain[j]=w1[j]*(overlap[ix[j]+pin]*dx1[j]+overlap[ix1[j]+pin]*dx[j]);
			}
			
			for (j = 0; j < lfen; j++) {
				// Adds into output, so output must start zeroed and be long enough for pout +
				// lfen. With alpha = 1 the hop is 512, four windows overlap, and the Hann sum is
				// 2.
				output[pout+j]=output[pout+j]+grain[j];
			}
			
			pin+=n1;
			
			pout+=n2;
		}
		
	}

	@Override
	public void ProcessRT(float[] input, float[] output, int totalAudioLen,
			int sampleRate, int framesize, float param1, float param2)  {
		
		
	}

	@Override
	public void ProcessFbF(float[] input, float[] output, int totalAudioLen,
			int sampleRate)  {
		
		
	}

	@Override
	public void SetTotalAudioLenOutput(int totalAudioLen) {
		totalAudioLenOutput=totalAudioLen;
		//just tunneling 
		
	}
	
	@Override
	public void SetBufferSizeOutput(int buffersize) {
		bufferSizeOutput=buffersize;
		//just tunneling 
		
	}

	


	

}
