package com.melvanix.dsp;

public class ShelvingTrebleCut 
{
    
    private float a1 = 0.0f;
    private float a2 = 0.0f;
    
    private float b0 = 0.0f;
    private float b1 = 0.0f;
    private float b2 = 0.0f;
    
    private float input1 = 0.0f;
    private float input2 = 0.0f;
    private float output1 = 0.0f;
    private float output2 = 0.0f;
    
    private float K = 0.0f;
    private float V0 = 0.0f;
    private float invQ = 0.0f;
        
      
    public void Init(int sr, int fc, float Q, float G)
    {
        // K is the prewarped bilinear-transform constant tan(pi * fc / sr). fc must stay below sr
        // / 2.
        K = (float) Math.tan(Math.PI * fc / sr);
        // G is the cut in dB, given as a positive number: G = 6 gives V0 of about 1.995 and lowers
        // the treble by 6 dB, as these cut formulas need V0 above one.
        V0 = (float) Math.pow(10, (G / 20.0f));
        // With Q = 0.7071, 1/Q equals sqrt(2).
        invQ = 1.0f / Q;
        
        b0 = (float) ((1.0f + invQ * K + (K * K)) / (V0 + invQ * Math.sqrt(V0) * K + (K * K)));
        b1 = (float) (2.0f * ((K * K) - 1.0f) / (V0 + invQ * Math.sqrt(V0) * K + (K * K)));
        b2 = (float) ((1.0f - invQ * K + (K * K)) / (V0 + invQ * Math.sqrt(V0) * K + (K * K)));
        
        a1 = (float) (2.0f * ((K * K / V0) - 1.0f) / (1 + invQ / (Math.sqrt(V0)) * K + (K * K) / V0));
        a2 = (float) ((1 - invQ / Math.sqrt(V0) * K + (K * K) / V0) / (1 + invQ / Math.sqrt(V0) * K + (K * K) / V0));
    }
    
    /**
     * The filter history carries across calls, so consecutive buffers join without a click. Call
     * Init before the first Process.
     */
    public void Process(float input[], float output[], int audioLen)
    {
        for(int i = 0; i < audioLen; i++)
        {
            output[i] = ((b0 * input[i]) + (b1 * input1) + (b2 * input2) - (a1 * output1) - (a2 * output2));
            
            output2 = output1;
            output1 = output[i];
            input2 = input1;
            input1 = input[i];
        }
    }
}
