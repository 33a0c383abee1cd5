/*
 * Serializable type that carries no data, only a fixed serial version.
 */
package com.example.vo;

import java.io.Serializable;

public class MineInfo implements Serializable{
	private static final long serialVersionUID = 1L;
}
