/*
 * Holds a JPEG's EXIF fields as public strings and numbers. They are filled either with defaults
 * plus optional GPS tags from a Location, or by readExif from a file's EXIF block. saveExif writes
 * back only the make, model and GPS tags that are non-null. The Double latitude and longitude
 * fields hold decimal degrees beside the EXIF-format strings, and the address is set only from
 * outside through setAddress.
 */
package com.sollara.android.mail.view.photobox.cache;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class JpegExifInfo {

	public String DateTime;
	public String Flash;
	public String FocalLength;
	public String Make;
	public String Model;
	public int WhiteBalance;
	public int Orientation;
	public String GPSDateStamp;
	public String GPSLatitude;
	public String GPSLatitudeRef;
	public String GPSLongitude;
	public String GPSLongitudeRef;
	public String GPSTimeStamp;
	public String GPSProcessingMethod;

	private Address address;    // 장소 명 정보

	/**
	 * Decimal degrees, or null when there is no location or the file has no readable GPS position.
	 */
	public Double LatitudeValue = null;
	public Double LongitudeValue = null;

	public JpegExifInfo() {
		this.populateFromLocation(null);
	}

	public JpegExifInfo(Location location) {
		this.populateFromLocation(location);
	}

	/**
	 * Builds the EXIF rational form degrees/1,minutes/1,seconds*1000/1000. For example, 37.5 gives
	 * 37 degrees, then 0.5*60 = 30 minutes, then 0 seconds, which yields "37/1,30/1,0.0/1000". A
	 * negative input gets a leading minus sign, and input outside -180..180 or NaN throws
	 * IllegalArgumentException.
	 */
	public static String ConvertTagGPSFormat(double coordinate) {
	    if (coordinate < -180.0 || coordinate > 180.0 || Double.isNaN(coordinate)) {
	        throw new IllegalArgumentException("coordinate=" + coordinate);
	    }
	    StringBuilder sb = new StringBuilder(); 
	    if (coordinate < 0.0) {
	        sb.append('-');
	        coordinate = -coordinate;
	    }
	    int degree = (int) Math.floor(coordinate);
	    sb.append(degree).append("/1,");
	    coordinate -= degree;
	    coordinate *= 60.0;
	    int minute = (int) Math.floor(coordinate);
	    sb.append(minute).append("/1,");
	    coordinate -= minute;
	    // Multiplying by 60000 turns the remaining minutes into thousandths of a second, matching
	    // the /1000 denominator.
	    coordinate *= 60000;
	    sb.append(coordinate).append("/1000"); 
	    return sb.toString();
	}

	 public static Address ConvertGPSTagToAddress(Context context, double latitude, double longitude) {

		// A coordinate of exactly 0 on either axis is treated as no location, and null is returned
		// without a lookup.
		if ( (latitude == 0) || (longitude == 0) )
			return null;

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(true);

		Geocoder geocoder = new Geocoder(context, Locale.getDefault());

		try {
			// Asks for at most one result; the first match is returned, and an I/O failure falls
			// through to null.
			List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
			StringBuilder loc = new StringBuilder();

			if (list != null && list.size() > 0) {
				Address address = list.get(0);
				loc.append(address.getCountryName()).append(", ");
				loc.append(address.getPostalCode()).append(", ");
				loc.append(address.getLocality()).append(", ");
				loc.append(address.getThoroughfare()).append(", ");
				loc.append(address.getFeatureName());

				return address;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	 }

	 /**
	  * Resets every field to defaults, with the current date in the default locale's date format,
	  * Orientation 1 and WhiteBalance 0. With a location, it then fills the GPS tags.
	  */
	 private void populateFromLocation(Location location) {
		DateTime = DateFormat.getDateInstance().format(new Date());
		Flash = null;
		FocalLength = null;
		Make = "SK Communication";
		Model = "vertical";
		WhiteBalance = 0;
		Orientation = 1;

		GPSDateStamp = null;
		GPSLatitude = null;
		GPSLatitudeRef = null;
		GPSLongitude = null;
		GPSLongitudeRef = null;
		GPSProcessingMethod = null;
		GPSTimeStamp = null;

		LatitudeValue = null;
		LongitudeValue = null;

		if (location != null) {
			try {
				 // Absolute values are converted, so the tag strings carry no sign and the
				 // hemisphere goes into the Ref tags instead.
				 GPSLatitude = ConvertTagGPSFormat(Math.abs(location.getLatitude()));
				 GPSLongitude = ConvertTagGPSFormat(Math.abs(location.getLongitude()));
				 GPSLatitudeRef = (location.getLatitude() < 0) ? "S" : "N";
				 GPSLongitudeRef = (location.getLongitude() < 0) ? "W" : "E";
				 LatitudeValue = location.getLatitude();
				 LongitudeValue = location.getLongitude();

			} catch (Exception e) {
				LatitudeValue = null;
				LongitudeValue = null;
			}
		}
	 }

	public Address getAddress() {
		return address;
	}

	public Double getLatitudeValue() {
		return LatitudeValue;
	}

	public Double getLongitudeValue() {
		return LongitudeValue;
	}

	/**
	 * If opening the file fails, every field keeps its earlier value. Otherwise, each tag missing
	 * from the file becomes null, except WhiteBalance and Orientation, which fall back to 0 and 1.
	 */
	public void readExif(String filePath) { 
		if (filePath == null) return;

		File picFile = new File(filePath);

	     try {
			ExifInterface exif = new ExifInterface(picFile.getAbsolutePath());
			DateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
			Flash = exif.getAttribute(ExifInterface.TAG_FLASH);
			FocalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
			Make = exif.getAttribute(ExifInterface.TAG_MAKE);
			Model = exif.getAttribute(ExifInterface.TAG_MODEL);
			WhiteBalance = exif.getAttributeInt(ExifInterface.TAG_WHITE_BALANCE, 0);
			Orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

			GPSDateStamp = exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
			GPSLatitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
			GPSLatitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
			GPSLongitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
			GPSLongitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
			GPSTimeStamp = exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
			GPSProcessingMethod = exif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);

			// 사진촬영위치 정보에 대한 위도 경도
			float[] latLong = new float[2];
			// getLatLong fills the array with decimal degrees, latitude first. It returns false
			// when the GPS tags are missing or incomplete.
			if (exif.getLatLong(latLong)) {
				LatitudeValue = (double)latLong[0];
				LongitudeValue = (double)latLong[1];
			} else {
				LatitudeValue = null;
				LongitudeValue = null;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null fields are skipped, so their existing tags in the file stay as they are. saveAttributes
	 * rewrites the file in place.
	 */
	public void saveExif(String filePath) { 

		if (filePath == null) return;

		File picFile = new File(filePath);
		String absolFilePath = picFile.getAbsolutePath();

	     try {
			ExifInterface exif = new ExifInterface(absolFilePath);

			if (Make != null) exif.setAttribute(ExifInterface.TAG_MAKE, Make);
	    	if (Model != null) exif.setAttribute(ExifInterface.TAG_MODEL, Model);

			if (GPSLatitude != null) exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPSLatitude);
			if (GPSLongitude != null) exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPSLongitude);
			if (GPSLatitudeRef != null) exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPSLatitudeRef);
			if (GPSLongitudeRef != null) exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPSLongitudeRef);

			exif.saveAttributes();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setAddress(Address address) {
		this.address = address;
	}
}
