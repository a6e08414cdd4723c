/*
 * Abstract base for audio effects: it holds a name, up to two parameters with default, min and
 * max, and flags for which sliders show and whether the effect runs in real time or frame by
 * frame. Subclasses supply Init, the three Process variants, InitBar and the two setters.
 * OutputNormalization works on the first totalAudioLenOutput/2 samples, so subclasses must set
 * that length before calling it.
 */
package com.melvanix.multiprankvoicechanger;

public abstract class Efx  {

	protected int totalAudioLenOutput = 0;
	protected int bufferSizeOutput = 0;
	protected String name = "";
	protected int numParams = 1;
	protected float param1 = 0.0f;
	protected float param2 = 0.0f;
	protected float paramDefault1 = 0.0f;
	protected float paramDefault2 = 0.0f;
	protected float paramMax1 = 0.0f;
	protected float paramMax2 = 0.0f;
	protected float paramMin1 = 0.0f;
	protected float paramMin2 = 0.0f;	
	protected String nameParam1 = "";
	protected String nameParam2 = "";
	protected boolean isBar1Enable = false; 
	protected boolean isBar2Enable = false; 
	protected boolean isRealTime = false; 
	protected boolean isFrameByFrame = false; 
	/**
	 * Static, so one value is shared by every subclass instance.
	 */
	protected static int maxSampleRate = 44100;
	
	public abstract void Init(int bufferSize,float _p1, float _p2);
	public abstract void ProcessFbF(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRate);
	public abstract void Process(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRate);	
	public abstract void InitBar(int bar, float vMin, float vMax);
	
	public abstract void SetTotalAudioLenOutput(int totalAudioLen);
	public abstract void SetBufferSizeOutput(int bufferSize);
	public abstract void ProcessRT(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRate,int bufferSize,float _p1in,float _p2in);

	/**
	 * Scales samples so the peak becomes 0.85*32768, about 27853. With peak 10000, a sample of
	 * 5000 becomes 13926.4. An all-zero buffer is left as it is.
	 */
	public void OutputNormalization(float[] outputFloat)
	{
		//normalization
							
					float max = 0;
					// While totalAudioLenOutput is still 0 both loops are skipped and max stays 0,
					// so the method returns without changing anything.
					for (int i=0;i<totalAudioLenOutput/2;i++)
					{	
						if (java.lang.Math.abs(outputFloat[i])>max)
							max = java.lang.Math.abs(outputFloat[i]);
					}		
					if (max == 0)
						return;
					
					for (int i=0;i<totalAudioLenOutput/2;i++)
					{
						outputFloat[i] = outputFloat[i]/max*32768*0.85f;							
					}								
	}
	
	
	
	/**
	 * Sets only the first parameter; the second keeps its zero fields and empty label. numParams 2
	 * enables both bars, 1 only the first, 0 neither; any other value leaves both disabled.
	 */
	public Efx(String _name, int _numParams, float _p1, float _pMin1, float _pMax1)
	{
		name = _name;
		numParams = _numParams;
		param1 = _p1;
		paramDefault1 = _p1;
		paramMax1 = _pMax1;
		paramMin1 = _pMin1;
		
		if (numParams==2) {
			isBar1Enable = true; 
			isBar2Enable = true; 
		}
		else if (numParams==1) {
			isBar1Enable = true; 
			isBar2Enable = false; 			
		}
		else if (numParams==0) {
			isBar1Enable = false; 
			isBar2Enable = false; 			
		}
		
		
	}
	
	/**
	 * Same bar rules as the one-parameter constructor, but this one also fills the second
	 * parameter's value and range and both labels.
	 */
	public Efx(String _name, int _numParams, String _nameParam1, String _nameParam2, float _p1, float _pMin1, float _pMax1,float _p2, float _pMin2, float _pMax2)
	{
		name = _name;
		numParams = _numParams;
		param1 = _p1;
		paramDefault1 = _p1;
		paramMax1 = _pMax1;
		paramMin1 = _pMin1;
		param2 = _p2;
		paramDefault2 = _p2;
		paramMax2 = _pMax2;
		paramMin2 = _pMin2;
		
		nameParam1 = _nameParam1;
		nameParam2 = _nameParam2;
		
		if (numParams==2) {
			isBar1Enable = true; 
			isBar2Enable = true; 
		}
		else if (numParams==1) {
			isBar1Enable = true; 
			isBar2Enable = false; 			
		}
		else if (numParams==0) {
			isBar1Enable = false; 
			isBar2Enable = false; 			
		}
	}
	
	public void setNameParam1(String _name)
	{
		nameParam1 = _name;    
	}
		
	
	public void setNameParam2(String _name)
	{
		nameParam2 = _name;
	}
	
	//Get Methods
	
	public int getBufferSizeOutput() {
		return bufferSizeOutput;
	}
	
	public int getTotalAudioLenOutput() {
		return totalAudioLenOutput;
	}

	
	/**
	 * Maps the default into a 0..100 slider position: default 5 in range 0..20 gives 25. If max
	 * equals min, the float division yields NaN or infinity instead of throwing.
	 */
	public float getParamDefaultPos1() {
		return (100*(paramDefault1 - paramMin1)/(paramMax1 - paramMin1));
	}

	public float getParamDefaultPos2() {
		return (100*(paramDefault2 - paramMin2)/(paramMax2 - paramMin2));
	}

	
	public String getNameParam1() {
		return nameParam1;
	}
	
	public String getNameParam2() {
		return nameParam2;
	}
	
	
	public boolean getIsBar1Enable() {
		return isBar1Enable;
	}
	
	public boolean getIsBar2Enable() {
		return isBar2Enable;
	}
	
	public boolean getIsRealTime() {
		return isRealTime;
	}
	
	public boolean getIsFrameByFrame() {
		return isFrameByFrame;
	}
	
	
}
