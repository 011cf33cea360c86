package de.elvivan.listener;

import de.elvivan.configuration.Constants;
import de.elvivan.exceptions.IndexOutOfBoundException;
import de.elvivan.exceptions.LowerValueExceededException;
import de.elvivan.exceptions.UpperValueExceededException;
import de.elvivan.models.MainModel;
import de.elvivan.protocols.FrequencyMessage;
import de.elvivan.protocols.UByteBuffer;
import de.elvivan.settings.Network;
import de.elvivan.types.Types;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ListenerThread implements PropertyChangeListener, Runnable
{
	protected static Log log = LogFactory.getLog(ListenerThread.class);
	
	protected static int BUFFER_START_INDEX = 0;
	
	public static final int BYTE_PREAMBLE_BYTE = 0x04;
	
	public static final int MAX_READ_COUNTER = 0x04;
	
	public static final short START_INDEX_COUNTER = -1;
	
	private static String THREAD_NAME = "ListenerTH";
	
	private MainModel model;
	
	private volatile Network networkDefault;
	
	/**
	 * index of the last received frequency message, used to detect lost packages
	 */
	private short indexCounter = START_INDEX_COUNTER;
	
	
	public ListenerThread(MainModel model)
	{	
		this.model = model;
	}
	
	
	@Override
	public void run()
	{
		boolean errorConnectionFlag = false;
		
		int mid, len, numRead;
		int errorReading = 0;
		
		Thread.currentThread().setName(THREAD_NAME);
		
		Socket socket = null;
		Network networkDefault = null;
		long time = 0;
		
		while (true)
		{
			try
			{
				//remember the network this connection belongs to
				networkDefault = this.networkDefault;
				
				socket = new Socket();
				// With no data for 2 s, a read throws SocketTimeoutException, which counts as a
				// read error below.
				socket.setSoTimeout(Constants.SOCKET_TIMEOUT);
				SocketAddress sockAddr = 
						new InetSocketAddress(networkDefault.getIp(), networkDefault.getPort());
				
				try
				{
					time = System.currentTimeMillis();
					socket.connect(sockAddr, Constants.SOCKET_TIMEOUT);
				}
				catch (SocketTimeoutException ex)
				{
					//the whole connect timeout has already passed, retry at once
				}
				catch (ConnectException ex)
				{
					doTimeout(time);
				}
				catch (IOException ex)
				{
					doTimeout(time);
				}
				finally
				{
					if(!socket.isConnected())
					{
						// Reports OFF only once per outage, not on every retry.
						if(!errorConnectionFlag)
						{
							model.setListenerConnected(Types.State.OFF);
							errorConnectionFlag = true;
						}
					}
				}
				
				if(!socket.isConnected())
				{
					continue;
				}
				
				if(socket.isConnected())
				{
					
					errorConnectionFlag = false; 
					model.setListenerConnected(Types.State.ON);
					// a new connection starts its own message indices
					indexCounter = START_INDEX_COUNTER;
					
					final InputStream in = new DataInputStream(socket.getInputStream());
					errorReading = 0;
					// The local copy is compared by reference, so a new network set by
					// propertyChange ends this loop and forces a reconnect.
					while(!Thread.currentThread().isInterrupted() 
							&& networkDefault == this.networkDefault)
					{
						try
						{
							//skip everything up to the start byte
							int value;
							// 0xA4 marks the start of a frame; read() returns -1 at end of stream,
							// which is turned into an EOFException so the connection is dropped.
							while((value = in.read()) != FrequencyMessage.SYNCRO_BYTE_1)
							{
								if(value < 0)
								{
									throw new EOFException();
								}
							}
							
							model.setListenerReading(Types.State.ON);
							
							// A frame needs 0xB0 right after the start byte; otherwise it is
							// discarded and the search for 0xA4 starts again.
							if(in.read() == FrequencyMessage.SYNCRO_BYTE_2)
							{
								mid = in.read();
								len = in.read();
								if(mid < 0 || len < 0)
								{
									throw new EOFException();
								}
								// len comes from a single byte, so a payload holds 0 to 255 bytes.
								final byte[] buffer = new byte[len];
								numRead = 0;
								
								// read() may return fewer bytes than asked for, so it loops until
								// the whole payload is in.
								while(numRead != len)
								{
									int count = in.read(buffer, numRead, len - numRead);
									if(count < 0)
									{
										throw new EOFException();
									}
									numRead += count;
								}
								
								parseMessage(mid, new UByteBuffer(buffer));
							}
							else
							{
								log.error("********************error");
							}
						}
						catch (IOException ex)
						{
							errorReading ++;
							model.setListenerReading(Types.State.OFF);
							if(errorReading >= Constants.MAX_READ_RETRY_BEFOFORE_DISCONNECT)
							{
								log.debug("MAX RETRY");
								
								socket.close();
								errorReading = 0;
								errorConnectionFlag = true;
								model.setListenerConnected(Types.State.OFF);
								// Leaves the read loop; the socket is closed below and a new
								// connection is tried. Below the limit the loop reads on.
								break;
							}
						}
					}
					
					socket.close();
					model.setListenerConnected(Types.State.OFF);
				}
			}
			catch (Exception ex)
			{
				try 
				{
					log.debug("Exception while waiting");
					ex.printStackTrace();
					socket.close();
					errorReading = 0;
					errorConnectionFlag = true;
					model.setListenerConnected(Types.State.OFF);
				}
				catch (IOException ex1) 
				{
					log.error(ex.getMessage());
				} 
			}
		}
	}
	
	/**
	 * waits for the rest of the connect timeout
	 * @param time start time of the connection attempt
	 */
	private void doTimeout(long time)
	{
		time = System.currentTimeMillis() - time;
		// Sleeps for the rest of the 2000 ms connect timeout, e.g. a refusal after 300 ms waits
		// another 1700 ms, so failed attempts run at most once every 2 s.
		time = Constants.SOCKET_TIMEOUT - time;
		time = time > 0 ? time : 0;
		try 
		{
			Thread.sleep(time);
		} 
		catch (InterruptedException e) 
		{
			log.error("ListenerThread::doTimeout() - Interrupted Exception");
		}
	}


	private void parseMessage(int mid, UByteBuffer msg)
	{
		try
		{

			switch(mid)
			{
				case FrequencyMessage.MID_FREQUENCY_MSG:
				{
					int index = msg.getUByte(0);
					int frequency = msg.getUShort(1);
					// The first message of a connection only seeds the counter, so no loss can be
					// reported for it.
					if(indexCounter == START_INDEX_COUNTER)
					{
						indexCounter = (short)index;
					}
					else
					{
						// Message indices wrap modulo 256, so after index 255 the next expected
						// index is 0. The counter then takes the received index, so a gap is
						// reported once.
						if(index != (indexCounter + 1) % 0x100)
						{
							log.error("ListenerThread::parseMessage() - Lost package!");
						}
						indexCounter = (short) index;
					}
					
					model.newFrequency(frequency);
					
					break;
				}
				
				case FrequencyMessage.MID_CADENCE_MSG:
				{
					//INDEX
					msg.getUByte(0);
					
					//DISTANCE
					msg.getUInt(1);
					
					//CADENCE
					float cadence = msg.getUShort(5) / 10f;
					
					model.newCadence(cadence);
					
					break;
				}
				
				case FrequencyMessage.MID_ERROR_MSG:
				{
					log.debug("Error");
					break;
				}
				
				default:
				{
					log.debug("Undefined MID: " + mid);
				}
			}
		}
		catch (IndexOutOfBoundException ex)
		{
			ex.printStackTrace();
		}
		catch (UpperValueExceededException ex)
		{
			ex.printStackTrace();
		}
		catch (LowerValueExceededException ex)
		{
			ex.printStackTrace();
		}
	}


	/**
	 * @param property the property which has changed
	 */
	@Override
	public void propertyChange(PropertyChangeEvent property)
	{
		//if the default network has changed, the read loop sees the new object, stops the
		//current connection and starts a new one. The event comes on the thread that fired it,
		//so no thread is interrupted here.
		if("default_network".equals(property.getPropertyName()))
		{
			networkDefault = (Network) property.getNewValue();
		}
	}
}
