/*
 * Serializable address record holding ten strings, including person, phone, province, city and
 * location, all fixed by one constructor and read through getters.
 */
package com.example.vo;

import java.io.Serializable;

public class AddAddressInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String user_id;
	private String person;
	private String phone;
	private String province;
	private String city;
	private String location;
	private String def;
	private String create_time;
	private String status;

	/**
	 * All ten arguments are Strings, so swapping two of them compiles without error; callers must
	 * keep this exact order.
	 */
	public AddAddressInfo(String id, String user_id, String person,
			String phone, String province, String city, String location,
			String def, String create_time, String status) {
		super();
		this.id = id;
		this.user_id = user_id;
		this.person = person;
		this.phone = phone;
		this.province = province;
		this.city = city;
		this.location = location;
		this.def = def;
		this.create_time = create_time;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getPerson() {
		return person;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getLocation() {
		return location;
	}
}
