package de.elvivan.simulator;

import de.elvivan.controllers.SimulatorController;
import de.elvivan.exceptions.ItemValueNotPresent;
import de.elvivan.models.SettingsModel;
import de.elvivan.models.SuperModel;
import de.elvivan.settings.Network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Multi-threaded server that simulates an ergometer.
 * 
 */
public class ServerThread extends Thread {

	// Log string and thread name
	protected static Log log = LogFactory.getLog(ServerThread.class);
	protected static String THREAD_NAME = "ServerTH";

	// The vector containing all handler threads
	private static Vector<Thread> handlers = new Vector<Thread>();

	private ServerSocket serverSocket;
	SimulatorController controller;
	boolean stopped;

	/**
	 * Initialize the thread execution passing the global controller.
	 * 
	 * @param controller
	 *            the main application controller
	 */
	public ServerThread(SimulatorController controller) {

		this.controller = controller;
		stopped = false;
	}

	/**
	 * Close the server socket.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {

		// Valid only after run() has created the socket. Closing it makes the blocked accept()
		// throw a SocketException, which ends the accept loop.
		serverSocket.close();
	}

	/**
	 * Start the server thread and creates the socket to communicate with the
	 * online application.
	 */
	@Override
	public void run() {

		Thread.currentThread().setName(THREAD_NAME);
		Thread handlerThread = null;
		Socket socket = null;

		try {
			SettingsModel sm = (SettingsModel) SuperModel
					.getModel(SuperModel.HASHKEY_SETTING_MODEL);
			Network net = sm.getNetworkDefault();
			// The port comes from the default network settings. No bind address is given, so the
			// socket listens on all local addresses.
			serverSocket = new ServerSocket(net.getPort());
			InetAddress info = serverSocket.getInetAddress();
			String address = info.getHostAddress();
			int port = serverSocket.getLocalPort();
			log.info("ServerThread:run() - Address: " + address + ":" + port);
			controller.setServerRunning(true);

			// The stop flag is checked only between connections. While accept() is blocked, only
			// close() gets the thread out.
			while (!isStopped()) {
				socket = serverSocket.accept();
				handlerThread = new Thread(new ServerHandlerThread(controller,
						socket));
				// Handlers of closed connections have ended and are dropped.
				handlers.removeIf(handler -> !handler.isAlive());
				handlers.add(handlerThread);
				handlerThread.start();
			}
		} catch (SocketException e) {
			log
					.info("ServerThread::run() - Socket Exception, request for stopping server");
			setStopped(true);
		} catch (IOException e) {
			log.error("ServerThread::run() - IO Exception");
		} catch (ItemValueNotPresent e) {
			e.printStackTrace();
		} catch (Exception e) {
			log.error("ServerThread::run() - Generic Exception: "
					+ e.getMessage());
		}

		// Stops all handler threads
		for (int i = 0; i < handlers.size(); i++) {
			if (handlers.get(i).isAlive()) {
				log
						.debug("ServerThread::run() - Sending interrupt to the handler "
								+ i);
				handlers.get(i).interrupt();
			}
		}
		controller.setServerRunning(false);
		log.debug("ServerThread::run() - Server Thread correctly terminated");
	}

	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}
}
