/*
 * Stateless static helpers: colour stepping and random colours, char tests, cadence and sample
 * arithmetic, listing local IPv4 addresses, AES text encryption, centring a box over the main
 * frame, linear interpolation and decimal formatting. Of these, only encrypt is synchronized.
 */
package de.elvivan.utility;

import de.elvivan.mvc.MvcApp;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Utility {
	
	public static Color getNewColor(Color col) {		
		return new Color(updateColor(col.getRed(),50,0,2),
						 updateColor(col.getGreen(),50,0,2),
						 updateColor(col.getBlue(),50,0,2));		
	}	
	
	/**
	 * Darkens a channel by step, clamped at lim, and a channel already at lim jumps up by step
	 * times mul, so repeated calls cycle; with step 50, lim 0 and mul 2, 120 becomes 70, 20, 0,
	 * then 100.
	 */
	public static int updateColor(int col, int step, int lim, int mul) {
		
		if (col == lim) {
			return col + step * mul;
		} else if (col - step < lim) {
			return lim;
		} else {
			return col - step;
		}
	}
	
	public static boolean isLetter(char c) {
		if ( ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z') ) { 
			return true;
		}
		return false;
	}
	
	public static boolean isDigit(char c) {
		if ('0' <= c && c <= '9') {
			return true;
		} else {
			return false;
		}
	}
	
	public static String toString(char c) {		
		return c + "";
	}
	
	/**
	 * One minute in ms divided by the ms per cycle; cadence 60 with msecStep 10 gives 60000 / 600
	 * = 100 samples, and the int cast truncates.
	 */
	public static int getNumberOfSamples(float cadence, int msecStep) {
		return (int)(60000f / (cadence * msecStep));
	}
	
	public static float getCadence(int numberOfSamples, int msecStep) {
		return 60000f / (numberOfSamples * msecStep);
	}

	/**
	 * Takes a share of one cycle's samples; with 100 samples, 90 degrees gives 9000 / 360 = 25.0,
	 * and the sample count is already truncated.
	 */
	public static float getDelay(int degrees, float cadence, int msecStep) {
		return degrees * getNumberOfSamples(cadence, msecStep) / 360f;
	}
	
	public static InetAddress getIP() throws UnknownHostException {
		return InetAddress.getLocalHost();
	}
	
	public static ArrayList<String> getNetworkInterfaces() throws SocketException {		
		
		ArrayList<String> adresses = new ArrayList<String>();
		
		// No interface is filtered out, loopback included; only IPv4 host addresses are kept, in
		// enumeration order.
		Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
		
		while(ifaces.hasMoreElements()) {
			NetworkInterface iface = ifaces.nextElement();
			Enumeration<InetAddress> addresses = iface.getInetAddresses();
			
			while(addresses.hasMoreElements()) {
				InetAddress address = addresses.nextElement();
				if(address instanceof Inet4Address) {
					adresses.add(address.getHostAddress());
				}
			}
		}

		return adresses;	
	}
	
	public static Random getRandom() {
		return new Random();
	}
	
	public static Color getRandomColor() {
		
		Random rand = getRandom();
			
		return new Color(rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
	}
	
	public static synchronized String encrypt(String text)
	{
		try
		{
			String key = "PLACEHOLDER_KEY_";
			
			SecretKey secret = new SecretKeySpec(key.getBytes(), "AES");
			// ECB with PKCS5 padding makes equal plaintext blocks encrypt alike and rounds the
			// output up to a multiple of 16 bytes.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding", "SunJCE");
			cipher.init(Cipher.ENCRYPT_MODE, secret);
			byte[] bytes = cipher.doFinal(text.getBytes());
			// ISO-8859-1 maps each byte to one char, so no byte of the cipher text is replaced.
			return new String(bytes, StandardCharsets.ISO_8859_1);		
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Padding makes even empty text encrypt to 16 bytes, so an empty result only comes
			// from a failure.
			return new String();
		}
	}
	
	public static Point getCenterLocation(int width, int height) {
		Point p = MvcApp.getMainFrame().getLocation();
		Point location = new Point();
		int w = MvcApp.getMainFrame().getWidth();
		int h = MvcApp.getMainFrame().getHeight();
		// Matches the box centre to the frame centre; a frame at x 100 and 800 wide with a 200
		// wide box gives 100 + 400 - 100 = 400.
		location.x = (int) (p.x + w / 2 - (width / 2));
		location.y = (int) (p.y + h / 2 - (height / 2));
		
		return location;
	}
	
	/**
	 * Calculates the y for the given x by linear interpolation.
	 * @param x X coordinate for which the y should be found. 
	 * @param p1 First double point along the straight which for interpolation is used.
	 * @param p2 Second double point along the straight which for interpolation is used.
	 * @return The calculated y coordinate depending on the given x coordinate. 
	 */
	public static double linearInterpolation(double x, Point2D.Double p1,  Point2D.Double p2) {
		// Two-point form; for p1 (0,0), p2 (10,20) and x 5 it gives 0 + 10 = 10, and equal x
		// values divide by zero.
		return (x - p2.x) / (p1.x - p2.x) * p1.y - (x - p1.x) / (p1.x - p2.x) * p2.y;
	}
	
	public static String formatDoubleToString(Double d, String format) {
		DecimalFormat df = new DecimalFormat(format);
		return df.format(d);
	}

}
