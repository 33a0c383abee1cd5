/*
 * Empty class with no fields or methods; only its type exists.
 */
package com.example.vo;

public class GoodsInfo {
}
