/*
 * Holds an album's description, icon and list of SpecialParticularInfo items.
 */
package com.example.vo;

import java.util.List;

public class SpecialParticularAllInfo {
	private String desc;
	private String icon;
	/**
	 * Kept by reference and has no getter; description and icon are the only readable fields.
	 */
	private List<SpecialParticularInfo> list;

	public SpecialParticularAllInfo(String desc, String icon,
			List<SpecialParticularInfo> list) {
		super();
		this.desc = desc;
		this.icon = icon;
		this.list = list;
	}

	public String getDesc() {
		return desc;
	}

	public String getIcon() {
		return icon;
	}
}
