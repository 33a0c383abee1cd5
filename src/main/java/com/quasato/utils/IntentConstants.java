package com.quasato.utils;

/**
 * This class stores all the constants needed when passing information between Activities.
 */
public class IntentConstants {

	/**
	 * Tells which bucket (folder) has been selected
	 */
	public static final String EXTRA_BUCKET_NAME = "buck_name";


	/**
	 * This contains the list of selected images
	 */
	public static final String EXTRA_IMAGE_LIST = "image_list";
	
	/**
	 * image index
	 */
	public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
	
	/**
	 * allowed number of images to be added
	 */
	public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
}
