/*
 * Reverses a whole recording in one pass; it is marked neither real-time nor frame-by-frame, so
 * Process is its only working path.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

public class EfxBackward extends Efx 
{
    public EfxBackward(String name, int nParam, String nNameParam1, String nNameParam2,
            float param1, float paramMin1, float paramMax1, float param2, float paramMin2,
            float paramMax2)
    {
        super(name, nParam, nNameParam1, nNameParam2, param1, paramMin1, paramMax1, 
              param2, paramMin2, paramMax2);
        isRealTime = false;
        isFrameByFrame = false;
    }
	
    @Override
    public void Init(int sr, float paramA, float paramB)
    {
    }

    @Override
    public void InitBar(int sr, float posBar1, float posBar2) 
    {
    }

    /**
     * Only records the total output length in the inherited field.
     */
    @Override
    public void SetTotalAudioLenOutput(int audioLenOut) 
    {
        totalAudioLenOutput = audioLenOut;
    }

    @Override
    public void SetBufferSizeOutput(int buffSize) 
    {
    }

    @Override
    public void Process(float[] input, float[] output, int audioLen, int sr) 
    {
        // Writes sample i from the mirror position, so [1, 2, 3] becomes [3, 2, 1]; input and
        // output must be separate arrays, since in place the second half would read values already
        // overwritten.
        for(int i = 0; i < audioLen; i++)
        {
            output[i] = input[audioLen - 1 - i];
        }
    }

    @Override
    public void ProcessRT(float[] input, float[] output, int audioLen, int sr, int chunkLen, float sldPos, float delay) 
    {
    }

    @Override
    public void ProcessFbF(float[] input, float[] output, int audioLen, int sr) 
    {
    }
}
