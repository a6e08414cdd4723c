/*
 * Limits loudness per chunk: ProcessRT measures a chunk's energy and, only when its mean power is
 * above a fixed reference, scales the whole chunk down so the mean power equals that reference;
 * quieter chunks pass through unchanged. The other overrides are empty, so Process and ProcessFbF
 * produce no output, and nothing is kept between chunks.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

//Automatic Gain Control
public class EfxAGC extends Efx 
{
    /**
     * Target level in dB below a 16-bit full scale of 32768.
     */
    private float gainLevel = -10.0f;
 
    public EfxAGC(String name, int nParam, String nNameParam1, String nNameParam2,
                    float param1, float paramMin1, float paramMax1, float param2, float paramMin2,
                    float paramMax2)
    {
        super(name, nParam, nNameParam1, nNameParam2, param1, paramMin1, paramMax1, 
              param2, paramMin2, paramMax2);
        isRealTime = true;
    }
    
    @Override
    public void Init(int sr, float paramA, float paramB)
    {
    }

    @Override
    public void InitBar(int sr, float posBar1, float posBar2) 
    {
    }

    @Override
    public void SetTotalAudioLenOutput(int audioLenOut) 
    {
    }

    @Override
    public void SetBufferSizeOutput(int buffSize) 
    {
    }

    @Override
    public void Process(float[] input, float[] output, int audioLen, int sr) 
    {
    }

    @Override
    public void ProcessRT(float[] input, float[] output, int audioLen, int sr, int chunkLen, float sldPos, float delay) 
    {
        
        // The mean power of a frame gainLevel dB below full scale: -10 dB gives 0.1 * 32768 * 32768.
        float prtRef = (float) Math.pow(10, (gainLevel / 10.0f)) * 32768.0f * 32768.0f;
        float ener = 0.0f;
        
        for(int i = 0; i < chunkLen; i++)
        {
            ener += (input[i] * input[i]);
        }
        
        // Ratio of target RMS to chunk RMS: a constant amplitude of 20724 gives about 10362 /
        // 20724 = 0.5. A silent chunk makes ener zero and factor infinite, which takes the
        // pass-through branch.
        float factor = (float) Math.sqrt((chunkLen * prtRef) / ener);
        
        if(factor > 1.0f) 
        {
            // When no reduction is needed, the chunk goes to output unchanged.
            for(int i = 0; i < chunkLen; i++)
            {
                output[i] = input[i];
            }
            return;
        }
        else 
        {
            for(int i = 0; i < chunkLen; i++)
            {
                output[i] = input[i] * factor;
            }
            
            return;
        }
                
    }

    @Override
    public void ProcessFbF(float[] input, float[] output, int audioLen, int sr) 
    {
    }
}
