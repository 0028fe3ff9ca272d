package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the map SDK's reverse geocode answer (the geocoder is a server and is not served):
 * an address line and its parts, as its callers read them (getAddress() and
 * getAddressDetail().province / .city).
 */
public class ReverseGeoCodeResult {
	private final String address;
	private final AddressComponent addressDetail;

	ReverseGeoCodeResult(String address, AddressComponent addressDetail) {
		this.address = address;
		this.addressDetail = addressDetail;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public static class AddressComponent {
		public String province;
		public String city;
	}
}
