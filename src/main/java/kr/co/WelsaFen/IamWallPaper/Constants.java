/*
 * MARKET is a compile-time constant, so every class that reads it has its value inlined.
 */
package kr.co.WelsaFen.IamWallPaper;

public class Constants {
	/** The store this build is for: 0 is Google Play, any other value T store. */
	public static final int MARKET = 0;
}
