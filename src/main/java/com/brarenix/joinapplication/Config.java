package com.brarenix.joinapplication;

/**
 * App-wide static settings read directly by activities and adapters.
 */
public class Config {
	// global topic to receive app wide push notifications
	public static final String TOPIC_GLOBAL = "global";

	// broadcast receiver intent filters
	public static String REGISTRATION_COMPLETE = "registrationComplete";
	public static String PUSH_NOTIFICATION = "pushNotification";

	// id to handle the notification in the notification try
	public static int NOTIFICATION_ID = 100;
	public static int NOTIFICATION_ID_BIG_IMAGE = 101;

	// shared preferences name
	public static String SHARED_PREF="ah_firebase";

	//android application directory name to store images
	public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";

	/**
	 * Must end with "/" because callers append file names directly, such as
	 * "accept_challenge.php".
	 */
	public static String hostname= "http://app-host.example/api/";
	// base address of the place service that suggests place names as the user types
	public static String places_hostname= "http://app-host.example/api/";
	public static String payumoney_merchant_key="YOUR_MERCHANT_KEY";
	public static String payumoney_merchant_id="YOUR_MERCHANT_ID";
	public static String payumoney_merchant_salt="YOUR_MERCHANT_SALT";


}
