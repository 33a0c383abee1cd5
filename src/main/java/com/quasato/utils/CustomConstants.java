package com.quasato.utils;

/**
 * This class contains all public constants which can be used by all components of the application
 */
public class CustomConstants {
	
	/**
	 * maximum image size
	 */
	public static final int MAX_IMAGE_SIZE = 8;


	/**
	 * name of the application
	 */
	public static final String APPLICATION_NAME = "myApp";
	
	/**
	 * preference tag to store list of filenames for the temporary images
	 */
	public static final String PREF_TEMP_IMAGES = "pref_temp_images";

}
