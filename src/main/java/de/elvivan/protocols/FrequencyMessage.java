/*
 * Builds and parses fixed-layout binary frames: two sync bytes, a message id, a length byte, an
 * index byte, then big-endian payload fields. The frame is held in one byte array next to a Type
 * tag. Parsing reads the id at offset 2 through getUByte and maps it to a Type. The two static
 * builders allocate an array, set the type and then fill each field through the bounds-checked
 * setUByte, setUShort and setUInt helpers. The array and the tag are coupled: setting UNDEFINED
 * drops the array, so any helper called afterwards throws NullPointerException until setMessage
 * supplies a new one.
 */
package de.elvivan.protocols;

import de.elvivan.exceptions.IndexOutOfBoundException;
import de.elvivan.exceptions.LowerValueExceededException;
import de.elvivan.exceptions.UnmanagedTypeException;
import de.elvivan.exceptions.UpperValueExceededException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FrequencyMessage
{	
	/**
	 * One logger for all instances: print writes each byte to it at info level, and the
	 * no-argument constructor logs to it on a type error.
	 */
	protected static Log log = LogFactory.getLog(FrequencyMessage.class);

	
	// ////////////////////////////////////////////////////////////////////////////
	//
	// Public Static Constants
	//
	// ////////////////////////////////////////////////////////////////////////////

	public static final int SYNCRO_BYTE_1 = 0xA4; // 164
	public static final int SYNCRO_BYTE_2 = 0xB0; // 176
	/**
	 * Ids stored at IDX_MSG_MID are shorts so they can match the short that getUByte returns in
	 * the parsing switch; 0xFF is still 255 there, not -1.
	 */
	public static final short MID_FREQUENCY_MSG = 0x10; // 16
	public static final short MID_CADENCE_MSG = 0x11; // 17
	public static final short MID_ERROR_MSG = 0xFF; // 255

	/**
	 * A frequency frame is SIZE_HEADER_MSG + SIZE_DATA_FREQUENCY + SIZE_HEADER_CRC = 5 + 2 + 1 = 8
	 * bytes, and a cadence frame is 5 + 6 + 1 = 12. These match the arrays the builders allocate.
	 * The builders never write the last byte, so it stays zero.
	 */
	public static final byte SIZE_HEADER_MSG = 0x05; // 5
	public static final byte SIZE_MID_MSG = 0x01; // 1
	public static final byte SIZE_IDX_MSG = 0x01; // 1
	public static final byte SIZE_HEADER_CRC = 0x01; // 1
	public static final byte SIZE_DATA_FREQUENCY = 0x02; // 2
	public static final byte SIZE_DATA_CADENCE = 0x06; // 6

	/**
	 * Byte offsets within a frame: header fields occupy 0 to 4, and the payload starts at 5.
	 */
	public static final byte IDX_MSG_SYNCRO_1 = 0x00; // 0
	public static final byte IDX_MSG_SYNCRO_2 = 0x01; // 1
	public static final byte IDX_MSG_MID = 0x02; // 2
	public static final byte IDX_MSG_LEN = 0x03; // 3
	public static final byte IDX_MSG_IDX = 0x04; // 4
	public static final byte IDX_MSG_DATA = 0x05; // 5
	public static final byte IDX_FREQUENCY_VALUE = 0x05; // 5

	/**
	 * A cadence payload is a 4-byte timestamp at 5..8 followed by a 2-byte value at 9..10.
	 */
	public static final byte IDX_CADENCE_TIMESTAMP = 0x05; // 5
	public static final byte IDX_CADENCE_VALUE = 0x09; // 9

	
	// ////////////////////////////////////////////////////////////////////////////
	//
	// Private Members
	//
	// ////////////////////////////////////////////////////////////////////////////

	private byte[] message;
	private Type type;	
	

	/**
	 * setType handles each constant; only UNDEFINED also clears the array.
	 */
	public enum Type
	{
		UNDEFINED, FREQUENCY, CADENCE, ERROR
	}
	

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Constructors
	//
	// ////////////////////////////////////////////////////////////////////////////

	public FrequencyMessage ( ) throws IndexOutOfBoundException, UpperValueExceededException,
			LowerValueExceededException
	{
		// setType(UNDEFINED) leaves message null, so an instance made here needs an array before
		// any helper or print is used; the builders assign the field directly.
		try
		{
			this.setType(FrequencyMessage.Type.UNDEFINED);
		}
		catch(UnmanagedTypeException e){
			log.error("EXCEPTION");
		}
	}

	/**
	 * Parses a received frame. The array must be at least 3 bytes long, or getUByte(IDX_MSG_MID)
	 * throws IndexOutOfBoundException; a null buffer fails on buffer.length. Only the id byte is
	 * examined, not the sync or length bytes.
	 */
	public FrequencyMessage ( byte[] buffer ) throws IndexOutOfBoundException,
			UpperValueExceededException, LowerValueExceededException, UnmanagedTypeException,
			Exception
	{
		try
		{
			// init message
			message = new byte[buffer.length];
			// Keeps the caller's array by reference, so later setter writes show up in the
			// caller's buffer.
			message = buffer;

			// get/set type
			Short mid = getUByte(IDX_MSG_MID);
			// The boxed Short is unboxed for the switch. For example, byte 0x11 reads as 17 and
			// selects CADENCE, and 0xFF reads as 255 and reaches the ERROR case.
			switch (mid)
			{
				case MID_FREQUENCY_MSG:
					this.setType(FrequencyMessage.Type.FREQUENCY);
					this.setUByte(MID_FREQUENCY_MSG, IDX_MSG_MID);
					break;
				case MID_CADENCE_MSG:
					this.setType(FrequencyMessage.Type.CADENCE);
					this.setUByte(MID_CADENCE_MSG, IDX_MSG_MID);
					break;
				case MID_ERROR_MSG:
					this.setType(FrequencyMessage.Type.ERROR);
					this.setUByte(MID_ERROR_MSG, IDX_MSG_MID);
					break;
				default:
					// print must run before setType(UNDEFINED), because that call nulls the array
					// and the bytes could then no longer be logged.
					print();
					this.setType(FrequencyMessage.Type.UNDEFINED);
					throw new UnmanagedTypeException("FrequencyMessage::FrequencyMessage(byte[] buffer) - Unmanaged mid = " + mid);
			}
			
		}
		catch(Exception e){
			throw e;
		}
		
	}
	// ////////////////////////////////////////////////////////////////////////////
	//
	// Getters & Setters
	//
	// ////////////////////////////////////////////////////////////////////////////

	public FrequencyMessage.Type getType ( )
	{
		return type;
	}

	/**
	 * FREQUENCY, CADENCE and ERROR only set the tag and keep whatever array is held. A null
	 * argument makes the switch throw NullPointerException.
	 */
	public void setType ( FrequencyMessage.Type type ) throws UnmanagedTypeException
	{
		switch (type)
		{
		case UNDEFINED:
			this.type = FrequencyMessage.Type.UNDEFINED;
			this.message = null;
			break;
		case FREQUENCY:
			this.type = FrequencyMessage.Type.FREQUENCY;
			break;
		case CADENCE:
			this.type = FrequencyMessage.Type.CADENCE;
			break;
		case ERROR:
			this.type = FrequencyMessage.Type.ERROR;
			break;
		default:
			this.type = FrequencyMessage.Type.UNDEFINED;
			this.message = null;
			throw new UnmanagedTypeException("");
			
		}
	}

	public byte[] getMessage ( )
	{
		return message;
	}

	public void setMessage ( byte[] message )
	{
		this.message = message;
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Helper Methods (Exceptions are only thrown if Callers write wrong code!)
	//
	// ////////////////////////////////////////////////////////////////////////////

	public void setUInt ( long value, int position ) throws IndexOutOfBoundException,
			UpperValueExceededException, LowerValueExceededException
	{
		// The last valid start is length - 4 so that all four bytes fit: in a 12-byte cadence
		// frame, position 8 writes bytes 8..11 and position 9 is rejected.
		if ((position < 0) || (position > (this.message.length - 4)))
		{
			throw new IndexOutOfBoundException("Position->" + position + " Max Length->"
					+ this.message.length);

		}

		if (value < 0)
		{
			throw new LowerValueExceededException("Value->" + value + " Min Value->" + 0);

		}

		// The accepted range is 0..0xFFFFFFFF, which is why value is a long: an unsigned 32-bit
		// number does not fit in an int.
		if (value > 0xFFFFFFFFL)
		{
			throw new UpperValueExceededException("Value->" + value + " Max Value->" + 0xFFFFFFFFL);
		}

		// Most significant byte first: 0x12345678 is stored as 0x12, 0x34, 0x56, 0x78. Each byte
		// cast keeps only the low 8 bits of its shift.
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
		// Each byte is widened to int with sign extension, so each shifted part is masked back to
		// its own 8 bits; for example, byte 0x80 << 8 gives 0xFFFF8000, which is masked to 0x8000.
		// The parts never overlap, so adding them equals OR-ing them.
		tmp = (0xff & this.message[position + 3]) + (0xff00 & (this.message[position + 2] << 8))
				+ (0xff0000 & (this.message[position + 1] << 16))
				+ (0xff000000 & (this.message[position] << 24));

		// unsigned: keep values above Integer.MAX_VALUE positive
		return tmp & 0xFFFFFFFFL;
	}

	public void setUShort ( int value, int position ) throws IndexOutOfBoundException,
			UpperValueExceededException, LowerValueExceededException
	{
		if ((position < 0) || (position > (this.message.length - 2)))
		{
			throw new IndexOutOfBoundException("Position->" + position + " Max Length->"
					+ this.message.length);

		}
		if (value < 0)
		{
			throw new LowerValueExceededException("Value->" + value + " Min Value->" + 0);

		}

		if (value > 0xFFFF)
		{
			throw new UpperValueExceededException("Value->" + value + " Max Value->" + 0xFFFF);

		}

		// Big-endian: 1000 = 0x03E8 is stored as 0x03 followed by 0xE8.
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
			throw new LowerValueExceededException("Value->" + value + " Min Value->" + 0);

		}

		if (value > 0xFF)
		{
			throw new UpperValueExceededException("Value->" + value + " Max Value->" + 0xFF);

		}

		// Values 128..255 become negative Java bytes here; getUByte masks them back.
		this.message[position] = (byte) value;

	}

	public int getUShort ( int position ) throws IndexOutOfBoundException,
			UpperValueExceededException, LowerValueExceededException
	{
		if ((position < 0) || (position > (this.message.length - 2)))
		{
			throw new IndexOutOfBoundException("Position->" + position + " Max Length->"
					+ this.message.length);

		}

		// Reverses setUShort: bytes 0x03, 0xE8 give 0x0300 + 0xE8 = 1000. The mask keeps a high
		// byte of 0x80 or more from making the result negative.
		return (0xff & this.message[position + 1]) + (0xff00 & (this.message[position] << 8));
	}

	public short getUByte ( int position ) throws IndexOutOfBoundException,
			UpperValueExceededException, LowerValueExceededException
	{
		if ((position < 0) || (position > (this.message.length - 1)))
		{
			throw new IndexOutOfBoundException("Position->" + position + " Max Length->"
					+ this.message.length);

		}

		// The mask yields 0..255, so a stored byte of -92 returns 164 (0xA4).
		return (short) (0xff & this.message[position]);
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Builder Methods
	//
	// ////////////////////////////////////////////////////////////////////////////

	public static FrequencyMessage buildFrequencyMessage ( short index, int value )
			throws IndexOutOfBoundException, UpperValueExceededException,
			LowerValueExceededException, UnmanagedTypeException
	{

		// The constructor leaves message null, so the array is assigned before any setter runs;
		// setType(FREQUENCY) afterwards does not clear it.
		FrequencyMessage tmp = new FrequencyMessage();

		tmp.message = new byte[8];
		tmp.setType(FrequencyMessage.Type.FREQUENCY);

		tmp.setUByte((short) SYNCRO_BYTE_1, IDX_MSG_SYNCRO_1);
		tmp.setUByte((short) SYNCRO_BYTE_2, IDX_MSG_SYNCRO_2);
		tmp.setUByte(MID_FREQUENCY_MSG, IDX_MSG_MID);
		
		// length field: mid + index + data
		tmp.setUByte((short) (SIZE_MID_MSG + SIZE_IDX_MSG + SIZE_DATA_FREQUENCY), IDX_MSG_LEN);
		
		// index must be 0..255 and value 0..65535; otherwise a setter throws and no frame is
		// returned.
		tmp.setUByte(index, IDX_MSG_IDX);
		tmp.setUShort(value, IDX_MSG_DATA);

		return tmp;
	}

	public static FrequencyMessage buildCadenceMessage ( short index, long timestamp, int value )
			throws UnmanagedTypeException, IndexOutOfBoundException, UpperValueExceededException,
			LowerValueExceededException
	{

		
		// The array is assigned before setType, and setType(CADENCE) keeps it, so the setters
		// below have a 12-byte target.
		FrequencyMessage tmp = new FrequencyMessage();

		tmp.message = new byte[12];
		tmp.setType(FrequencyMessage.Type.CADENCE);

		tmp.setUByte((short) SYNCRO_BYTE_1, IDX_MSG_SYNCRO_1);
		tmp.setUByte((short) SYNCRO_BYTE_2, IDX_MSG_SYNCRO_2);
		tmp.setUByte(MID_CADENCE_MSG, IDX_MSG_MID);
		
		// length field: mid + index + data
		tmp.setUByte((short) (SIZE_MID_MSG + SIZE_IDX_MSG + SIZE_DATA_CADENCE), IDX_MSG_LEN);
		
		tmp.setUByte(index, IDX_MSG_IDX);
		// timestamp must be 0..0xFFFFFFFF and fills bytes 5..8; value then fills 9..10.
		tmp.setUInt(timestamp, IDX_CADENCE_TIMESTAMP);
		tmp.setUShort(value, IDX_CADENCE_VALUE);

		return tmp;
	}
	
	

	// //////////////////////////////////////////////////////////////////////////
	//
	// Output
	//
	// //////////////////////////////////////////////////////////////////////////

	public void print ()
	{
		// Logs each byte as an unsigned number, one per line, e.g. 0xB0 as 176; a null message
		// throws NullPointerException here.
		for (int i = 0; i < this.message.length; i++)
		{
			log.info("ByteArray[" + i + "]:" + (0xff & this.message[i]));
		}
	}

}
