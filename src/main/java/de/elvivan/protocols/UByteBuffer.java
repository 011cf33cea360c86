/*
 * Wraps a caller-supplied byte array and reads or writes unsigned 8-, 16- and 32-bit big-endian
 * values at any offset. The bounds and range checks and the byte layout are the same as the
 * helpers in FrequencyMessage, but there is no frame layout or type. The array is held by
 * reference, so writes go straight into the caller's buffer. A null array makes every accessor and
 * toString throw NullPointerException.
 */
package de.elvivan.protocols;

import de.elvivan.exceptions.IndexOutOfBoundException;
import de.elvivan.exceptions.LowerValueExceededException;
import de.elvivan.exceptions.UpperValueExceededException;

import java.util.Vector;

public class UByteBuffer
{	

	
	// ////////////////////////////////////////////////////////////////////////////
	//
	// Private Members
	//
	// ////////////////////////////////////////////////////////////////////////////

	private byte[] message;
	

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Constructors
	//
	// ////////////////////////////////////////////////////////////////////////////

	public UByteBuffer ( byte[] buffer )
	{		
		// Stores the array as given, with no copy and no null check.
		this.setMessage(buffer);
	}

	

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Getters & Setters
	//
	// ////////////////////////////////////////////////////////////////////////////

	public void setMessage ( byte[] message )
	{
		this.message = message;
	}
	
	public byte[] getMessage ( )
	{
		return message;
	}

	

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Helper Methods (Exceptions are only thrown if Callers write wrong code!)
	//
	// ////////////////////////////////////////////////////////////////////////////

	public void setUInt ( long value, int position ) throws IndexOutOfBoundException,
			UpperValueExceededException, LowerValueExceededException
	{
		// position may range from 0 to length - 4; a 4-byte array accepts only 0.
		if ((position < 0) || (position > (this.message.length - 4)))
		{
			throw new IndexOutOfBoundException("Position->" + position + " Max Length->"
					+ this.message.length);

		}

		if (value < 0)
		{
			throw new LowerValueExceededException("Value->" + value + " Min Value->" + 0);

		}

		// This is the top of the unsigned 32-bit range; value is a long so that 0x80000000 and
		// above can be passed.
		if (value > 0xFFFFFFFFL)
		{
			throw new UpperValueExceededException("Value->" + value + " Max Value->" + 0xFFFFFFFFL);
		}

		// Most significant byte first, the same order getUInt reads back.
		this.message[position] = (byte) (value >>> 24);
		this.message[position + 1] = (byte) (value >>> 16);
		this.message[position + 2] = (byte) (value >>> 8);
		this.message[position + 3] = (byte) value;

	}

	public long getUInt ( int position ) throws IndexOutOfBoundException,
			UpperValueExceededException, LowerValueExceededException
	{
		if ((position < 0) || (position > (this.message.length - 4)))
		{
			throw new IndexOutOfBoundException("Position->" + position + " Max Length->"
					+ this.message.length);

		}

		int tmp = 0;
		// The masks strip sign extension from each widened byte. For bytes FF FF FF FF, tmp is -1,
		// and the final mask turns it into 4294967295.
		tmp = (0xff & this.message[position + 3]) + (0xff00 & (this.message[position + 2] << 8))
				+ (0xff0000 & (this.message[position + 1] << 16))
				+ (0xff000000 & (this.message[position] << 24));

		// unsigned: keep values above Integer.MAX_VALUE positive
		return tmp & 0xFFFFFFFFL;
	}

	public void setUShort ( int value, int position ) throws IndexOutOfBoundException,
			UpperValueExceededException, LowerValueExceededException
	{
		// A 2-byte field needs position at most length - 2; for a 2-byte array only 0 is accepted.
		if ((position < 0) || (position > (this.message.length - 2)))
		{
			throw new IndexOutOfBoundException("Position->" + position + " Max Length->"
					+ this.message.length);

		}
		if (value < 0)
		{
			throw new LowerValueExceededException("Value->"+ value + " Min Value->" + 0);

		}

		if (value > 0xFFFF)
		{
			throw new UpperValueExceededException("Value->"+ value + " Max Value->" + 0xFFFF);

		}

		// The high byte goes first: 0xABCD is stored as 0xAB, 0xCD.
		this.message[position] = (byte) (value >>> 8);
		this.message[position + 1] = (byte) value;

	}

	public void setUByte ( short value, int position ) throws IndexOutOfBoundException,
			UpperValueExceededException, LowerValueExceededException
	{
		if ((position < 0) || (position > (this.message.length - 1)))
		{
			throw new IndexOutOfBoundException("Position->" + position + " Max Length->"
					+ this.message.length);

		}
		if (value < 0)
		{
			throw new LowerValueExceededException("Value->"+ value + " Min Value->" + 0);

		}

		if (value > 0xFF)
		{
			throw new UpperValueExceededException("Value->"+ value + " Max Value->" + 0xFF);

		}

		// Values 128..255 are stored as negative Java bytes; getUByte restores them.
		this.message[position] = (byte) value;

	}

	public int getUShort ( int position ) throws IndexOutOfBoundException,
			UpperValueExceededException, LowerValueExceededException
	{
		if ((position < 0) || (position > (this.message.length - 2)))
		{
			throw new IndexOutOfBoundException("Position->"+ position + " Max Length->"
					+ this.message.length);

		}

		// For example, bytes 0xFF, 0x01 give 0xFF00 + 0x01 = 65281.
		return (0xff & this.message[position + 1]) + (0xff00 & (this.message[position] << 8));
	}

	public short getUByte ( int position ) throws IndexOutOfBoundException,
			UpperValueExceededException, LowerValueExceededException
	{
		if ((position < 0) || (position > (this.message.length - 1)))
		{
			throw new IndexOutOfBoundException("Position->"+ position + " Max Length->"
					+ this.message.length);

		}

		// Masking returns 0..255 instead of the signed byte value.
		return (short) (0xff & this.message[position]);
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// String Helper Methods
	//
	// ////////////////////////////////////////////////////////////////////////////
	
	@Override
	public String toString(){
		// Unlike getUByte, this cast keeps the sign, so byte 0xA4 appears as -92 and 0xFF as -1.
		// Vector's toString formats the list as [a, b, ...].
		Vector<Integer> tmp = new Vector<Integer>();
		for(int i = 0; i< message.length;i++){
			tmp.add((int) message[i]);
		}
			
		
		return tmp.toString();
	}
	
	
}
