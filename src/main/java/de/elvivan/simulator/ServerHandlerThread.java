/*
 * Streams simulated ergometer data to one accepted client socket. run marks the controller as
 * connected, then loops without end. Each pass picks a peak frequency, sends one frequency message
 * per sampling interval for one simulated revolution, then sends a cadence message and stores that
 * cadence in the controller's model. The cadence wanders randomly inside the 30 to 250 bounds. The
 * loop ends only by an exception: a socket error or an interrupt clears the connected flag, and
 * the socket is closed in every case.
 */
package de.elvivan.simulator;

import de.elvivan.configuration.Constants;
import de.elvivan.controllers.SimulatorController;
import de.elvivan.exceptions.IndexOutOfBoundException;
import de.elvivan.exceptions.LowerValueExceededException;
import de.elvivan.exceptions.UnmanagedTypeException;
import de.elvivan.exceptions.UpperValueExceededException;
import de.elvivan.protocols.FrequencyMessage;
import de.elvivan.utility.Utility;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class manages a single client connection of the simulator.
 * 
 * 
 */
public class ServerHandlerThread implements Runnable {

	// Log and information string about the thread
	protected static Log log = LogFactory.getLog(ServerThread.class);
	protected static String THREAD_NAME = "ServerHandlerTH";

	// Cadence constants
	public static final int CADENCE_MULT_FACTOR = 10;
	public static final int SIMULATOR_MIN_FREQUENCY_VALUE = 0;
	public static final int SIMULATOR_MAX_FREQUENCY_VALUE = 2000;
	public static final int SIMULATOR_MIN_CADENCE_VALUE = 30;
	public static final int SIMULATOR_MAX_CADENCE_VALUE = 250;

	private SimulatorController controller;
	private final Socket socket;

	/**
	 * Constructor that initialize the thread execution.
	 * 
	 * @param controller
	 *            the main application controller
	 * @param socket
	 *            the socket from which reading or writing
	 */
	public ServerHandlerThread(SimulatorController controller, Socket socket) {

		this.controller = controller;
		this.socket = socket;
	}

	/**
	 * Sends simulated frequency and cadence values to the connected client
	 * at a fixed sample interval.
	 */
	@Override
	public void run() {

		Thread.currentThread().setName(THREAD_NAME);
		log.info("ServerHandlerThread:run() - New Client connected");
		controller.setClientConnected(true);
		// The socket is closed however the loop ends.
		try (socket) {

			OutputStream out = new DataOutputStream(socket.getOutputStream());
			int maxFrequencyValue;
			int frequencyValue;
			short index = 0;
			long timestamp = 0;
			int samples;
			// The starting cadence is uniform in [30, 250).
			float currentCadence = (float) (SIMULATOR_MIN_CADENCE_VALUE + Math
					.random()
					* (SIMULATOR_MAX_CADENCE_VALUE - SIMULATOR_MIN_CADENCE_VALUE));
			for (;;) {

				// A fresh peak between 0 and 1999 is drawn for every revolution.
				maxFrequencyValue = SIMULATOR_MIN_FREQUENCY_VALUE
						+ (int) ((SIMULATOR_MAX_FREQUENCY_VALUE - SIMULATOR_MIN_FREQUENCY_VALUE) * Math
								.random());

				// Rounds the cadence to a single decimal digit.
				currentCadence = (float) (Math.round(currentCadence
						* 10.) / 10.);
				samples = Utility.getNumberOfSamples(currentCadence, Constants.MSECS_SAMPLING_TIME);
				for (int i = 0; i < samples; i++) {

					// The rectified sine gives two humps per revolution, from 500 up to 500 plus
					// the peak; with 4 samples, i = 1 gives 500 + max and i = 2 gives about 500.
					frequencyValue = 500 + (int) ((maxFrequencyValue)
							* Math.abs(Math.sin(i * 2 * Math.PI / samples)));
					// The index wraps at 256, so messages carry 1, 2 ... 255, 0, 1, and the first
					// one sent carries 1.
					index = (short) ((index + 1) % 256);
					out.write(FrequencyMessage.buildFrequencyMessage(index,
							frequencyValue).getMessage());
					out.flush();
					// Paces the stream at one message per sampling interval; an interrupt here
					// ends the loop through the InterruptedException handler.
					Thread.sleep(Constants.MSECS_SAMPLING_TIME);
				}
				// Adds up the milliseconds of every revolution sent so far.
				timestamp += (samples * Constants.MSECS_SAMPLING_TIME);
				// Cadence goes out in tenths as an integer, so 87.3 is sent as about 873.
				out.write(FrequencyMessage.buildCadenceMessage(index, timestamp,
						(int) (currentCadence * CADENCE_MULT_FACTOR))
						.getMessage());
				controller.getModel().setCadence(currentCadence);
				// The step is 25 times a value in (-0.5, 0.5], truncated toward zero, so it lies
				// between -12 and 12.
				int deltaCadence = (int) (25 * (0.5 - Math.random()));
				// A step that would leave the bounds is applied in reverse: from 245 with +8 the
				// result 253 is over 250, so the cadence becomes 237.
				if ((currentCadence + deltaCadence > SIMULATOR_MAX_CADENCE_VALUE)
						|| (currentCadence + deltaCadence < SIMULATOR_MIN_CADENCE_VALUE))
					currentCadence = currentCadence - deltaCadence;
				else
					currentCadence = currentCadence + deltaCadence;
				out.flush();
			}

		} catch (SocketException e) {

			controller.setClientConnected(false);
		} catch (IOException e) {
			log.error("IO EXCEPTION");
		} catch (InterruptedException e) {
			log.debug("INTERRUPTED EXCEPTION");
			controller.setClientConnected(false);
			Thread.yield();
		} catch (IndexOutOfBoundException e) {
			log.error("INDEX OUT OF BOUND EXCEPTION");
		} catch (UpperValueExceededException e) {
			log.error("UPPER VALUE EXCEEDED EXCEPTION " + e.getMessage());
		} catch (LowerValueExceededException e) {
			log.error("LOWER VALUE EXCEEDED EXCEPTION " + e.getMessage());
		} catch (UnmanagedTypeException e) {
			log.error("UNMANAGED TYPE EXCEPTION");
		} catch (Exception e) {

			log.error("GENERIC EXCEPTION: " + e.getMessage());
		}
	}
}
