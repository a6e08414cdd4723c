package com.melvanix.dsp;

import android.util.Log;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class OggReader
{
	private InputStream inputStream = null;
	private FileInputStream mFileStream;

	private final boolean debugMode= true;  //Display debug info.

	//Buffer to hold the sound data.
	byte[] convertedBuffer;

	//Buffer size of the converted buffer.
	int convertedBufferSize;

	private Packet joggPacket = new Packet();
	private Page joggPage = new Page();
	private StreamState joggStreamState = new StreamState();
	private SyncState joggSyncState = new SyncState();
	private DspState jorbisDspState = new DspState();
	private Block jorbisBlock = new Block(jorbisDspState);
	private Comment jorbisComment = new Comment();
	private Info jorbisInfo = new Info();

	private float[][][] pcmInfo;
	private int[] pcmIndex;

	public byte[] buffer = null;
	int bufferSize = 2048;
	int count = 0;
	int index = 0;

	public OggReader(InputStream mInputStream)
	{
		inputStream = mInputStream;
	}

	public void initializeJOrbis()
	{
		debugOutput("Initializing JOrbis.");

		//Initialize the sync state.
		joggSyncState.init();

		// The sync state hands back its own internal array, so buffer must be refetched after
		// every buffer() call.
		joggSyncState.buffer(bufferSize);
		buffer = joggSyncState.data;

		debugOutput("Done initializing JOrbis.");
	}

	/**
	 * Reads the three Vorbis header packets, the identification header first and then the comment
	 * and setup headers. Returns false on a hole, a bad first packet or an early end of input.
	 */
	public boolean readHeader()
	{
		boolean keepReading = true;
		int packetCount = 1;

		//While we have more header data to read.
		while(keepReading)
		{
			try
			{
				//Read into the buffer.
				count = inputStream.read(buffer, index, bufferSize);
				// The stream gives -1 at its end: nothing was read.
				if(count < 0) count = 0;
			}
			catch(IOException e)
			{
				Log.e("Could not read from the input stream.", "");
			}

			//Let the sync state know how much we've read.
			joggSyncState.wrote(count);

			switch(packetCount)
			{
				//If this is the first header,
				case 1:
				{
					switch(joggSyncState.pageout(joggPage))
					{
						//There is a hole in the data, we must exit.
						case -1:
						{
							Log.e("There is a hole in the first packet data.", "");
							return false;
						}
						case 1:
						{
							//Initialize the stream using the serial number of the page.
							joggStreamState.init(joggPage.serialno());

							//Reset stream state.
							joggStreamState.reset();

							//Initialize the jOrbis info struct.
							jorbisInfo.init();

							//And initialize the comment struct.
							jorbisComment.init();

							//If there was an error getting the first header data onto the stream,
							if(joggStreamState.pagein(joggPage) == -1)
							{
								Log.e("We got an error while reading the first header page.", "");
								return false;
							}

							//If we could not read the first packet data, exit.
							if(joggStreamState.packetout(joggPacket) != 1)
							{
								Log.e("We got an error while reading the first header packet.", "");
								return false;
							}

							//If we could not get the data into the info object,
							if(jorbisInfo.synthesis_headerin(jorbisComment, joggPacket) < 0)
							{
								Log.e("We got an error while interpreting the first packet. Apparantly, it's not Vorbis data.", "");
								return false;
							}

							packetCount++;
							break;
						}
					}

					//Only go on to the next headers once the first one has been read.
					if(packetCount == 1)
					{
						// The first header is still incomplete, so the loop reads more input.
						// Without a completed first header the code never falls through to case 2.
						break;
					}
				}

				//If this is the second or the third header packet,
				case 2:
				// Case 1 falls through to here once the first packet is in, so the rest of the
				// same page gets examined at once.
				case 3:
				{
					switch(joggSyncState.pageout(joggPage))
					{
						case -1:
						{
							Log.e("There is a hole in the second or third packet data.", "");
							return false;
						}
						case 1:
						{
							//Get the page into the stream.
							joggStreamState.pagein(joggPage);

							switch(joggStreamState.packetout(joggPacket))
							{
								case -1:
								{
									System.err.println("There is a hole in the firstpacket data.");
									return false;
								}
								case 1:
								{
									//Get the data into the info object.
									jorbisInfo.synthesis_headerin(jorbisComment, joggPacket);

									//If this was the last packet, stop here.
									if(++packetCount == 4)
									{
										keepReading = false;
									}
								}
							}
						}
					}
					
					break;
				}
			}

			// This returns the write offset for the next read, and the next read lands after the
			// data that is already buffered.
			index = joggSyncState.buffer(bufferSize);
			buffer = joggSyncState.data;

			//If we have more header data to read,
			if(count == 0 && keepReading)
			{
				Log.e("Not enough header data was supplied.", "");
				return false;
			}
		}

		return true;
	}

	/**
	 * Decodes pages until the end of stream or the end of input and appends 16-bit PCM to
	 * outputBuffer from byteCounter onward. Returns the new byte count. The caller must size
	 * outputBuffer for the whole decoded stream.
	 */
	public int readBody(byte[] outputBuffer, int byteCounter)
	{
		//Are we still reading the body?
		boolean keepReading=true;

		//While we're still reading the body,
		while(keepReading)
		{
			switch(joggSyncState.pageout(joggPage))
			{
				case 1:
				{
					//Write the page to the stream.
					joggStreamState.pagein(joggPage);

					//Stop reading.
					if(joggPage.granulepos() == 0)
					{
						keepReading = false;
						break;
					}

					//While we can get more packets from the stream,
					while(true)
					{
						switch(joggStreamState.packetout(joggPacket))
						{
							case -1:
							{
								debugOutput("There is a hole in the data, we continue though.");
								// The break leaves the switch, and the break after the switch then
								// ends the packet loop.
								break;
							}
							case 0:
							{
								break;
							}
							case 1:
							{
								byteCounter = decodeCurrentPacket(outputBuffer, byteCounter);
								// This continue goes back to the while loop and pulls the next
								// packet.
								continue;
							}
							default:
							{
								continue;
							}
						}

						//The current packet is empty or there was a hole (-1), we need to read more data.
						break;
					}

					//If the page was the end of the stream,
					if(joggPage.eos() != 0)
					{
						keepReading=false;
					}

					break;
				}
			}

			//If we have more data to read,
			if(keepReading)
			{
				index = joggSyncState.buffer(bufferSize);
				buffer = joggSyncState.data;

				try
				{
					count = inputStream.read(buffer, index, bufferSize);
					// The stream gives -1 at its end: nothing was read.
					if(count < 0) count = 0;
					joggSyncState.wrote(count);
				}
				catch(Exception e)
				{
					return byteCounter;
				}

				//If we have no more data to read,
				if(count == 0)
				{
					keepReading = false;
				}
			}
		}

		debugOutput("Done reading the body.");
		return byteCounter;
	}

	/**
	 * Writes 16-bit samples interleaved: for stereo, each left sample is followed by its right one.
	 */
	private int decodeCurrentPacket(byte[] outputBuffer, int byteCounter)
	{
		//The total samples read.
		int samples;

		//If the decoding Block, which converts compressed Vorbis data into raw PCM samples, can handle the packet,
		if(jorbisBlock.synthesis(joggPacket) == 0)
		{
			//Set the synthesised Block as the new Block to use.
			jorbisDspState.synthesis_blockin(jorbisBlock);
		}

		//While we can still decode samples,
		while((samples = jorbisDspState.synthesis_pcmout(pcmInfo, pcmIndex)) > 0)
		{
			//Local copy of the pcm array.
			float[][] pcm = pcmInfo[0];

			//Get the number of samples to convert: as many per channel as convertedBuffer holds.
			int bound = Math.min(samples, convertedBufferSize / (2 * jorbisInfo.channels));

			//For every channel,
			for(int i = 0; i < jorbisInfo.channels; i++)
			{
				//Set the position to start reading.
				int pointer = i * 2;

				//For every sample we can read, convert the floating point sample to a byte.
				for(int j = 0; j < bound; j++)
				{
					// Floats in [-1, 1] scale to the 16-bit range, and the two clamps below catch
					// overshoot.
					int value = (int)(pcm[i][pcmIndex[i] + j] * 32767.0f);

					if(value > 32767) value = 32767;
					if(value < -32768) value = -32768;
					// For negative values within 16 bits, bit 15 is already set in two's
					// complement, so this OR changes nothing.
					if(value < 0) value |= 0x8000;

					convertedBuffer[pointer] = (byte)(value);
					// Little-endian order, low byte first.
					convertedBuffer[pointer + 1] = (byte)(value >>> 8);

					//Write the converted bytes to the output buffer, at the same interleaved place.
					outputBuffer[byteCounter + pointer] = convertedBuffer[pointer];
					outputBuffer[byteCounter + pointer + 1] = convertedBuffer[pointer + 1];

					// The next sample of this channel is one frame of all channels further on.
					pointer += 2 * (jorbisInfo.channels);
				}
			}
			byteCounter += 2 * jorbisInfo.channels * bound;

			//Tell the synthesiser how many samples we've read.
			jorbisDspState.synthesis_read(bound);
		}

		return byteCounter;
	}

	/**
	 * Must run after readHeader, because channels and the decoder setup come from jorbisInfo.
	 */
	public boolean initializeSound()
	{
		debugOutput("Initializing the sound system.");

		//Set the buffer size to twice as big as the input buffer.
		convertedBufferSize = bufferSize * 2;

		//Initialize the array which'll contain the raw PCM data.
		convertedBuffer = new byte[convertedBufferSize];

		//Initialize the PCM data array.
		jorbisDspState.synthesis_init(jorbisInfo);
		jorbisBlock.init(jorbisDspState);
		pcmInfo = new float[1][][];
		pcmIndex = new int[jorbisInfo.channels];

		debugOutput("Done initializing the sound system.");

		return true;
	}

	private void debugOutput(String string)
	{
		if(debugMode)
		{
			Log.e("Debug: " + string, "");
		}
	}
}
