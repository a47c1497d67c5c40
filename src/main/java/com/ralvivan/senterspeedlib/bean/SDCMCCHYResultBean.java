/*
 * Empty class: no fields or methods, so instances carry no data.
 */
package com.ralvivan.senterspeedlib.bean;

public class SDCMCCHYResultBean {
}
